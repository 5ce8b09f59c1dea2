package main.com.advertisement.uniad.core;

/**
 * 激励广告的奖励回调
 */
public interface IRewardAdListener extends IFullScreenAdListener {
    /**
     * 用户获得奖励
     *
     * @param appPositionName 应用广告位名称
     * @param verified        奖励是否有效
     * @param rewardAmount    奖励数量
     * @param rewardName      奖励名称
     * @param nativeReward    平台原始的奖励信息
     */
    public void onAdReward(String appPositionName, boolean verified, int rewardAmount, String rewardName, Object nativeReward);
}
