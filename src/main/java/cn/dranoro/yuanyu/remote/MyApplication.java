/*
 * Keeps the application context in a static field for code that has no Context at hand, and sets
 * up the toast, preference and update helpers when the process starts.
 */
package cn.dranoro.yuanyu.remote;

import android.app.Application;
import android.content.Context;

import cn.dranoro.yuanyu.Utils.SPreferenceUtils;
import cn.dranoro.yuanyu.Utils.ToastUtil;
import update.UpdateAppUtils;

public class MyApplication extends Application {

    private static Context context;

    public static Context getMyApplicationContext() {
        // Null until onCreate has run.
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ToastUtil.init(this);
        SPreferenceUtils.init(this);
        UpdateAppUtils.init(this);
    }
}
