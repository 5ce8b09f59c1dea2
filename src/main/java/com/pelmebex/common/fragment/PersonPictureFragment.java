/*
 * Runs a screen where the user photographs three identity-card images (front, reverse and held in
 * hand), uploads them and submits the results, or views an earlier submission. The "state"
 * argument sets the mode: 0 starts with empty slots, -1 loads the last review so rejected slots
 * can be retaken, and any other value loads the submitted pictures read-only. Captured photos come
 * back through handleActivityResult keyed by slot codes 1, 2 and 3. They are compressed and
 * recorded in pathMap and in the File fields that gate the upload button. The presenter does the
 * upload, reporting progress to onChartValue and the finished list to onChartItems, which then
 * submits. Server replies reach onSuccess and onError by request flag, and one lazily built dialog
 * shows progress, success or failure with retry.
 */
package com.pelmebex.common.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.fragment.callback.ChartCallback;
import com.pelmebex.common.model.Promotion;
import com.pelmebex.common.contract.CancellableListCallback;
import com.pelmebex.common.presenter.OrderListPresenter;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.ImageLoader;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.NamePair;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.core.view.UploadImagDialog;
import com.pelmebex.publish.PostPublisher;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONObject;

/**
 * 上传身份证
 */

public class PersonPictureFragment extends FragmentBase implements View.OnClickListener, ChartCallback, ResponseListener {

    private TextView frontExampleText, reverseExampleText, inhandExampleText;
    private TextView frontStatusText, reverseStatusText, inhandStatusText, errorReasonText;
    private TextView reverseTypeText, frontTypeText, inhandTypeText, reverseErrorText, frontErrorText, inhandErrorText, hintText;
    private CancellableListCallback presenter;
    private Button frontRetakeButton, reverseRetakeButton, inhandRetakeButton, uploadButton;
    /**
     * Maps a slot name (frontKey, reverseKey, inhandKey) to the image shown in that slot: a local
     * capture path after a photo, or the server image location after a load; openMagnifier reads
     * it.
     */
    private Map<String, String> pathMap;
    private ImageView frontAddView, reverseAddView, inhandAddView;
    private ImageView frontImage, reverseImage, inhandImage;
    private RelativeLayout frontTakeLayout, reverseTakeLayout, inhandTakeLayout;
    /**
     * Static, so the value is held by the class rather than by each fragment; true once the
     * presenter has delivered the uploaded item list, which makes a retry resubmit instead of
     * uploading again.
     */
    private static boolean listLoaded;
    private TextView frontShadow;
    private TextView reverseShadow;
    private TextView inhandShadow;
    /**
     * Screen mode from the arguments: 0 first upload, -1 resubmission after review, anything else
     * view-only; it chooses the load request, button rules, progress labels and submit call.
     */
    private int state;
    /**
     * Null until a photo is captured for the slot; fileExists treats null as missing, and the
     * upload button rules count these.
     */
    private File frontFile, reverseFile, inhandFile;
    /**
     * Static count of slots rejected in the last review, set by showReviewResult; in mode -1 it is
     * the minimum number of new photos before upload is enabled.
     */
    private static int errorCount;
    /**
     * Items queued for the presenter, in the order built by onUploadClicked; onChartValue indexes
     * into it, so it must not change while an upload is running.
     */
    private List<NamePair> uploadItems;
    /**
     * Copy of the list from the last finished upload, reused by uploadOrSubmit when only the
     * submit step failed.
     */
    private List<NamePair> cachedItems;
    private RelativeLayout hintLayout;
    private Promotion result;
    private String reversePath, frontPath, inhandPath;
    private TextView progressText, closeText, cancelText, retryText, pageNumText, pictureLabel, uploadResultText;
    /**
     * Created on the first showUploadDialog call and reused for progress, success and failure
     * states.
     */
    private Dialog uploadDialog;
    private LinearLayout resultLayout, uploadLayout;
    /**
     * Latest progress value from the presenter, read later by the UI-thread runnables.
     */
    private double progress;
    private View rootView;
    /**
     * Slot names stored as NamePair values; onChartValue in mode -1 compares against the same
     * literals "infront" and "reverse".
     */
    private static String frontKey = "infront";
    private static String reverseKey = "reverse";
    private static String inhandKey = "inhand";

