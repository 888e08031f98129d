/*
 * Groups the view, presenter and model interfaces for the configuration screen. Only the presenter
 * adds methods: four show calls, each taking the FragmentManager it should use.
 */
package cn.dranoro.yuanyu.module.gateway.mvp.contract;

import android.support.v4.app.FragmentManager;

import cn.dranoro.yuanyu.remote.base.mvp.BaseModel;
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter;
import cn.dranoro.yuanyu.remote.base.mvp.BaseView;

public class ConfigurationContract {
    public interface View extends BaseView {

    }

    /**
     * T is the view type handed on to BasePresenter.
     */
    public interface Present<T extends BaseView> extends BasePresenter<T> {
        void showSelectFragment(FragmentManager manager);

        void showGatewayFragment(FragmentManager manager);

        void showPasswordFragment(FragmentManager manager);

        void showConnectFragment(FragmentManager manager);
    }

    public interface Model extends BaseModel {
    }
}
