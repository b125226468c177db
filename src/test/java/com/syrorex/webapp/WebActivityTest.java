package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    // 호스트가 하듯 런처 인텐트로 시작한다. 기기의 ANDROID_ID 는 실제 기기처럼 값이 있다.
    static WebActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9f2c41d07ab35e68");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WebActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(WebActivity.class, launch).setup().get();
    }

    @Test
    public void startShowsFirstRunPage() {
        WebActivity activity = start();
        assertSame(activity, SwingSingleton.getInstance().getWebActivity());
        assertEquals("9f2c41d07ab35e68", SwingVariable.ANDROID_ID);
        assertEquals(activity.getPackageName(), SwingVariable.ANDROID_PACKAGE_NAME);
        assertEquals(SwingVariable.WEBVIEW_FIRST_RUN_SRC, shadowOf(activity.getMainWebView()).getLastLoadedUrl());
        assertTrue(activity.getMainWebView().getSettings().getJavaScriptEnabled());
        assertTrue(activity.getMainWebView().getSettings().getUserAgentString().endsWith(SwingVariable.getUserAgent()));
    }
}
