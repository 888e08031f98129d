/*
 * Stands a horizontal SeekBar upright by handing the parent swapped width and height when it
 * measures and sizes, and by rotating the canvas before the parent draws. Down, move and up
 * touches are turned into progress from the vertical position alone, so the parent's horizontal
 * touch handling is bypassed for them.
 */
package cn.dranoro.yuanyu.module.gateway.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A SeekBar that stands upright: the top is the maximum, the bottom zero.
 */
public class MyVerticalSeekBar extends AppCompatSeekBar {

    public MyVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent lays out its track as if the view were h wide and w tall, which the rotation
        // in onDraw then stands up.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // super measured with the specs swapped, so its measured sizes come back swapped and are
        // flipped here.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // After rotating by -90 degrees the content lies above the view, and shifting by -height
        // brings it back, with the start of the track at the bottom.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    /**
     * Shows progress as set, redrawing the thumb at its place.
     */
    public void onProgressRefresh(int progress, boolean fromUser) {
        setProgress(progress);
        // Calling onSizeChanged again makes the parent place the thumb for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // At least 1, so a view with zero height doesn't divide by zero.
                int height = Math.max(1, getHeight());
                // With max 100 and height 400, a touch at y=100 gives round(100*300/400) = 75;
                // touches above or below the view are clamped to 0..max on the next line.
                int progress = Math.round(getMax() * (height - event.getY()) / height);
                onProgressRefresh(Math.max(0, Math.min(getMax(), progress)), true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
