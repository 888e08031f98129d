package cn.dranoro.yuanyu.remote.base.mvp;

import android.database.Observable;

/**
 * 顶层MVP层
 */
public interface BaseModel {
    <T> Observable<T> getData();
}
