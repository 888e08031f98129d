/*
 * Runs the app under Robolectric: the gateway relay starts with two switches under one device,
 * Constants is pointed at it and at an update check address, and two Bluetooth switches are
 * registered before the launcher activity is built. The window's root view is then measured and
 * laid out at a fixed 1080 by 1920 pixels, drawn into a bitmap and saved as a PNG.
 */
package cn.dranoro.yuanyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import cn.dranoro.yuanyu.remote.Constants;
import server.UpdateServer;
import sim.SimPeripheral;
import sim.SimSwitch;
import standin.gateway.GatewayStandIn;

/**
 * Starts the app in Robolectric, its host here, as Android would from the manifest's launcher, with
 * the stand-ins going and the settings pointed at them; the first screen is written to
 * target/first-screen.png. Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        GatewayStandIn relay = new GatewayStandIn("A0B1C2D3E4F5", "5A6B7C8D", "0000").start();
        // One device entry holding two switches, so the first screen has something to list.
        relay.getDevices().put("8899AA", new ArrayList<>(Arrays.asList(
                new GatewayStandIn.Switch("706F0100000000", false), new GatewayStandIn.Switch("706F0200000000", true))));
        // Set before the activity is built, since the app reads the relay's host and port from
        // Constants.
        Constants.socketInfo = new String[]{"127.0.0.1", String.valueOf(relay.getPort())};
        Constants.get_app_CODE = new UpdateServer(1).getCheckAddress();
        SimPeripheral.register(new SimSwitch("02:83:E1:11:22:33", 3, -50));
        SimPeripheral.register(new SimSwitch("02:83:E1:44:55:66", 2, -60));

        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The first screen is whatever activity the manifest's launcher intent names, so the test
        // follows the manifest.
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, post-create, resume and visible, as a
        // real launch does.
        Activity activity = Robolectric.buildActivity(first, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        // EXACTLY specs give a known 1080 by 1920 layout whatever screen Robolectric emulates.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Drawing the root view takes in the toolbar, the content and any views added over them.
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        relay.close();
    }
}
