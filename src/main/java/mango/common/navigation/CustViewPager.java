/*
 * Pager used by MultiTabActivity that keeps up to ten pages on each side alive by default. It can
 * turn every page change into an immediate jump by forcing smoothScroll off.
 */
package mango.common.navigation;

import android.content.Context;
import android.util.AttributeSet;

import com.pelmebex.core.view.CommonViewpager;

public class CustViewPager extends CommonViewpager {
    /**
     * Starts true, so page changes animate until setTransAnimateEnabled(false) is called.
     */
    private boolean transAnimateEnabled = true;

    public CustViewPager(final Context context) {
        super(context);
        // Ten is only a starting value; MultiTabActivity replaces it with the tab config's
        // offscreen limit.
        this.setOffscreenPageLimit(10);
    }

    public CustViewPager(final Context context, final AttributeSet set) {
        super(context, set);
        this.setOffscreenPageLimit(10);
    }

    // When page transitions are disabled, every page change is forced to be non-smooth.
    @Override
    protected void setCurrentItemInternal(final int item, final boolean smoothScroll, final boolean always, final int velocity) {
        if (this.transAnimateEnabled) {
            super.setCurrentItemInternal(item, smoothScroll, always, velocity);
        }
        else {
            super.setCurrentItemInternal(item, false, always, velocity);
        }
    }

    public void setTransAnimateEnabled(final boolean transAnimateEnabled) {
        this.transAnimateEnabled = transAnimateEnabled;
    }


}
