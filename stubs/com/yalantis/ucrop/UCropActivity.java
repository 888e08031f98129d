// Stand-in for uCrop (not served): cuts the middle of the source picture to the asked ratio,
// writes it to the destination and finishes with RESULT_OK, or with RESULT_ERROR and the cause.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Uri destination = in.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try (InputStream source = getContentResolver().openInputStream(in.getParcelableExtra(UCrop.EXTRA_INPUT));
             OutputStream out = new FileOutputStream(destination.getPath())) {
            Bitmap picture = BitmapFactory.decodeStream(source);
            float ratio = in.getFloatExtra(UCrop.EXTRA_RATIO_X, 1f) / in.getFloatExtra(UCrop.EXTRA_RATIO_Y, 1f);
            int w = picture.getWidth(), h = picture.getHeight();
            int cw = Math.min(w, Math.round(h * ratio)), ch = Math.min(h, Math.round(cw / ratio));
            Bitmap.createBitmap(picture, (w - cw) / 2, (h - ch) / 2, cw, ch).compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
