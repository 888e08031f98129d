/*
 * Main-screen presenter that creates a MainModelImpl and passes gateway-info requests on to it.
 */
package cn.dranoro.yuanyu.module.local.mvp.present;

import android.os.Handler;

import cn.dranoro.yuanyu.bean.vo.GatewayBean;
import cn.dranoro.yuanyu.module.local.mvp.contract.MainContract;
import cn.dranoro.yuanyu.module.local.mvp.model.MainModelImpl;
import cn.dranoro.yuanyu.remote.base.mvp.RxPresenter;

public class MainPresentImpl extends RxPresenter<MainContract.View, MainModelImpl> implements MainContract.Present<MainContract.View> {


    public MainPresentImpl() {
        mModel = new MainModelImpl();
    }

    private boolean isExit = false;
    /**
     * new Handler() binds to the Looper of the thread that builds this presenter and throws if
     * that thread has none, so construct it on a looper thread.
     */
    private Handler delayHandler = new Handler();

    @Override
    public GatewayBean getGatewayInfo(String gmac, String gname) {
        // Hands the call to the model created in the constructor, so each call returns a new bean.
        return mModel.getGatewayInfo(gmac, gname);
    }
}
