/*
 * Talks to the Swing API server through Volley: it registers push tokens, signs up client users
 * and logs them in, and it turns incoming push payloads into navigation, web-view script calls or
 * a dialog on the shared web activity. A successful sign-up, or an ID that already exists, leads
 * to loginToUser. A successful login stores the user ID and DB ID in the default shared
 * preferences and in SwingSingleton, then registers the device token again so the request carries
 * user_db_id. A failed login falls back to guestUserToLogin, which also registers the token again.
 * Each request gets its own RequestQueue, which is stopped once a request finishes, and all UI
 * work goes through runOnUiThread on the web activity held by SwingSingleton.
 */
package com.syrorex.network;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.syrorex.utils.SwingUtils;
import com.syrorex.webapp.R;
import com.syrorex.webapp.WebActivity;
import com.syrorex.webapp.model.UserInfoModel;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwingCommonClient {

    /**
     * Returns true for a menu-navi link, whatever its function parameter. For any other link it
     * returns the result of WebActivity.isExternalLink, and for a message payload without linkUrl
     * it returns true. pushMap must be non-null, and its values are cast to String, so a value of
     * another type throws ClassCastException.
     */
    public static boolean runPushNotification(HashMap pushMap, final Context context) {
        if(pushMap.get("linkUrl") != null) { // link-url 개념인 경우
            final String linkUrl = (String) pushMap.get("linkUrl");

            // Example: a linkUrl containing this path with ?function=app_page&linkUrl=X passes X
            // to HandleIntent. With function=command, X becomes
            // swingDeviceScript.handleCommand("X") in the web view. Any other function value does
            // nothing but still returns true.
            if(linkUrl.indexOf("pcdn2.swing2app.co.kr/swing_public_src/html/api/swing_menu_navi.html") >= 0)  {
                Uri myUri = Uri.parse(linkUrl);
                // getQueryParameter returns the decoded value, so the inner link arrives unescaped
                // even when it was percent-encoded inside the outer URL.
                if("app_page".equals(myUri.getQueryParameter("function")) && myUri.getQueryParameter("linkUrl") != null) {
                    final String linkCommand = myUri.getQueryParameter("linkUrl");
                    SwingSingleton.getInstance().getWebActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            SwingSingleton.getInstance().getWebActivity().HandleIntent(linkCommand);
                        }
                    });
                }
                else if("command".equals(myUri.getQueryParameter("function")) && myUri.getQueryParameter("linkUrl") != null) {
                    String linkCommand = myUri.getQueryParameter("linkUrl");
                    // JSONObject.quote wraps the command in double quotes and escapes it, so a"b
                    // becomes "a\"b" and the script stays one valid JavaScript string argument.
                    final String runCommand = "swingDeviceScript.handleCommand(" + JSONObject.quote(linkCommand) + ")";
                    SwingSingleton.getInstance().getWebActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // evaluateJavascript exists only from API 19 (KITKAT), so on older
                            // devices the command is dropped without a fallback.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                SwingSingleton.getInstance().getWebActivity().getMainWebView().evaluateJavascript(runCommand, null);
                            }
                        }
                    });
                }

                return true;

            } else {
                SwingSingleton.getInstance().getWebActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        SwingSingleton.getInstance().getWebActivity().HandleIntent(linkUrl);
                    }
                });
                // The return value is computed at once, while HandleIntent runs later on the UI
                // thread, so the caller gets the result before any navigation happens.
                return WebActivity.isExternalLink(linkUrl);
            }

        } else {

            // Either value may be null when the key is absent; the dialog is then built with a
            // null title or message.
            final String title = (String) pushMap.get("title");
            final String body = (String) pushMap.get("body");

            // When the dialog flag is off, nothing is shown for a plain message and the method
            // still returns true.
            if(SwingVariable.IS_NOTIFICATION_SHOW_DIALOG_FOR_MSG) {
                SwingSingleton.getInstance().getWebActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Any exception thrown while building or showing the dialog is
                            // swallowed, for example when the activity can no longer show windows.
                            new AlertDialog.Builder(SwingSingleton.getInstance().getWebActivity())
                                    .setCancelable(false)
                                    .setTitle(title)
                                    .setMessage(body)
                                    .setPositiveButton(SwingSingleton.getInstance().getWebActivity().getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // 클릭시 아무것도 안함
                                        }
                                    })
                                    .create()
                                    .show();
                        } catch (Exception e) {

                        }
                    }
                });
                return true;
            }

            return true;
        }
    }

    /**
     * Posts the token to /common/update-device-key. A null token returns before any network work,
     * and so does a null token from SwingSingleton after a login.
     */
    public static void updateDeviceTokenOperation(final String token, final Context context) {

        if(token == null)
            return;
        Log.i("Push Token", "updateDeviceTokenOperation token : " + token);

        String updateDeviceKeyUrl = SwingVariable.getSwingAPIServerHttpUrl("/common/update-device-key");
        StringRequest strReq = new StringRequest(Request.Method.POST, updateDeviceKeyUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("Ret:", response);
                        Log.i("Push Token", "updateDeviceTokenOperation Success");


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("Push Token", "updateDeviceTokenOperation Error : " + Arrays.toString(error.getStackTrace()));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("platform", "android");
                params.put("flag", "ONS_V1");

                // user_db_id is sent only when a user model with a DB ID is held. After a guest
                // login the model has no DB ID, so the key is left out.
                if (SwingSingleton.getInstance().getUserInfoModel() != null && SwingSingleton.getInstance().getUserInfoModel().getUserDbId() != null) {
                    params.put("user_db_id", SwingSingleton.getInstance().getUserInfoModel().getUserDbId());
                }
                params.put("app_id", SwingVariable.APP_ID);
                params.put("uuid", SwingVariable.ANDROID_ID);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These three headers are the same set sent by all three requests in this class.
                Map<String, String> params = new HashMap<>();
                params.put("app-id", SwingVariable.APP_ID);
                params.put("uuid", SwingVariable.ANDROID_ID);
                params.put("package_name", SwingVariable.ANDROID_PACKAGE_NAME);
                return params;
            }
        };


        // A new queue is created and started on each call, so each request runs on its own
        // dispatcher threads.
        final RequestQueue requestQueue = Volley.newRequestQueue(context);

        // StringRequest 에 DefaultRetryPolicy 를 설정하고
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                2000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // With the retry policy above, the timeout doubles on each retry because the backoff
        // multiplier is 1. That gives 2000, 4000, 8000 and 16000 ms over at most four attempts.
        requestQueue.add(strReq);

        // finishListener 를 붙인다.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {

            // Stops the queue's threads once its only request has finished, whether it succeeded
            // or failed, so repeated calls do not leave idle queues running.
            public void onRequestFinished(Request request) {
                requestQueue.stop();
            }
        });

    }

    /**
     * Signs the user up with the shared temporary password and, if that succeeds, logs in with the
     * same password. This is why TMP_PW is passed both here and to loginToUser.
     */
    public static void makeUserToLogin(final Context context, final String strUserId, final String strUserName, final boolean bLogin) {

        String joinUserUrl = SwingVariable.getSwingAPIServerHttpUrl("/user/join-client-user");
        StringRequest strReq = new StringRequest(Request.Method.POST, joinUserUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String strResponse) {

                        Log.i("Ret:", strResponse);

                        JSONObject response = null;
                        try {
                            response = new JSONObject(strResponse);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // A body that is not valid JSON leaves response null. That case, and an
                        // empty object, are logged as a server disconnect, and no login follows.
                        if(response == null || response.length() == 0) {
                            Log.d("EXT-LOGIN", "disconnect_server");
                            return;
                        }

                        try {

                            Map<String, Object> resultMap = SwingUtils.jsonObjectToMap(response);

                            // A missing success key yields null, which takes the else branch below
                            // just as false does.
                            Boolean success = (Boolean) resultMap.get("success");

                            if (Boolean.TRUE.equals(success)) {

                                loginToUser(context, strUserId, SwingVariable.TMP_PW, SwingVariable.APP_ID, bLogin);

                            } else {

                                String strErrorCode = (String) resultMap.get("errorCode");

                                // An existing user ID is treated as already registered and logged
                                // in directly. Any other error code ends the flow without a login
                                // or a guest fallback.
                                if("EXIST_USER_ID".equals(strErrorCode)) {   // 이미 존재하는 동일한 User_id ( 바로 로그인
                                    loginToUser(context, strUserId, SwingVariable.TMP_PW, SwingVariable.APP_ID, bLogin);
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            // A network error or an HTTP error after the retries ends the flow silently, with no
            // login attempt.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_string_id", strUserId);
                params.put("user_name", strUserName);
                params.put("password", SwingVariable.TMP_PW);
                params.put("id_type", SwingVariable.DEFAULT_IDTYPE);
                params.put("app_id", SwingVariable.APP_ID);
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("app-id", SwingVariable.APP_ID);
                params.put("uuid", SwingVariable.ANDROID_ID);
                params.put("package_name", SwingVariable.ANDROID_PACKAGE_NAME);
                return params;
            }
        };


        final RequestQueue requestQueue = Volley.newRequestQueue(context);

        // StringRequest 에 DefaultRetryPolicy 를 설정하고
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                2000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        requestQueue.add(strReq);

        // finishListener 를 붙인다.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {

            public void onRequestFinished(Request request) {
                requestQueue.stop();
            }
        });

    }

    /**
     * Stores only the user ID under ID_PROPERTY and builds a model without a DB ID. Any DB ID
     * saved earlier under ID_DB_ID_PROPERTY stays in the preferences.
     */
    public static void guestUserToLogin(final Context context, String userId, String userName, final boolean bLogin) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(SwingVariable.ID_PROPERTY, userId);
        editor.commit();

        UserInfoModel userInfoModel = new UserInfoModel();
        userInfoModel.setUserId(String.valueOf(userId));

        userInfoModel.setUserName(userName);

        SwingSingleton.getInstance().setUserInfoModel(userInfoModel);

        // Registers the token again so the server links it to this device. A null device token
        // makes this call do nothing.
        updateDeviceTokenOperation(SwingSingleton.getInstance().getDeviceToken(), context);
    }

    /**
     * Logs in with the given credentials. Note that app_id in the request comes from
     * SwingVariable.APP_ID rather than from strAppId.
     */
    public static void loginToUser(final Context context, final String strUserId, final String strPassword, final String strAppId, final boolean bLogin) {

        String checkLoginUrl = SwingVariable.getSwingAPIServerHttpUrl("/user/login-client-user");
        StringRequest strReq = new StringRequest(Request.Method.POST, checkLoginUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.i("Ret:", response);

                        Map<String, Object> resultMap = null;
                        try {
                            // A body that is not valid JSON ends here, with no guest fallback.
                            resultMap = SwingUtils.jsonObjectToMap(new JSONObject(response));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }

                        Boolean success = (Boolean) resultMap.get("success");

                        // A false or missing success value falls through to a guest login with
                        // GUEST_ID and GUEST_NICK, which replaces the current user model.
                        if(Boolean.TRUE.equals(success)) {

                            Map<String, Object> map = null;
                            try {
                                // Converts the nested user_info object into a map holding the
                                // userDbId, userStringId and userName fields read below.
                                map = SwingUtils.jsonObjectToMap((JSONObject) resultMap.get("user_info"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = prefs.edit();

                            UserInfoModel userInfoModel = new UserInfoModel();

                            // String.valueOf turns a missing key into the text "null". Such a
                            // value is non-null, so the later token update would send
                            // user_db_id=null.
                            userInfoModel.setUserDbId(String.valueOf(map.get("userDbId")));
                            userInfoModel.setUserId(String.valueOf(map.get("userStringId")));
                            userInfoModel.setUserName(String.valueOf(map.get("userName")));

                            editor.putString(SwingVariable.ID_PROPERTY, userInfoModel.getUserId());
                            editor.putString(SwingVariable.ID_DB_ID_PROPERTY, userInfoModel.getUserDbId());

                            // commit writes the preferences synchronously, so they are saved
                            // before the singleton and the token request use the new user.
                            editor.commit();

                            SwingSingleton.getInstance().setUserInfoModel(userInfoModel);

                            updateDeviceTokenOperation(SwingSingleton.getInstance().getDeviceToken(), context);

                        } else {
                            // 유저 로그인 ID 오류 일때는 게스트 로그인 연결해 주기로.
                            guestUserToLogin(context, SwingVariable.GUEST_ID, SwingVariable.GUEST_NICK, true);
                        }


                    }
                }, new Response.ErrorListener() {
            // As in sign-up, request errors are ignored; the existing user model and preferences
            // stay unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The form body sends the plain password with the ID type and app ID; the server
                // decides success from these four fields.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_string_id", strUserId);
                params.put("password", strPassword);
                params.put("id_type", SwingVariable.DEFAULT_IDTYPE);
                params.put("app_id", SwingVariable.APP_ID);

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("app-id", SwingVariable.APP_ID);
                params.put("uuid", SwingVariable.ANDROID_ID);
                params.put("package_name", SwingVariable.ANDROID_PACKAGE_NAME);
                return params;
            }
        };


        // Uses the same per-call queue, retry policy and stop-on-finish pattern as the other two
        // requests.
        final RequestQueue requestQueue = Volley.newRequestQueue(context);

        // StringRequest 에 DefaultRetryPolicy 를 설정하고
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                2000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        requestQueue.add(strReq);

        // finishListener 를 붙인다.
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener() {

            public void onRequestFinished(Request request) {
                requestQueue.stop();
            }
        });

    }

}
