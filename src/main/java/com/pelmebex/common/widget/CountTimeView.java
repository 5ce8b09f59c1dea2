/*
 * Counts down in a TextView from totalTime, starting as soon as the view is constructed. A
 * java.util.Timer fires on its own thread every intervalTime ms and only sends message 1 to
 * tickHandler, which updates the text on the thread that created the view. Each tick shows the
 * prefix, the time as H:mm:ss in timeColor, and the suffix, then subtracts 1000 ms. Once the
 * remainder is negative, it shows finishText, cancels the timer and calls onFinish. restart
 * cancels and schedules again from the current totalTime.
 */
package com.pelmebex.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelmebex.core.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：倒计时控件
 */
public class CountTimeView extends TextView {

    private String initialText;
    private String prefixText;
    private String suffixText;
    private String finishText;
    private long totalTime;
    private int intervalTime;
    private Timer timer;
    private TimerTask timerTask;
    private int timeColor;
    private boolean running;


    public CountTimeView(Context context) {
        this(context, null);
    }

    public CountTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CountTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountTimeView);
        initialText = typedArray.getString(R.styleable.CountTimeView_inittext);
        prefixText = typedArray.getString(R.styleable.CountTimeView_prefixruntext);
        suffixText = typedArray.getString(R.styleable.CountTimeView_suffixruntext);
        finishText = typedArray.getString(R.styleable.CountTimeView_finishtext);
        // Values are in milliseconds; the defaults are 60000 ms in total and 1000 ms between
        // ticks.
        totalTime = typedArray.getInteger(R.styleable.CountTimeView_totaltime, 60 * 1000);
        intervalTime = typedArray.getInteger(R.styleable.CountTimeView_onetime, 1000);
        timeColor = typedArray.getColor(R.styleable.CountTimeView_timecolor, Color.RED);
        typedArray.recycle();
        applyDefaults();
        startTimer();
    }


    /**
     * Splits milliseconds into days, hours, minutes and seconds by repeated subtraction; minutes
     * and seconds are padded to two digits. Example: 3725000 ms gives 1 hour, 2 minutes and 5
     * seconds, shown as "1:02:05".
     */
    public String formatTime(long timeMilli){
        int days = (int) (timeMilli/ (1000 * 60 * 60 * 24));
        int hours = (int) ((timeMilli-days*( 1000 * 60 * 60 * 24 ))/( 1000 * 60 * 60 ));
        int minutes = (int) ((timeMilli-days*( 1000 * 60 * 60 * 24 )-hours*( 1000 * 60 * 60 ))/(1000* 60));
        int second = (int) ((timeMilli-days*( 1000 * 60 * 60 * 24 )-hours*( 1000 * 60 * 60 ) - minutes*(1000* 60))/1000);

        String minuteStr =  String.valueOf(minutes);
        if(minuteStr.length() == 1) minuteStr = "0" + minuteStr;
        String secondStr =  String.valueOf(second);
        if(secondStr.length() == 1) secondStr = "0" + secondStr;
        return hours+":"+minuteStr+":"+secondStr;
    }

    /**
     * Fills unset strings and repairs only negative times. Zero is kept, and Timer.schedule
     * rejects a zero intervalTime as the period.
     */
    private void applyDefaults() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss",Locale.CHINA);
        if (TextUtils.isEmpty(initialText))
            initialText = "开始";

        if (TextUtils.isEmpty(prefixText))
            prefixText = "";

        if (TextUtils.isEmpty(suffixText))
            suffixText = "";

        if (TextUtils.isEmpty(finishText))
            finishText = "开奖中";

        if (totalTime < 0)
            totalTime = 1 * 60 * 1000;

        if (intervalTime < 0)
            intervalTime = 1000;
        setText(initialText);
        postInvalidate();
    }

    private void startTimer() {
        // Resetting here is what lets restart count down from the full total again.
        remainingTime = totalTime;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                tickHandler.sendEmptyMessage(1);
            }
        };
        // The first run has no delay, so the first value replaces initialText at once.
        timer.schedule(timerTask, 0, intervalTime);
    }

    private void cancelTimer() {
        // Nulling both makes a second call do nothing and lets startTimer replace them.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Reset by each startTimer; it drops by 1000 per tick whatever intervalTime is.
     */
    public long remainingTime;
    /**
     * A no-op default, so the handler can call onTick and onFinish without a null check.
     */
    private CountdownListener countdownListener = new CountdownListener() {
        @Override
        public void onTick() {

        }

        @Override
        public void onFinish() {

        }
    };

    /**
     * 控件触发倒计时，需要执行操作的时候实现接口数据返回
     *
     */
    public interface CountdownListener{
        void onTick();
        void onFinish();
    }

    private Handler tickHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String countTime = prefixText + formatTime(remainingTime) + suffixText;
                    Spannable spannable;
                    spannable = new SpannableString(countTime);
                    // Colours the 7 characters after the prefix, the length of an H:mm:ss value
                    // such as "0:59:00".
                    spannable.setSpan(new ForegroundColorSpan(timeColor),prefixText.length(),prefixText.length() + 7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    setText(spannable);
                    // With 60000 ms, the ticks show 0:01:00 down to 0:00:00, 61 in all. After the
                    // last one the remainder is -1000, so finishText replaces 0:00:00 in the same
                    // call.
                    remainingTime -= 1000;
                    countdownListener.onTick();

                    // onTick also runs for the last tick, before onFinish.
                    if (remainingTime < 0) {
                        setText(finishText);
                        running = false;
                        cancelTimer();
                        countdownListener.onFinish();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelTimer();
    }


    public void setCountTimeSize(int size){
        setTextSize(size);
    }

    /**
     * Only stored; the running countdown keeps its remainder until restart.
     */
    public CountTimeView setTotalTime(long time) {
        this.totalTime = time;
        return this;
    }

    public CountTimeView setFinishText(String finishText) {
        this.finishText = finishText;
        return this;
    }

    /**
     * Applied from the next tick on.
     */
    public CountTimeView setTimeColor(int timeColor) {
        this.timeColor = timeColor;
        return this;
    }

    public void setCountdownListener(CountdownListener countdownListener) {
        this.countdownListener = countdownListener;
    }

    public void restart() {
        cancelTimer();
        startTimer();
    }
}
