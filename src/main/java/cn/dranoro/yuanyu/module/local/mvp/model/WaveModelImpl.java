package cn.dranoro.yuanyu.module.local.mvp.model;

import android.database.Observable;

import cn.dranoro.yuanyu.module.local.mvp.contract.WaveContract;

/**
 * getData always returns null, so nothing may subscribe to it.
 */
public class WaveModelImpl implements WaveContract.Model {
    @Override
    public <T> Observable<T> getData() {
        return null;
    }
}
