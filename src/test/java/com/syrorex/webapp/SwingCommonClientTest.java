package com.syrorex.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import androidx.preference.PreferenceManager;

import com.syrorex.network.SwingCommonClient;
import com.syrorex.webapp.model.UserInfoModel;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SwingCommonClientTest {
    ApiServer server;
    WebActivity activity;
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = new ApiServer(0);
        System.setProperty("swing.api.url", server.url());
        activity = WebActivityTest.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SwingSingleton.getInstance().setDeviceToken(null);
    }

    @After
    public void tearDown() {
        System.clearProperty("swing.api.url");
        server.stop();
    }

    // Volley 의 응답은 메인 루퍼에서 전달된다.
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    Map<String, String> deviceKey() {
        return server.deviceKeys.get(SwingVariable.ANDROID_ID);
    }

    @Test
    public void tokenRegistrationReachesServer() throws Exception {
        SwingCommonClient.updateDeviceTokenOperation("token-a1", activity);
        await(() -> deviceKey() != null);
        assertEquals("token-a1", deviceKey().get("token"));
        assertEquals("android", deviceKey().get("platform"));
        assertEquals("ONS_V1", deviceKey().get("flag"));
        assertEquals(activity.getPackageName(), deviceKey().get("package_name"));
        assertFalse(deviceKey().containsKey("user_db_id"));
    }

    @Test
    public void joinNewAndExistingIdEndLoggedIn() throws Exception {
        SwingSingleton.getInstance().setDeviceToken("token-b2");
        SwingCommonClient.makeUserToLogin(activity, "mina", "미나", true);
        await(() -> deviceKey() != null);
        String dbId = String.valueOf(server.users.get("YOUR_APP_ID/mina").dbId);
        UserInfoModel user = SwingSingleton.getInstance().getUserInfoModel();
        assertEquals(dbId, user.getUserDbId());
        assertEquals("미나", user.getUserName());
        assertEquals("mina", prefs.getString("user_id", null));
        assertEquals(dbId, prefs.getString("user_db_id", null));
        assertEquals(dbId, deviceKey().get("user_db_id"));

        prefs.edit().clear().commit();
        server.deviceKeys.clear();
        SwingCommonClient.makeUserToLogin(activity, "mina", "미나", true);
        await(() -> deviceKey() != null);
        assertEquals(1, server.users.size());
        assertEquals(dbId, prefs.getString("user_db_id", null));
    }

    @Test
    public void wrongPasswordFallsBackToGuest() throws Exception {
        SwingCommonClient.makeUserToLogin(activity, "joon", "준", true);
        await(() -> prefs.getString("user_db_id", null) != null);
        SwingCommonClient.loginToUser(activity, "joon", "wrong", "YOUR_APP_ID", true);
        await(() -> "GUEST".equals(SwingSingleton.getInstance().getUserInfoModel().getUserId()));
        assertEquals("손님", SwingSingleton.getInstance().getUserInfoModel().getUserName());
        assertNull(SwingSingleton.getInstance().getUserInfoModel().getUserDbId());
    }

    @Test
    public void guestLoginRegistersTokenWithoutDbId() throws Exception {
        SwingCommonClient.guestUserToLogin(activity, "GUEST", "손님", true);
        assertEquals("GUEST", prefs.getString("user_id", null));
        Thread.sleep(200);
        assertTrue(server.deviceKeys.isEmpty());

        SwingSingleton.getInstance().setDeviceToken("token-c3");
        SwingCommonClient.guestUserToLogin(activity, "GUEST", "손님", true);
        await(() -> deviceKey() != null);
        assertEquals("token-c3", deviceKey().get("token"));
        assertFalse(deviceKey().containsKey("user_db_id"));
    }

    @Test
    public void unreadableOrIncompleteRepliesDoNotCrash() throws Exception {
        String[] reply = {""};
        AtomicInteger hits = new AtomicInteger();
        HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", exchange -> {
            byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            hits.incrementAndGet();
        });
        proxy.start();
        System.setProperty("swing.api.url", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/");
        try {
            UserInfoModel before = new UserInfoModel();
            SwingSingleton.getInstance().setUserInfoModel(before);
            for (String body : new String[] {"", "{\"success\":false}", "{\"message\":\"busy\"}"}) {
                reply[0] = body;
                int sent = hits.get() + 1;
                SwingCommonClient.makeUserToLogin(activity, "mina", "미나", true);
                await(() -> hits.get() == sent);
                Thread.sleep(200);
                shadowOf(Looper.getMainLooper()).idle();
            }
            reply[0] = "<html>502 Bad Gateway</html>";
            SwingCommonClient.loginToUser(activity, "mina", "@wd", "YOUR_APP_ID", true);
            await(() -> hits.get() == 4);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before, SwingSingleton.getInstance().getUserInfoModel());

            reply[0] = "{}";
            SwingCommonClient.loginToUser(activity, "mina", "@wd", "YOUR_APP_ID", true);
            await(() -> "GUEST".equals(SwingSingleton.getInstance().getUserInfoModel().getUserId()));
        } finally {
            proxy.stop(0);
        }
    }
}
