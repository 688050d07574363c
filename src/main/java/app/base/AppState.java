/*
 * Holds process-wide session data in plain static fields: the logged-in user, app config, wallet,
 * bindings, channel, device id and OAID, plus one instance field for the coin balance reached
 * through the singleton. There is no locking, so each getter returns whatever the last writer
 * stored. getDeviceId depends on context having been set in BoxApplication.onCreate before its
 * first call.
 */
package app.base;

import android.content.Context;
import android.provider.Settings;

import com.valmeren.box.dnsw.bean.GameData;
import com.valmeren.box.dnsw.bean.PubInitBean;
import com.valmeren.box.dnsw.bean.UserBean;
import com.valmeren.box.dnsw.bean.UserBindBean;
import com.valmeren.box.dnsw.bean.UserWalletBean;

import java.util.List;

/**
 * 全局状态：登录用户、应用配置、钱包、绑定关系、渠道与设备信息；context 由 BoxApplication 设置
 */
public class AppState {

    /**
     * Assigned once at startup; getDeviceId reads the content resolver from it and throws
     * NullPointerException if it is still null.
     */
    public static Context context;
    /**
     * Eager singleton; availableCoin is its only per-instance field, every other field is static.
     */
    public static final AppState instance = new AppState();
    /**
     * 登录时加载的"猜你喜欢"游戏
     */
    public static List<GameData> games;

    public static UserBean user;
    public static PubInitBean pubInit;
    public static UserWalletBean wallet;
    public static UserBindBean userBind;
    /**
     * channel and oaid start as empty strings rather than null.
     */
    public static String channel = "";
    public static String deviceId;
    public static String oaid = "";

    /**
     * 红包游戏的金币余额
     */
    public String availableCoin;

    public static AppState getInstance() {
        return instance;
    }

    public String getAvailableCoin() {
        return availableCoin;
    }

    public void setAvailableCoin(String availableCoin) {
        this.availableCoin = availableCoin;
    }

    public static UserBean getUser() {
        return user;
    }

    public static void setUser(UserBean user) {
        AppState.user = user;
    }

    public static PubInitBean getPubInit() {
        return pubInit;
    }

    public static void setPubInit(PubInitBean pubInit) {
        AppState.pubInit = pubInit;
    }

    public static UserWalletBean getWallet() {
        return wallet;
    }

    public static void setWallet(UserWalletBean wallet) {
        AppState.wallet = wallet;
    }

    public static UserBindBean getUserBind() {
        return userBind;
    }

    public static void setUserBind(UserBindBean userBind) {
        AppState.userBind = userBind;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        AppState.channel = channel;
    }

    /**
     * 设备标识：系统的 ANDROID_ID
     */
    public static String getDeviceId() {
        // The first call looks up ANDROID_ID and caches it; later calls return the cached value.
        // If the lookup returned null, it is repeated on the next call.
        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceId;
    }

    public static String getOaid() {
        return oaid;
    }
}
