/*
 * Fragment base that adds a string callback slot, set through setCallBack, and caches the host
 * activity as a Context during onCreate. If no activity is attached at that point, mContext stays
 * null.
 */
package cn.dranoro.yuanyu.remote.base.mvp;

import android.content.Context;
import android.os.Bundle;

public  abstract class BaseItemFragment <T extends BasePresenter> extends BaseFragment<T> {

    private static final String TAG = "BaseItemFragment";
    public Context mContext;
    public CallBack callback;

    public interface CallBack {
        void toCallBack(String msg);
    }

    public void setCallBack(CallBack callBack) {
        this.callback = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            mContext = getActivity();
        }

    }

}
