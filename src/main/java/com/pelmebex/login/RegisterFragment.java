/*
 * Collects a new password in one TextDeleteView, validates it through UserManager and submits it
 * as a user-info update. The fragment passes itself as the ResponseListener for that request, so
 * the outcome arrives in its own onSuccess or onError. On success it shows a toast, marks the
 * cached current user as having a password and closes the host activity. When the view is built,
 * the header back button is restyled as a close icon and the password field takes focus with the
 * soft keyboard shown.
 */
package com.pelmebex.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelmebex.common.DoubleBallApplication;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;

public class RegisterFragment extends FragmentBase implements View.OnClickListener,
        ResponseListener, EventCallback
{
    private View rootView;
    private TextDeleteView passwordView;

    private UserManager userManager;

    /**
     * Does nothing once the activity is finishing. Otherwise it makes the field focusable by key
     * and by touch before requesting focus, because requestFocus has no effect on a view that
     * cannot take focus. It then asks the window to show the soft keyboard.
     */
    public static void focusInput(final Activity activity, final EditText editText)
    {
        if (!activity.isFinishing()) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        Context context = v.getContext();
        if (v.getId() == R.id.submit)
        {
            // Invalid input returns here, before the progress dialog is shown or any request is
            // sent, so there is nothing to hide or undo.
            if(!UserManager.ensurePasswordValid(passwordView.getText(), context))
                return;
            // Validation sees the raw text, and only the value that is sent is trimmed.
            String ensurePassword = passwordView.getText().trim();
            showProgressDialog2();
            // The array is read as alternating key/value pairs. Passing this fragment as the
            // listener routes the result to onSuccess or onError below.
            userManager.asyncUpdateUserInfo(1002, CommonUtils.buildParams(new String[] {"passwd_old", "",
                   "passwd_new", ensurePassword}), this);
        }
    }

    /**
     * Events delivered through registerActionListener arrive here and are ignored.
     */
    @Override
    public void dispatchEvent(final int eventId, Object... eventArgs)
    {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        this.rootView = inflater.inflate(R.layout.fragment_register, container, false);

        CommonUtils.setClickListenerForIds(rootView, this, new int[] {
                R.id.submit });
        setupTitleBarWithText(rootView, "设置密码");
        setupBackButtonHidden(rootView);

        userManager = UserManager.getInstance();
        userManager.registerActionListener(this);


        // The header back button is reused as a close icon. The cast assumes its parent is a
        // RelativeLayout, and any other parent throws ClassCastException.
        ImageView delete = (ImageView) rootView.findViewById(R.id.page_header_back_btn);
        delete.setBackgroundResource(R.drawable.image_update_delete);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) delete.getLayoutParams();
        layoutParams.leftMargin = (int) ResourceUtil.getDimenById(R.dimen.dimens_25_dp);
        passwordView = (TextDeleteView)rootView.findViewById(R.id.ensurePassword);
        focusInput(getActivity(),passwordView.getEditText());

        return this.rootView;
    }

    @Override
    public boolean onError(int action, Object target, Object errorData)
    {
        return super.onError(action, target, errorData);
    }

    @Override
    public void onSuccess(int action, Object target, Object result) throws Exception
    {
        CommonUtils.showToast("密码设置成功", DoubleBallApplication.getInstance());
        // Only the in-memory current user is updated, and the null check covers the case where no
        // user is cached.
        if(User.getCurrentUser()!=null){
            User.getCurrentUser().hasPassword=true;
        }
        // Ends the flow by closing the host activity.
        getActivity().finish();
    }
}
