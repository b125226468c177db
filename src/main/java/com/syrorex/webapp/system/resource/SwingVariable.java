package com.syrorex.webapp.system.resource;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.onesignal.OneSignal;
import com.syrorex.webapp.model.UserInfoModel;

public class SwingVariable {
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String USER_AGENT = "/Belvirio.Swing.AND";
    public static final String MAIN_CONTEXT_SERVER_URL = "www.swing2app.co.kr/";
    public static final String MOBILE_CONTEXT_SERVER_URL = "www.swing2app.co.kr/v2_2015_11_21/";

//=======[설정값 안드로이드]===============================================================
    /* 1.인증서 */
    public static String CERTIFICATE_SHA1 = "0AFCB426C1CAEBE5313A23DE6931D39323B592E0";
    /* 2.패키지명 */
    public static String ANDROID_ID = "";
    public static String ANDROID_PACKAGE_NAME = "";
    /* 3.MAIN URL */
    //A. index.sw3 파일 위치
    //B. 첫실행 다른 페이지 경우 해당 sw3명
    public static String INIT_LOAD_URL = null;
    //웹뷰의 가장 처음 진입점
    public static String WEBVIEW_FIRST_RUN_SRC = "https://www.webapp.example/";
    //웹뷰 사용시 보여주는 url (재설치 또는 쿠키가 날라갔을때는 다시 'WEBVIEW_FIRST_RUN_SRC' 로 되돌아옴)
    //이 변수는 웹뷰가 로드되면 해당 값으로 변경됨
    public static String WEBVIEW_LOAD_SRC = "https://www.webapp.example/";
    //서버 연동형인지 (라이브러리 사용을 하지않는 형태)
    public static boolean IS_PERMERNENT = false;
    //웹뷰 사용 MAIN URL
    public static boolean IS_WEBVIEW_ONLY = true;
    //A.WEB SYNC GO 를 사용하는 어플인지 확인
    public static boolean IS_CKWEBVIEW = false;
    //B.도메인이 카테고리인지 확인
    public static boolean IS_GLOBAL_APP = true;
    //C.첫 실행인지 확인
    public static boolean IS_FIRST_RUN = false;
    //D.루팅 체크 여부
    public static boolean IS_CHECK_ROOTING = true;
    //ADMOB 사용 여부
    public static boolean IS_AD_CONFIG = false;

    //=======안드로이드 권한 관련=================================
    public static boolean IS_PERMISSION_DIALOG = true;

    // 인증의 GPS 동의 항목 사용 설정
    public static boolean IS_GPS_LOCATION_ACCESS = true;

    // 최초로딩시 권한 체크 사용 옵션 ( true면 - 알수없음,업,다운로드,미디어선택,위치,외부저장소,전화 / false면 - 위치,외부저장소,전화 )
    public static boolean IS_INIT_PER_LOCATION = "true".equals("false");
    /**
     * These string comparisons are fixed at load time; "true".equals("false") is false, so all
     * three are off.
     */
    public static boolean IS_INIT_PER_EXT_STORAGE = "true".equals("false");
    public static boolean IS_INIT_PER_CAM = "true".equals("false");
//=========================================================

    public static final String BASIC_SKU = "basic_subscription";
    public static final String PREMIUM_SKU = "premium_subscription";
    //포그라운드 서비스 보여지게 할지
    public static boolean IS_SHOW_FOREGROUND = false;

    // 도메인 접속시 상단바 자동 hide 여부
    public static boolean IS_AUTOHIDE_TOOLBAR = true;
    public static boolean IS_HIDE_TOOLBAR = false;
    // top 버튼
    public static boolean IS_SHOW_TOPBUTTON = "Y".equals("N");
    //새로 고침
    public static boolean IS_USE_PULL_TO_REFRESH = "Y".equals("Y");
    /**
     * 5~6. 초기,하단 광고
     */
    public static boolean IS_SHOW_BANNER_AD = false;
    public static boolean IS_SHOW_INIT_AD = false;
    /* 7.Admob 사용*/
    public static boolean IS_USE_ADMOB = false;
    /* 8.끝내기 확인창*/
    public static boolean IS_ASK_EXIT = "Y".equals("Y");
    /* 9.알림 ON/OFF */
    public static final String PUSH_PROPERTY = "push";
    public static boolean IS_NOTIFICATION_SETTING = true;
    /* 10.시스템 글꼴 크기 사용 */
    public static boolean IS_USE_SYSTEM_FONT_SIZE = "Y".equals("Y");

    /* 인앱*/
    public static boolean IS_INAPP_USE = false;

    /*안드로이드 환경설정[END]*/
    public static String PT_TYPE = "M_pt_v3_pushOnly";
    ////////////////////////////////////////////////////

//=========================================================
    //스플래시 timeout
    public static int SPLASH_TIMEOUT = 1000;
    //하단 스위치에서 체크한 메세지
    public static boolean IS_NOTIFICATION_SHOW_DIALOG_FOR_MSG = true;

    public static boolean IS_EXIST_CUSTOM_LOADING_ICON = false;
    //테스트
    public static boolean Test = "Y".equals("");
    //위치
    public static final Boolean IS_USE_LOCATION_PERMISSION = false;
    public static int IS_SIGNED = 1;
    /*token*/
    public static final String DEVICE_TOKEN = "";

