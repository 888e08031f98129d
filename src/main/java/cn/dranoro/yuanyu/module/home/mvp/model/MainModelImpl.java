/*
 * Builds gateway beans locally, with no remote call, by copying the given MAC and name onto a new
 * GatewayBean.
 */
package cn.dranoro.yuanyu.module.home.mvp.model;

import android.database.Observable;

import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.module.home.mvp.contract.MainContract;

public class MainModelImpl implements MainContract.Model {
    @Override
    public <T> Observable<T> getData() {
        return null;
    }

    @Override
    public GatewayBean getGatewayInfo(String gatewayMac, String gatewayName) {
        // A fresh bean is made on each call, so two callers never share one instance.
        GatewayBean gatewayBean=new GatewayBean();
        gatewayBean.setGmac(gatewayMac);
        gatewayBean.setGname(gatewayName);
        return gatewayBean;
    }
}
