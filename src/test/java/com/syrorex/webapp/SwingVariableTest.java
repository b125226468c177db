package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.syrorex.webapp.model.UserInfoModel;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwingVariableTest {
    WebActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        activity = WebActivityTest.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void restoreStateReadsStoredSwitchAndUser() {
        UserInfoModel user = SwingSingleton.getInstance().getUserInfoModel();
        assertTrue(SwingVariable.IS_NOTIFICATION_SETTING);
        assertTrue(SwingVariable.IS_HIDE_TOOLBAR);
        assertEquals("M_pt_v3_webview", SwingVariable.PT_TYPE);
        assertEquals("GUEST", user.getUserId());

        prefs.edit().putString("Notification_switch_data", "off").putString("user_id", "mina").putString("user_db_id", "42").commit();
        SwingVariable.resetDataByUserData(activity);
        user = SwingSingleton.getInstance().getUserInfoModel();
        assertFalse(SwingVariable.IS_NOTIFICATION_SETTING);
        assertEquals("mina", user.getUserId());
        assertEquals("42", user.getUserDbId());

        prefs.edit().putString("user_id", "").commit();
        SwingVariable.resetDataByUserData(activity);
        user = SwingSingleton.getInstance().getUserInfoModel();
        assertEquals("GUEST", user.getUserId());
        assertNull(user.getUserDbId());
    }

    @Test
    public void pushOnOffIsStoredAndRestored() {
        SwingVariable.disablePush(activity);
        assertEquals("disabled", prefs.getString("Notification_switch_data", null));
        assertFalse(SwingVariable.IS_NOTIFICATION_SETTING);
        SwingVariable.resetDataByUserData(activity);
        assertFalse(SwingVariable.IS_NOTIFICATION_SETTING);

        SwingVariable.enablePush(activity);
        assertTrue(SwingVariable.IS_NOTIFICATION_SETTING);
        SwingVariable.resetDataByUserData(activity);
        assertTrue(SwingVariable.IS_NOTIFICATION_SETTING);
    }

    @Test
    public void addressesAndUserAgent() {
        assertEquals("https://www.swing2app.co.kr/app/info", SwingVariable.getSwingContextServerHttpUrl("app/info"));
        assertEquals("https://www.swing2app.co.kr/v2_2015_11_21/app/info", SwingVariable.getSwingAPIServerHttpUrl("app/info"));
        SwingSingleton.getInstance().setWebServerUrl("https://my.webapp.example");
        assertEquals("https://my.webapp.example", SwingVariable.getServerHttpUrl());
        assertEquals("https://my.webapp.example/a/b", SwingVariable.getServerHttpUrl("a/b"));
        assertEquals("https://my.webapp.example/a/b", SwingVariable.getServerHttpUrl("/a/b"));
        assertEquals("/Belvirio.Swing.AND.YOUR_APP_ID", SwingVariable.getUserAgent());
    }
}
