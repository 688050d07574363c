/*
 * Requests a rewarded video ad from the ad SDK, shows it as soon as it loads, and when the ad
 * closes tells an optional listener whether the reward was verified. loadAd builds an AdSlot with
 * the reward type as JSON media extra, the current user id and an expected view size taken from
 * the activity. The load callback attaches interaction and download listeners to the ad before
 * showing it. The SDK callbacks write the cached, rewarded and downloading flags on this instance,
 * and onAdClose reads rewarded as the last onRewardVerify left it.
 */
package ad.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import app.base.AdSdkHelper;
import app.base.AppState;
import app.util.LogUtils;
import app.util.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

// 激励式视频加载器：在页面上调用 loadAd() 加载广告，并接收激励视频广告展示结果回调
public class RewardVideoLoader {

    /**
     * Called once when the ad closes; `rewarded` is what the last onRewardVerify reported.
     */
    public interface RewardResultListener {
        void onResult(boolean rewarded);
    }

    /**
     * Reward type values passed to the constructor and sent in the media extra JSON under the
     * "type" key; GiftBagDialog uses WELFARE_TYPE.
     */
    public static final String REDPACK_TYPE = "redpack";
    public static final String WELFARE_TYPE = "welfare";

    // 激励式视频广告位，通过该 id 定义广告请求，后台创建时拿到的
    public final String codeId = "YOUR_REWARD_CODE_ID";

    /**
     * Created again from the application context on every loadAd call.
     */
    public TTAdNative adNative;
    /**
     * Refers to the loaded ad only inside the load callback: it is assigned, given its listeners,
     * shown, and then cleared again.
     */
    public TTRewardVideoAd rewardVideoAd;

    /**
     * Set true by onRewardVideoCached and reset to false by onRewardVideoAdLoad; no code shown
     * here reads it.
     */
    public boolean cached = false;  // 是否缓存了广告视频
    /**
     * Set only by onRewardVerify, to whether the SDK verified the reward.
     */
    public boolean rewarded = false;  // 判断是否达到了广告奖励条件
    /**
     * Lets the "downloading" log line be written once per active stretch: set on the first
     * onDownloadActive and cleared by onIdle.
     */
    public boolean downloading = false;  // 判断是否是下载中（点击下载区域暂停）
    public String type;      // 奖励类型
    public RewardResultListener listener;

    /**
     * The type is kept as given; loadAd sends it in the media extra.
     */
    public RewardVideoLoader(String type) {
        this.type = type;
    }

