/*
 * Shows the coin-earning page. The check-in button's icon and label reflect the "attend" argument,
 * and an optional amount text replaces the layout's own. Tapping the button opens a web page that
 * explains daily check-in, in a new fragment with sliding disabled.
 */
package com.pelmebex.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.webview.WebviewFragment;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

public class EarnJifenFragment extends FragmentBase implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_earn_jifen, container, false);

        CommonUtils.setClickListenerForIds(view, this, R.id.btn_attend);
        // getArguments() must be non-null; a missing "attend" counts as not checked in.
        boolean isAttend = getArguments().getBoolean("attend", false);
        TextView statusText = (TextView) view.findViewById(R.id.text_attend);
        ImageView btn = (ImageView) view.findViewById(R.id.btn_attend);
        if (isAttend) {
            statusText.setText("已签到");
            btn.setImageResource(R.drawable.icon_has_attend);
        } else {
            statusText.setText("签到");
            btn.setImageResource(R.drawable.icon_attend);
        }

        String amounts = getArguments().getString("jifen_amount");
        // Only a non-empty amount replaces the layout's text.
        if (!TextUtils.isEmpty(amounts)) {
            CommonUtils.setTextById(view, R.id.opt_text, amounts);
        }

        setupTitleBarWithText(view, "赚金币");

        return view;
    }

    @Override
    public void onClick(View v) {

        // The spec names WebviewFragment and carries the page address, a false flag argument and a
        // title. It is started through the host's navigation.
        if (v.getId() == R.id.btn_attend) {
            FragmentSpec spec = new FragmentSpec(WebviewFragment.class.getName()).putStringArg("url", "http://blog.app.example/?p=1518").putBooleanArg("ksenfp_c0032_", false).setTitle("每日签到说明").setSlideEnabled(false);
            MultiTabActivity.startFragmentSpec(getActivity(), spec);
        }
    }
}
