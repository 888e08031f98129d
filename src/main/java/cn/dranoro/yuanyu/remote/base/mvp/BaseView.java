package cn.dranoro.yuanyu.remote.base.mvp;

/**
 * 将view包装成接口，方便复写
 */
public interface BaseView {
}
