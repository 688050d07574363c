/*
 * Stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry serves: only the members
 * that the app calls, showing a plain placeholder instead of real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * Plays at once: shows, completes, verifies the reward and closes, each step on the main thread.
 * Before verifying, it makes the ad network's server-side reward call, as the network would, to
 * the address set in the system property "ttad.reward.callback" (the app's backend): user_id,
 * trans_id, reward_amount, reward_name and the media extra.
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    public final AdSlot slot;
    public RewardAdInteractionListener listener;

    public TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public int getRewardVideoAdType() {
        return 0;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scene) {
        final RewardAdInteractionListener l = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(l::onAdShow);
        new Thread(() -> {
            boolean verified = rewardCallback();
            main.post(() -> {
                l.onVideoComplete();
                l.onRewardVerify(verified, 1, slot.rewardName);
                l.onAdClose();
            });
        }).start();
    }

    /** The server-side reward call; true when there is none to make or it was accepted. */
    private boolean rewardCallback() {
        String url = System.getProperty("ttad.reward.callback");
        if (url == null) {
            return true;
        }
        try {
            String query = "user_id=" + encode(slot.userId) + "&trans_id=" + UUID.randomUUID()
                    + "&reward_amount=1&reward_name=" + encode(slot.rewardName)
                    + "&extra=" + encode(slot.mediaExtra);
            HttpURLConnection connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == 200;
        } catch (IOException e) {
            return false;
        }
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
