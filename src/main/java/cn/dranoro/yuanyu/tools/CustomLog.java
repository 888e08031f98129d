package cn.dranoro.yuanyu.tools;

import android.util.Log;

public class CustomLog {

    /**
     * Every level logs under the same tag "Switch". Only v is synchronized.
     */
    public static synchronized void v(String str) {
        Log.v("Switch",str);
    }

    public static void d(String str) {
        Log.d("Switch",str);
    }

    public static void i(String str) {
        Log.i("Switch",str);
    }

    public static void w(String str) {
        Log.w("Switch",str);
    }

    public static void e(String str) {
        Log.e("Switch",str);
    }

}
