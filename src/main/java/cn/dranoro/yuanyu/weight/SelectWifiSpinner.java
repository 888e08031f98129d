/*
 * Shows a list of Wi-Fi scan results in a full-width popup built around a RecyclerView. The
 * adapter reports a tapped row back to this popup, which closes itself and passes the row position
 * on to the listener given by the caller. setContents refills the list object held since
 * construction and tells the adapter to redraw.
 */
package cn.dranoro.yuanyu.weight;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.gateway.adapter.WifiSelectRecyclerSpinnerAdapter;
import cn.dranoro.yuanyu.module.gateway.listener.OnAddWifiSpinnerItemSelectListener;

import java.util.List;

public class SelectWifiSpinner extends PopupWindow implements OnAddWifiSpinnerItemSelectListener {

    private Context context;
    private List<ScanResult> contents;
    private WifiSelectRecyclerSpinnerAdapter mAdapter;
    private OnAddWifiSpinnerItemSelectListener mItemSelectListener;

    public SelectWifiSpinner(Context context, List<ScanResult> contents
            , OnAddWifiSpinnerItemSelectListener mItemSelectListener) {
        super(context);
        this.contents = contents;
        this.context = context;
        this.mItemSelectListener = mItemSelectListener;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_connect_wifi_layout, null);
        setContentView(view);

        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);

        setBackgroundDrawable(ContextCompat.getDrawable(context, R.color.white));

        RecyclerView rvSpinner = view.findViewById(R.id.rvSpinner);
        // Passing this popup as the adapter's listener routes every selection through
        // onItemSelectListener below.
        mAdapter = new WifiSelectRecyclerSpinnerAdapter(this, contents);
        rvSpinner.setAdapter(mAdapter);
    }


    @Override
    public void onItemSelectListener(int position) {
        // Dismissing before forwarding closes the popup even if the caller's listener throws or
        // opens another window.
        dismiss();
        mItemSelectListener.onItemSelectListener(position);
    }


    public void setContents(List<ScanResult> contents) {
        // Mutates the list received in the constructor, which is also the caller's list and the
        // one given to the adapter, instead of replacing the reference.
        this.contents.clear();
        this.contents.addAll(contents);
        mAdapter.notifyDataSetChanged();
    }
}
