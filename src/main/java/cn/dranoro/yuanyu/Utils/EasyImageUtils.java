/*
 * Lets an activity pick a gallery image through EasyImage, remember its path under the preference
 * key "photo", and show it in an ImageView with Glide. selectPicture or modifyPicture opens the
 * gallery. The activity then passes its result to easyImageRequest, which calls onPhotosReturned
 * on success when isHeadClick is set. onPhotosReturned copies the file to cache, stores the path
 * and loads the image. initPicture later reloads the stored path.
 */
package cn.dranoro.yuanyu.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.Toast;

import cn.dranoro.yuanyu.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

public class EasyImageUtils {

    /**
     * 初始化图片
     */
    public void initPicture(Context context, ImageView imageView) {
        String photo_path = SPreferenceUtils.getString("photo");
        // When no path has been stored the value is null, and the ImageView is left unchanged.
        if (photo_path != null) {
            Glide.with(context).load(photo_path).into(imageView);
        }
    }

    /**
     * 选择图片
     */
    public void selectPicture(Activity activity) {
        // Uses the fixed request code 2924, while modifyPicture lets the caller pick the code.
        EasyImage.openGallery(activity, 2924);
    }

    /**
     * 修改图片
     */
    public void modifyPicture(Activity activity, final int REQ_CODE_PICK_IMAGE) {
        EasyImage.openGallery(activity, REQ_CODE_PICK_IMAGE);
    }

    /**
     * 图片请求
     */
    public void easyImageRequest(int requestCode, int resultCode, Intent data, final Activity activity, final ImageView ivUserHead, final boolean isHeadClick) {
        // Takes the raw onActivityResult arguments and dispatches them to the callback below. A
        // read error shows a short toast with pic_selectErr.
        EasyImage.handleActivityResult(requestCode, resultCode, data, activity, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                Toast.makeText(activity, activity.getString(R.string.pic_selectErr), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onImagesPicked(List<File> imagesFiles, EasyImage.ImageSource source, int type) {
                // With isHeadClick false, picked images are ignored and nothing is cached, stored
                // or shown.
                if (isHeadClick == true) {

                    onPhotosReturned(activity, imagesFiles, ivUserHead);
                }

            }
        });
    }

    /**
     * 图片返回调用方法
     */
    public void onPhotosReturned(Context context, List<File> returnedPhotos, ImageView imageView) {//复制到缓存并保存路径，然后展示图片
        // Only the first file is used, and an empty list throws IndexOutOfBoundsException. The
        // path saved and loaded is this picked path, not anything returned from copyFileToCache.
        String photo_path = String.valueOf(returnedPhotos.get(0));
        FileUtils.copyFileToCache(context, photo_path);
        SPreferenceUtils.put("photo", photo_path);
        Glide.with(context).load(photo_path).into(imageView);
    }

}
