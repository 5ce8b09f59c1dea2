/*
 * Base fragment for pages that act when the phone is shaken: it inflates the shared layout, shows
 * a bottom banner ad, locks the screen to portrait, and listens to the accelerometer only between
 * onResume and onPause, calling the subclass's onShakeDetected(true) when any axis exceeds 17. Its
 * static helpers read "start-end" pairs from a GameItem's sub-items: the first item gives the head
 * number and first range, and the second item's label and the last item's value give the other
 * bounds.
 */
package com.pelmebex.common.fragment;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.model.GameCategory;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.view.NumsView;

import java.util.ArrayList;

import main.com.advertisement.uniad.core.AdListenerAdapter;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

public abstract class NumsCreateDNABaseClass extends FragmentBase implements SensorEventListener {
    protected String lotteryKey;
    protected String numsText;
    protected String playTitle;
    protected SensorManager sensorManager=null;//SensorManager服务类管理传感器
    protected ArrayList<NumsView> numsViews = new ArrayList<>();
    protected TextView firstLabel;
    protected TextView thirdLabel;
    protected TextView secondLabel;
    protected GameCategory.GameItem numsPlan;
    protected TrendUtil.TrendConfig trendInfo = null;
    protected LinearLayout container;

    /**
     * Integer before the first '-' in the second sub-item's label, e.g. "5-9" gives 5; 0 when
     * there are fewer than two sub-items.
     */
    public static int parseFirstPart(GameCategory.GameItem numsPlan) {
        if (numsPlan.getSubItems().size() > 1) {
            return Integer.parseInt(numsPlan.getSubItems().get(1).getLabel().split("-")[0]);
        }

        return 0;
    }

    /**
     * Last sub-item's value as {start, end}: "0-9" gives {0, 9}, "7" gives {7, 0}, and fewer than
     * two sub-items give {0, 0}.
     */
    public static int[] parseLastRange(GameCategory.GameItem numsPlan) {
        if (numsPlan.getSubItems().size() > 1) {
            String[] comps = numsPlan.getSubItems().get(numsPlan.getSubItems().size() - 1).getValue().split("-");
            int[] intVals = new int[2];
            if (comps.length > 0) {
                intVals[0] = Integer.parseInt(comps[0]);
            }
            if (comps.length > 1) {
                intVals[1] = Integer.parseInt(comps[1]);
            }

            return intVals;
        }

        return new int[2];
    }

    /**
     * Needs at least one sub-item whose label starts with an integer; otherwise it throws.
     */
    public static int parseHeadNumber(GameCategory.GameItem numsPlan) {
        return Integer.parseInt(numsPlan.getSubItems().get(0).getLabel().split("-")[0]);
    }

    /**
     * Needs both halves of the first sub-item's value; a value without '-' throws an index
     * exception.
     */
    public static int[] parseFirstRange(GameCategory.GameItem numsPlan) {
        String[] comps = numsPlan.getSubItems().get(0).getValue().split("-");
        return new int[]{
                Integer.parseInt(comps[0]), Integer.parseInt(comps[1])
        };
    }

    /**
     * 判断是否包含大尾
     */
    public static boolean hasLargeTail(GameCategory.GameItem numsPlan) {

        // True when the upper bound of the first value is 10 or more, e.g. "0-12" gives true and
        // "0-9" gives false.
        return Integer.parseInt(numsPlan.getSubItems().get(0).getValue().split("-")[1]) >= 10;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_dna_create_nums, container, false);
        // sensorManager is set here and used without a null check in onPause and onResume, which
        // the fragment lifecycle runs after this method.
        sensorManager = (SensorManager) getActivity().getSystemService(getActivity().SENSOR_SERVICE);//获取传感器管理
        AdvertisementFrameLayout adfl = (AdvertisementFrameLayout) v.findViewById(R.id.ad_container);
        AdManager.getInstance().showAd("haomadna-bottom-banner", new AdListenerAdapter(), new AdContext(getActivity(), adfl));
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);//取消注册传感器
    }

    @Override
    public void onResume() {
        super.onResume();
        // Portrait orientation is forced again on every resume.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The listener is registered only while the fragment is resumed; onPause removes it, so no
        // shake is reported while the screen is paused.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);// 注册传感器
    }
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {// 传感器信息改变时执行该方法
        // Accelerometer readings include gravity, about 9.8 on a resting axis, so 17 requires a
        // real shake; each event above it calls onShakeDetected again, so one shake can trigger
        // several calls.
        final float StarVule = 17.0f;
        if (sensorEvent != null && sensorEvent.sensor != null
                && sensorEvent.values != null) {
            try {
                if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                    float[] values = sensorEvent.values;
                    if (Math.abs(values[0]) > StarVule ||
                            Math.abs(values[1]) > StarVule ||
                            Math.abs(values[2]) > StarVule) {// 晃动幅度超过阈值
                        onShakeDetected(true);
                    }
                }
            } catch (Exception e) {
                // Exceptions, including any thrown by onShakeDetected, are printed and then
                // dropped.
                e.printStackTrace();
            }
        }

    }

    protected abstract void onShakeDetected(boolean shake);

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
