/*
 * Stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry serves: only the members
 * that the app calls, showing a plain placeholder instead of real ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A plain view "广告 3 跳过" that counts down from 3 s; a tap on it skips the ad.
 */
public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public static final int COUNTDOWN_SECONDS = 3;

    public final TextView view;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AdInteractionListener listener;
    public int secondsLeft = COUNTDOWN_SECONDS;
    public boolean ended;

    public TTSplashAd(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#FF5C6BC0"));
        view.setText(label());
        view.setOnClickListener(v -> end(true));
    }

    private String label() {
        return "广告 " + secondsLeft + " 跳过";
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return 2;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        listener.onAdShow(view, getInteractionType());
        handler.postDelayed(this::tick, 1000);
    }

    private void tick() {
        if (ended) {
            return;
        }
        secondsLeft--;
        view.setText(label());
        if (secondsLeft <= 0) {
            end(false);
        } else {
            handler.postDelayed(this::tick, 1000);
        }
    }

    private void end(boolean skipped) {
        if (ended || listener == null) {
            return;
        }
        ended = true;
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }
}
