/*
 * Hosts one or more fragment pages in a pager with a tab strip and an optional header, all driven
 * by a TabConfig. onCreate takes the config from a HostActivitySpec intent extra, from the
 * createHostSpec hook, or from a TabConfig class named in another extra. setupViews then builds
 * the layout, adapter and tabs. Pager swipes and tab taps both go through selectTab, which keeps
 * the pager, strip, currentFragment and selectedIndex in step. The selected tab is saved to
 * preferences on pause and restored on the next start.
 */
package mango.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.view.CommonViewpager;
import com.pelmebex.rank.TabStrip;

import java.util.ArrayList;

public class MultiTabActivity extends ActivityBase implements TabStrip.TabSelectListener {
    /**
     * Appended to the spec id to form the preferences key that holds the last selected tab.
     */
    private static final String KEY_ACTIVE_TAB = "_klasti13x";
    protected PagerAdapter pagerAdapter;
    private FragmentBase currentFragment;
    /**
     * -1 means no tab selected yet, so the first selectTab call with a real index always proceeds.
     */
    private int selectedIndex;
    private TabConfig tabConfig;
    private String tabStateKey;
    private CustViewPager viewPager;
    private LinearLayout rootLayout;
    protected TabStrip tabStrip;
    private final CommonViewpager.OnPageChangeListener pageListener;
    /**
     * Fragment that was current at the last startActivityForResult; onActivityResult hands it the
     * result once.
     */
    private FragmentBase pendingResultFragment;

