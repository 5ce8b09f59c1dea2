/*
 * Draws a circular progress wedge behind an inflated layout: a dark red disc whose radius is 0.4
 * times the width of the hidden light_scroll image, with a lighter red pie slice from twelve
 * o'clock sweeping clockwise by mCurrentProgress degrees.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmebex.core.R;

public class MasterPredictingView extends RelativeLayout{
   private ImageView lightScroll;
   private int mCurrentProgress = 0;
   private Paint paint;
   public MasterPredictingView(Context context){
       super(context);
       initView();
   }
    public MasterPredictingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MasterPredictingView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.master_predicting_view,this,true);
        lightScroll = (ImageView) findViewById(R.id.light_scroll);
        // INVISIBLE, unlike GONE, keeps the image laid out, so its width can size the disc in
        // onDraw.
        lightScroll.setVisibility(INVISIBLE);
        paint = new Paint();
        paint.setAntiAlias(true);
        // A RelativeLayout skips onDraw by default; this enables it.
        setWillNotDraw(false);
    }

    public int getmCurrentProgress() {
        return mCurrentProgress;
    }

    /**
     * Progress is a sweep in degrees, 90 filling a quarter; invalidate redraws the wedge.
     */
    public void setmCurrentProgress(int progress) {
        mCurrentProgress = progress;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int centerX = getWidth()/2;
        int centerY = getHeight()/2;
        int radius = (int) (0.4f * lightScroll.getWidth());
        paint.setColor(Color.parseColor("#d4001f"));
        canvas.drawCircle(centerX, centerY, radius, paint);
        paint.setColor(Color.parseColor("#e01533"));
        RectF oval = new RectF(centerX - radius, centerY - radius, centerX
                + radius, centerY + radius);
        // Start angle -90 is the top of the circle.
        canvas.drawArc(oval, -90, mCurrentProgress, true, paint);
        super.onDraw(canvas);
    }

    public void setMasterPredictListener(MasterPredictListener listener){

    }
    public interface MasterPredictListener{

    }


}
