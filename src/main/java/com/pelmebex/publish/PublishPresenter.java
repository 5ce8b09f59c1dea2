/*
 * Backs a post-publishing screen. PublishActivity forwards user actions and activity results here,
 * and the presenter writes them into a PublishDraft and pushes the resulting state back into the
 * activity. initFromIntent must run first: it sets the send type, the photo limit and the required
 * award fields that validateInput, onImageClicked and onActivityResult later read. Photos arrive
 * through request codes 101 (gallery), 102 then 105 (camera, then editor) and 104, and a location
 * through 103. Typed text is kept in the cache key "publish_et_cache" between sessions. submit
 * validates the input and hands the built LiveMsg to PostPublisher.
 */
package com.pelmebex.publish;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.pelmebex.common.fragment.ImageBrowseFragment;
import com.pelmebex.common.fragment.LiveLotteryTypePredictionFragment;
import com.pelmebex.common.fragment.LocationFragment;
import com.pelmebex.common.fragment.UserInfoFragment;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.live.LivePrediction;
import com.pelmebex.common.live.PredictionData;
import com.pelmebex.common.live.PredictionItem;
import com.pelmebex.common.model.LocationBean;
import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.common.widget.imagepicker.ImagePicker;
import com.pelmebex.common.widget.imagepicker.bean.ImageItem;
import com.pelmebex.common.widget.imagepicker.ui.ImageGridActivity;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.domain.UserProfile;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CacheUtil;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.login.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import me.kareluo.imaging.IMGEditActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishPresenter {

    /**
     * The screen being driven; every UI change and every startActivityForResult call goes through
     * it.
     */
    private PublishActivity activity;
    /**
     * Holds all state of the post being written: text, images, predictions, award data, tags and
     * location.
     */
    private PublishDraft publishModel;
    private LocationBean selectedLocation;
    private int maxPhotoCount;
    private boolean hasLocation;
    /**
     * Content URI that openCamera inserts into MediaStore and hands to the camera as its output.
     * The 102 result later passes it to the image editor, so it must survive until then.
     */
    private Uri cameraImageUri = null;
    private Dialog cameraDialog;
    /**
     * Send type read from the intent's "type" extra. The branches handle 0 (predictions), 4
     * (ticket photos) and 3 (award post).
     */
    private int publishType;
    private String lotteryKey;
    /**
     * Set only when the initial intent carried a prediction "result" that parsed; it is then
     * stored as the draft's submitted flag.
     */
    private boolean hasResult = false;
    private PublishClickListener locationCallback;
    private LimitedLocationClickListener locationClickListener;
    /**
     * These two flags are set only in the type 3 branch of initFromIntent and are read only by
     * validateInput. Award titles "ggl" and "other" clear both.
     */
    private boolean awardLevelRequired;
    private boolean issueRequired;

    /**
     * Builds the empty draft and both location click listeners once; refreshLocation later picks
     * one of them depending on network state.
     */
    public PublishPresenter(PublishActivity activity) {
        this.activity = activity;
        publishModel = new PublishDraft();
        locationCallback = new PublishClickListener(this);
        locationClickListener = new LimitedLocationClickListener(activity);
    }

    /**
     * A user counts as complete only when the profile has a phone number (posting needs a bound phone). A null user
     * or null profile counts as incomplete.
     */
    private boolean isProfileComplete() {
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            UserProfile profile = user.getUserProfile();
            if (profile != null && !TextUtils.isEmpty(profile.getPhone()))
                return true;
        }
        return false;
    }

    /**
     * 验证输入的值
     */
    private boolean validateInput() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            activity.showAlert("无可用网络", "请联网后重试", "知道了");
            return true;
        }

        String content = activity.getContent();
        if (TextUtils.isEmpty(content))
            return showError("输入的文字不能为空");
        // The minimum text length is read from publishModel.getMaxImages(); content shorter than
        // that value is rejected.
        int minTextLen = publishModel.getMaxImages();
        if (content.length() < minTextLen) {
            return showError("至少输入" + minTextLen + "个字");
        }

        publishModel.setText(content);

        // Type 0 needs predictions only when the draft is marked submitted. Type 4 needs at least
        // one image. Type 3 needs an image, a score, and an issue and grade when those are
        // required.
        if (publishModel.getSendType() == 0) {
            if (publishModel.isSubmitted()) {
                if (publishModel.getPredictions().size() == 0)
                    return showError("请选择您的预测号码");
            }
        } else if (publishModel.getSendType() == 4) {
            if (publishModel.getImages().size() == 0)
                return showError("请晒出您的彩票");
        } else if (publishModel.getSendType() == 3) {
            if (publishModel.getImages().size() == 0)
                return showError("至少发布一张中奖彩票");
            String score = activity.getScore();
            if (TextUtils.isEmpty(score))
                return showError("中奖金额未填写");
            else {
                double d;
                try {
                    // Example: "4.5" parses but is below 5 and is rejected; "abc" throws and gets
                    // the format message; "5" passes.
                    d = Double.parseDouble(score);
                } catch (NumberFormatException e) {
                    return showError("中奖金额格式不正确");
                }
                if (d < 5)
                    return showError("中奖金额最小为5元");
            }
            publishModel.setScore(score);
            String issue = activity.getIssue();
            if (issueRequired && TextUtils.isEmpty(issue))
                return showError("期号未选择");
            publishModel.setIssue(issue);
            String grade = activity.getGrade();
            if (awardLevelRequired && TextUtils.isEmpty(grade))
                return showError("中奖等级未选择");
            publishModel.setGrade(grade);
            publishModel.setAwardName(publishModel.getAward().subtitle);


            // For type 3 the score, issue, grade and award subtitle are also packed into one JSON
            // string that is stored as the draft's extra info.
            try {
                JSONObject info = new JSONObject();
                info.put("score", score);
                info.put("issue", issue);
                info.put("award", grade);
                info.put("name", publishModel.getAward().subtitle);
                publishModel.setExtraInfo(info.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return showError("数据不合法");
            }
        }
        // The message is built before the GIF check because the check reads the image paths from
        // the built LiveMsg.
        publishModel.buildLiveMsg();
        //GIF图片校验
        boolean isGIF = false;
        ArrayList<String> imageItemList = publishModel.getLiveMsg().images;
        if (imageItemList != null) {
            for (int i = 0; i < imageItemList.size(); i++) {
                // An image counts as GIF when its path ends with the gif string resource; one such
                // image rejects the whole post.
                if (imageItemList.get(i).endsWith(ResourceUtil.getStringById(R.string.gif)))
                    isGIF = true;
            }
        }
        if (isGIF)
            return showError("暂不支持GIF类型图片");
        return false;
    }

    /**
     * 更新位置
     */
    private void updateLocationText() {
        // Shows "district·name" when the district is known, for example district "A" and name "B"
        // give "A·B". An empty district shows only the name, and no location gives the default
        // prompt.
        LocationBean location = publishModel.getLocation();
        if (hasLocation && location != null) {
            if (TextUtils.isEmpty(location.getDistrict()))
                activity.setLocationText(location.getName());
            else
                activity.setLocationText(location.getDistrict() + "·" + location.getName());
        } else {
            activity.setLocationText("显示所在位置");
        }
    }

    /**
     * Handles the result of editing an existing prediction. The "result" string goes to
     * replacePrediction together with the "rbAmount" extra (default 0), and the returned flag sets
     * the visibility of the again control. Parse errors are printed and ignored.
     */
    public void onLotteryResult(Intent data) {
        if (data == null)
            return;
        if (data == null)
            return;
        String result = data.getStringExtra("result");
        long rbAmount = data.getLongExtra("rbAmount", 0);
        if (!TextUtils.isEmpty(result)) {
            try {
                boolean show = publishModel.replacePrediction(result, rbAmount);
                activity.setAgainVisible(show);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes a prediction and lets the draft's returned flag decide again whether the again
     * control stays visible.
     */
    public void onPredictionDeleted(int position) {
        boolean show = publishModel.removePrediction(position);
        activity.setAgainVisible(show);
    }


    /**
     * 显示拍照选择器
     */
    void showCameraDialog() {
        // The dialog is created once and reused. setContentView runs on every call, so the click
        // listeners are attached again to fresh views each time.
        if (cameraDialog == null)
            cameraDialog = new Dialog(activity, R.style.common_dialog);

        cameraDialog.setContentView(R.layout.dialog_camera_publish);

        cameraDialog.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera entry checks the CAMERA permission itself and keeps the dialog open
                // when it is missing. openCamera then makes its own profile and permission checks.
                if (CommonUtils.hasPermission(activity, Manifest.permission.CAMERA)) {
                    openCamera();
                    cameraDialog.dismiss();
                } else {
                    Toast.makeText(activity, "请开启照相权限！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cameraDialog.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开相册
                openImagePicker();
                cameraDialog.dismiss();
            }
        });
        cameraDialog.show();
    }

    /**
     * With fewer than 50 collected tags, only the progress dialog is shown; onIssueListLoaded
     * fills the picker and hides that dialog once enough issues are loaded.
     */
    public void requestIssuePicker() {
        if (publishModel.getTags().size() < 50)
            activity.showProgressDialog();
        else
            activity.showIssuePicker();
    }

    /**
     * 打开位置选择器
     */
    public void openLocationPicker() {
        // Passes the draft's current location as "curloc" and the selectedLocation field as
        // "locationBean"; the result comes back with request code 103.
        Bundle bundle = new Bundle();
        bundle.putParcelable("curloc", publishModel.getLocation());
        bundle.putParcelable("locationBean", selectedLocation);
        MultiTabActivity.startSpecForResult(activity, 103, new FragmentSpec(LocationFragment.class)
                .putAllArgs(bundle));
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        // An incomplete profile sends the user to showBindPhoneDialog, and no camera is opened.
        if (!isProfileComplete()) {
            activity.showBindPhoneDialog();
            return;
        }
        if (CommonUtils.hasCameraPermission(activity)) {
            // An empty MediaStore entry is inserted first, so the camera writes the photo to a
            // known URI. The result arrives as request code 102. Any exception here, such as a
            // refused insert, shows the permission toast.
            try {
                if (StorageUtils.isExternalStorageAvailable()) {
                    Intent openCameraIntent = new Intent();
                    openCameraIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues(1);
                    cameraImageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    activity.startActivityForResult(openCameraIntent, 102);
                } else {
                    activity.showToast("请确认已经插入SD卡");
                }
            } catch (Exception e) {
                activity.showToast("请您确认是否打开相机权限");
                e.printStackTrace();
            }

        } else {
            activity.showToast("请您确认是否打开相机权限");
        }

    }


    /**
     * Sets both the visible lottery label and the draft's lottery key, so the two stay in step.
     */
    public void applyTagAndText(String tag, String name) {
        activity.setLotteryText(name);
        publishModel.setLotteryKey(tag);
    }

    public void initFromIntent(Intent intent) {
        // An empty key shows the add-tag label. Otherwise the name comes from TrendUtil, and a
        // failed lookup is printed and leaves the label unchanged.
        lotteryKey = intent.getStringExtra("lottery_key");
        publishModel.setLotteryKey(lotteryKey);
        try {
            activity.setLotteryText(TextUtils.isEmpty(lotteryKey) ? "+ 添加标签" : TrendUtil.getLotteryName(lotteryKey));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restores text cached by showDraftDialog, or left there by an earlier session.
        String content = CacheUtil.getCacheString(activity, "publish_et_cache");
        if (!TextUtils.isEmpty(content))
            activity.setContent(content);

        LiveMsg liveMsg = intent.getParcelableExtra("message");
        publishType = intent.getIntExtra("type", 0);
        String imagePath = intent.getStringExtra("bitmapfile");

        publishModel.setSendType(publishType);
        int placeholder = R.drawable.add_photo;
        boolean showPhotos = false;

        // Type 0 allows 9 photos and starts in prediction mode when the intent carries a parsable
        // "result". Type 4 allows 2 and type 3 allows 3, and both use the compile photo
        // placeholder.
        if (publishType == 0) {
            String result = intent.getStringExtra("result");
            long rbAmount = intent.getLongExtra("rbAmount", 0);
            String desc = "";
            if (!TextUtils.isEmpty(result)) {
                try {
                    ArrayList<LivePrediction> predictions = publishModel.addAndGetPredictions(result, rbAmount);
                    activity.setPredictions(predictions);
                    hasResult = true;
                    desc = publishModel.getDisplayTitle();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            publishModel.setSubmitted(hasResult);
            maxPhotoCount = 9;
            showPhotos = true;
            activity.setMode(hasResult, desc);
        } else if (publishType == 4) {
            maxPhotoCount = 2;
            showPhotos = true;
            placeholder = R.drawable.photo_conpile;
            activity.showPhotoHint();

        } else if (publishType == 3) {
            maxPhotoCount = 3;
            placeholder = R.drawable.photo_conpile;
            showPhotos = true;
            SendAwardBean awardBean = intent.getParcelableExtra("data");
            // Without award data the screen closes immediately, so none of the later setup,
            // including the photo list and the silence check, runs for it.
            if (awardBean == null) {
                activity.showToast("未加载，请稍后重试！");
                activity.finish();
                return;
            }
            publishModel.setAward(awardBean);
            if (awardBean.title.equals("ggl") || awardBean.title.equals("other")) {
                issueRequired = false;
                awardLevelRequired = false;
            } else {
                issueRequired = true;
                // The grade is required only when the award lists grade images; those images
                // become the grade options, and applyAwardItem indexes into them.
                if (awardBean.images != null && awardBean.images.size() != 0) {
                    awardLevelRequired = true;
                    activity.setGradeOptions(awardBean.images);
                } else {
                    awardLevelRequired = false;
                }
                activity.requestLottery(awardBean.title);
            }
            activity.setLotteryMode(awardBean.subtitle + "晒奖", issueRequired, awardLevelRequired);

        }
        // addImage receives the optional "bitmapfile" path, and its return value becomes the
        // initial photo list with this type's limit and placeholder.
        activity.setPhotos(publishModel.addImage(imagePath), maxPhotoCount, placeholder, showPhotos);

        // A LiveMsg extra reloads an earlier message into the draft and fills the text,
        // predictions, photos, location and any award, issue and score fields that are non-empty.
        if (liveMsg != null) {
            publishModel.loadFromLiveMsg(liveMsg);
            activity.setContent(liveMsg.content);
            if (publishModel.getPredictions().size() > 0 || publishModel.isFromMessage()) {
                activity.setPredictions(publishModel.getPredictions());
                activity.setMode(true, publishModel.getDisplayTitle());
            }
            activity.refreshPhotos();
            refreshLocation();
            if (!TextUtils.isEmpty(liveMsg.award))
                activity.setGrade(liveMsg.award);
            if (!TextUtils.isEmpty(liveMsg.issue))
                activity.setIssue(liveMsg.issue);
            if (!TextUtils.isEmpty(liveMsg.score))
                activity.setScore(liveMsg.score);
        }

        // Asks for the user's silence status. Only an error response whose text contains 40002
        // shows the muted notice; success does nothing.
        MasterRankApi.getInstance().loadSilenceStatus(0, new ResponseListener() {
            @Override
            public boolean onError(int statusCode, Object response, Object ext) {
                if (response.toString().contains("40002")) {
                    activity.showDialog("禁言提示", "您已被禁言", "知道了");
                }
                return true;
            }

            @Override
            public void onSuccess(int statusCode, Object response, Object ext) throws Exception {

            }
        });
    }

    public void onImageClicked(int index) {
        // The index equal to the image count is the trailing add slot. Type 0 offers camera or
        // gallery, types 3 and 4 open the camera directly, and other types do nothing. Any other
        // index opens the browser at that image.
        if (index == publishModel.getImageCount()) {
            int type = publishModel.getSendType();
            if (type == 0) {
                showCameraDialog();
            } else if (type == 3 || type == 4) {
                openCamera();
            }
        } else {
            MultiTabActivity.startFragmentSpec(activity,
                    new FragmentSpec(ImageBrowseFragment.class)
                            .putIntArg("item_type", 200)
                            .putIntArg("item_position", index)
                            .putSerializableArg("item_list", publishModel.getImages()));
        }
    }

    public void submit() {
        // The cached draft text is cleared before validation, so a failed check still leaves the
        // cache empty.
        CacheUtil.putCacheString(activity, "publish_et_cache", "");
        // The send button stays disabled while validating and is enabled again only when
        // validation fails; on success the screen finishes.
        activity.setRightEnabled(false);
        if (validateInput()) {
            activity.setRightEnabled(true);
            return;
        }

        LiveMsg msg = publishModel.getLiveMsg();
        PostPublisher.getInstance().submit(msg, true);
        activity.finish();
    }

    public void openPredictionPicker(int requestCode, int index) {
        // A negative index adds a new prediction. Otherwise the index is stored in the draft, and
        // the first round of that prediction is turned into a "select_number" string for editing.
        if (index < 0) {
            // 新增
            Bundle bundle = new Bundle();
            bundle.putString("ik_flag_for_prediction", publishModel.getType());
            bundle.putBoolean("start_key", true);
            MultiTabActivity.startSpecForResult(activity, requestCode, new FragmentSpec(LiveLotteryTypePredictionFragment.class).putAllArgs(bundle));
        } else {
            // 更新
            publishModel.setPredictionIndex(index);
            LivePrediction prediction = publishModel.getPrediction(index);
            String selectedNums = "";

            if (prediction != null && prediction.rounds != null && prediction.rounds.size() > 0) {
                PredictionData predictionData = prediction.rounds.get(0);

                // Values in an item are joined by commas and items by "+", and the trailing "+" is
                // then cut off. Example: items [1,2] and [3] give "1,2+" then "1,2+3+", and
                // finally "1,2+3". An item without values still adds its "+".
                for (int i = 0; i < predictionData.items.size(); i++) {
                    if (predictionData.items != null && predictionData.items.size() > 0) {
                        PredictionItem predictionItem = predictionData.items.get(i);
                        if (predictionItem.values != null && predictionItem.values.size() > 0) {
                            for (int j = 0; j < predictionItem.values.size(); j++) {
                                selectedNums += predictionItem.values.get(j).toString() + (j < predictionItem.values.size() - 1 ? "," : "");
                            }
                        }
                    }
                    selectedNums = selectedNums + "+";
                }
                if (!TextUtils.isEmpty(selectedNums)) {
                    selectedNums = selectedNums.substring(0, selectedNums.length() - 1);
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("ik_flag_for_prediction", publishModel.getType());
            bundle.putString("select_number", selectedNums);
            bundle.putString("mode", "item");
            bundle.putString("position", "0");
            bundle.putBoolean("update_key", true);
            MultiTabActivity.startSpecForResult(activity, requestCode, new FragmentSpec(LiveLotteryTypePredictionFragment.class).putAllArgs(bundle));
        }

    }

    public void openImagePicker() {
        // Same profile gate as openCamera: without a phone number the bind dialog is shown and
        // nothing opens.
        if (!isProfileComplete()) {
            activity.showBindPhoneDialog();
            return;
        }

        try {
            if (CommonUtils.checkPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})) {

                ImagePicker.getInstance().setMultiSelect(true);
                ImagePicker.getInstance().setCropEnabled(false);
                Intent intent = new Intent(activity, ImageGridActivity.class);
                // The picker may return at most 9 minus the images already attached, for example 6
                // when 3 are present; results arrive as request code 101.
                intent.putExtra("max_photo_number", 9 - publishModel.getImageCount());
                activity.startActivityForResult(intent, 101);

            } else {
                CommonUtils.showToast("请打开读取设备外部存储空间权限", activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void refreshLocation() {
        // Offline, the stored location text is refreshed and the limited listener is used; online,
        // clicks go to the listener built around this presenter.
        if (!CommonUtils.isNetworkAvailable(activity)) {
            updateLocationText();
            activity.setLocationClickListener(locationClickListener);
        } else {
            activity.setLocationClickListener(locationCallback);
        }
    }

    public void onLocationResult(Intent data) {
        if (data == null)
            return;
        // hasLocation follows whether the returned bean carries an inner location, and
        // updateLocationText uses that flag to pick the displayed text.
        publishModel.setLocation((LocationBean) data.getParcelableExtra("location"));
        if (publishModel.getLocation().getLocation() != null) {
            hasLocation = true;
            updateLocationText();
        } else {
            hasLocation = false;
            updateLocationText();
        }
    }

    public void applyIssueItem(int i) {
        // The index must be within the tag list that was given to the issue picker.
        activity.setIssue(publishModel.getTags().get(i));
    }

    /**
     * Adds a newly chosen prediction, then refreshes both the again control and the prediction
     * description from the draft. Any exception is printed and ignored.
     */
    public void onAwardResult(Intent data) {
        if (data == null)
            return;
        String result = data.getStringExtra("result");
        long rbAmount = data.getLongExtra("rbAmount", 0);
        if (!TextUtils.isEmpty(result)) {
            try {
                boolean show = publishModel.addPrediction(result, rbAmount);
                activity.setAgainVisible(show);
                activity.setPredictionDesc(publishModel.getDisplayTitle());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both guards run before the request code is examined. Without the storage permission, or with
     * the photo limit already reached, no result is handled, including the camera and editor
     * steps.
     */
    public void onActivityResult(Intent data, int requestCode) {
        if (!CommonUtils.checkPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            CommonUtils.showToast("请在手机设置中，开启相册权限", activity);
            return;
        }
        if (publishModel.getImageCount() >= maxPhotoCount) {
            activity.showAlert("最多附带" + maxPhotoCount + "张图片",
                    "可以删除部分照片以便上传新照片",
                    "知道了");
            return;
        }
        String pickedImgUrl = "";

        switch (requestCode) {
            case 101: {
                try {
                    if (data != null) {
                        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                        // Each picked path is added in order, and the photo grid is refreshed once
                        // afterwards; a failure shows the storage permission message.
                        for (int i = 0, size = images.size(); i < size; i++) {
                            pickedImgUrl = images.get(i).path;
                            publishModel.addImage(pickedImgUrl);
                        }
                        activity.refreshPhotos();
                    }
                } catch (Exception e) {
                    showError("请您打开读取存储文件权限");
                    e.printStackTrace();
                }
                break;
            }
            case 104:
                // A path from the "imgpath" extra is added only when a file exists at it.
                if (data != null) {
                    pickedImgUrl = data.getStringExtra("imgpath");
                    if (!TextUtils.isEmpty(pickedImgUrl)) {
                        File file = new File(pickedImgUrl);
                        if (file.exists()) {
                            publishModel.addImage(pickedImgUrl);
                            activity.refreshPhotos();
                        }
                    }
                }
                break;
            case 102:
                // The camera result does not add a photo yet; it opens the editor on
                // cameraImageUri, and the edited image comes back as request code 105.
                Intent intent = new Intent(activity, IMGEditActivity.class);
                activity.startActivityForResult(intent.putExtra("IMAGE_URI", cameraImageUri).putExtra("can_zoom_clip_view", true), 105);
                break;
            case 105:
                Uri uri = data.getParcelableExtra("uri");
                if (uri == null) {
                    return;
                }
                String path = StorageUtils.getFilePathFromUri(activity, uri);
                if (path != null) {
                    // Types 0 and 3 compress the image first. The callback adds the compressed
                    // path on the UI thread, since the grid is refreshed there.
                    if (publishModel.getSendType() == 0 || publishModel.getSendType() == 3) {
                        try {
                            PostPublisher.getInstance().compressImage(path, new PostPublisher.CompressListener() {
                                @Override
                                public void onCompressed(final String path) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            publishModel.addImage(path);
                                            activity.refreshPhotos();
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            showError("请您打开读取存储文件权限");
                            e.printStackTrace();
                        }
                    } else {
                        // Other types add the edited image as it is.
                        publishModel.addImage(path);
                        activity.refreshPhotos();
                    }

                }
                break;
            default:
                break;
        }
    }


    public void applyAwardItem(int positon) {
        activity.setGrade(publishModel.getAward().images.get(positon));
    }

    /**
     * Returns false when there is no text, so the caller can close at once. Otherwise it shows the
     * save dialog and returns true. OK caches the text and Cancel clears the cache, and both
     * finish the screen.
     */
    public boolean showDraftDialog() {
        if (TextUtils.isEmpty(activity.getContent()))
            return false;

        CommonDialogs.showUserSaveDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_ok) {
                    CacheUtil.putCacheString(activity, "publish_et_cache", activity.getContent());
                    activity.finish();
                } else if (id == R.id.btn_cancel) {
                    CacheUtil.putCacheString(activity, "publish_et_cache", "");
                    activity.finish();
                }
            }
        });
        return true;
    }

    public void removeImageAt(int i) {
        publishModel.removeImage(i);
        activity.refreshPhotos();
    }

    /**
     * Checks only when focus leaves the field. Empty or non-numeric text throws and is ignored,
     * and the hard check stays in validateInput.
     */
    public void validateMinAmount(boolean hasFocus) {
        try {
            if (!hasFocus && Double.parseDouble(activity.getScore()) < 5)
                activity.showToast("中奖金额最小为5元");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onIssueListLoaded(JSONObject object) {
        JSONArray array = object.optJSONArray("entries");
        // Issues from each page are added to the tags. Pages keep loading, each time with
        // "current" minus 1, until there are at least 50 or no earlier page is left. Then the
        // picker is filled and the progress dialog is hidden.
        for (int i = 0; i < array.length(); i++) {
            publishModel.addTag(array.optJSONObject(i).optString("issue"));
        }
        // Example: with 30 tags after a page whose current is 3, page 2 is requested; if that page
        // brings the total to 55, the picker is filled.
        if (publishModel.getTags().size() >= 50 || array.length() == 0 || object.optInt("current") <= 0) {
            activity.setIssueOptions(publishModel.getTags());
            activity.hideProgressDialog();
        } else {
            MasterRankApi.getInstance().loadLotteryList(2, activity, publishModel.getAward().title, object.optInt("current") - 1);
        }
    }

    /**
     * 显示错误提示，始终返回true
     */
    private boolean showError(String error) {
        activity.showToast(error);
        return true;
    }

    /**
     * Opens the profile screen with the current user passed in as the "user" argument.
     */
    public void openUserInfo() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("user", UserManager.getInstance().getUser());
        MultiTabActivity.startFragment(activity, UserInfoFragment.class, bundle);
    }
}
