/*
 * Shows the withdrawal verification checklist, with rows for phone, identity info, ID photo and
 * payout account, each taking its status from a JSON string passed as the "data" argument.
 * baseUtil parses that string through WithDrawErrorinfo.parseErrorMap into a map keyed "phone",
 * "id_no", "image" and "account_name", and fills the rows. Tapping a row opens its editing screen
 * for a result, passing that item's state. handleActivityResult then marks the item as under
 * review, or takes a newly bound phone number from PrefsHelper. The map and the four info fields
 * are shared by these steps, so bindViews must run before baseUtil and all four keys must be
 * present.
 */
package com.pelmebex.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmebex.common.model.WithDrawErrorinfo;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.login.PasswordRecoverFragment;

import java.util.HashMap;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawInformationFragment extends FragmentBase implements View.OnClickListener {
    private View rootView,mobileNumberView,personInfoView,personPictureView,alipayAccountView;
    private TextView mobileNameText,mobileEffectText,personInfoNameText,personInfoEffectText,pictureNameText,
            pictureEffectText,alipayNameText,alipayEffectText,mobileStatusText,personInfoStatusText,pictureStatusText,
            alipayStatusText,rulesText,serviceText;
    private ImageView arrowImage;
    private Button backButton;

    /**
     * Holds the same objects as the four fields below, so the put calls in handleActivityResult
     * store back an object the map already has.
     */
    private HashMap<String,WithDrawErrorinfo> errorInfoMap;
    private WithDrawErrorinfo pictureInfo,idInfo,accountNameInfo,phoneInfo;
    /**
     * Only state -1 gets the red colour; every other state, 0 included, gets the normal text
     * colour.
     */
    private void setStatusColor(int state,TextView textView){
        int green = getResources().getColor(R.color.black2);
        int red = getResources().getColor(R.color.authentication_red);
        int color=-1;

       if (state==-1){
        color=red;
      }else {
           color=green;
      }
        textView.setTextColor(color);
    }
    private void baseUtil(){
        // Expects the "data" argument to be a JSON object string; a parse error is only printed.
        String errorInfos=getArguments().getString("data");
        try {
            JSONObject jsonObject=new JSONObject(errorInfos);
            errorInfoMap=new HashMap<String, WithDrawErrorinfo>();
            errorInfoMap=WithDrawErrorinfo.parseErrorMap(jsonObject);
            String account=jsonObject.optString("account");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pictureInfo=errorInfoMap.get("image");
        idInfo=errorInfoMap.get("id_no");
        accountNameInfo=errorInfoMap.get("account_name");
        phoneInfo=errorInfoMap.get("phone");
        rulesText.setText(Html.fromHtml("1、身份信息、身份证照片和支付宝必须是本人<br>" +
                "  2、提交成功后，平台将于每月1-10号审核您提交的信息，若遇到节假日则往后顺延。<br>" +
                "  3、上传实名信息后将被平台严格保管，会在身份证图片上打上水印\"仅用于示例实名认证使用\"字样，打印水印后将不能用于其他用途。"));
        mobileNameText.setText(R.string.mobile_number);
        mobileEffectText.setText(R.string.receive_message);

        personInfoNameText.setText(R.string.person_information);
        personInfoEffectText.setText(R.string.checkout_truth);

        pictureNameText.setText(R.string.person_picture);
        pictureEffectText.setText(R.string.checkout_truth);

        alipayNameText.setText(R.string.alipay_account);
        alipayEffectText.setText(R.string.withdraw_commission);
        // Phone state 0 means no phone is bound yet, so the row shows the prompt and keeps its
        // arrow; onClick acts on this row only in that state. Any other state shows the bound
        // number and hides the arrow.
        if (phoneInfo.state==0){
            mobileStatusText.setText(phoneInfo.message);
        }else {
            mobileStatusText.setText(phoneInfo.value);
            mobileStatusText.setTextColor(getResources().getColor(R.color.black2));
            arrowImage.setVisibility(View.GONE);
        }

        // The other three rows always show the item's message and take their colour from its
        // state.
        personInfoStatusText.setText(idInfo.message);
        pictureStatusText.setText(pictureInfo.message);
        alipayStatusText.setText(accountNameInfo.message);
        setStatusColor(accountNameInfo.state,alipayStatusText);
        setStatusColor(pictureInfo.state,pictureStatusText);
        setStatusColor(idInfo.state,personInfoStatusText);
    }
    private void bindViews(){
       mobileNumberView=rootView.findViewById(R.id.view_mobile_number);
        personInfoView=rootView.findViewById(R.id.view_person_information);
        personPictureView=rootView.findViewById(R.id.view_person_picture);
        alipayAccountView=rootView.findViewById(R.id.view_alipay_account);
        rulesText=(TextView)rootView.findViewById(R.id.rules);
        backButton=(Button)rootView.findViewById(R.id.back_btn);
        serviceText=(TextView)rootView.findViewById(R.id.tv_service);
        backButton.setOnClickListener(this);
        serviceText.setOnClickListener(this);

       mobileNumberView.setOnClickListener(this);
        personInfoView.setOnClickListener(this);
       personPictureView.setOnClickListener(this);
        alipayAccountView.setOnClickListener(this);
       mobileNameText=(TextView)mobileNumberView.findViewById(R.id.tv_name);
        mobileEffectText=(TextView)mobileNumberView.findViewById(R.id.tv_effect);
        mobileStatusText=(TextView)mobileNumberView.findViewById(R.id.tv_status);
        arrowImage=(ImageView)mobileNumberView.findViewById(R.id.iv_arrow);

        personInfoNameText=(TextView)personInfoView.findViewById(R.id.tv_name);
        personInfoEffectText=(TextView)personInfoView.findViewById(R.id.tv_effect);
        personInfoStatusText=(TextView)personInfoView.findViewById(R.id.tv_status);

        pictureNameText=(TextView)personPictureView.findViewById(R.id.tv_name);
        pictureEffectText=(TextView)personPictureView.findViewById(R.id.tv_effect);
        pictureStatusText=(TextView)personPictureView.findViewById(R.id.tv_status);

        alipayNameText=(TextView)alipayAccountView.findViewById(R.id.tv_name);
        alipayEffectText=(TextView)alipayAccountView.findViewById(R.id.tv_effect);
        alipayStatusText=(TextView)alipayAccountView.findViewById(R.id.tv_status);


    }

    /**
     * Request codes 1, 2 and 3 match the branches in handleActivityResult. Each screen gets its
     * item's state as "state", which is read, for example, in
     * WithDrawAlipayAccountFragment.bindViews.
     */
    @Override
    public void onClick(View v) {
        if (v==mobileNumberView){
            if (phoneInfo.state==0){
                Bundle bundle=new Bundle();
                bundle.putInt("binding_phone",1);
                MultiTabActivity.startFragmentForResult(getActivity(),1101, PasswordRecoverFragment.class,bundle);
            }

        }else if (v==personInfoView){
            MultiTabActivity.startSpecForResult(getActivity(),1,
                    new FragmentSpec(PersonInformationFragment.class)
                            .putIntArg("state",idInfo.state));

        }else if (v==personPictureView){
            MultiTabActivity.startSpecForResult(getActivity(),2,
                    new FragmentSpec(PersonPictureFragment.class)
                            .putIntArg("state",pictureInfo.state));
        }else if (v==alipayAccountView){
            MultiTabActivity.startSpecForResult(getActivity(),3,
                    new FragmentSpec(WithDrawAlipayAccountFragment.class)
                            .putIntArg("state",accountNameInfo.state));
        }else if (v==backButton){
            getActivity().finish();
        } else if (v==serviceText){
            CommonUtils.openFeedback(getContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_withdraw_information,container,false);
        setupTitleBarWithText(rootView, getActivity().getString(R.string.withdraw_information));
        bindViews();
        baseUtil();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清除绑定手机号发送验证码的一段时间，离开页面将数据删掉
        PrefsHelper.getInstance().getEditor().remove("phone");
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Result code 1, as set by the account fragment after a successful submit, moves the item
        // to state 1 in both the row and the shared object. A later tap then passes state 1, so
        // that screen loads the stored data instead of the input form.
        if(requestCode==1){
            if (resultCode==1){
                personInfoStatusText.setText("审核中");
                idInfo.state=1;
                idInfo.message="审核中";
                errorInfoMap.put("id_no",idInfo);
                personInfoStatusText.setTextColor(getResources().getColor(R.color.black2));
            }
        }else  if(requestCode==2){
            if (resultCode==1){
                pictureStatusText.setText("审核中");
                pictureStatusText.setTextColor(getResources().getColor(R.color.black2));
                pictureInfo.state=1;
                pictureInfo.message="审核中";
                errorInfoMap.put("image",pictureInfo);
            }
        }else if(requestCode==3){
            if (resultCode==1){
                alipayStatusText.setText("审核中");
                accountNameInfo.state=1;
                accountNameInfo.message="审核中";
                errorInfoMap.put("account_name",accountNameInfo);
                alipayStatusText.setTextColor(getResources().getColor(R.color.black2));
            }
        }else if(requestCode==1101) {
            // Reads "phone" from PrefsHelper, with the current message as the default. If the
            // value equals that message, no new number was stored and the arrow stays. Otherwise
            // the phone counts as bound: state 1, the number is shown, and the arrow is hidden, so
            // further taps on the row do nothing.
            String phone=PrefsHelper.getInstance().getStringOrDefault("phone",phoneInfo.message);
            if (phone.equals(phoneInfo.message)){
                arrowImage.setVisibility(View.VISIBLE);
            }else {
                arrowImage.setVisibility(View.GONE);
                phoneInfo.state=1;
                mobileStatusText.setText(phone);
                phoneInfo.value=phone;
                errorInfoMap.put("phone",phoneInfo);
            }
        }

    }
}
