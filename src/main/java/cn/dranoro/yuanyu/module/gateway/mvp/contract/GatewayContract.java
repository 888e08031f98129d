/*
 * Groups the view, presenter and model interfaces for the gateway screen. None of them adds
 * members beyond its base interface.
 */
package cn.dranoro.yuanyu.module.gateway.mvp.contract;

import cn.dranoro.yuanyu.remote.base.mvp.BaseModel;
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter;
import cn.dranoro.yuanyu.remote.base.mvp.BaseView;

public class GatewayContract {
    public interface View extends BaseView {

    }

    public interface Present<T extends BaseView> extends BasePresenter<T> {
    }

    public interface Model extends BaseModel {
    }
}
