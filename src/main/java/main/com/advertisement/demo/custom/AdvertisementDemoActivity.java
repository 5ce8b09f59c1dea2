/*
 * Demo screen for the ad library. As written, onCreate only shows an image from a URL and reloads
 * it every 5 s with a changing query parameter, and onDestroy stops that loop. onCreate2 holds the
 * list setup: it requests permissions, refreshes the ad config, fills a RecyclerView with sorted
 * position names that FeedAdHelper can mix feed ads into, and passes the checked names to
 * MultiAdDemoActivity. The options menu opens the splash, reloads the config, opens web pages or
 * shows the popup ad.
 */
package main.com.advertisement.demo.custom;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.common.AndroidUtil;
import com.common.ExecutorHolder;
import com.pelmebex.advertisement.thirdparty.letuh5.LetuWebViewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import main.com.advertisement.R;
import main.com.advertisement.UniAdSplashActivity;
import main.com.advertisement.uniad.core.AdManager;
import main.com.advertisement.uniad.core.config.AdContext;
import main.com.advertisement.uniad.core.config.AdPosition;
import main.com.advertisement.uniad.core.feed.FeedAdHelper;

public class AdvertisementDemoActivity extends AppCompatActivity {

    private AdManager mAdManager;
    private AdAdapter mAdapter;
    private Handler mRefreshHandler;

