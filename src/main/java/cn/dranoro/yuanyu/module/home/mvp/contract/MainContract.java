/*
 * Groups the home screen's MVP interfaces. Presenter and model both turn a gateway MAC and name
 * into a GatewayBean, and the view exposes two fragment setters.
 */
package cn.dranoro.yuanyu.module.home.mvp.contract;

import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.remote.base.mvp.BaseModel;
import cn.dranoro.yuanyu.remote.base.mvp.BasePresenter;
import cn.dranoro.yuanyu.remote.base.mvp.BaseView;

public class MainContract {

    public interface Present<T extends BaseView>extends BasePresenter<T> {
         /**
          * This signature matches Model.getGatewayInfo, so a presenter can pass the call straight
          * through.
          */
         GatewayBean getGatewayInfo(String gatewayMac, String gatewayName);


    }

    public interface Model extends BaseModel {

        GatewayBean getGatewayInfo(String gatewayMac, String gatewayName);

    }

    public interface View extends BaseView {
        void setGatewaySwitchFragment();

        void setLocalSwitchFragment();
    }

}
