/*
 * Presenter for the gateway screen, built on RxPresenter, that creates its own model when
 * constructed.
 */
package cn.dranoro.yuanyu.module.gateway.mvp.present;

import cn.dranoro.yuanyu.module.gateway.mvp.contract.GatewayContract;
import cn.dranoro.yuanyu.module.gateway.mvp.model.GatewayModelImpl;
import cn.dranoro.yuanyu.remote.base.mvp.RxPresenter;

public class GatewayPresentImpl extends RxPresenter<GatewayContract.View, GatewayModelImpl> implements GatewayContract.Present<GatewayContract.View> {

    public GatewayPresentImpl() {
        // mModel is inherited from RxPresenter, and setting it here gives each presenter its own
        // GatewayModelImpl.
        mModel = new GatewayModelImpl();
    }

}