    /**
     * 初始化图片
     */
    private void initPictureStates() {
        frontTypeText.setText(R.string.idcard_infront);
        reverseTypeText.setText(R.string.idcard_reverse);
        inhandTypeText.setText(R.string.idcard_inhand);
        // No file fields are set yet, so in modes 0 and -1 this leaves the button disabled.
        updateUploadButton(state);
        // Flag 2 marks the reply as a review result, which onSuccess hands to showReviewResult.
        if (state == -1) {
            showProgressDialog2();
            MasterRankApi.getInstance().loadIdCard(2, this);
        } else if (state == 0) {
            showNoPictures();

        } else {
            // Flag 3 reply is drawn by showUploadedPictures only when its amount is 0.
            showProgressDialog2();
            MasterRankApi.getInstance().loadIdCard(3, this);
        }
    }

    private void bindViews() {
        // Bundle.getInt returns 0 for a missing key, so no "state" argument means first-upload
        // mode.
        state = getArguments().getInt("state");
        // The three slots are the same included layout with identical child ids, so every lookup
        // below is scoped to its own container.
        View frontLayout = rootView.findViewById(R.id.view_person_front);
        View reverseLayout = rootView.findViewById(R.id.view_person_reverse);
        View inhandLayout = rootView.findViewById(R.id.view_inhand_picture);
        // Collections are created here, before initPictureStates can start any request whose reply
        // uses them.
        pathMap = new HashMap<String, String>();
        uploadItems = new ArrayList<NamePair>();
        cachedItems = new ArrayList<NamePair>();

        uploadButton = (Button) rootView.findViewById(R.id.btn_upload);
        errorReasonText = (TextView) rootView.findViewById(R.id.error_reason);

        frontImage = (ImageView) frontLayout.findViewById(R.id.iv_picture);
        frontTypeText = (TextView) frontLayout.findViewById(R.id.tv_person_picture_type);
        frontStatusText = (TextView) frontLayout.findViewById(R.id.tv_picture_status);
        TextView frontShrinkText = (TextView) frontLayout.findViewById(R.id.tv_shrink_picture);
        frontExampleText = (TextView) frontLayout.findViewById(R.id.tv_look_example);
        frontShadow = (TextView) frontLayout.findViewById(R.id.shadow);
        frontRetakeButton = (Button) frontLayout.findViewById(R.id.btn_again_take);
        frontAddView = (ImageView) frontLayout.findViewById(R.id.add_picture);
        frontTakeLayout = (RelativeLayout) frontLayout.findViewById(R.id.rl_takephoto);
        frontErrorText = (TextView) frontLayout.findViewById(R.id.tv_error);

        reverseImage = (ImageView) reverseLayout.findViewById(R.id.iv_picture);
        reverseTypeText = (TextView) reverseLayout.findViewById(R.id.tv_person_picture_type);
        reverseStatusText = (TextView) reverseLayout.findViewById(R.id.tv_picture_status);
        TextView reverseShrinkText = (TextView) reverseLayout.findViewById(R.id.tv_shrink_picture);
        reverseExampleText = (TextView) reverseLayout.findViewById(R.id.tv_look_example);
        reverseRetakeButton = (Button) reverseLayout.findViewById(R.id.btn_again_take);
        reverseShadow = (TextView) reverseLayout.findViewById(R.id.shadow);
        reverseAddView = (ImageView) reverseLayout.findViewById(R.id.add_picture);
        reverseTakeLayout = (RelativeLayout) reverseLayout.findViewById(R.id.rl_takephoto);
        reverseErrorText = (TextView) reverseLayout.findViewById(R.id.tv_error);

        inhandImage = (ImageView) inhandLayout.findViewById(R.id.iv_picture);
        inhandTypeText = (TextView) inhandLayout.findViewById(R.id.tv_person_picture_type);
        inhandStatusText = (TextView) inhandLayout.findViewById(R.id.tv_picture_status);
        inhandExampleText = (TextView) inhandLayout.findViewById(R.id.tv_look_example);
        inhandRetakeButton = (Button) inhandLayout.findViewById(R.id.btn_again_take);
        inhandShadow = (TextView) inhandLayout.findViewById(R.id.shadow);
        inhandAddView = (ImageView) inhandLayout.findViewById(R.id.add_picture);
        inhandTakeLayout = (RelativeLayout) inhandLayout.findViewById(R.id.rl_takephoto);
        inhandErrorText = (TextView) inhandLayout.findViewById(R.id.tv_error);

        // All clicks go to onClick, which tells the views apart by identity.
        inhandAddView.setOnClickListener(this);
        reverseAddView.setOnClickListener(this);
        frontAddView.setOnClickListener(this);
        frontRetakeButton.setOnClickListener(this);
        reverseRetakeButton.setOnClickListener(this);
        inhandRetakeButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        frontExampleText.setOnClickListener(this);
        inhandExampleText.setOnClickListener(this);
        reverseExampleText.setOnClickListener(this);
        reverseImage.setOnClickListener(this);
        inhandImage.setOnClickListener(this);
        frontImage.setOnClickListener(this);
    }

