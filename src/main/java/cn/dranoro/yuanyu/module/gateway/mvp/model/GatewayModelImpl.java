/*
 * Implements the gateway model; getData, typed with android.database.Observable, returns null on
 * every call.
 */
package cn.dranoro.yuanyu.module.gateway.mvp.model;

import android.database.Observable;

import cn.dranoro.yuanyu.module.gateway.mvp.contract.GatewayContract;

public class GatewayModelImpl implements GatewayContract.Model {
    @Override
    public <T> Observable<T> getData() {
        return null;
    }
}
