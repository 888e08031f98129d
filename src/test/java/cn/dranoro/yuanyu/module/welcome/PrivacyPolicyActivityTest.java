/*
 * Checks which page the policy screen loads for its type extra: 0 gives the terms page xuzhi.htm
 * and 1 the privacy page yinsi.htm.
 */
package cn.dranoro.yuanyu.module.welcome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.dranoro.yuanyu.R;
import cn.dranoro.yuanyu.module.welcome.ui.privacy.PrivacyPolicyActivity;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    private static String pageFor(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyActivity.class).putExtra("type", type);
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        FrameLayout container = activity.findViewById(R.id.web_view_container);
        // The WebView is taken as the container's first child, and its shadow reports the last URL
        // loaded into it during setup.
        return shadowOf((WebView) container.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void typeChoosesTheTermsOrThePrivacyPage() {
        assertEquals("http://www.appvendor.example/app/xuzhi.htm", pageFor(0));
        assertEquals("http://www.appvendor.example/app/yinsi.htm", pageFor(1));
    }
}
