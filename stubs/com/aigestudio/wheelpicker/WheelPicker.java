// Stand-in for WheelPicker (not served): a column of items with one selected; dragging it up or
// down moves the selection. Only the members this app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {

    private List data = new ArrayList();
    private int position;
    private float lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(20 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List data) {
        this.data = data;
        setSelectedItemPosition(position);
    }

    public List getData() {
        return data;
    }

    public int getCurrentItemPosition() {
        return position;
    }

    /**
     * A position outside the list (such as -1 or 255 for an unset time) selects the nearest end.
     */
    public void setSelectedItemPosition(int position) {
        this.position = Math.max(0, Math.min(data.size() - 1, position));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = paint.getTextSize() * 2;
        for (int i = -2; i <= 2; i++) {
            int p = position + i;
            if (p < 0 || p >= data.size()) continue;
            paint.setColor(i == 0 ? Color.BLACK : Color.LTGRAY);
            canvas.drawText(String.valueOf(data.get(p)), getWidth() / 2f,
                    getHeight() / 2f + i * step + paint.getTextSize() / 3, paint);
        }
    }

    /**
     * Dragging moves the selection in whole item steps, with no fling or settle animation, unlike
     * WheelPicker, which scrolls with a Scroller and velocity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float step = paint.getTextSize() * 2;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int moved = (int) ((lastY - event.getY()) / step);
            if (moved != 0) {
                setSelectedItemPosition(position + moved);
                lastY -= moved * step;
            }
        }
        return true;
    }
}
