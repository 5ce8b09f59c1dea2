/*
 * TimerTask that starts the poller's first status check: it stamps startTime, runs checkForeground
 * on the Timer thread, then cancels its Timer.
 */
package app.pay.poll;

import java.util.Timer;
import java.util.TimerTask;

// first time
final class PollTask extends TimerTask {
    private final Timer timer;
    private PayPoller poller;

    PollTask(PayPoller poller, Timer timer) {
        this.poller = poller;
        this.timer = timer;
    }

    @Override
    public final void run() {
        this.poller.startTime = System.currentTimeMillis();
        this.poller.checkForeground();
        timer.cancel();
    }
}
