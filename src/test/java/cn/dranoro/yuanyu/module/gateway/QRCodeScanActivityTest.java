/*
 * Drives the QR scan screen under Robolectric with native graphics, giving it a QR picture made
 * with ZXing and checking what it stores and shows. Each test encodes a GatewayBean as Gson JSON
 * and renders it to a PNG. It then puts the file path in QRCodeView.cameraPicture and starts the
 * screen. waitForToast polls the main looper and records each distinct toast in order. A new
 * gateway must be written to the gateway table and the screen must finish with RESULT_OK. A known
 * MAC, or a text that is no gateway, must leave the table as it was.
 */
package cn.dranoro.yuanyu.module.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Vibrator;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.module.gateway.ui.fragment.QRCodeScanActivity;
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory;
import cn.dranoro.yuanyu.sqlite.service.IGatewayService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeScanActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The gateway table, opened on the same application context, so the assertions read back what
     * the screen itself wrote.
     */
    private final IGatewayService table = GatewayServiceFactory.getGatewayServiceIntance(app);
    /** Texts of the toasts shown while waiting, in order. */
    private final List<String> toasts = new ArrayList<>();

    @After
    public void noPicture() {
        // cameraPicture is static, so it is cleared after every test; otherwise a picture set in
        // one test would reach a screen started in the next.
        QRCodeView.cameraPicture = null;
    }

    /** A PNG of the QR code of text, in a temp file. */
    static String qrPicture(String text) throws Exception {
        // The UTF-8 character set hint keeps non-ASCII text, such as the Chinese gateway name in
        // the JSON, intact through encoding.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Copies the 240 by 240 matrix pixel by pixel: a set module becomes black and every other
        // pixel white, giving a plain two-tone image.
        for (int x = 0; x < 240; x++)
            for (int y = 0; y < 240; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        File file = File.createTempFile("qrcode", ".png");
        // The file is deleted when the JVM exits, so repeated runs leave no pictures in the temp
        // directory.
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Only name and MAC vary between calls; pid and dcbpassword are fixed, and the first test
     * checks that both are stored unchanged.
     */
    static GatewayBean gateway(String name, String mac) {
        GatewayBean bean = new GatewayBean();
        bean.setGname(name);
        bean.setGmac(mac);
        bean.setPid("01");
        bean.setDcbpassword("0000");
        return bean;
    }

    /** Starts the scan screen as QRCodeAddGatewayActivity does, with the picture in front of the camera. */
    static QRCodeScanActivity scan(String picture) {
        // The picture must be set before buildActivity, because setup() runs the lifecycle and the
        // scan starts from it.
        QRCodeView.cameraPicture = picture;
        return Robolectric.buildActivity(QRCodeScanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QRCodeScanActivity.class)).setup().get();
    }

    /** Idles the main looper for up to 5 s until the toast with text resId shows, noting each new toast. */
    private void waitForToast(int resId) throws InterruptedException {
        String wanted = app.getString(resId);
        // Each round sleeps 50 ms and then idles the main looper, so toasts posted from background
        // work get shown; the loop stops as soon as the wanted text has been seen.
        for (int i = 0; i < 100 && !toasts.contains(wanted); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            String text = ShadowToast.getTextOfLatestToast();
            // getTextOfLatestToast reports only the newest toast, so a text is recorded only when
            // it differs from the last one noted. Two identical toasts in a row therefore count
            // once, and a toast replaced between two polls is missed.
            if (text != null && (toasts.isEmpty() || !text.equals(toasts.get(toasts.size() - 1)))) toasts.add(text);
        }
        // The failure message prints every toast seen, which shows what appeared in place of the
        // wanted one.
        assertTrue(toasts + " lacks " + wanted, toasts.contains(wanted));
    }

    @Test
    public void newGatewayIsStoredAndReturnsOk() throws Exception {
        GatewayBean shared = gateway("客厅网关", "A0B1C2D3E4F5");
        // The QR content is the JSON form of the bean, so the screen has to parse that JSON back
        // into a gateway.
        QRCodeScanActivity screen = scan(qrPicture(new Gson().toJson(shared)));
        waitForToast(R.string.scan_hint);
        // Finishing may come after the toast, so it is polled separately, for up to 100 rounds of
        // 50 ms.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) Thread.sleep(50);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The record is read back by MAC; its name, pid and password must all match the scanned
        // bean.
        GatewayBean stored = table.findByGmac("A0B1C2D3E4F5");
        assertEquals("客厅网关", stored.getGname());
        assertEquals("01", stored.getPid());
        assertEquals("0000", stored.getDcbpassword());
    }

    @Test
    public void knownGatewayScansAgainAndTextThatIsNoGatewayVibrates() throws Exception {
        // A gateway with the same MAC is stored first, so the scanned bean named "new" counts as
        // already known.
        table.add(gateway("old", "A0B1C2D3E4F5"));
        QRCodeScanActivity screen = scan(qrPicture(new Gson().toJson(gateway("new", "A0B1C2D3E4F5"))));
        // the camera sees another picture by the time the screen scans again
        QRCodeView.cameraPicture = qrPicture("hello");
        // A known MAC yields configurationErr. The screen then scans again, and by that time it
        // sees the "hello" picture.
        waitForToast(R.string.configurationErr);
        ShadowVibrator.reset();
        waitForToast(R.string.toast_err44);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // A text that does not parse as a gateway yields toast_err44 and a 200 ms vibration.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        // The screen stays open, the old name is kept and the table holds one row, so the known
        // MAC was neither overwritten nor added a second time.
        assertFalse(screen.isFinishing());
        assertEquals("old", table.findByGmac("A0B1C2D3E4F5").getGname());
        assertEquals(1, table.findAll().size());
    }
}
