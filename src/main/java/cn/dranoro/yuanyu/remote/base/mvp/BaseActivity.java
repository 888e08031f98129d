package cn.dranoro.yuanyu.remote.base.mvp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.dranoro.yuanyu.R;

/**
 * Base of every screen: the layout is set first, then the presenter is attached, then
 * init, initView and initData run in that order.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {

    protected T presenter;

    protected abstract int getLayoutId();

    /**
     * May return null for screens without a presenter.
     */
    protected abstract T initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first so that findViewById in init and initView can find the views.
        setContentView(getLayoutId());
        presenter = initPresenter();
        if (presenter != null) {
            // Attached before init, so subclass setup can already use a presenter that holds its
            // view.
            presenter.attachView(this);
        }
        init();
        initView();
        initData();
    }

    public void init() {
    }

    /**
     * A toolbar that the layout includes shows the screen's title, and its left icon goes back.
     */
    public void initView() {
        // The instanceof check also handles layouts without tvTitle, where findViewById returns
        // null.
        View title = findViewById(R.id.tvTitle);
        if (title instanceof TextView) {
            ((TextView) title).setText(getTitle());
        }
        View back = findViewById(R.id.ivLeft);
        if (back != null) {
            back.setOnClickListener(v -> finish());
        }
    }

    public void initData() {
    }

    @Override
    protected void onDestroy() {
        // Subclass cleanup runs while the presenter still holds the view. onDestroyViewLast runs
        // after the activity is destroyed.
        onDestroyViewNext();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
        onDestroyViewLast();
    }

    public void onDestroyViewNext() {
    }

    protected void onDestroyViewLast() {
    }
}
