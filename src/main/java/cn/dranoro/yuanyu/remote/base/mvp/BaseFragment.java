/*
 * Gives every fragment a fixed order: init during onCreate, the layout inflated from getLayoutId,
 * then initView with the new view and initData straight after. The host is kept in thisActivity
 * from onAttach onward.
 */
package cn.dranoro.yuanyu.remote.base.mvp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of every fragment: init runs once on creation, initView once the view exists, then initData.
 */
public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {

    public Activity thisActivity;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; any other Context throws
        // ClassCastException.
        thisActivity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView and initData run again each time the view is recreated, while init runs once
        // for each onCreate.
        initView(view);
        initData();
    }

    public void init() {
    }

    public void initView(View view) {
    }

    public void initData() {
    }
}
