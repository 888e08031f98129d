/*
 * Inflates one layout for every row and gives rows inside the data list to bindData2; with
 * haveFoot set, getItemCount adds one row past the end, which goes to bindFoot instead. Callers
 * fill the list through getDataList and notify the adapter themselves.
 */
package com.evnovio.kutil.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One item layout for every row; with a foot, one more row after the data is bound by bindFoot.
 */
public abstract class SimpleAdapter2<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int layoutId;
    private final ArrayList<T> dataList = new ArrayList<>();
    private boolean haveFoot = false;

    public SimpleAdapter2(int layoutId) {
        this.layoutId = layoutId;
    }

    public ArrayList<T> getDataList() {
        return dataList;
    }

    public void setHaveFoot(boolean haveFoot) {
        // Changing the flag doesn't notify the adapter, so the foot row appears or goes only after
        // the next refresh.
        this.haveFoot = haveFoot;
    }

    public abstract void bindData2(RecyclerView.ViewHolder holder, Context context, View itemView, int position, T data);

    public void bindFoot(Context context, View itemView, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // With 3 items and a foot, positions 0 to 2 bind data and position 3 binds the foot.
        if (position < dataList.size()) {
            bindData2(holder, itemView.getContext(), itemView, position, dataList.get(position));
        } else {
            bindFoot(itemView.getContext(), itemView, position);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (haveFoot ? 1 : 0);
    }
}
