// Stand-in for BGA QRCode (cn.bingoogolapple.qrcode, not served). There is no camera here: the
// picture that the setting cameraPicture names stands for what the camera sees.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    /**
     * The file path of the picture in front of the camera; a run sets it.
     */
    public static String cameraPicture;

    private Delegate delegate;
    private boolean cameraOn;
    private String seen;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
    }

    public void showScanRect() {
    }

    /**
     * Looks for a code in the picture the camera sees; each picture is reported once.
     */
    public void startSpot() {
        final String picture = cameraPicture;
        if (!cameraOn || delegate == null || picture == null || picture.equals(seen)) {
            return;
        }
        seen = picture;
        new Thread(() -> {
            final String text = QRCodeDecoder.syncDecodeQRCode(picture);
            if (text != null) {
                post(() -> delegate.onScanQRCodeSuccess(text));
            }
        }).start();
    }

    public void onDestroy() {
        cameraOn = false;
        delegate = null;
    }
}
