package cn.dranoro.yuanyu.remote.base.mvp;

/**
 * Holds the view between attachView and detachView, and the model the subclass sets.
 */
public class RxPresenter<V extends BaseView, M extends BaseModel> implements BasePresenter<V> {

    protected V mView;
    protected M mModel;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        // After detach mView is null, so late callbacks must check it before use.
        mView = null;
    }
}
