/*
 * Adapts a HostActivitySpec to the TabConfig interface. Most methods return one field of the spec,
 * and the per-position ones read the FragmentSpec at that index of its list. createFragment
 * creates the page's class by name and gives it a Bundle holding both the FragmentSpec itself and
 * a copy of its args.
 */
package mango.common.navigation;

import android.content.Intent;
import android.os.Bundle;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.core.base.FragmentBase;

public class HostSpecTabConfig implements TabConfig {
    private HostActivitySpec spec;

    public HostSpecTabConfig(final HostActivitySpec spec) {
        this.spec = spec;
    }

    @Override
    public String getSettingLabel() {
        return this.spec.settingLabel;
    }

    @Override
    public FragmentBase createFragment(final int position) {
        // A position outside 0 to getFragmentCount() minus 1 throws IndexOutOfBoundsException
        // here, as it does in getContainerId and getFragmentTitle.
        final FragmentSpec fragmentSpec = this.spec.fragments.get(position);
        FragmentBase fragmentBase = null;
        try {
            // The named class needs a public no-argument constructor. Any failure is rethrown as an
            // IllegalStateException carrying the cause.
            fragmentBase = (FragmentBase) Class.forName(fragmentSpec.className).newInstance();
            final Bundle bundle = new Bundle();
            // The spec is stored first, so an arg saved under the same key would replace it when
            // putAll runs.
            bundle.putParcelable("___kbs_fs___", fragmentSpec);
            if (fragmentSpec.args != null) {
                // Setting the class loader before putAll lets values still in parcelled form be
                // unpacked with the application's classes.
                fragmentSpec.args.setClassLoader(DoubleBallApplication.class.getClassLoader());
                bundle.putAll(fragmentSpec.args);
            }
            fragmentBase.setArguments(bundle);
        }
        catch (Exception ex) {
            throw new IllegalStateException("Cannot create fragment " + fragmentSpec.className, ex);
        }
        return fragmentBase;
    }

    @Override
    public boolean isScrollableTabs() {
        return this.spec.scrollableTabs;
    }

    @Override
    public boolean isTransAnimate() {
        return this.spec.transAnimate;
    }

    @Override
    public boolean isRestoreLastTab() {
        return this.spec.restoreLastTab;
    }

    @Override
    public boolean isSwipeEnabled() {
        return this.spec.swipeEnabled;
    }

    @Override
    public boolean isShowHeader() {
        return this.spec.showHeader;
    }

    @Override
    public int getFragmentCount() {
        return this.spec.fragments.size();
    }

    @Override
    public int getOffscreenLimit() {
        return this.spec.offscreenLimit;
    }

    @Override
    public int getTabPosition() {
        return this.spec.tabPosition;
    }

    @Override
    public Intent getSettingIntent() {
        return this.spec.settingIntent;
    }

    @Override
    public boolean isHideBackButton() {
        return this.spec.hideBackButton;
    }

    @Override
    public int getContainerId(final int position) {
        // MultiTabActivity passes these container ids to the tab strip as its second list.
        return this.spec.fragments.get(position).containerId;
    }

    @Override
    public String getFragmentTitle(final int position) {
        return this.spec.fragments.get(position).title;
    }

    @Override
    public String getSpecId() {
        return this.spec.specId;
    }

    @Override
    public String getTitle() {
        return this.spec.title;
    }
}