    /**
     * 加载并展示激励视频广告，在主调页面上使用：${@code new RewardVideoLoader(type).loadAd(this);}
     */
    public void loadAd(Activity activity) {
        // 创建TTAdNative对象，用于调用广告请求接口（广告请求不能使用Activity Context，防止内存泄露）
        adNative = AdSdkHelper.getAdManager().createAdNative(activity.getApplicationContext());

        // 附加参数：奖励类型
        JSONObject extraMap = new JSONObject();
        // With a fixed non-null key and a String value, put does not throw; a null type removes
        // the key and leaves the extra as "{}".
        try {
            extraMap.put("type", type);
        } catch (JSONException e) {
        }
        // 激励式视频广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) // 广告位ID
                .setSupportDeepLink(true) // 是否支持 DeepLink 跳转
                .setRewardName("金币") // 奖励的名称
                .setExpressViewAcceptedSize(ScreenUtils.getAdWidth(activity), ScreenUtils.getAdHeight(activity)) // 期望模板广告view的size
                .setUserID(AppState.getUser().getUserId()) // 用户id
                .setMediaExtra(extraMap.toString()) // 附加参数，可选
                .setOrientation(1) // 期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
                .build();

        // 加载激励视频广告，加载成功后立即展示
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            // A load error is only logged, so the result listener is never called for an ad that
            // fails to load.
            @Override
            public void onError(int code, String message) {
                // String.valueOf turns a null message into the text "null" instead of passing null
                // to the logger.
                LogUtils.logInfoAlways(String.valueOf(message));
            }

            // 激励视频广告缓存成功的回调
            @Override
            public void onRewardVideoCached() {
                cached = true;
                LogUtils.logInfoAlways("rewardVideoAd video cached");
            }

            // 激励视频广告加载成功的回调
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The type code is turned into a readable label by describeAdType, for example 1
                // becomes "Playable激励视频，type=1".
                LogUtils.logInfoAlways("rewardVideoAd loaded 广告类型：" + describeAdType(ad.getRewardVideoAdType()));
                cached = false;
                // The ad is stored first so both listeners are attached before showRewardVideoAd,
                // and no early callback is missed.
                rewardVideoAd = ad;
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    // 广告展示
                    @Override
                    public void onAdShow() {
                        LogUtils.logInfoAlways("rewardVideoAd show");
                    }

                    // 广告条被点击
                    @Override
                    public void onAdVideoBarClick() {
                        LogUtils.logInfoAlways("rewardVideoAd bar click");
                    }

                    // 广告关闭
                    @Override
                    public void onAdClose() {
                        LogUtils.logInfoAlways("rewardVideoAd close");
                        // rewarded is read when the ad closes, so a listener set after loadAd but
                        // before close still gets the result; if onRewardVerify never fired, it
                        // reports false.
                        if (listener != null) {
                            listener.onResult(rewarded);
                        }
                    }

                    // 视频播放完成
                    @Override
                    public void onVideoComplete() {
                        LogUtils.logInfoAlways("rewardVideoAd complete");
                    }

                    // 视频播放出错
                    @Override
                    public void onVideoError() {
                        LogUtils.logInfoAlways("rewardVideoAd error");
                    }

                    // 奖励验证的回调，记录已达到奖励条件
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        LogUtils.logInfoAlways("verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        // Each verify callback overwrites the flag, so the last reported value is
                        // what onAdClose passes on.
                        rewarded = rewardVerify;
                    }

                    // 视频被跳过
                    @Override
                    public void onSkippedVideo() {
                        LogUtils.logInfoAlways("rewardVideoAd has onSkippedVideo");
                    }
                });

                // 设置下载监听器
                rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        downloading = false;
                    }

                    // 下载中
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // onDownloadActive fires repeatedly as bytes arrive, and this guard keeps
                        // the log to one line until onIdle resets the flag.
                        if (!downloading) {
                            downloading = true;
                            LogUtils.logInfoAlways("下载中，点击下载区域暂停");
                        }
                    }

                    // 下载暂停
                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.logInfoAlways("下载暂停，点击下载区域继续");
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        LogUtils.logInfoAlways("下载失败，点击下载区域重新下载");
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        LogUtils.logInfoAlways("下载完成，点击下载区域重新下载");
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        LogUtils.logInfoAlways("安装完成，点击下载区域打开");
                    }
                });
                // Shown with the SDK's custom-scene constant and the scene name "scenes_test".
                rewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                // The listeners are already bound to the ad object, so dropping the field
                // reference does not detach them.
                rewardVideoAd = null;
            }
        });
    }

    /**
     * Maps the SDK ad type code to a log label: 0, 1 and 2 have names, and any other value, such
     * as 5, gives "未知类型+type=5".
     */
    private String describeAdType(int type) {
        String msg;
        switch (type) {
            case 0:
                msg = "普通激励视频，type=" + type;
                break;
            case 1:
                msg = "Playable激励视频，type=" + type;
                break;
            case 2:
                msg = "纯Playable，type=" + type;
                break;
            default:
                msg = "未知类型+type=" + type;
                break;
        }
        return msg;
    }

    /**
     * Only stored here; the listener is read at ad close time, so it can be set before or after
     * loadAd.
     */
    public void setListener(RewardResultListener listener) {
        this.listener = listener;
    }
}