    public MultiTabActivity() {
        this.selectedIndex = -1;
        this.pageListener = new CommonViewpager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            // A swipe arrives here after the pager already shows position, so selectTab skips
            // setCurrentItem and only updates the strip and bookkeeping.
            @Override
            public void onPageSelected(final int position) {
                MultiTabActivity.this.onPageChanged(position);
                MultiTabActivity.this.selectTab(position, true);
            }
        };
        this.pendingResultFragment = null;
    }

    public static void startFragmentSpec(final Context context, final FragmentSpec fragmentSpec) {
        final Intent intent = new Intent(context, MultiTabActivity.class);
        // Starting an activity from the application context rather than from an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof DoubleBallApplication) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        final HostActivitySpec hostActivitySpec = new HostActivitySpec(null);
        hostActivitySpec.fragments.add(fragmentSpec);
        intent.putExtra("khaf13x", hostActivitySpec);
        context.startActivity(intent);
    }

    private final void setupViews() {
        (this.rootLayout = new LinearLayout(this)).setBackgroundColor(-1);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.setContentView(this.rootLayout);
        final LayoutInflater inflater = LayoutInflater.from(this);
        if (this.tabConfig.isShowHeader()) {
            final ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.header_4, this.rootLayout).findViewById(R.id.page_header_root);
            if (this.tabConfig.isHideBackButton()) {
                this.setupBackButtonHidden();
            }
            else {
                this.setupBackButton();
            }
            this.setTitle(this.tabConfig.getTitle());
            final String settingLabel = this.tabConfig.getSettingLabel();
            final TextView textView = (TextView) this.rootLayout.findViewById(R.id.page_header_setting);
            if (!TextUtils.isEmpty(settingLabel)) {
                CommonUtils.setVisibilityAll(View.VISIBLE, new View[]{textView});
                textView.setText(settingLabel);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // The click handler uses the setting intent directly, so it must be
                        // non-null whenever a setting label is given.
                        final Intent settingIntent = MultiTabActivity.this.tabConfig.getSettingIntent();
                        settingIntent.setExtrasClassLoader(MultiTabActivity.this.getClassLoader());
                        MultiTabActivity.this.startActivity(settingIntent);
                    }
                });
            }
            else {
                CommonUtils.setVisibilityAll(View.GONE, new View[]{textView});
            }
        }
        (this.viewPager = new CustViewPager(this)).setId(R.id.holder);
        // Zero height with weight 1 lets the pager fill the vertical space the header and tab
        // strip leave.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        layoutParams.weight = 1.0f;
        this.viewPager.setLayoutParams(layoutParams);
        this.tabStrip = new TabStrip(this);
        // Tab position 2 places the strip above the pager, 3 below it.
        if (this.tabConfig.getTabPosition() == 2) {
            this.rootLayout.addView(this.tabStrip);
        }
        this.rootLayout.addView(this.viewPager);
        // For any tab position other than 2 or 3, the strip is built and wired but never added to
        // the layout.
        if (this.tabConfig.getTabPosition() == 3) {
            this.rootLayout.addView(this.tabStrip);
        }
        final int fragmentCount = this.tabConfig.getFragmentCount();
        this.viewPager.swipeEnabled = this.tabConfig.isSwipeEnabled();
        this.viewPager.setTransAnimateEnabled(this.tabConfig.isTransAnimate());
        // The adapter reads tabConfig in its constructor, so tabConfig must already be set.
        this.pagerAdapter = new PagerAdapter(this.getSupportFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this.pageListener);
        this.viewPager.setOffscreenPageLimit(this.tabConfig.getOffscreenLimit());
        final ArrayList<String> titles = new ArrayList<String>();
        for (int i = 0; i < fragmentCount; ++i) {
            titles.add(this.tabConfig.getFragmentTitle(i));
        }
        final ArrayList<Integer> tabIcons = new ArrayList<Integer>();
        for (int j = 0; j < fragmentCount; ++j) {
            // The second list given to buildTabs is filled from each page's container id.
            tabIcons.add(this.tabConfig.getContainerId(j));
        }
        this.tabStrip.buildTabs(titles, tabIcons, this.tabConfig.isScrollableTabs());
        this.tabStrip.setOnTabSelectedListener(this);
        int startTab = 0;
        // Example: with three pages and a stored index of 4, the index is out of range and falls
        // back to 0; a stored 2 is kept.
        if (this.tabConfig.isRestoreLastTab()) {
            startTab = PrefsHelper.getInstance().getPrefs().getInt(this.tabStateKey, 0);
            if (startTab >= fragmentCount) {
                startTab = 0;
            }
        }
        this.selectTab(startTab, true);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Routes the result to the fragment recorded by startActivityForResult and then clears it,
        // so a later result with no new request goes to the superclass.
        if (this.pendingResultFragment != null) {
            this.pendingResultFragment.handleActivityResult(requestCode, resultCode, data);
            this.pendingResultFragment = null;
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back reaches the superclass only while resumed and when the current fragment has no
        // custom title bar; otherwise the press is ignored.
        if (this.isResumed && this.currentFragment != null && !this.currentFragment.isCustomTitleBar()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        // Clearing the saved state before super.onCreate stops the framework from restoring old
        // fragments, so pages are rebuilt from the config.
        if (bundle != null) {
            bundle.clear();
        }
        super.onCreate(bundle);
        HostActivitySpec hostActivitySpec = (HostActivitySpec) this.getIntent().getParcelableExtra("khaf13x");
        if (hostActivitySpec == null) {
            // Subclasses can supply their own spec through createHostSpec when the intent carries
            // none.
            hostActivitySpec = this.createHostSpec();
        }
        if (hostActivitySpec != null) {
            this.tabConfig = new HostSpecTabConfig(hostActivitySpec);
        }
        if (this.tabConfig == null) {
            final String stringExtra = this.getIntent().getStringExtra("kfc13d");
            if (stringExtra != null) {
                try {
                    // The named class needs a public no-argument constructor and must implement
                    // TabConfig; any failure is printed and leaves tabConfig null.
                    this.tabConfig = (TabConfig) Class.forName(stringExtra).newInstance();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        if (this.tabConfig == null) {
            Logger.logDebug("error", "No valid creator spec");
            this.finish();
            return;
        }
        this.setContentView(R.layout.fragment_multi_tab);
        // String concatenation turns a null spec id into the text null, so every spec started
        // without an id shares one saved-tab key.
        this.tabStateKey = this.tabConfig.getSpecId() + KEY_ACTIVE_TAB;
        this.setupViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remember the selected tab so it can be restored next time.
        if (this.tabConfig.getFragmentCount() > 1 && this.selectedIndex != -1) {
            // A host with a single page never writes, and nothing is written before the first tab
            // is selected.
            PrefsHelper.getInstance().getEditor().putInt(this.tabStateKey, this.selectedIndex).commit();
        }
    }

    // State is intentionally not saved; fragments are rebuilt from the intent.
    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
    }

    /**
     * Hook for subclasses; the base returns null, so onCreate falls through to the class-name
     * extra.
     */
    protected HostActivitySpec createHostSpec() {
        return null;
    }

    /**
     * Called from the pager listener before selectTab for each selected page; empty here for
     * subclasses to override.
     */
    public void onPageChanged(final int viewpagerIndex) {
    }

    @Override
    public void onTabSelected(final int position, final int previousPosition) {
        // A tap passes animate false, and selectTab then moves the pager itself because its
        // current item differs.
        this.selectTab(position, false);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        // Recorded before the call so onActivityResult can route the reply; a later call replaces
        // the recorded fragment.
        this.pendingResultFragment = this.currentFragment;
        super.startActivityForResult(intent, requestCode);
    }

    public static final void startHostSpec(final HostActivitySpec hostActivitySpec, final Context context) {
        final Intent intent = new Intent(context, MultiTabActivity.class);
        intent.putExtra("khaf13x", hostActivitySpec);
        if (context instanceof DoubleBallApplication) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startFragment(final Context context, final Class clazz, final Bundle bundle) {
        final FragmentSpec fragmentSpec = new FragmentSpec(clazz);
        if (bundle != null) {
            fragmentSpec.putAllArgs(bundle);
        }
        startFragmentSpec(context, fragmentSpec);
    }

    public static void startFragmentForResult(final Activity activity, final int requestCode, final Class clazz, final Bundle bundle) {
        final FragmentSpec fragmentSpec = new FragmentSpec(clazz);
        if (bundle != null) {
            fragmentSpec.putAllArgs(bundle);
        }
        final Intent intent = new Intent(activity, MultiTabActivity.class);
        final HostActivitySpec hostActivitySpec = new HostActivitySpec(null);
        hostActivitySpec.fragments.add(fragmentSpec);
        intent.putExtra("khaf13x", hostActivitySpec);
        // Launched from an Activity, so no new-task flag is needed and the result returns to that
        // activity's onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startSpecForResult(final Activity activity, final int requestCode, final FragmentSpec fragmentSpec) {
        final Intent intent = new Intent(activity, MultiTabActivity.class);
        final HostActivitySpec hostActivitySpec = new HostActivitySpec(null);
        hostActivitySpec.fragments.add(fragmentSpec);
        intent.putExtra("khaf13x", hostActivitySpec);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the same intent as startFragmentSpec without starting it, so callers can add extras
     * or flags first.
     */
    public static final Intent createIntent(final Context context, final FragmentSpec fragmentSpec) {
        final Intent intent = new Intent(context, MultiTabActivity.class);
        if (context instanceof DoubleBallApplication) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        final HostActivitySpec hostActivitySpec = new HostActivitySpec(null);
        hostActivitySpec.fragments.add(fragmentSpec);
        intent.putExtra("khaf13x", hostActivitySpec);
        return intent;
    }

    /**
     * Returns early when currentItem is already selected. Otherwise it moves the pager only if
     * needed, highlights the tab, takes the fragment from the adapter and resumes it if the
     * fragment asks for that. Example: tapping tab 2 while tab 0 is shown sets the pager to 2,
     * marks tab 2 and stores index 2.
     */
    private void selectTab(final int currentItem, final boolean animate) {
        if (currentItem == this.selectedIndex) {
            return;
        }
        if (this.viewPager.getCurrentItem() != currentItem) {
            this.viewPager.setCurrentItem(currentItem);
        }
        this.tabStrip.selectTab(currentItem, animate);
        // getItem caches per position, so this is the same instance getItem gave the pager, not a
        // second copy.
        this.currentFragment = (FragmentBase) this.pagerAdapter.getItem(currentItem);
        this.selectedIndex = currentItem;
        if (this.currentFragment.needResume) {
            this.currentFragment.resumeIfNeeded();
        }
    }

    /**
     * Keeps one slot per page, filled on first request; the pager and selectTab both obtain
     * fragments through getItem.
     */
    public class PagerAdapter extends FragmentPagerAdapter {
        public ArrayList<FragmentBase> fragments;

        public PagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = new ArrayList<FragmentBase>(MultiTabActivity.this.tabConfig.getFragmentCount());
            // Filling with nulls gives the list its full size, so set(position, ...) in getItem
            // stays in bounds.
            for (int fragmentCount = MultiTabActivity.this.tabConfig.getFragmentCount(), i = 0; i < fragmentCount; ++i) {
                this.fragments.add(i, null);
            }
        }

        @Override
        public int getCount() {
            return MultiTabActivity.this.tabConfig.getFragmentCount();
        }

        // Fragments are created lazily and cached per position.
        @Override
        public Fragment getItem(final int position) {
            FragmentBase fragmentBase = this.fragments.get(position);
            if (fragmentBase == null) {
                fragmentBase = MultiTabActivity.this.tabConfig.createFragment(position);
                this.fragments.set(position, fragmentBase);
            }
            return fragmentBase;
        }
    }
}
