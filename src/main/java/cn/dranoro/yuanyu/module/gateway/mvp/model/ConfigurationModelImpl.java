/*
 * Implements the configuration model, whose only method, getData, returns null; Observable here is
 * android.database.Observable.
 */
package cn.dranoro.yuanyu.module.gateway.mvp.model;

import android.database.Observable;

import cn.dranoro.yuanyu.module.gateway.mvp.contract.ConfigurationContract;

public class ConfigurationModelImpl implements ConfigurationContract.Model {
    @Override
    public <T> Observable<T> getData() {
        return null;
    }
}
