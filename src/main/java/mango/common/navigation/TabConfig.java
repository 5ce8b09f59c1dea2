/*
 * Contract MultiTabActivity reads to build its screen: page count, per-position fragments, titles
 * and container ids, plus header, tab and pager options.
 */
package mango.common.navigation;

import android.content.Intent;

import com.pelmebex.core.base.FragmentBase;

public interface TabConfig {
    /**
     * The pager adapter calls this with positions from 0 to getFragmentCount() minus 1.
     */
    FragmentBase createFragment(int position);

    int getContainerId(int position);

    int getFragmentCount();

    String getFragmentTitle(int position);

    int getOffscreenLimit();

    String getSettingLabel();

    Intent getSettingIntent();

    String getSpecId();

    int getTabPosition();

    String getTitle();

    boolean isHideBackButton();

    boolean isRestoreLastTab();

    boolean isScrollableTabs();

    boolean isShowHeader();

    boolean isSwipeEnabled();

    boolean isTransAnimate();
}
