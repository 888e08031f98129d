/*
 * Main-screen model that builds GatewayBean objects in memory from the values it is given; getData
 * returns null.
 */
package cn.dranoro.yuanyu.module.local.mvp.model;

import android.database.Observable;

import cn.dranoro.yuanyu.bean.vo.GatewayBean;
import cn.dranoro.yuanyu.module.local.mvp.contract.MainContract;

public class MainModelImpl implements MainContract.Model {
    @Override
    public <T> Observable<T> getData() {
        return null;
    }

    @Override
    public GatewayBean getGatewayInfo(String gmac, String gname) {
        GatewayBean bean = new GatewayBean();
        bean.setGmac(gmac);
        bean.setGname(gname);
        return bean;
    }
}
