/*
 * Converts dp to whole pixels by screen density, rounding: 10 dp at density 1.5 gives 15.
 */
package cn.dranoro.yuanyu.Utils;

import android.content.Context;

public class AnimationUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
