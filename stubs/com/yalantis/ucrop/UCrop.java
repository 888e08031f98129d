// Stand-in for uCrop (not served): crops a picture to an aspect ratio in UCropActivity and returns
// the output through onActivityResult. Only the members this app calls.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    static final String EXTRA_INPUT = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_RATIO_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_RATIO_Y = "com.yalantis.ucrop.AspectRatioY";

    private final Intent intent = new Intent();

    public static UCrop of(Uri source, Uri destination) {
        UCrop crop = new UCrop();
        crop.intent.putExtra(EXTRA_INPUT, source).putExtra(EXTRA_OUTPUT, destination);
        return crop;
    }

    public UCrop withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_RATIO_X, x).putExtra(EXTRA_RATIO_Y, y);
        return this;
    }

    public void start(Context context, Fragment fragment) {
        fragment.startActivityForResult(intent.setClass(context, UCropActivity.class), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
