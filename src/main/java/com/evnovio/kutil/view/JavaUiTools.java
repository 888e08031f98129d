/*
 * Reads the display's height and width in pixels from the context's resources.
 */
package com.evnovio.kutil.view;

import android.content.Context;

public class JavaUiTools {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
