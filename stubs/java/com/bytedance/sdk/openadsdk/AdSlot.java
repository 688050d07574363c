/*
 * Stand-in for the Pangle (bytedance openadsdk) ad SDK, which no registry serves: only the members
 * that the app calls, showing a plain placeholder instead of real ads.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    public String codeId;
    public String rewardName;
    public String userId;
    public String mediaExtra;

    public String getMediaExtra() {
        return mediaExtra;
    }

    public String getUserID() {
        return userId;
    }

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setRewardName(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        /**
         * These four setters drop their arguments here, whereas Pangle's builder keeps them in the
         * slot.
         */
        public Builder setSupportDeepLink(boolean value) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