    /**
     * checkSelfPermission and requestPermissions are Activity methods from API 23, hence the
     * annotation; only the missing permissions among the three are requested.
     */
    @TargetApi(23)
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList<String>();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，只做提示
        if (lackedPermission.size() == 0) {
            Toast.makeText(this, "Already has permission", Toast.LENGTH_LONG).show();

        } else {
            // 有一个或多个权限没有被授权，向用户请求授权
            String[] requestPermissionStrings = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissionStrings);
            // The answer arrives asynchronously in onRequestPermissionsResult, matched by the same
            // request code 1024.
            requestPermissions(requestPermissionStrings, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other request code or any denial takes the else branch: a toast, the app's system
        // settings page, then finish. An empty grantResults array counts as all granted because
        // the loop has nothing to check.
        if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
            Toast.makeText(this, "Permission ok", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);

            finish();
        }
    }

    /**
     * Stops at the first DENIED entry; every other value counts as granted.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            // 判断是否所有的权限都已经授予了
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    protected void onCreate2(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化
        ExecutorHolder.init(getApplication());

        setContentView(R.layout.ad_demo_main);
        checkAndRequestPermission();

        mAdManager = AdManager.getInstance();
        loadAdSetting();

        // Passes a copy of the checked position names as the "ids" extra, which
        // MultiAdDemoActivity reads; the null check covers clicks before loadAdSetting has built
        // the adapter.
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    Intent intent = new Intent(AdvertisementDemoActivity.this, MultiAdDemoActivity.class);
                    intent.putStringArrayListExtra("ids", new ArrayList<String>(mAdapter.mSelectedIds));
                    startActivity(intent);
                }
            }
        });
    }

    private void loadAdSetting() {
        mAdManager.updateAdvertisementConfig(false, true, "https://adconfig.example/config/", this);

        // The adapter and layout manager are created once, so a reload from the menu refills the
        // same adapter.
        if (mAdapter == null) {
            mAdapter = new AdAdapter();
            ((RecyclerView) findViewById(R.id.list_view)).setLayoutManager(new LinearLayoutManager(this));
            ((RecyclerView) findViewById(R.id.list_view)).setAdapter(mAdapter);
        }
        // The raw list lets the sorted String names pass into setData's ArrayList<AdPosition>
        // parameter; the adapter checks each item's runtime type when binding, so strings take the
        // String branch.
        ArrayList data = new ArrayList();
        ArrayList<String> configuredDisplayNames = mAdManager.getAdConfig().getConfiguredDisplayNames();
        Collections.sort(configuredDisplayNames);
        data.addAll(configuredDisplayNames);
        mAdapter.setData(data);

        // Runs on every load, so each reload from the menu shows the popup again.
        showDialog(this);
    }

    /**
     * No container view is given, only the activity and the "app-start" occasion, and no listener
     * is passed to showAd.
     */
    private void showDialog(Activity activity) {
        AdContext context = new AdContext(activity, null);
        context.occasion = "app-start";
        AdManager.getInstance().showAd("popup-1", null, context);

    }


    /**
     * Holds the list shown in the RecyclerView, into which FeedAdHelper inserts ad items; it also
     * serves as the checkbox click listener and as the helper's load listener.
     */
    class AdAdapter extends RecyclerView.Adapter<CustomViewHolder> implements View.OnClickListener, FeedAdHelper.IFeedAdLoadListener {
        public static final int TYPE_CONFIG = 0;
        public static final int TYPE_STRING = 1;

        protected ArrayList mData = new ArrayList();
        /**
         * Keyed by the tag setUpView puts on each checkbox, which is the position name.
         */
        protected HashSet<String> mSelectedIds = new HashSet<>();

        /**
         * Built with this adapter as listener so onFeedAdAvailable can insert ads once they load.
         */
        FeedAdHelper feedAdHelper = new FeedAdHelper("feed-multi-disabled", this,
                new AdContext(AdvertisementDemoActivity.this, null),
                AdManager.getInstance());

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object data = mData.get(position);

            // -1 is passed as the fallback to detect non-ad items; both non-ad types inflate the
            // same row layout in onCreateViewHolder.
            int feedType = feedAdHelper.getItemViewType(data, -1);
            if (feedType != -1) {
                return feedType;
            } else if (data instanceof AdPosition) {
                return TYPE_CONFIG;
            } else {
                return TYPE_STRING;
            }
        }

        @Override
        public void onClick(View v) {
            // CheckBox toggles itself before calling its click listener, so isChecked already
            // gives the new state.
            String s = (String) (v.getTag());
            if (!((CheckBox) v).isChecked()) {
                mSelectedIds.remove(s);
            } else {
                mSelectedIds.add(s);
            }

        }

        @Override
        public void onFeedAdAvailable() {
            // Ads that load after setData are inserted into the current list here.
            feedAdHelper.tryInsertAdDataToAdapterData(mData, this);
        }

        protected void setData(ArrayList<AdPosition> data) {
            // Every reload clears the selection and adopts the caller's list, which the helper
            // then changes in place by inserting ads.
            mSelectedIds.clear();
            mData = data;
            feedAdHelper.tryInsertAdDataToAdapterData(mData, this);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            final Object data = mData.get(position);
            // Ad items are checked first, since they are bound by the helper and not as rows.
            if (feedAdHelper.isAdItem(data)) {
                feedAdHelper.bindViewHolder(holder, data);
            } else if (data instanceof AdPosition) {
                AdPosition adPosition = (AdPosition) data;
                String id = adPosition.name;
                // The name is used both as the shown position id and as the checkbox tag.
                holder.setUpView(mSelectedIds.contains(id),
                        id,
                        adPosition.platform,
                        adPosition.type,
                        id,
                        adPosition.description);
            } else if (data instanceof String) {
                String id = (String) data;
                // For a plain name, the title and the tag are the same string.
                holder.setUpView(mSelectedIds.contains(id), id, id);
            }

        }

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The helper returns a container only for its own view types; those holders get a null
            // listener because ad rows have no checkbox to handle.
            ViewGroup viewGroup = feedAdHelper.createAdContainerIfNecessary(parent, viewType);
            if (viewGroup != null) {
                return new CustomViewHolder(viewGroup, null);
            } else {
                return new CustomViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_demo_main_entry, parent, false), this);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.testmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.splash) {
            // Started from here it is not the task root, so once done it just finishes back to
            // this screen.
            Intent intent = new Intent(this, UniAdSplashActivity.class);
            startActivity(intent);
        } else if (id == R.id.reload) {
            // Repeats the config refresh and list rebuild, and shows the popup again.
            loadAdSetting();
        } else if (id == R.id.test) {
            LetuWebViewActivity.openPage("https://mapi.hddgood.com/game_start?channel=YOUR_CHANNEL_ID&key=YOUR_API_KEY&deviceId=111&muid=222", null, this);
        } else if (id == R.id.webview) {
            AndroidUtil.openUrlWithEmbedBrowser("http://as.baidu.com/software/25630110.html", this);
        } else if (id == R.id.popup_dialog) {
            showDialog(this);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept in a field so onDestroy can stop the refresh loop this handler drives.
        final Handler handler = new Handler();
        mRefreshHandler = handler;
        super.onCreate(savedInstanceState);
        final ImageView imageView = new ImageView(this);
        setContentView(imageView);
        AndroidUtil.displayImageToImageView("http://images.example/static/img/scr.png", imageView, null, this, null);
        // The runnable posts itself again each run, so the image reloads every 5 s until
        // onDestroy; the timestamp parameter makes each URL distinct.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.displayImageToImageView("http://images.example/static/img/scr.png?src=" + System.currentTimeMillis(), imageView, null, AdvertisementDemoActivity.this, null);
                AndroidUtil.toast("changed", AdvertisementDemoActivity.this);
                handler.postDelayed(this, 5000);
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        if (mRefreshHandler != null) {
            // Removing everything ends the self-posting loop so no reload runs after the activity
            // is destroyed.
            mRefreshHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


}