    /**
     * Puts every slot into the empty first-upload look: status says not taken, only the add icon
     * shows, and the upload button is visible.
     */
    private void showNoPictures() {
        inhandStatusText.setText(R.string.not_take_pictures);
        reverseStatusText.setText(R.string.not_take_pictures);
        frontStatusText.setText(R.string.not_take_pictures);
        reverseAddView.setVisibility(View.VISIBLE);
        frontAddView.setVisibility(View.VISIBLE);
        inhandAddView.setVisibility(View.VISIBLE);
        reverseShadow.setVisibility(View.GONE);
        frontShadow.setVisibility(View.GONE);
        inhandShadow.setVisibility(View.GONE);
        uploadButton.setVisibility(View.VISIBLE);
        frontImage.setVisibility(View.GONE);
        reverseImage.setVisibility(View.GONE);
        inhandImage.setVisibility(View.GONE);
        reverseTakeLayout.setVisibility(View.GONE);
        inhandTakeLayout.setVisibility(View.GONE);
        frontTakeLayout.setVisibility(View.GONE);
    }

    /**
     * Retry path from the failure dialog: after onChartItems has cached the uploaded list, only
     * the submit request is repeated; otherwise the whole upload of uploadItems starts again with
     * the progress layout.
     */
    private void uploadOrSubmit() {
        if (listLoaded) {
            submitToServer(cachedItems);
        } else {
            showUploadDialog(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
            presenter.onListLoaded(uploadItems);
        }
    }

    /**
     * Mode 0 always queues all three slots in front, reverse, in-hand order, which onChartValue
     * relies on as indices 0, 1, 2, and uploads only after the user confirms in UploadImagDialog.
     * Mode -1 queues only slots that have a new file, so indices no longer match slots. Other
     * modes do nothing.
     */
    private void onUploadClicked() {
        if (state == 0) {
            uploadItems.clear();
            // Clearing the flag makes a later retry upload this fresh list instead of resubmitting
            // an older cache.
            listLoaded = false;
            addUploadItem(frontPath, frontKey);
            addUploadItem(reversePath, reverseKey);
            addUploadItem(inhandPath, inhandKey);
            new UploadImagDialog(getActivity(), uploadItems, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUploadDialog(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
                    presenter.onListLoaded(uploadItems);
                }
            }).show();
        } else if (state == -1) {
            showUploadDialog(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
            uploadItems.clear();
            listLoaded = false;

            // For example, if only the reverse photo was retaken, the list holds one item and the
            // progress shows 1/1.
            if (fileExists(frontFile))
                addUploadItem(frontPath, frontKey);
            if (fileExists(reverseFile))
                addUploadItem(reversePath, reverseKey);
            if (fileExists(inhandFile))
                addUploadItem(inhandPath, inhandKey);

            presenter.onListLoaded(uploadItems);
        }
    }

    @Override
    public void onClick(View view) {
        // Slot codes are 1 front, 2 reverse, 3 in hand, the same codes used as camera request
        // codes and magnifier types.
        if (view == frontImage) {
            openMagnifier(1);
        } else if (view == inhandImage) {
            openMagnifier(3);
        } else if (view == reverseImage) {
            openMagnifier(2);
        } else if (view == uploadButton) {
            onUploadClicked();
        } else if (view == frontRetakeButton) {
            // Retake buttons open the camera directly, while example text and add icons below
            // first show the example dialog.
            takePhoto(1);
        } else if (view == inhandRetakeButton) {
            takePhoto(3);
        } else if (view == reverseRetakeButton) {
            takePhoto(2);
        } else if (view == frontExampleText) {
            setupPhotoAction(view, 1);

        } else if (view == inhandExampleText) {
            setupPhotoAction(view, 3);
        } else if (view == reverseExampleText) {
            setupPhotoAction(view, 2);
        } else if (view == frontAddView) {
            setupPhotoAction(view, 1);
        } else if (view == inhandAddView) {
            setupPhotoAction(view, 3);
        } else if (view == reverseAddView) {
            setupPhotoAction(view, 2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: the presenter and bound views must exist before initPictureStates, which
        // may start a request whose reply uses both.
        rootView = inflater.inflate(R.layout.fragment_person_picture, container, false);
        setupTitleBarWithText(rootView, getActivity().getString(R.string.person_picture));
        presenter = new OrderListPresenter(this);
        bindViews();
        initPictureStates();
        return rootView;
    }

    @Override
    public boolean onError(int flag, Object model, Object target) {
        // Flags 1 and 4 are the submit and resubmit requests: their failures open the retry dialog
        // and return true as handled, while load failures (flags 2 and 3) go to the base class.
        if (flag == 1 || flag == 4) {
            onChartCleared();
            return true;
        }
        return super.onError(flag, model, target);
    }

    @Override
    public void onSuccess(int flag, Object model, Object target) throws Exception {
        // Reply to submitIdCard; status 0 is success, any other status opens the failure dialog.
        if (flag == 1) {
            hideProgressDialog2();
            JSONObject jsonObject = (JSONObject) model;
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("msg");
            if (status == 0) {
                // Result code 1 tells the calling activity that the submission went through.
                getActivity().setResult(1);
                showUploadDialog(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                hintText.setText("图片上传成功");
                // Closing the success dialog also finishes the host activity.
                closeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (uploadDialog != null) {
                            getActivity().finish();
                            uploadDialog.dismiss();
                        }
                    }
                });
                uploadDialog.show();
            } else {
                onChartCleared();
            }
        } else if (flag == 2) {
            // Review reply for mode -1; the parsed Promotion drives the per-slot rejection
            // display.
            hideProgressDialog2();
            JSONObject jsonObject = (JSONObject) model;
            result = ResponseParser.parseImageAuditStatus(jsonObject);
            showReviewResult(result);
        } else if (flag == 3) {
            hideProgressDialog2();
            JSONObject jsonObject = (JSONObject) model;
            result = ResponseParser.parseImageAuditStatus(jsonObject);
            // With any other amount the slots stay as bound, with status text only.
            if (result.getAmount() == 0) {
                showUploadedPictures(result);
            }
        } else if (flag == 4) {
            // Reply to resubmitIdCard, handled like flag 1 except the dialog is not shown again
            // here, since showUploadDialog already shows it.
            hideProgressDialog2();
            JSONObject jsonObject = (JSONObject) model;
            int status = jsonObject.getInt("status");
            if (status == 0) {
                getActivity().setResult(1);
                showUploadDialog(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                hintText.setText("图片上传成功");
                closeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (uploadDialog != null) {
                            getActivity().finish();
                            uploadDialog.dismiss();
                        }
                    }
                });
            } else {
                onChartCleared();
            }
        }
    }

    /**
     * 更新上传按钮状态
     */
    private void updateUploadButton(int state) {
        // Mode 0 needs all three photos before upload is allowed.
        if (state == 0) {
            if (fileExists(frontFile) && fileExists(inhandFile) && fileExists(reverseFile))
                uploadButton.setEnabled(true);
            else
                uploadButton.setEnabled(false);
        } else if (this.state == -1) {
            int num = 0;
            if (!fileExists(frontFile) && !fileExists(inhandFile) && !fileExists(reverseFile)) {
                uploadButton.setEnabled(false);
            } else {
                if (fileExists(inhandFile))
                    ++num;
                if (fileExists(frontFile))
                    ++num;
                if (fileExists(reverseFile))
                    ++num;
                if (num < errorCount) {
                    uploadButton.setEnabled(false);
                } else {
                    uploadButton.setEnabled(true);
                }
            }
        }
    }

    /**
     * 放大图片
     *
     * @param type
     */
    private void openMagnifier(int type) {
        // The path comes from pathMap, so it is a local capture or a server image depending on
        // what last filled the slot; a slot never filled passes a null path.
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (type == 1)
            bundle.putString("path", pathMap.get(frontKey));
        else if (type == 3)
            bundle.putString("path", pathMap.get(inhandKey));
        else if (type == 2)
            bundle.putString("path", pathMap.get(reverseKey));
        MultiTabActivity.startFragment(getActivity(), MagnifyPictrueFragment.class, bundle);
    }

    /**
     * 拍照
     *
     * @param type 1：正面 2：反面 3：手持
     */
    public void takePhoto(int type) {
        // The camera writes into a new MediaStore entry whose file path is stored for the slot
        // before launching, so handleActivityResult can find the photo. The request code equals
        // the slot code. An exception at any step shows the camera-permission toast.
        if (CommonUtils.hasCameraPermission(getContext())) {
            try {
                if (StorageUtils.isExternalStorageAvailable()) {
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    ContentValues values = new ContentValues(1);
                    // An empty ContentValues creates a blank image row; its URI becomes the
                    // camera's output target.
                    Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    if (type == 1)
                        frontPath = StorageUtils.getFilePathFromUri(getActivity(), uri);
                    else if (type == 3)
                        inhandPath = StorageUtils.getFilePathFromUri(getActivity(), uri);
                    else if (type == 2)
                        reversePath = StorageUtils.getFilePathFromUri(getActivity(), uri);

                    // Started on the host activity, so the result reaches this fragment only
                    // through handleActivityResult.
                    getActivity().startActivityForResult(intent, type);

                } else {
                    CommonUtils.showToast("请确认已经插入SD卡", getActivity());
                }
            } catch (Exception e) {
                CommonUtils.showToast("请您确认是否打开相机权限", getActivity());
                e.printStackTrace();
            }
        } else {
            CommonUtils.showToast("请您确认是否打开相机权限", getActivity());
        }
    }

    @Override
    public void onChartCleared() {
        // Failure layout: hint plus cancel/retry row. The listeners are set again on each failure,
        // and retry goes through uploadOrSubmit so a finished upload is not repeated.
        showUploadDialog(View.GONE, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE);
        hintText.setText("图片上传失败");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadDialog.dismiss();
            }
        });

        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadDialog.dismiss();
                uploadOrSubmit();
            }
        });
    }

    private void showUploadedPictures(Promotion promotion) {
        // View-only display of a prior submission: rules map first to in hand, second to front and
        // third to reverse, with title as image location and label as status text. Add icons and
        // the upload button are hidden, so nothing can be changed.
        inhandTakeLayout.setVisibility(View.GONE);
        frontTakeLayout.setVisibility(View.GONE);
        reverseTakeLayout.setVisibility(View.GONE);
        reverseShadow.setVisibility(View.VISIBLE);
        frontShadow.setVisibility(View.VISIBLE);
        inhandShadow.setVisibility(View.VISIBLE);
        errorReasonText.setVisibility(View.GONE);
        frontErrorText.setVisibility(View.GONE);
        reverseErrorText.setVisibility(View.GONE);
        inhandErrorText.setVisibility(View.GONE);
        frontImage.setVisibility(View.VISIBLE);
        inhandImage.setVisibility(View.VISIBLE);
        reverseImage.setVisibility(View.VISIBLE);


        // Filling pathMap lets a tap on a picture open the magnifier with the server image.
        pathMap.put(frontKey, promotion.getRules().getSecond().getTitle());
        pathMap.put(reverseKey, promotion.getRules().getThird().getTitle());
        pathMap.put(inhandKey, promotion.getRules().getFirst().getTitle());


        ImageLoader.loadImage(getActivity(), promotion.getRules().getFirst().getTitle(), inhandImage);
        ImageLoader.loadImage(getActivity(), promotion.getRules().getThird().getTitle(), reverseImage);
        ImageLoader.loadImage(getActivity(), promotion.getRules().getSecond().getTitle(), frontImage);


        reverseStatusText.setText(promotion.getRules().getThird().getLabel());
        inhandStatusText.setText(promotion.getRules().getFirst().getLabel());
        frontStatusText.setText(promotion.getRules().getSecond().getLabel());
        reverseAddView.setVisibility(View.GONE);
        frontAddView.setVisibility(View.GONE);
        inhandAddView.setVisibility(View.GONE);
        uploadButton.setVisibility(View.GONE);

    }

    private boolean fileExists(File frontFile) {
        // A slot that was never captured has a null field and counts as missing.
        return frontFile != null && frontFile.exists();
    }

    private void addUploadItem(String path, String key) {
        // The path goes in the key and the slot name in the value; submitToServer and onChartValue
        // both read the slot from getValue.
        NamePair item = new NamePair();
        item.setKey(path);
        item.setValue(key);
        uploadItems.add(item);
    }

    /**
     * 显示上传对话框
     */
    private void showUploadDialog(int visibility1, int visibility2, int visibility3, int visibility4, int visibility5) {
        // The dialog and its views are built once, so hintText, closeText, cancelText and
        // retryText stay null until the first call, and every caller reaches this before touching
        // them. Arguments in order: upload layout, hint layout, upload result text, close text,
        // result row. Callers use (V,G,V,G,G) for progress, (G,V,G,V,G) for success and
        // (G,V,G,G,V) for failure.
        if (uploadDialog == null) {
            uploadDialog = new Dialog(getActivity(), R.style.common_dialog);
            uploadDialog.setContentView(R.layout.dialog_upload);
            uploadLayout = (LinearLayout) uploadDialog.findViewById(R.id.ll_upload);
            uploadResultText = (TextView) uploadDialog.findViewById(R.id.tv_upload_result);
            cancelText = (TextView) uploadDialog.findViewById(R.id.tv_cancel);
            retryText = (TextView) uploadDialog.findViewById(R.id.tv_again_upload);
            pageNumText = (TextView) uploadDialog.findViewById(R.id.tv_num);
            pictureLabel = (TextView) uploadDialog.findViewById(R.id.tv_picture);
            progressText = (TextView) uploadDialog.findViewById(R.id.tv_upload_progress);
            hintText = (TextView) uploadDialog.findViewById(R.id.tv_hint);
            hintLayout = (RelativeLayout) uploadDialog.findViewById(R.id.rl_hint);
            resultLayout = (LinearLayout) uploadDialog.findViewById(R.id.ll_upload_result);
            closeText = (TextView) uploadDialog.findViewById(R.id.tv_close);
        }
        // Clears progress text left from a previous pass before the new state shows.
        pageNumText.setText("");
        pictureLabel.setText("");
        progressText.setText("");
        hintLayout.setVisibility(visibility2);
        resultLayout.setVisibility(visibility5);
        closeText.setVisibility(visibility4);
        uploadLayout.setVisibility(visibility1);
        uploadResultText.setVisibility(visibility3);
        // Taps outside cannot dismiss it, so the user must close, cancel or retry.
        uploadDialog.setCanceledOnTouchOutside(false);
        if (!uploadDialog.isShowing())
            uploadDialog.show();
    }


    private void submitToServer(List<NamePair> uploadItems) {
        String infront = null;
        String reverse = null;
        String inhand = null;
        // Picks each slot's entry by its value; a later duplicate overrides an earlier one, and an
        // absent slot passes null.
        for (int i = 0; i < uploadItems.size(); i++) {
            if (uploadItems.get(i).getValue().equals(inhandKey))
                inhand = uploadItems.get(i).getKey();
            if (uploadItems.get(i).getValue().equals(reverseKey))
                reverse = uploadItems.get(i).getKey();
            if (uploadItems.get(i).getValue().equals(frontKey))
                infront = uploadItems.get(i).getKey();
        }
        // Mode 0 submits with flag 1; every other mode resubmits with flag 4; onSuccess and
        // onError branch on these flags.
        if (state == 0)
            MasterRankApi.getInstance().submitIdCard(1, infront, reverse, inhand, this);
        else
            MasterRankApi.getInstance().resubmitIdCard(4, infront, reverse, inhand, this);
    }

    private void setupPhotoAction(View anchor, final int type) {
        // Shows the example dialog for the slot; its confirm button starts the camera for the same
        // slot.
        CommonDialogs.showPersonPictureDialog(getActivity(), type, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(type);
            }
        });
    }

    /**
     * 更新图片展示
     *
     * @param file
     * @param statusText
     */
    void updatePictureView(File file, TextView statusText, RelativeLayout layout, ImageView image, ImageView add, TextView shadow) {
        // The file must be non-null. A missing file returns the slot to the empty look; an
        // existing one shows the preview marked as waiting to upload, plus the retake layout.
        if (!file.exists()) {
            statusText.setText(R.string.not_take_pictures);
            layout.setVisibility(View.GONE);
            image.setVisibility(View.GONE);
            add.setVisibility(View.VISIBLE);
            shadow.setVisibility(View.GONE);
        } else {
            statusText.setText(R.string.wait_upload);
            image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(getActivity(), file, image);
            add.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
            shadow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // The base handler runs first; then photos are read only with storage permission, and
        // otherwise only a toast appears.
        super.handleActivityResult(requestCode, resultCode, intent);
        if (CommonUtils.checkPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            // The request code is the slot code set by takePhoto. resultCode is not consulted:
            // whether the output file exists decides what happens.
            switch (requestCode) {
                case 1:
                    // Needs frontPath from takePhoto for this slot, since it is the camera's
                    // output location.
                    frontFile = new File(frontPath);
                    if (frontFile.exists()) {
                        try {
                            // The callback swaps in the compressed copy's path and file. pathMap
                            // and the preview use whatever frontPath holds when compressImage
                            // returns. A compression error is only logged, and the original photo
                            // stays in use.
                            PostPublisher.getInstance().compressImage(frontFile.getAbsolutePath(), new PostPublisher.CompressListener() {
                                @Override
                                public void onCompressed(String localPath) {
                                    frontPath = localPath;
                                    frontFile = new File(frontPath);
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        pathMap.put(frontKey, frontPath);
                        updatePictureView(frontFile, frontStatusText, frontTakeLayout, frontImage, frontAddView, frontShadow);
                        updateUploadButton(state);
                    } else if (state != -1) {
                        frontAddView.setVisibility(View.VISIBLE);
                        frontImage.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Same steps as the front slot, for the reverse photo.
                    reverseFile = new File(reversePath);
                    if (reverseFile.exists()) {
                        try {
                            PostPublisher.getInstance().compressImage(reverseFile.getAbsolutePath(), new PostPublisher.CompressListener() {
                                @Override
                                public void onCompressed(String localPath) {
                                    reversePath = localPath;
                                    reverseFile = new File(reversePath);
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        pathMap.put(reverseKey, reversePath);
                        updateUploadButton(state);
                        updatePictureView(reverseFile, reverseStatusText, reverseTakeLayout, reverseImage, reverseAddView, reverseShadow);
                    } else if (state != -1) {
                        reverseAddView.setVisibility(View.VISIBLE);
                        reverseImage.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    // Same steps as the front slot, for the in-hand photo; as the last case it
                    // needs no break.
                    inhandFile = new File(inhandPath);

                    if (inhandFile.exists()) {
                        try {
                            PostPublisher.getInstance().compressImage(inhandFile.getAbsolutePath(), new PostPublisher.CompressListener() {
                                @Override
                                public void onCompressed(String localPath) {
                                    inhandPath = localPath;
                                    inhandFile = new File(inhandPath);
                                }
                            });
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        pathMap.put(inhandKey, inhandPath);
                        updatePictureView(inhandFile, inhandStatusText, inhandTakeLayout, inhandImage, inhandAddView, inhandShadow);
                        updateUploadButton(state);
                    } else if (state != -1) {
                        inhandAddView.setVisibility(View.VISIBLE);
                        inhandImage.setVisibility(View.GONE);
                    }

            }
        } else {
            CommonUtils.showToast("请在手机设置中，开启相册权限", getActivity());
        }
    }

    /***
     *
     * 设置百分比 只要整数
     */
    public int toIntPercent(double p) {
        // Rounds to a whole number using DecimalFormat's default half-even rounding: 42.6 gives
        // 43, 42.5 gives 42, 43.5 gives 44. A value beyond int range makes parseInt throw.
        DecimalFormat df = new DecimalFormat("######0");
        String string = df.format(p);
        return Integer.parseInt(string);
    }

    @Override
    public void onChartValue(final double value, final int index) {
        // Progress may arrive off the UI thread, so views are only touched inside runOnUiThread,
        // and nothing happens once the fragment is detached.
        progress = value;
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                progressText.setText("上传进度" + toIntPercent(progress) +
                        "%");
                // In mode 0, index maps straight to a slot because the list is always front,
                // reverse, in hand. In mode -1 the slot is read from the item at that index, since
                // only retaken slots are queued.
                if (state == 0) {
                    switch (index) {
                        case 0:
                            pictureLabel.setText("身份证正面");
                            break;
                        case 1:
                            pictureLabel.setText("身份证反面");
                            break;
                        case 2:
                            pictureLabel.setText("手持身份证");
                            break;
                    }
                } else if (state == -1) {
                    if (uploadItems.get(index).getValue().equals("infront"))
                        pictureLabel.setText("身份证正面");
                    else if (uploadItems.get(index).getValue().equals("reverse"))
                        pictureLabel.setText("身份证反面");
                    else
                        pictureLabel.setText("手持身份证");
                }
                // For example, the second item of three shows "2/3".
                pageNumText.setText((index + 1) + "/" + uploadItems.size());
                uploadResultText.setText("取消上传");
                // Cancelling dismisses the dialog and tells the presenter to stop the upload.
                uploadResultText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        uploadDialog.dismiss();
                        presenter.cancel();
                    }
                });
            }
        });
        // Posted after the first runnable, so its resource-based label is the one left on screen,
        // while the cancel text set above remains.
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressText.setText("上传进度" + toIntPercent(progress) +
                            "%");
                    if (state == 0) {
                        switch (index) {
                            case 0:
                                pictureLabel.setText(R.string.idcard_infront);
                                break;
                            case 1:
                                pictureLabel.setText(R.string.idcard_reverse);
                                break;
                            case 2:
                                pictureLabel.setText(R.string.idcard_inhand);
                                break;
                        }
                    } else if (state == -1) {
                        if (uploadItems.get(index).getValue().equals(frontKey))
                            pictureLabel.setText(R.string.idcard_infront);
                        else if (uploadItems.get(index).getValue().equals(reverseKey))
                            pictureLabel.setText(R.string.idcard_reverse);
                        else
                            pictureLabel.setText(R.string.idcard_inhand);
                    }
                    pageNumText.setText((index + 1) + "/" + uploadItems.size());
                    uploadResultText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            uploadDialog.dismiss();
                            presenter.cancel();
                        }
                    });
                }
            });

    }

    @Override
    public void onChartItems(List<NamePair> itemList) {
        // The upload finished: the list is cached so a failed submit can retry without uploading
        // again, and the submit starts at once.
        listLoaded = true;
        cachedItems.clear();
        cachedItems.addAll(itemList);
        submitToServer(itemList);
    }

    private void showReviewResult(Promotion promotion) {
        // errorCount is reset, then raised once per slot whose sort is -1. For example, rejected
        // front and in-hand slots give 2. A rejected slot shows its retake layout and the reason
        // from getUrl; the others hide both.
        errorCount = 0;
        inhandTakeLayout.setVisibility(View.VISIBLE);
        frontTakeLayout.setVisibility(View.VISIBLE);
        reverseTakeLayout.setVisibility(View.VISIBLE);
        reverseShadow.setVisibility(View.VISIBLE);
        frontShadow.setVisibility(View.VISIBLE);
        inhandShadow.setVisibility(View.VISIBLE);
        frontErrorText.setVisibility(View.GONE);
        reverseErrorText.setVisibility(View.GONE);
        inhandErrorText.setVisibility(View.GONE);
        frontImage.setVisibility(View.VISIBLE);
        inhandImage.setVisibility(View.VISIBLE);
        reverseImage.setVisibility(View.VISIBLE);
        errorReasonText.setVisibility(View.VISIBLE);

        // pathMap holds the server images until a retake replaces a slot with its local path.
        pathMap.put(frontKey, promotion.getRules().getSecond().getTitle());
        pathMap.put(reverseKey, promotion.getRules().getThird().getTitle());
        pathMap.put(inhandKey, promotion.getRules().getFirst().getTitle());


        ImageLoader.loadImage(getActivity(), promotion.getRules().getFirst().getTitle(), inhandImage);
        ImageLoader.loadImage(getActivity(), promotion.getRules().getThird().getTitle(), reverseImage);
        ImageLoader.loadImage(getActivity(), promotion.getRules().getSecond().getTitle(), frontImage);

        reverseStatusText.setText(promotion.getRules().getThird().getLabel());
        inhandStatusText.setText(promotion.getRules().getFirst().getLabel());
        frontStatusText.setText(promotion.getRules().getSecond().getLabel());


        reverseAddView.setVisibility(View.GONE);
        frontAddView.setVisibility(View.GONE);
        inhandAddView.setVisibility(View.GONE);

        // 审核状态 -1 表示未通过
        if (promotion.getRules().getFirst().getSort() == -1) {
            inhandTakeLayout.setVisibility(View.VISIBLE);
            inhandErrorText.setVisibility(View.VISIBLE);
            inhandErrorText.setText(promotion.getRules().getFirst().getUrl());
            ++errorCount;
        } else {
            inhandTakeLayout.setVisibility(View.GONE);
            inhandErrorText.setVisibility(View.GONE);
        }
        if (promotion.getRules().getSecond().getSort() == -1) {
            frontTakeLayout.setVisibility(View.VISIBLE);
            frontErrorText.setVisibility(View.VISIBLE);
            ++errorCount;
            frontErrorText.setText(promotion.getRules().getSecond().getUrl());
        } else {
            frontTakeLayout.setVisibility(View.GONE);
            frontErrorText.setVisibility(View.GONE);
        }

        if (promotion.getRules().getThird().getSort() == -1) {
            reverseTakeLayout.setVisibility(View.VISIBLE);
            reverseErrorText.setVisibility(View.VISIBLE);
            ++errorCount;
            reverseErrorText.setText(promotion.getRules().getThird().getUrl());
        } else {
            reverseTakeLayout.setVisibility(View.GONE);
            reverseErrorText.setVisibility(View.GONE);
        }
        // The button is shown, but whether it is enabled comes from updateUploadButton as photos
        // are retaken.
        uploadButton.setVisibility(View.VISIBLE);
    }

}
