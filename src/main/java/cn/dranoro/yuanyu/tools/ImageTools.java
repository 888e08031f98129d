package cn.dranoro.yuanyu.tools;

import android.net.Uri;

import java.io.File;

public class ImageTools {

    public static Uri getImageStreamFromExternal(String path) {
        // Gives a file Uri without checking that the file exists.
        return Uri.fromFile(new File(path));
    }
}
