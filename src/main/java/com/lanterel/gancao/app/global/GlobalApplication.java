package com.lanterel.gancao.app.global;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telrarix.module_bean.http.HttpParams;
import com.telrarix.module_bean.http.HttpRequestUrl;
import com.telrarix.module_router.RouterApplication;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

import app.user.UserManager;
import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up the session config, the WeChat API and push registration at start.
 */
public class GlobalApplication extends RouterApplication {

    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    // The server's address is a setting: -Dapp.baseUrl=... (a run or test points it at this machine).
    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    private static GlobalApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initSession();
        WXAPIFactory.createWXAPI(this, WX_APP_ID, true).registerApp(WX_APP_ID);
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    /**
     * Must run before anything loads module_http.Constants, which reads the base URL once.
     */
    private void initSession() {
        UserManager userManager = UserManager.getInstance();
        String baseUrl = System.getProperty("app.baseUrl", DEFAULT_BASE_URL);
        userManager.setConfig(new HttpRequestUrl(baseUrl, System.getProperty("app.baseImageUrl", baseUrl)));
        // The device id stays the same across starts.
        HttpParams old = userManager.getHttpParams();
        String uuid = old != null && old.getUuid() != null ? old.getUuid() : UUID.randomUUID().toString();
        int appVersion = 0;
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        userManager.setHttpParams(new HttpParams("official", uuid, Build.MANUFACTURER, Build.MODEL,
                Build.VERSION.RELEASE, appVersion));
    }

    public static Context getContext() {
        return RouterApplication.getContext();
    }

    public static GlobalApplication getInstance() {
        return instance;
    }
}
