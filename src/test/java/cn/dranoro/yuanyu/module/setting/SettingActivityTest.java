/*
 * Opens the settings screen, taps llAbout and checks that an AboutDialog is showing. Tapping
 * tvGoWeb then has to start an ACTION_VIEW intent for the vendor web page and dismiss the dialog.
 */
package cn.dranoro.yuanyu.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.setting.ui.SettingActivity;
import cn.dranoro.yuanyu.module.setting.ui.dialog.AboutDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void aboutDialogOpensTheVendorPageAndCloses() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        setting.findViewById(R.id.llAbout).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog && about.isShowing());
        about.findViewById(R.id.tvGoWeb).performClick();
        // Robolectric records started intents instead of launching them, so getNextStartedActivity
        // hands back the one tvGoWeb sent.
        Intent page = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://www.appvendor.example", page.getDataString());
        assertFalse(about.isShowing());
    }
}
