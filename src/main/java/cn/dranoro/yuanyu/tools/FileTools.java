package cn.dranoro.yuanyu.tools;

import android.os.Environment;

import java.io.File;

public class FileTools {

    public static String getSdCardFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * A custom head is a picture file that still exists.
     */
    public static boolean isHeadFile(String path) {
        // False for null, for a missing file and for a directory.
        return path != null && new File(path).isFile();
    }
}
