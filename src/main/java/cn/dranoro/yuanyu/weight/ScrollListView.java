/*
 * Measures to the full height of all its rows, rather than a scrolling window, so it can sit
 * inside a ScrollView.
 */
package cn.dranoro.yuanyu.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 当scrollview、listview混合使用时，只显示listview展示出来的高度，而不是整一个listview
 */

public class ScrollListView extends ListView {

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The mode takes the top two bits of a MeasureSpec, so the size is shifted right by two to
        // fit; AT_MOST with this limit lets ListView measure all its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