    //앱 설정값
    public static boolean IS_BADGE = true;
    //참고값
    public static final String BODY_COLOR = "";
//=========================================================
    public static final String GUEST_PW = "password";
    public static final String GUEST_NICK = "손님";
    public static final String ID_PROPERTY = "user_id";
    public static final String GUEST_ID = "GUEST";
    public static final String DEFAULT_IDTYPE = "I"; // 앱고객 기본 id 타입 ( I:ID방식 T:전용상품 ) 기본 : I
    public static final String PRODUCT_TYPE = "T";
    public static final String ID_DB_ID_PROPERTY = "user_db_id";   // 사용자 DB 아이디
    public static final String TMP_PW = "@wd";                   // 임시 비밀번호


    /**************************************************/
    public static final String APP_NAME_PROPERTY = "app_name";    // 앱명
    public static final String SERVER_URL_PROPERTY = "server_url";   // 서버URL
    public static final String ADMIN_IMAGE_URL_PROPERTY = "admin_image_url"; // 이미지URL
    public static final String APP_URL_PROPERTY = "app_url";   // 앱URL
    public static final String APP_INSTALL_DATE_PROPERTY = "app_install_date";   // 앱설치일


    //플레이 스토어 구독 관리 url
    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    /**
     * The two %s are filled in order with the SKU and then the package name, e.g. through
     * String.format.
     */
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL = "https://play.google.com/store/account/subscriptions?sku=%s&package=%s";


    /**
     * Rebuilds push, toolbar and login state from stored preferences, then publishes the result to
     * SwingSingleton; run it again after any of those preferences change.
     */
    public static void resetDataByUserData(Context context) {
        //Notification_switch_data의 값에 따라 푸시가 켜지거나 꺼진다.
        SharedPreferences sharedData = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key counts as enabled; any stored value other than "enabled" turns
        // notifications off.
        SwingVariable.IS_NOTIFICATION_SETTING = sharedData.getString("Notification_switch_data", "enabled").equals("enabled");

        // 웹뷰전용접속시 툴바 숨김
        if (IS_WEBVIEW_ONLY) {
            // Only webview-only mode forces the toolbar hidden; otherwise IS_HIDE_TOOLBAR keeps
            // whatever value it already had.
            SwingVariable.IS_HIDE_TOOLBAR = true;
            PT_TYPE = "M_pt_v3_webview";
        } else {
            PT_TYPE = "M_pt_v3_pushOnly";
        }

        sharedData = PreferenceManager.getDefaultSharedPreferences(context);

        UserInfoModel userData = new UserInfoModel();
        userData.setUserId(sharedData.getString(ID_PROPERTY, null));
        userData.setUserDbId(sharedData.getString(ID_DB_ID_PROPERTY, null));

        String loginUserId = userData.getUserId();
        // A missing or empty stored id falls back to GUEST, and the stored DB id is dropped so a
        // guest never carries one.
        if (null == loginUserId || "".equals(loginUserId)) {
            loginUserId = GUEST_ID;
            userData.setUserDbId(null);
        }

        userData.setUserId(String.valueOf(loginUserId));

        SwingSingleton.getInstance().setUserInfoModel(userData);
    }

    public static String getSwingContextServerHttpUrl(String strProgUrl) {
        return "https://" + MAIN_CONTEXT_SERVER_URL + strProgUrl;
    }

    public static String getSwingAPIServerHttpUrl(String strProgUrl) {
        return System.getProperty("swing.api.url", "https://" + MOBILE_CONTEXT_SERVER_URL) + strProgUrl;
    }

    public static String getServerHttpUrl() {
        // 서버선택팝업에서 선택한 서버정보 가져옴(리셋시 null처리)
        return SwingSingleton.getInstance().getWebServerUrl();
    }

    /**
     * The stored switch, the in-memory flag and OneSignal are updated together so that
     * resetDataByUserData reads the same state on the next start; apply() writes the preference
     * asynchronously.
     */
    public static void enablePush(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString("Notification_switch_data", "enabled").apply();
        SwingVariable.IS_NOTIFICATION_SETTING = true;
        // The OneSignal flag is inverted: passing false to disablePush turns push on.
        OneSignal.disablePush(false);
    }

    public static void disablePush(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString("Notification_switch_data", "disabled").apply();
        SwingVariable.IS_NOTIFICATION_SETTING = false;
        OneSignal.disablePush(true);
    }

    /**
     * Returns "/Belvirio.Swing.AND.YOUR_APP_ID", built from USER_AGENT and APP_ID.
     */
    public static String getUserAgent() {
        return USER_AGENT + "." + APP_ID;
    }

    public static String getServerHttpUrl(String strProgUrl) {
        // strProgUrl must be non-empty, because charAt(0) throws on an empty string. "a/b" and
        // "/a/b" both give the server URL + "/a/b".
        if (strProgUrl.charAt(0) == '/') {
            return getServerHttpUrl() + strProgUrl;
        } else {
            return getServerHttpUrl() + "/" + strProgUrl;
        }
    }
}
