/*
 * Edits the user's description, showing how many characters remain out of 30 as the user types,
 * and sends the trimmed text with MasterRankApi.updateUserDesc when submit is tapped. On success
 * it hands the trimmed text back to the caller as the "desc" extra with RESULT_OK and finishes the
 * hosting activity. The starting text comes from the "desc" argument, which callers supply through
 * startForResult.
 */
package com.pelmebex.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;

import mango.common.navigation.MultiTabActivity;

public class UserDescriptionFragment extends FragmentBase implements View.OnClickListener{

    private EditText descriptionEdit;
    private TextView countView;

    @Override
    public void onClick(View v) {
        // Only the submit view gets this listener, registered through setClickListenerForIds in
        // onCreateView.
        if (v.getId() == R.id.submit) {
            // Input that is empty or only whitespace is treated as missing: it shows a prompt
            // toast and sends no request.
            if (descriptionEdit.getText().toString().trim().length() > 0) {
                showProgressDialog2();
                MasterRankApi.getInstance().updateUserDesc(0, new ResponseListener() {
                    @Override
                    public boolean onError(int requestId, Object arg0, Object arg1) {
                        // Error display is delegated to FragmentBase.onError, and false is
                        // returned to the caller of the listener.
                        UserDescriptionFragment.super.onError(requestId, arg0, arg1);
                        return false;
                    }

                    @Override
                    public void onSuccess(int requestId, Object data, Object extra) throws Exception {
                        hideProgressDialog2();
                        Toast.makeText(getActivity(), "更新成功", Toast.LENGTH_LONG).show();
                        Intent intent=new Intent();
                        // The returned text is read from the field again when the request
                        // succeeds, not taken from the value that was sent.
                        intent.putExtra("desc",descriptionEdit.getText().toString().trim());
                        getActivity().setResult(getActivity().RESULT_OK,intent);
                        getActivity().finish();

                    }
                }, descriptionEdit.getText().toString().trim());
            } else {
                CommonUtils.showToast("请输入签名", getContext());
            }
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_description, container, false);
        setupTitleBarWithText(view, "我的签名");

        descriptionEdit = (EditText) view.findViewById(R.id.edit_description);
        // The field is cleared before the watcher is attached, so this reset does not update the
        // counter.
        descriptionEdit.setText("");
        countView=(TextView)view.findViewById(R.id.count);
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed length, so leading and trailing spaces do not use up the
                // allowance; for example "  ab " gives sum 2 and the counter shows 28.
                int sum = descriptionEdit.getText().toString().trim().toString().length();
                if(sum<0){
                    return;
                }
               // remaining characters out of 30
               countView.setText(""+(30-sum));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // getArguments() must be non-null here, so the fragment has to be started with a bundle; a
        // missing "desc" key gives an empty string.
        String desc=getArguments().getString("desc","");

        // The watcher is already attached at this point, so setting the text fires onTextChanged
        // and the counter starts from the passed description; a 12-character description shows 18.
        descriptionEdit.setText(desc);
        CommonUtils.setClickListenerForIds(view, this, new int[]{R.id.submit});

        return view;
    }

    /**
     * Opens this fragment in MultiTabActivity for a result, and the caller receives RESULT_OK with
     * the "desc" extra under requestCode; UserInfoFragment uses 200.
     */
    public static void startForResult(Activity activity, int requestCode, Bundle args) {
        MultiTabActivity.startFragmentForResult(activity, requestCode, UserDescriptionFragment.class, args);
    }



}
