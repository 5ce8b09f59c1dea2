/*
 * Calls loadData(true) when the fragment becomes visible and loadData(false) when it is hidden
 * after such a load, so subclasses override loadData instead of tracking visibility. onViewCreated
 * covers a page that is already visible before any hint arrives. setUserVisibleHint covers later
 * changes, but only once contentView is non-null.
 */
package com.pelmebex.doubleball;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class LazyLoadingFragment extends Fragment {
    /**
     * Set only when setUserVisibleHint runs with contentView present; from then on onViewCreated
     * no longer triggers a load.
     */
    private boolean userHintReceived;

    /**
     * True between a loadData(true) and its matching loadData(false), so a hide is reported only
     * after a show.
     */
    private boolean dataLoaded;

    protected View contentView;

    private void resetFlags() {
        userHintReceived = false;
        dataLoaded = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetFlags();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!userHintReceived && getUserVisibleHint()) {
            loadData(true);
            dataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //没有执行到onViewCreated的方法，可以不用加载数据了
        if (contentView == null) return;

        // 此时view已经创建了，可以加载数据
        userHintReceived = true;
        if (isVisibleToUser) {
            loadData(true);
            dataLoaded = true;
        } else if (dataLoaded) {
            loadData(false);
            dataLoaded = false;
        }
    }

    protected void loadData(boolean visible) {
    }
}
