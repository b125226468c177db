package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrorex.network.SwingCommonClient;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    static final String NAVI = "https://pcdn2.swing2app.co.kr/swing_public_src/html/api/swing_menu_navi.html";

    WebActivity activity;

    @Before
    public void setUp() {
        activity = WebActivityTest.start();
    }

    static HashMap<String, String> push(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    boolean link(String linkUrl) {
        return SwingCommonClient.runPushNotification(push("linkUrl", linkUrl), activity);
    }

    @Test
    public void messageShowsDialog() {
        HashMap<String, String> map = push("title", "공지");
        map.put("body", "새 소식이 있습니다");
        assertTrue(SwingCommonClient.runPushNotification(map, activity));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("공지", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("새 소식이 있습니다", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.confirm), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void naviFunctionsOpenPageOrRunCommand() {
        assertTrue(link(NAVI + "?function=app_page&linkUrl=" + Uri.encode("https://www.webapp.example/board?id=7")));
        assertEquals("https://www.webapp.example/board?id=7", shadowOf(activity.getMainWebView()).getLastLoadedUrl());

        assertTrue(link(NAVI + "?function=command&linkUrl=" + Uri.encode("open \"menu\"")));
        assertEquals("swingDeviceScript.handleCommand(\"open \\\"menu\\\"\")", shadowOf(activity.getMainWebView()).getLastEvaluatedJavascript());
    }

    @Test
    public void plainLinkLoadsInAppOrOutside() {
        assertFalse(link("https://www.webapp.example/news"));
        assertEquals("https://www.webapp.example/news", shadowOf(activity.getMainWebView()).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (String target : new String[]{"#target=_system", "#target=_blank"}) {
            assertTrue(link("https://shop.example/item" + target));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://shop.example/item" + target, view.getDataString());
            assertEquals("https://www.webapp.example/news", shadowOf(activity.getMainWebView()).getLastLoadedUrl());
        }
    }
}
