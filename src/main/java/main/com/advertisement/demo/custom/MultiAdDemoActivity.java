/*
 * Builds a vertical scrolling column with one banner row per position name passed in the "ids"
 * extra; each row shows the name and asks AdManager to show that position's ad in the row's own
 * container.
 */
package main.com.advertisement.demo.custom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import main.com.advertisement.R;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.view.AdvertisementFrameLayout;

public class MultiAdDemoActivity extends AppCompatActivity {
    private LinearLayout linearLayout;

    @SuppressLint("SetTextI18n")
    private void showAd(final String id, String platform, LinearLayout linearLayout, AdManager adManager) {
        // Inflated against the parent so its layout params fit, but not attached, then added
        // explicitly, so the container is already in the view tree when the ad is requested.
        ViewGroup child = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ad_banner_demo_entry, linearLayout, false);
        linearLayout.addView(child);

        TextView positionId = child.findViewById(R.id.name);
        positionId.setText(id);

        AdvertisementFrameLayout adcontainer = child.findViewById(R.id.ad_container);
        adManager.showAd(id, null, new AdContext(this, adcontainer));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(linearLayout);
        setContentView(scrollView, new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // The "ids" extra must be present: without it the list is null and the loop throws a
        // NullPointerException. An empty list gives an empty page, and each duplicate name gets
        // its own row.
        ArrayList<String> idList = getIntent().getStringArrayListExtra("ids");
        AdManager adManager = AdManager.getInstance();
        for (String id : idList) {
            showAd(id, null, linearLayout, adManager);
        }
    }
}
