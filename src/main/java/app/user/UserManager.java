package app.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrarix.module_bean.dlan.DLANVideoInfo;
import com.telrarix.module_bean.http.HttpParams;
import com.telrarix.module_bean.http.HttpRequestUrl;
import com.telrarix.module_bean.login.LoginStatus;
import com.telrarix.module_bean.mine.YoungMode;
import com.telrarix.module_bean.user.UserInfo;
import com.telrarix.module_bean.user.UserLoginInfo;
import com.telrarix.module_router.RouterApplication;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The session store: login status, login info (token), user info, young mode, cast video info,
 * search history and the session config, kept in SharedPreferences as JSON so that they survive
 * a restart. Values are read once per application context and cached.
 */
public class UserManager {

    private static final String PREFS_NAME = "user_session";
    private static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_LOGIN_INFO = "login_info";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_YOUNG_MODE = "young_mode";
    private static final String KEY_DLAN_VIDEO_INFO = "dlan_video_info";
    private static final String KEY_SEARCH_HISTORY = "search_history";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_HTTP_PARAMS = "http_params";
    private static final String KEY_AUDIO_BOOK_MODE = "audio_book_mode";
    private static final String KEY_OSS_ENABLED = "oss_enabled";

    private static UserManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private LoginStatus loginStatus;
    private UserLoginInfo loginInfo;
    private UserInfo userInfo;
    private YoungMode youngMode;
    private DLANVideoInfo dlanVideoInfo;
    private List<String> searchHistory;
    private HttpRequestUrl config;
    private HttpParams httpParams;

    private UserManager(Context context) {
        this.context = context;
        // Without an application (plain JVM code) values live in memory only.
        this.prefs = context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        loginStatus = read(KEY_LOGIN_STATUS, LoginStatus.class);
        loginInfo = read(KEY_LOGIN_INFO, UserLoginInfo.class);
        userInfo = read(KEY_USER_INFO, UserInfo.class);
        youngMode = read(KEY_YOUNG_MODE, YoungMode.class);
        dlanVideoInfo = read(KEY_DLAN_VIDEO_INFO, DLANVideoInfo.class);
        searchHistory = read(KEY_SEARCH_HISTORY, new TypeToken<List<String>>() {}.getType());
        config = read(KEY_CONFIG, HttpRequestUrl.class);
        httpParams = read(KEY_HTTP_PARAMS, HttpParams.class);
    }

    /**
     * One store per application context: a new process (or a new test application) reads the
     * stored values again.
     */
    public static synchronized UserManager getInstance() {
        Context context = RouterApplication.getAppContext();
        if (instance == null || instance.context != context) {
            instance = new UserManager(context);
        }
        return instance;
    }

    private <T> T read(String key, Type type) {
        String json = prefs == null ? null : prefs.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    private void write(String key, Object value) {
        if (prefs != null) {
            prefs.edit().putString(key, value == null ? null : gson.toJson(value)).apply();
        }
    }

    /**
     * Null until the guide or a login has stored one (first run).
     */
    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
        write(KEY_LOGIN_STATUS, loginStatus);
    }

    public UserLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(UserLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
        write(KEY_LOGIN_INFO, loginInfo);
    }

    public void clearLoginData() {
        setLoginInfo(null);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        write(KEY_USER_INFO, userInfo);
    }

    public void clearUserData() {
        setUserInfo(null);
    }

    public YoungMode getYoungMode() {
        return youngMode;
    }

    public void setYoungMode(YoungMode youngMode) {
        this.youngMode = youngMode;
        write(KEY_YOUNG_MODE, youngMode);
    }

    public DLANVideoInfo getDlanVideoInfo() {
        return dlanVideoInfo;
    }

    public void saveDlanVideoInfo(DLANVideoInfo dlanVideoInfo) {
        this.dlanVideoInfo = dlanVideoInfo;
        write(KEY_DLAN_VIDEO_INFO, dlanVideoInfo);
    }

    public void clearDlanVideoInfo() {
        saveDlanVideoInfo(null);
    }

    /**
     * Never null: an empty list when nothing was saved.
     */
    public List<String> getSearchHistory() {
        return searchHistory == null ? new ArrayList<>() : new ArrayList<>(searchHistory);
    }

    public void saveSearchHistory(List<String> searchHistory) {
        this.searchHistory = searchHistory == null ? null : new ArrayList<>(searchHistory);
        write(KEY_SEARCH_HISTORY, this.searchHistory);
    }

    public void clearSearchHistory() {
        saveSearchHistory(null);
    }

    /**
     * Base addresses of the server. Set before the network classes load: module_http.Constants
     * reads them once.
     */
    public HttpRequestUrl getConfig() {
        return config;
    }

    public void setConfig(HttpRequestUrl config) {
        this.config = config;
        write(KEY_CONFIG, config);
    }

    public HttpParams getHttpParams() {
        return httpParams;
    }

    public void setHttpParams(HttpParams httpParams) {
        this.httpParams = httpParams;
        write(KEY_HTTP_PARAMS, httpParams);
    }

    /**
     * Audio-book endpoints rather than music ones.
     */
    public boolean isAudioBookMode() {
        return prefs == null || prefs.getBoolean(KEY_AUDIO_BOOK_MODE, true);
    }

    /**
     * Media files served from the object store host rather than the file host.
     */
    public boolean isOssEnabled() {
        return prefs != null && prefs.getBoolean(KEY_OSS_ENABLED, false);
    }
}
