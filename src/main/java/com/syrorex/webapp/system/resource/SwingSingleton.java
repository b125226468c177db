package com.syrorex.webapp.system.resource;

import com.syrorex.webapp.WebActivity;
import com.syrorex.webapp.model.UserInfoModel;

public class SwingSingleton {
    private static final SwingSingleton instance = new SwingSingleton();

    private WebActivity webActivity;
    private UserInfoModel userInfoModel;
    private String deviceToken;
    // 서버선택팝업에서 선택한 서버 URL (리셋시 null)
    private String webServerUrl;

    public static SwingSingleton getInstance() {
        return instance;
    }

    public WebActivity getWebActivity() {
        return webActivity;
    }

    public void setWebActivity(WebActivity webActivity) {
        this.webActivity = webActivity;
    }

    public UserInfoModel getUserInfoModel() {
        return userInfoModel;
    }

    public void setUserInfoModel(UserInfoModel userInfoModel) {
        this.userInfoModel = userInfoModel;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getWebServerUrl() {
        return webServerUrl;
    }

    public void setWebServerUrl(String webServerUrl) {
        this.webServerUrl = webServerUrl;
    }
}
