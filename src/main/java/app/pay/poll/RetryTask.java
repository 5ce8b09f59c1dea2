/*
 * Runnable posted with a delay by PayPoller to send the next status query.
 */
package app.pay.poll;

final class RetryTask implements Runnable {
    private PayPoller poller;

    RetryTask(PayPoller poller) {
        this.poller = poller;
    }

    @Override
    public final void run() {
        this.poller.submitQuery();
    }
}
