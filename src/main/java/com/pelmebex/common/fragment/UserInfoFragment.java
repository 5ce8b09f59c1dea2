/*
 * Profile screen that loads the current user and signature and binds them to the rows, then sends
 * row taps to editor screens that are started for a result. A single onSuccess implementation
 * serves every request and tells them apart by requestId: 1001 is user info, 1002 is the
 * signature, 0 is image-host credentials and 1 is the icon update. Changing the avatar runs as a
 * chain. A camera shot (request 2) goes to IMGEditActivity (3), while a gallery pick (1) skips the
 * editor. Either way the image is compressed, shown locally, then credentials are fetched, the
 * file is uploaded with OkHttp on a worker thread, and the returned URL is saved as the user's
 * icon. The steps share state through cameraUri, imagePath and sign/uid/timestamp, and headLayout
 * stays disabled while the chain is in progress.
 */
package com.pelmebex.common.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.callback.EventCallback;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.doubleball.EventBus;
import com.pelmebex.login.BindPhoneOneKeyFragment;
import com.pelmebex.login.UserManager;
import com.pelmebex.publish.PostPublisher;

import java.io.File;
import java.io.IOException;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import me.kareluo.imaging.IMGEditActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoFragment extends FragmentBase implements View.OnClickListener, EventCallback, ResponseListener{

    /**
     * Content type for the avatar file part of the multipart upload.
     */
    static final private MediaType JPEG = MediaType.parse("image/jpeg");
    /**
     * uploadAvatarFile queues its upload on this client, and OkHttp delivers the callbacks on its
     * own threads rather than the main thread.
     */
    final private OkHttpClient httpClient = new OkHttpClient();
    /**
     * sign, uid and timestamp are the credentials from the requestId 0 response; onSuccess writes
     * them before starting the worker thread that reads them in submitAvatar.
     */
    private String sign;
    private int uid;
    private long timestamp;
    private User user;
    private UserManager userManager;
    /**
     * Image handed to the full-size viewer: first user.icon, then the local path of a newly chosen
     * avatar.
     */
    private String headImageUrl="";
    /**
     * Root view kept so bindUserInfo, onSuccess and handleActivityResult can look up rows after
     * onCreateView returns.
     */
    private View rootView;
    private HeadPortraitView headView;
    /**
     * Disabled in setAvatarPath while an upload is running, and enabled again by onError,
     * showAvatarError and the requestId 1 success.
     */
    private RelativeLayout headLayout;


    /**
     * The result arrives in onSuccess under 1001 and goes to bindUserInfo, which hides the
     * progress dialog shown here.
     */
    private void loadUserInfo(){
        userManager.asyncLoadUserInfo(1001, this);
        showProgressDialog2();
    }

    /**
     * The result arrives in onSuccess under 1002 and is written into my_description only when it
     * is not empty.
     */
    private void loadSignature(){
        MasterRankApi.getInstance().loadUserDesc(1002, this);
    }

    private void showNotLoaded(){
        CommonUtils.showToast("未加载，请稍后重试", getActivity());
    }



    /**
     * Runs on the worker thread started by onSuccess for requestId 0; an empty sign means the
     * credential response had none, so nothing is uploaded.
     */
    private void submitAvatar() {
        if (TextUtils.isEmpty(sign)) {
            showAvatarError("发送出现错误，请稍后重试");
            return;
        }

        try {
            // imagePath is set by setAvatarPath before the credential request that leads here.
            if (!TextUtils.isEmpty(imagePath)) {
                uploadAvatarFile(imagePath, uid, timestamp, sign);
            } else {
                CommonUtils.showToast("请选择新头像后重试", getActivity());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callable from OkHttp and worker threads, so the UI changes are posted to the main thread;
     * once the fragment is detached the message is dropped.
     */
    private void showAvatarError(final String message) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                headLayout.setEnabled(true);
                CommonUtils.showToast(message, activity);
            }
        });
    }


    private void pickFromGallery() {
        // A gallery pick only starts when storage write permission is granted; otherwise a toast
        // is shown. The result comes back under request code 1.
        if(CommonUtils.checkPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})){
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }else{
            CommonUtils.showToast("请在手机设置中，开启相册选择权限",getActivity());
        }

    }

    private Uri cameraUri;

    private void takePhoto() {
        try {
            if (!CommonUtils.hasCameraPermission(getContext()) || getActivity() == null) {
                CommonUtils.showToast("请在手机设置中，开启拍照权限",getActivity());
                return;
            }
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            // Inserts an empty MediaStore row for the camera to write into; if the capture is not
            // OK, onActivityResult deletes that row.
            cameraUri =  getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
            intent.putExtra(MediaStore.EXTRA_OUTPUT,cameraUri);
            startActivityForResult(intent, 2);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast("打开相机时出错了",getActivity());
        }

    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // A cancelled or failed camera capture removes the placeholder image row made by
        // takePhoto, so no empty entry is left in the gallery.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == 2 && cameraUri != null) {
                getActivity().getContentResolver().delete(cameraUri, null, null);
                cameraUri = null;
            }
            return;
        }

        // The base class is called only for OK results.
        super.onActivityResult(requestCode, resultCode, data);

        // 2: camera photo, 3: edited image, 1: picked from gallery
        if (requestCode == 2) {
            try {
                if (cameraUri != null) {
                    // Camera photos go through the editor (request 3) before upload, while gallery
                    // picks go straight to compression.
                    cropImage(cameraUri);
                }
            } catch (Exception e) {
                showNotLoaded();
                e.printStackTrace();
            }
        } else if(requestCode == 3){
            try {
                // The editor returns the edited image's URI in the "uri" extra, and data is
                // assumed non-null on an OK result.
                Uri uri = data.getParcelableExtra("uri");
                if(uri != null) {
                    String path = StorageUtils.getFilePathFromUri(getActivity(), uri);
                    // Compression reports back through a callback that is posted to the UI thread,
                    // because setAvatarPath updates views.
                    PostPublisher.getInstance().compressImage(path, new PostPublisher.CompressListener() {
                        @Override
                        public void onCompressed(String imagePath) {
                            // If the fragment was detached during compression, the compressed
                            // image is discarded.
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setAvatarPath(imagePath);
                                }
                            });
                        }
                    });
                } else{
                    showNotLoaded();
                }
            } catch (Exception e) {
                showNotLoaded();
                e.printStackTrace();
            }
        } else if (requestCode == 1) {
            try {
                // A picker that returns no data or no URI leads to the "not loaded" toast.
                if (data != null && data.getData() != null) {
                    String path = StorageUtils.getFilePathFromUri(getActivity(), data.getData());
                    PostPublisher.getInstance().compressImage(path, new PostPublisher.CompressListener() {
                        @Override
                        public void onCompressed(String imagePath) {
                            if(getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setAvatarPath(imagePath);
                                    }
                                });
                            }
                        }
                    });
                } else{
                    showNotLoaded();
                }

            } catch (Exception e) {
                showNotLoaded();
                e.printStackTrace();
            }
        }


    }


    @Override
    public void onClick(final View v) {
        // Clicks are ignored until user is set, either from the arguments or from the 1001 load.
        if (v.getContext() == null || getActivity() == null | user == null) {
            return;
        }

        final int id = v.getId();
        if (id == R.id.rv_userinfo_head) {
            // The dialog's three entries open the full-size image, the camera, or the gallery.
            CommonDialogs.showHeadIconDialog(v.getContext(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    if(R.id.tv_look_big_icon == id){
                         Bundle bundle=new Bundle();
                          bundle.putString("head_img",headImageUrl);
                          MultiTabActivity.startFragment(getContext(),MyInfoHeadFragment.class,bundle);
                    }else if(R.id.tv_upload_icon == id){
                        takePhoto();
                    }else if(R.id.tv_select_icon == id){
                        pickFromGallery();
                    }
                }
            });
        } else if (id == R.id.lv_userinfo_nickname) {
            // Request 2001: handleActivityResult updates the nickname text only when resultCode is
            // also 2001.
            MultiTabActivity.startSpecForResult(getActivity(), 2001, new FragmentSpec(ChangeNickNameFragment.class).putStringArg("nickname", UserManager.getInstance().getUser().name));
        } else if (id == R.id.lv_userinfo_phone) {
            // Request 1101: when this screen returns with null data, handleActivityResult reloads
            // the user info.
            MultiTabActivity.startSpecForResult(getActivity(), 1101, new FragmentSpec(BindPhoneOneKeyFragment.class));
        } else if (id == R.id.lv_userinfo_pwd) {
            // The dialog opens in change mode or set mode depending on whether the account already
            // has a password.
            if(User.getCurrentUser().hasPassword) {
                new UserInfoUpdateDialog((ActivityBase) v.getContext(), "password_change", user).show();
            } else{
                new UserInfoUpdateDialog((ActivityBase) v.getContext(), "password_set", user).show();
            }
        } else if (id == R.id.zone4) {
            FansFollowFragment.launch(v.getContext(), true, user.id, true);
        }  else if (id == R.id.lv_userinfo_signature) {
            Bundle bundle=new Bundle();
            // The signature currently shown is passed so the editor starts with it; the edited
            // text comes back under request 200.
            String desc=((TextView)rootView.findViewById(R.id.my_description)).getText().toString();
            bundle.putString("desc",desc);
            UserDescriptionFragment.startForResult(getActivity(),200,bundle);
        } else if(id==R.id.lv_userinfo_noid) {
            // Request 1100: a resultCode of 1 reloads the user info.
            MultiTabActivity.startSpecForResult(getActivity(), 1100, new FragmentSpec(PersonInformationFragment.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userManager = UserManager.getInstance();

        View root = inflater.inflate(R.layout.fragment_userinfo, container, false);
        rootView = root;
        ((ActivityBase)getActivity()).setTitleVisible();
        ((ActivityBase)getActivity()).setTitleText("个人信息");


        headLayout = (RelativeLayout) root.findViewById(R.id.rv_userinfo_head);
        // The phone row is not in this list; bindUserInfo attaches its listener after the user is
        // bound.
        int []ids=new int[]{
                R.id.rv_userinfo_head,
                R.id.lv_userinfo_nickname,
                R.id.lv_userinfo_pwd,
                R.id.zone4,
                R.id.lv_userinfo_signature,
                R.id.lv_userinfo_noid};
        CommonUtils.setClickListenerForIds(root, this,ids);
        // Registered here and removed in onDestroy.
        userManager.registerActionListener(this);
        headLayout.setOnClickListener(this);
        // A user passed in the arguments is shown at once, and the following 1001 load replaces
        // it; getArguments() must be non-null.
        this.user = getArguments().getParcelable("user");
        if (this.user != null) {
            bindUserInfo(this.user);
        }
        loadUserInfo();


        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        userManager.removeActionListener(this);
    }



    @Override
    public boolean onError(int requestId, Object arg0, Object arg1) {
        // Any failed request enables the avatar row again so the user can retry, then the base
        // error handling runs.
        headLayout.setEnabled(true);
        return super.onError(requestId, arg0, arg1);
    }

    /**
     * Runs on the UI thread with the compressed image's path; an empty path stops the avatar flow
     * here.
     */
    private void setAvatarPath(String path) {
        if (TextUtils.isEmpty(path)) {
            CommonUtils.showToast("请选择新头像后重试", getActivity());
            return;
        }
        imagePath = path;
        // Pointing the full-size viewer at the new local file shows the new avatar before the
        // upload finishes.
        headImageUrl = imagePath;
        showProgressDialog2();
        headView.setImageFile(path);
        // fetch the image host credentials; the upload follows in onSuccess
        MasterRankApi.getInstance().loadImgbedAuth(0,this);
        // Stays disabled until the upload chain ends, either in requestId 1 success or in an error
        // path.
        headLayout.setEnabled(false);

    }

    private void bindUserInfo(User user) {
        // The avatar dialog only opens once user is non-null, and every place that sets user calls
        // this method, so headView is assigned before setAvatarPath uses it.
        headView = (HeadPortraitView) rootView.findViewById(R.id.icon);
        headView.loadImage(user.icon, false);
        headImageUrl=user.icon;
        CommonUtils.setTextById(rootView, R.id.nickname, user.name);
        if (!TextUtils.isEmpty(user.getUserProfile().getPhone())) {
            CommonUtils.setTextById(rootView, R.id.phone, CommonUtils.formatPhoneNumber(user.getUserProfile().getPhone()));
        }



        if(!User.getCurrentUser().hasPassword) {
            rootView.findViewById(R.id.lv_userinfo_phone).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.lv_userinfo_phone).setOnClickListener(null);
        }

        ((TextView)rootView.findViewById(R.id.password)).setHintTextColor(User.getCurrentUser().hasPassword ? getResources().getColor(R.color.field_value_color_1): getResources().getColor(R.color.color_cccccc));
        ((TextView)rootView.findViewById(R.id.password)).setHint(User.getCurrentUser().hasPassword ? "修改密码" : "未填写");

        // Both branches attach this listener, so the phone row is always clickable after binding;
        // when there is a phone, the raw number plus a suffix replaces the formatted text set
        // above.
        if (!TextUtils.isEmpty(user.getUserProfile().getPhone())) {
            ((TextView)rootView.findViewById(R.id.phone)).setText(user.getUserProfile().getPhone() + "  换绑");
            rootView.findViewById(R.id.lv_userinfo_phone).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.lv_userinfo_phone).setOnClickListener(this);
        }

        // A non-zero verify status shows the real name and ID number, hides id_no_sub and makes
        // the row unclickable; status 0 shows the hint from the server instead.
        if(user.getUserIdno() != null) {
            if (user.getUserIdno().getVerifyStatus() != 0) {
                ((TextView)rootView.findViewById(R.id.id_no)).setText(user.getUserIdno().getRealName() + "    " + user.getUserIdno().getIdNumber());
                rootView.findViewById(R.id.id_no_sub).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.lv_userinfo_noid).setOnClickListener(null);
            } else {
                ((TextView)rootView.findViewById(R.id.id_no)).setHint(user.getUserIdno().getHint());
            }
        }
        // Each bind, including every reload of user info, also reloads the signature.
        loadSignature();
    }

    /**
     * Opens IMGEditActivity with the image URI and zooming clip enabled, and the result comes back
     * under request code 3; the external-storage check comes first.
     */
    private void cropImage(Uri uri) {
        try {
            if (!StorageUtils.isExternalStorageAvailable()) {
                CommonUtils.showToast("请在手机设置中，开启相册选择权限", getActivity());
                return;
            }
            Intent intent = new Intent(getActivity(), IMGEditActivity.class);
            intent.putExtra("IMAGE_URI", uri);
            intent.putExtra("can_zoom_clip_view", true);
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtils.showToast("出错了，请稍后重试", getActivity());
        }

    }


    /**
     * Sends a multipart form with id, ts and sign from the credential response plus the file part
     * named image.jpg; the endpoint goes through AppConfig.url before use.
     */
    private void uploadAvatarFile(String imagePath, int uid, long timestamp, String sign) {
        File file = new File(imagePath);
        RequestBody fileBody = RequestBody.create(JPEG, file);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("id", String.valueOf(uid))
                .addFormDataPart("ts", String.valueOf(timestamp))
                .addFormDataPart("sign", sign)
                .addFormDataPart("file", "image.jpg", fileBody).build();
        Request request = new Request.Builder()
        .url(com.pelmebex.core.net.AppConfig.getInstance().url("https://api.superbed.cn/upload"))
        .post(body).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showAvatarError("上传头像失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is parsed whatever the HTTP status; a body that is not JSON throws
                    // JSONException, and a missing "url" gives an empty string, both ending in the
                    // failure toast.
                    JSONObject obj = new JSONObject(response.body().string());
                    String url = obj.optString("url");
                    if (TextUtils.isEmpty(url)) {
                        showAvatarError("上传头像失败");
                        return;
                    }
                    // requestId 1 sends the result to the avatar-complete branch of onSuccess.
                    UserManager.getInstance().asyncUpdateUserInfo(1, CommonUtils.buildParams(new String[]{"icon", url}), UserInfoFragment.this);
                } catch (JSONException e1) {
                    showAvatarError("上传头像失败");
                    e1.printStackTrace();
                }
            }
        });
    }


    private String imagePath;

    @Override
    public void onSuccess(int requestId, Object data, Object extra) throws Exception {

        // Runs first for every requestId, including 1002, which shows no dialog of its own.
        hideProgressDialog2();
        if (requestId == 1001) {
            //用户信息load完成
            user = (User) data;
            bindUserInfo(user);
        } else if (requestId == 1002) {
            //签名load完成
            CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.my_description),data.toString());
        }  else if (requestId == 0) {
            // Expects the credentials inside "data" as "sign", "id" and "ts"; missing fields
            // become "", 0 and 0, and an empty sign stops submitAvatar.
            JSONObject obj = (JSONObject)data;
            if(obj == null){
                CommonUtils.showToast("发送出现错误，请稍后重试", getActivity());
                return;
            }

            JSONObject data1 = obj.optJSONObject("data");
            if(data1 == null){
                CommonUtils.showToast("发送出现错误，请稍后重试", getActivity());
                return;
            }

            sign = data1.optString("sign", "").trim();
            uid = data1.optInt("id", 0);
            timestamp = data1.optLong("ts", 0);
            // The upload is started from a new thread, and its OkHttp callbacks then arrive on
            // OkHttp's threads.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    submitAvatar();
                }
            }).start();
        } else  if (requestId == 1) {
            //头像修改完成
            headLayout.setEnabled(true);
            // Refreshes the cached user and sets RESULT_OK so whoever opened this screen can see
            // the avatar changed.
            userManager.updateUserInfo(getContext());
            CommonUtils.showToast("头像设置成功", getActivity());
            getActivity().setResult(Activity.RESULT_OK, new Intent());
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // With null data, only request 1101 (phone binding) triggers a reload.
        if(data==null){
            if(requestCode==1101){
                loadUserInfo();
            }
            return;
        }
        if(requestCode==2001&&resultCode==2001){
            CommonUtils.setTextById(rootView, R.id.nickname, data.getStringExtra("name"));
        }
        if(requestCode==200&&resultCode==Activity.RESULT_OK){
            // Broadcasts a "sign" event through EventBus so other listeners can refresh, then
            // shows the returned text.
            String des=data.getExtras().getString("desc");
            EventBus.getInstance().post("sign");
            ((TextView)rootView.findViewById(R.id.my_description)).setText(des);
        }else if(requestCode==1100&&resultCode==1){
            //实名认证完成
            loadUserInfo();
        }
    }

    @Override
    public void dispatchEvent(int eventCode, Object... params) {

    }




}
