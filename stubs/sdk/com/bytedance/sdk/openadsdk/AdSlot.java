// Stand-in for the ByteDance ad SDK request slot: keeps the code id and ad count.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int adCount = 1;
    String rewardName;
    int rewardAmount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        /**
         * These setters drop their values here, unlike the SDK's AdSlot, which keeps them for the
         * ad request.
         */
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setAdCount(int count) { slot.adCount = count; return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }
        public Builder setRewardName(String name) { slot.rewardName = name; return this; }
        public Builder setUserID(String userId) { return this; }
        public AdSlot build() { return slot; }
    }
}
