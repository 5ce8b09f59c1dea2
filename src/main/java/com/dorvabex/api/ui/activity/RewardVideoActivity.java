/*
 * Hosts the reward video screen. Callers set the static adPosId, apiName and rewardListener and
 * then start this activity. It shows RuiShiVideoFragment only when apiName is "RuiShi"; otherwise
 * it reports no ad and finishes.
 */
package com.dorvabex.api.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dorvabex.api.AdError2;
import com.dorvabex.api.R;
import com.dorvabex.api.fragment.RuiShiVideoFragment;
import com.dorvabex.api.listener.CloseAdListener;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 全屏激励视频
 */
public class RewardVideoActivity extends AppCompatActivity {
    public static String adPosId = "";
    public static String apiName;
    /**
     * RuiShiVideoFragment reads this when its close button is clicked. Because it is static, it
     * keeps its value across activity instances until it is replaced.
     */
    public static CloseAdListener rewardListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_reward_video);
        ImmersionBar.with(this).statusBarView(findViewById(R.id.view_status_bar)).statusBarColor("#000000").init();

        // Any other apiName, null included, takes the else branch. Calling equals on the literal
        // avoids a null dereference.
        if ("RuiShi".equals(apiName)) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new RuiShiVideoFragment())
                    .commit();
        } else {
            if (rewardListener != null) {
                rewardListener.onNoAD(new AdError2(0, "未找到指定API激励视频"));
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}
