package com.syrorex.webapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

public class WebActivity extends AppCompatActivity {

    private WebView mainWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SwingSingleton.getInstance().setWebActivity(this);
        SwingVariable.ANDROID_ID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        SwingVariable.ANDROID_PACKAGE_NAME = getPackageName();
        SwingVariable.resetDataByUserData(this);

        mainWebView = new WebView(this);
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setUserAgentString(mainWebView.getSettings().getUserAgentString() + SwingVariable.getUserAgent());
        setContentView(mainWebView);
        mainWebView.loadUrl(SwingVariable.WEBVIEW_FIRST_RUN_SRC);
    }

    public WebView getMainWebView() {
        return mainWebView;
    }

    // #target=_system 또는 #target=_blank 링크는 외부 브라우저로 연다.
    public static boolean isExternalLink(String url) {
        return url.indexOf("#target=_system") >= 0 || url.indexOf("#target=_blank") >= 0;
    }

    public void HandleIntent(String url) {
        if (isExternalLink(url)) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            mainWebView.loadUrl(url);
        }
    }
}
