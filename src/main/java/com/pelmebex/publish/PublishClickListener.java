package com.pelmebex.publish;

import android.view.View;

/**
 * The location row's click while the network is available: opens the location picker.
 */
public class PublishClickListener implements View.OnClickListener {

    private PublishPresenter presenter;

    public PublishClickListener(PublishPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        presenter.openLocationPicker();
    }
}
