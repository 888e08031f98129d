/*
 * Home screen presenter that forwards gateway lookups to a MainModelImpl it creates itself.
 */
package cn.dranoro.yuanyu.module.home.mvp.present;

import android.os.Handler;

import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.module.home.mvp.contract.MainContract;
import cn.dranoro.yuanyu.module.home.mvp.model.MainModelImpl;
import cn.dranoro.yuanyu.remote.base.mvp.RxPresenter;

public class MainPresentImpl extends RxPresenter<MainContract.View, MainModelImpl> implements MainContract.Present<MainContract.View> {



    /**
     * A no-argument Handler binds to the constructing thread's Looper, so the presenter must be
     * built on a thread that has one, such as the main thread.
     */
    private Handler delayHandler = new Handler();
    private boolean isExit = false;

    public MainPresentImpl() {
        // mModel is inherited from RxPresenter. Setting it here lets getGatewayInfo use it right
        // after construction.
        mModel = new MainModelImpl();
    }


    @Override
    public GatewayBean getGatewayInfo(String gatewayMac, String gatewayName) {
        return mModel.getGatewayInfo(gatewayMac,gatewayName);
    }
}
