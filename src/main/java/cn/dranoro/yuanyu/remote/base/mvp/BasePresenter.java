/*
 * Presenter contract: attach a view, then detach it when done.
 */
package cn.dranoro.yuanyu.remote.base.mvp;

public interface BasePresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();
}
