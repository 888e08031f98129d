/*
 * Exercises the about screens. It checks the version row and links on AboutActivity, the update
 * check against a local UpdateServer, the asset pictures on the info screens and the share screen.
 * It also checks a round trip of numbers through SPreferenceUtils. start builds each activity from
 * a plain intent, click taps a view and idles the main looper, and next reads the intent an
 * activity started. waitFor polls a condition for about 5 s so that work finished off the main
 * looper can post its result. The update tests point Constants.get_app_CODE at the server, and
 * stopServer shuts it down after each test.
 */
package cn.dranoro.yuanyu.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.Utils.SPreferenceUtils;
import cn.dranoro.yuanyu.remote.Constants;
import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class AboutScreensTest {

    /**
     * Set only by checkForUpdate; tests that need no server leave it null, which stopServer checks
     * for.
     */
    private UpdateServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** Starts a screen with the plain intent HomeActivity and AboutActivity build. */
    static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, idling the main looper in each round so posted callbacks run.
        // The final assert fails if the condition still does not hold after about 5 s.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the view has read its asset picture, which is 720 wide. */
    static void assertShowsAsset(Activity activity, int id) throws InterruptedException {
        SubsamplingScaleImageView image = activity.findViewById(id);
        // The source width stays unset until the view has decoded its picture, so the comparison
        // can only succeed once loading is done.
        waitFor(() -> image.getSWidth() == 720);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles after the click so anything the click handler posted has run before the caller
        // checks the result.
        ShadowLooper.idleMainLooper();
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so successive calls give the
        // started activities in order, and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutShowsTheVersionAndOpensItsPages() {
        AboutActivity about = start(AboutActivity.class);
        TextView version = about.findViewById(R.id.tvRight);
        assertEquals(View.VISIBLE, version.getVisibility());
        // The version name is shown with a "Version:" prefix; UpdataAppActivity is expected to
        // show the same 1.0 without it.
        assertEquals("Version:1.0", version.getText().toString());
        click(about, R.id.llShareApp);
        // Each click starts one activity, and each is read right after its click, so the order of
        // the checks matches the order of the clicks.
        assertEquals(ShareAppActivity.class.getName(), next(about).getComponent().getClassName());
        click(about, R.id.llAppInfo);
        assertEquals(AppInfoActivity.class.getName(), next(about).getComponent().getClassName());
        click(about, R.id.ivLeft);
        assertTrue(about.isFinishing());
    }

    private AboutActivity checkForUpdate(int newestVersion) {
        // With 1 the check reports the app as up to date, and with 2 it offers a download. For
        // both tests to pass, the app's own version code must be at least 1 and below 2.
        server = new UpdateServer(newestVersion);
        // The check address is a static constant, so it has to point at the local server before
        // the screen starts and the update row is tapped.
        Constants.get_app_CODE = server.getCheckAddress();
        AboutActivity about = start(AboutActivity.class);
        click(about, R.id.llUpdateApp);
        return about;
    }

    @Test
    public void updateCheckOnTheNewestVersionSaysSo() throws InterruptedException {
        checkForUpdate(1);
        // The answer arrives asynchronously, so the toast is polled instead of being read right
        // after the click.
        waitFor(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void updateCheckOffersTheNewerApkForDownload() throws InterruptedException {
        AboutActivity about = checkForUpdate(2);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本", shadowOf(dialog).getTitle().toString());
        // The positive button must start an ACTION_VIEW intent for the APK address that the server
        // reports.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent download = next(about);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getApkAddress(), download.getDataString());
    }

    @Test
    public void productAndAppInfoShowTheirPictures() throws InterruptedException {
        // Each info screen loads its own asset picture into a scale image view, and each picture
        // is 720 px wide.
        assertShowsAsset(start(AboutProductActivity.class), R.id.ivAbout);
        assertShowsAsset(start(AppInfoActivity.class), R.id.ivAboutApp);
    }

    @Test
    public void aboutYuanYuShowsItsPicturesAndOpensTheCompanyPage() throws InterruptedException {
        AboutYunayuActivity yuanyu = start(AboutYunayuActivity.class);
        assertShowsAsset(yuanyu, R.id.ivAbout1);
        assertShowsAsset(yuanyu, R.id.ivAbout2);
        // The link button starts an ACTION_VIEW intent for a fixed web address.
        click(yuanyu, R.id.tvGotoNetwork);
        Intent page = next(yuanyu);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.company.example", page.getDataString());
    }

    @Test
    public void updateInfoShowsItsPictureAndTheVersionName() throws InterruptedException {
        UpdataAppActivity updata = start(UpdataAppActivity.class);
        assertShowsAsset(updata, R.id.ivUpdate);
        assertEquals("1.0", ((TextView) updata.findViewById(R.id.tvAppVersion)).getText().toString());
    }

    @Test
    public void shareAppShowsItsTitleAndGoesBack() {
        ShareAppActivity share = start(ShareAppActivity.class);
        assertEquals("分享APP", ((TextView) share.findViewById(R.id.tvTitle)).getText().toString());
        click(share, R.id.ivLeft);
        assertTrue(share.isFinishing());
    }

    @Test
    public void storedNumbersReadBack() {
        // A Double and a Short are stored. getObject must return the same boxed types, because
        // assertEquals compares with equals: 0.5 as a Float, or 3 as an Integer, would not match.
        SPreferenceUtils.put("brightness", 0.5);
        SPreferenceUtils.put("level", (short) 3);
        assertEquals(0.5, SPreferenceUtils.getObject("brightness", Double.class));
        assertEquals((short) 3, SPreferenceUtils.getObject("level", Short.class));
    }
}
