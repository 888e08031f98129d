/*
 * Adapts a list of Wi-Fi scan results to a RecyclerView that serves as a drop-down. Each row shows
 * the network's SSID, and a tap reports that row's position to the selection listener, which can
 * look it up in the same list. The adapter keeps the caller's list reference rather than a copy,
 * so changes the caller makes to that list appear here after a notify call.
 */
package cn.dranoro.yuanyu.module.gateway.adapter;

import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.gateway.listener.OnAddWifiSpinnerItemSelectListener;

import java.util.List;

public class WifiSelectRecyclerSpinnerAdapter extends
        RecyclerView.Adapter<WifiSelectRecyclerSpinnerAdapter.SpinnerViewHolder> {

    private List<ScanResult> contents;
    private OnAddWifiSpinnerItemSelectListener mItemSelectListener;

    public WifiSelectRecyclerSpinnerAdapter(OnAddWifiSpinnerItemSelectListener mItemSelectListener, List<ScanResult> contents) {
        this.contents = contents;
        this.mItemSelectListener = mItemSelectListener;
    }
    @Override
    public SpinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SpinnerViewHolder(LayoutInflater.from(
                parent.getContext()).inflate(R.layout.item_recycler_spinner_wifi, parent, false));
    }

    @Override
    public void onBindViewHolder(final SpinnerViewHolder holder, final int position) {
        holder.tvContent.setText(contents.get(position).SSID);
        holder.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's layout position when the tap happens rather than the bound
                // position, so the reported index follows the row if items have shifted since
                // binding.
                mItemSelectListener.onItemSelectListener(holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is read from the shared list each time, so it always matches the caller's
        // current list size.
        return contents.size();
    }

    class SpinnerViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvContent;
        private final LinearLayout llContent;


        SpinnerViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tvContent);
            llContent = view.findViewById(R.id.llContent);
        }
    }
}
