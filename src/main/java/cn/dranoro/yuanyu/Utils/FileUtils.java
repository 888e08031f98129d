package cn.dranoro.yuanyu.Utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    /**
     * Copies the file into the app's cache folder under its own name.
     */
    public static void copyFileToCache(Context context, String path) {
        File source = new File(path);
        try {
            // A cache file with the same name is overwritten. A failed copy is only printed and
            // never reaches the caller.
            Files.copy(source.toPath(), new File(context.getCacheDir(), source.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
