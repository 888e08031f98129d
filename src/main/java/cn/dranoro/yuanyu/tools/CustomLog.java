/*
 * Sends each message to Android's Log at the verbose, debug, info, warn or error level, always
 * under the same "Switch" tag.
 */
package cn.dranoro.yuanyu.tools;

import android.util.Log;

public class CustomLog {

    public static synchronized void v(String msg) {
        Log.v("Switch",msg);
    }

    public static void d(String msg) {
        Log.d("Switch",msg);
    }

    public static void i(String msg) {
        Log.i("Switch",msg);
    }

    public static void w(String msg) {
        Log.w("Switch",msg);
    }

    public static void e(String msg) {
        Log.e("Switch",msg);
    }

}
