/*
 * Checks the add-gateway flow under Robolectric: AddGatewayActivity opens the QR screen and the
 * configuration screen for a result, a child's OK finishes the parent with OK, and a cancel leaves
 * it open. The QR screen accepts a gallery picture only when it decodes to a gateway whose MAC
 * isn't stored yet. Each screen is built from the intent the previous one started, so the tests
 * follow the real navigation; gateway and qrPicture from QRCodeScanActivityTest make the beans and
 * QR pictures, and waitFor blocks until background decoding has shown its toast or finished the
 * screen.
 */
package cn.dranoro.yuanyu.module.gateway;

import static cn.dranoro.yuanyu.module.gateway.GatewayRig.waitFor;
import static cn.dranoro.yuanyu.module.gateway.QRCodeScanActivityTest.gateway;
import static cn.dranoro.yuanyu.module.gateway.QRCodeScanActivityTest.qrPicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.entity.vo.GatewayBean;
import cn.dranoro.yuanyu.module.gateway.ui.AddGatewayActivity;
import cn.dranoro.yuanyu.module.gateway.ui.GatewayConfigurationActivity;
import cn.dranoro.yuanyu.module.gateway.ui.fragment.QRCodeAddGatewayActivity;
import cn.dranoro.yuanyu.module.gateway.ui.fragment.QRCodeScanActivity;
import cn.dranoro.yuanyu.sqlite.factory.GatewayServiceFactory;
import cn.dranoro.yuanyu.sqlite.service.IGatewayService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddGatewayActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same gateway table the app writes to, opened through the app's factory, so rows the
     * screens store can be read back here.
     */
    private final IGatewayService table = GatewayServiceFactory.getGatewayServiceIntance(app);

    private static IntentForResult started(Activity from, Class<?> type) {
        // Takes the next activity started for a result and fails unless it targets the given
        // class.
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    private AddGatewayActivity addScreen() {
        // setup takes the screen through create, start and resume, so its views accept clicks.
        return Robolectric.buildActivity(AddGatewayActivity.class, new Intent(app, AddGatewayActivity.class)).setup().get();
    }

    private QRCodeAddGatewayActivity qrScreen(AddGatewayActivity add) {
        add.findViewById(R.id.llQrcodeAdd).performClick();
        // Clicking llQrcodeAdd must start QRCodeAddGatewayActivity for a result, and the screen is
        // built from that very intent.
        return Robolectric.buildActivity(QRCodeAddGatewayActivity.class, started(add, QRCodeAddGatewayActivity.class).intent).setup().get();
    }

    @Test
    public void eachWayOpensForAResultAndAnOkIsPassedOn() {
        AddGatewayActivity add = addScreen();
        QRCodeAddGatewayActivity qr = qrScreen(add);
        qr.findViewById(R.id.flAddScan).performClick();
        // The scan screen's OK is delivered to the QR screen, which must pass it on as its own
        // result and finish.
        shadowOf(qr).receiveResult(started(qr, QRCodeScanActivity.class).intent, Activity.RESULT_OK, null);
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());

        add.findViewById(R.id.llConfigurationAddGateway).performClick();
        IntentForResult configuration = started(add, GatewayConfigurationActivity.class);
        // A canceled configuration must leave the add screen open; only an OK finishes it, with OK
        // as its result.
        shadowOf(add).receiveResult(configuration.intent, Activity.RESULT_CANCELED, null);
        assertFalse(add.isFinishing());
        shadowOf(add).receiveResult(configuration.intent, Activity.RESULT_OK, null);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    /** Picks the picture at path from the gallery that flAddAlbum opens. */
    private static void pick(QRCodeAddGatewayActivity qr, String path) {
        qr.findViewById(R.id.flAddAlbum).performClick();
        IntentForResult gallery = shadowOf(qr).getNextStartedActivityForResult();
        // flAddAlbum must open a gallery picker with ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(qr).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    }

    private void waitForToast(int resId) {
        // Decoding finishes off the main thread, so this waits until the latest toast equals the
        // resource's text.
        waitFor(() -> app.getString(resId).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void albumPictureAddsOnlyANewGateway() throws Exception {
        // A gateway with this MAC is stored first, so a QR code carrying the same MAC must be
        // refused.
        table.add(gateway("old", "A0B1C2D3E4F5"));
        QRCodeAddGatewayActivity qr = qrScreen(addScreen());
        File blank = File.createTempFile("blank", ".png");
        blank.deleteOnExit();
        // An all-white picture holds no QR code, which must give the qrCode_Err_hint toast.
        Bitmap white = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(blank)) {
            white.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pick(qr, blank.getPath());
        waitForToast(R.string.qrCode_Err_hint);

        // Same MAC as the stored gateway under another name: refused with configurationErr, and
        // the screen stays open.
        pick(qr, qrPicture(new Gson().toJson(gateway("new", "A0B1C2D3E4F5"))));
        waitForToast(R.string.configurationErr);
        assertFalse(qr.isFinishing());

        // A new MAC is accepted: the screen finishes with OK and the row is stored under the name
        // from the QR code's JSON, non-ASCII characters included.
        pick(qr, qrPicture(new Gson().toJson(gateway("客厅网关", "112233445566"))));
        waitFor(qr::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        GatewayBean added = table.findByGmac("112233445566");
        assertEquals("客厅网关", added.getGname());
        // The stored gateway keeps its name, so the refused picture overwrote nothing.
        assertEquals("old", table.findByGmac("A0B1C2D3E4F5").getGname());
    }
}
