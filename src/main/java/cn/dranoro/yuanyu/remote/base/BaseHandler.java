/*
 * Handler base that passes each message to a callback held only through a weak reference, so a
 * queued message cannot keep the callback's owner alive. Once that owner is collected, messages
 * are silently dropped.
 */
package cn.dranoro.yuanyu.remote.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 所有handler的基类
 * 1.通过WeakReference （弱引用）防止内存泄漏
 */

public class BaseHandler<T extends BaseHandler.BaseHandlerCallBack> extends Handler {

    private WeakReference<T> wr;

    /**
     * 1.构造函数：持有外部activity的对象
     */
    public BaseHandler(T base) {
        this.wr = new WeakReference<T>(base);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        T base = wr.get();

        // 弱引用判空
        if (base != null) {
            base.callBack(msg);
        }
    }

    // 2.接口：回调到外部activity
    public interface BaseHandlerCallBack {
        // handler必须实现的回调方法：消息处理
        void callBack(Message msg);
    }
}
