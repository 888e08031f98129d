/*
 * Shows messages through one shared Toast created by init, which must run before any show, cancel
 * or showInCenter call. Each show only replaces the text of that same Toast and shows it again.
 */
package cn.dranoro.yuanyu.Utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private static Toast toast;
    private static Resources res;
    public static void init(Context context) {
        // Shown and cancelled at once, so nothing stays on screen; later calls reuse this
        // instance, which keeps the long duration.
        toast = Toast.makeText(context, "", Toast.LENGTH_LONG);
        toast.show();
        toast.cancel();
        // Resources come from the application context and are used only to turn resource IDs into
        // strings.
        res = context.getApplicationContext().getResources();
    }

    public static void showInCenter() {
        // Sets gravity on the shared toast, so every later message also appears centred.
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public static void cancel() {
        toast.cancel();
    }

    public static void show(final int resId) {
        // Needs init as well, because res is set there.
        show(res.getString(resId));
    }

    public static void show(final String msg) {
        if (toast == null)
            throw new NullPointerException("Call ToastUtil.init(Context) or ToastUtil.init(Context) first !!!");
        toast.setText(msg);
        toast.show();
    }
}
