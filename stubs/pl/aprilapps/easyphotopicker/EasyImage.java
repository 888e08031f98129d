// Stand-in for EasyImage (not served): asks the system for a picture and hands it back as a file
// in the cache. Only the members this app calls.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class EasyImage {

    public enum ImageSource { GALLERY }

    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 0x2E01;
    /** The caller's type, handed back with the picked picture. */
    private static int type;

    private static Intent galleryIntent(int type) {
        EasyImage.type = type;
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
    }

    public static void openGallery(Activity activity, int type) {
        activity.startActivityForResult(galleryIntent(type), REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void openGallery(Fragment fragment, int type) {
        fragment.startActivityForResult(galleryIntent(type), REQ_PICK_PICTURE_FROM_GALLERY);
    }

    /**
     * Acts only on the result of openGallery: the picked content is copied to a file.
     */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            DefaultCallback callbacks) {
        // A cancelled pick gets no callback in this stub, unlike the EasyImage library, which
        // reports it through onCanceled.
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY || resultCode != Activity.RESULT_OK) return;
        try {
            File dir = new File(activity.getCacheDir(), "EasyImage");
            dir.mkdirs();
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            List<File> files = new ArrayList<>();
            files.add(file);
            callbacks.onImagesPicked(files, ImageSource.GALLERY, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
        }
    }
}
