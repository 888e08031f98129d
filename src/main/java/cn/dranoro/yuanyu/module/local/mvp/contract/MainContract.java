/*
 * Groups the interfaces for the main screen: the view switches between gateway and local
 * fragments, and the presenter and model both turn a gateway's gmac and gname into a GatewayBean.
 */
package cn.dranoro.yuanyu.module.local.mvp.contract;

import cn.dranoro.yuanyu.bean.vo.GatewayBean;
import cn.dranoro.yuanyu.remote.base.mvp.BaseModel;
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter;
import cn.dranoro.yuanyu.remote.base.mvp.BaseView;

public class MainContract {
    public interface View extends BaseView {
        void setGatewaySwitchFragment();

        void setLocalSwitchFragment();
    }

    public interface Present<T extends BaseView> extends BasePresenter<T> {
        /**
         * Has the same signature as Model.getGatewayInfo, so the presenter can hand the call
         * straight on.
         */
        GatewayBean getGatewayInfo(String gmac, String gname);
    }

    public interface Model extends BaseModel {
        GatewayBean getGatewayInfo(String gmac, String gname);
    }
}
