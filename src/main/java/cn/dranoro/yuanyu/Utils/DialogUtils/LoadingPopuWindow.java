/*
 * Shows a full-screen popup with a translucent background over an Activity's window, holding a
 * loading layout with an optional line of text. Each show call anchors on the decor view, unless
 * setParentView gave another view, and posts a message that displays the popup 100 ms later. The
 * isDismiss flag is shared by show, dismissLoading and the handler, so a dismissLoading call made
 * before the delay runs out stops the popup from appearing.
 */
package cn.dranoro.yuanyu.Utils.DialogUtils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dranoro.yuanyu.R;

public class LoadingPopuWindow extends PopupWindow {

    private Activity context;
    private View parentView;
    private TextView title;
    /**
     * Set true by dismissLoading and reset to false by show; the handler checks it so that a show
     * still waiting on its delay is dropped after a dismissal.
     */
    private boolean isDismiss = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * construction needs a thread with a Looper, and the popup is shown on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {
                if (!isDismiss) {
                    // Zero offsets with CENTER gravity centre the popup in the anchor's window;
                    // with MATCH_PARENT size it covers the whole window.
                    showAtLocation(
                            parentView,
                            Gravity.CENTER, 0, 0);
                }
            } catch (WindowManager.BadTokenException e) {
                // If the window token is not ready yet, show() posts another 100 ms retry, and
                // this can repeat until the token is valid, unless the Activity is going away.
                if (!context.isFinishing() && !context.isDestroyed()) {
                    show();
                }
            } catch (Exception e) {
                // Any other failure is only printed, and the popup stays hidden with no retry.
                e.printStackTrace();
            }
        }

    };

    /**
     * The Activity is kept so that show can reach its decor view and the retry can check whether
     * it is finishing or destroyed.
     */
    public LoadingPopuWindow(Activity context) {
        super(context);

        LayoutInflater inflater = context.getLayoutInflater();
        // Inflated with no parent, so the popup's size comes from setWidth and setHeight below,
        // not from the layout's root parameters.
        View layout = inflater.inflate(R.layout.lloading, null);
        title = layout.findViewById(R.id.title);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.lhalf_colorless)));
        // Focusable and touchable, so the popup takes key and touch events from the window beneath
        // it while it is shown.
        setFocusable(true);
        setOutsideTouchable(true);
        setTouchable(true);
        this.context = context;

        this.setContentView(layout);
    }

    public void show() {
        // The decor view is fetched only when no anchor has been set yet, so a view given to
        // setParentView is kept.
        if(parentView == null){
            parentView = context.getWindow().getDecorView();
        }
        if (parentView != null) {
            handler.sendEmptyMessageDelayed(0, 100);
            isDismiss = false;
        }
    }

    /**
     * 带有提示文字的等待框
     * @param info
     */
    public void show(String info) {
        if(parentView == null){
            parentView = context.getWindow().getDecorView();
        }
        if (parentView != null) {
            // Null or empty info leaves whatever text the title showed before, so an earlier
            // message stays visible.
            if (!TextUtils.isEmpty(info)) {
                title.setText(info);
            }
            handler.sendEmptyMessageDelayed(0, 100);
            isDismiss = false;
        }
    }

    /**
     * Any exception from dismiss is ignored, and the flag is still set, so pending show messages
     * are still dropped.
     */
    void dismissLoading() {
        try {
            dismiss();
        } catch (Exception e) {

        }
        isDismiss = true;
    }

    public View getParentView() {
        return parentView;
    }

    /**
     * Takes effect only when set before show; once an anchor is set, show never replaces it with
     * the decor view.
     */
    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

}
