/*
 * Lets the user edit a nickname, send it through UserManager and return the new value to the
 * calling activity. initViews fills the input from the "nickname" argument and wires the save
 * button. A click checks the text, stores it in newNickname and starts an async update with
 * request code 1001. The fragment is its own ResponseListener, so onSuccess or onError later
 * closes the progress dialog; on success it reads newNickname back and finishes the activity with
 * result code 2001.
 */
package com.pelmebex.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.login.TextDeleteView;
import com.pelmebex.login.UserManager;

public class ChangeNickNameFragment extends FragmentBase implements ResponseListener {

    private TextDeleteView nameInput;
    private String originalNickname;
    private TextView saveButton;
    /**
     * Set on each save click and read later in onSuccess, so it holds the value that was actually
     * sent.
     */
    private String newNickname;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_changenickname, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public boolean onError(int requestCode, Object t, Object reserved) {
        // The dialog opened by the save click must also close on failure; the base class then
        // handles the error and supplies the return value.
        hideProgressDialog2();
        return super.onError(requestCode, t, reserved);
    }

    @Override
    public void onSuccess(int requestCode, Object r, Object reserved) throws Exception {
        hideProgressDialog2();
        switch (requestCode) {
            // 1001 matches the request code passed to asyncUpdateUserInfo in the click handler.
            case 1001:
                CommonUtils.showToast("用户名修改成功", getActivity());
                UserManager.getInstance().updateUserInfo(getContext());
                Intent intent2 = new Intent();
                intent2.putExtra("name", newNickname);
                // The caller receives result code 2001 with the "name" extra once finish() returns
                // control.
                getActivity().setResult(2001, intent2);
                getActivity().finish();
                break;
        }
    }

    private void initViews(View rootView) {
        setupTitleBarWithText(rootView, "昵称");
        saveButton = (TextView) rootView.findViewById(R.id.page_header_setting);
        saveButton.setText("保存");

        nameInput = (TextDeleteView) rootView.findViewById(R.id.nick_name);
        rootView.findViewById(R.id.bottomText).setVisibility(View.GONE);
        nameInput.getEditText().setTextColor(getResources().getColor(R.color.color_222222));
        nameInput.getmLinearLayout().setBackgroundColor(getResources().getColor(R.color.white));
        // Callers must pass arguments holding a "nickname" string: getArguments() is used without
        // a null check, and the value is later compared with equals.
        originalNickname = getArguments().getString("nickname");
        nameInput.getEditText().setText(originalNickname);

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newNickname = nameInput.getEditText().getText().toString();
                // Checks run in order: empty, then a length outside 2..10 (for example "a" fails
                // and "ab" passes), then unchanged. Only text that passes all three is sent.
                if (TextUtils.isEmpty(newNickname)) {
                    CommonUtils.showToast("输入的昵称不能为空", getActivity());
                } else {
                    if (newNickname.length() <2 || newNickname.length()>10){
                        CommonUtils.showToast("请输入正确昵称(2到10个字符)", getActivity());
                    }else{

                        if (originalNickname.equals(newNickname)) {
                            CommonUtils.showToast("昵称未改变", getActivity());
                        } else {
                            UserManager.getInstance().asyncUpdateUserInfo(1001,
                                    CommonUtils.buildParams("name", newNickname), ChangeNickNameFragment.this);
                            showProgressDialog2();
                        }
                    }

                }
            }
        });

    }
}
