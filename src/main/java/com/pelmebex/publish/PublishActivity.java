/*
 * Screen for composing and submitting a post. It looks up its views, then creates a
 * PublishPresenter from the launching intent, and from then on serves as that presenter's view
 * through setters and getters. Taps, item clicks, focus changes, activity results and network
 * callbacks each go to a presenter method, with request codes choosing which one. Back and
 * title-bar cancel ask the presenter's draft dialog first. Several setters build adapters or
 * pickers that later calls rely on, so the presenter must supply them first.
 */
package com.pelmebex.publish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.pelmebex.common.fragment.SelectedDongTaiLotteryFragment;
import com.pelmebex.common.live.LivePrediction;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.common.util.LocationUtils;
import com.pelmebex.common.util.StringUtil;
import com.pelmebex.core.R;
import com.pelmebex.core.base.ActivityBase;
import com.pelmebex.core.domain.GeocodeResult;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.DecimalInputFilter;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.GrideViewForScrollView;
import com.pelmebex.core.view.ListViewForScrollView;

import java.util.ArrayList;

import mango.common.navigation.MultiTabActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity extends ActivityBase implements View.OnClickListener,
        AdapterView.OnItemClickListener, ResponseListener, View.OnFocusChangeListener {

    private LinearLayout gradeLayout;
    private LinearLayout issueLayout;
    private LinearLayout againButton;
    private LinearLayout locationLayout;
    private LinearLayout predictionGroup;
    private LinearLayout awardGroup;
    private LinearLayout lotteryLayout;
    private TextView lotteryText;
    private TextView gradeText;
    private TextView issueText;
    private EditText scoreInput;
    private TextView locationText;
    private EditText contentInput;
    private ListViewForScrollView preList;
    private GrideViewForScrollView photoGrid;
    private TextView predictionDesc;
    private TextView photoDesc;

    private PredictionAdapter predictionAdapter;
    private PhotoAdapter photoAdapter;
    /**
     * Null until setIssueOptions runs; onClick checks for this before showing it.
     */
    private OptionsPickerView<String> issuePicker;
    /**
     * Set by setGradeOptions, which also makes the grade row clickable.
     */
    private OptionsPickerView<String> gradePicker;
    private PublishPresenter presenter;

    /**
     * Only the first successful geocode response fills the location text; it becomes false
     * afterwards.
     */
    private boolean firstLocation = true;
    /**
     * City, district and region joined from that first response, or the fallback text when they
     * join to empty.
     */
    private String location = "";

    public PublishActivity() {
        new Handler();
    }

    /**
     * 显示位置提示
     */
    private void showLocationHint() {
        locationText.setText("你在哪？");
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        setTitleVisible();
        visibleLeftText();
        setLeftText("取消");
        setRightVisible();
        setRightTitle("发布");
        // These callbacks read presenter only when fired; it is assigned in setupListeners, later
        // in onCreate.
        setRightIconClickListener(new RightIconClickListener() {
            @Override
            public void onClick() {
                presenter.submit();
            }
        });
        // Uses the same showDraftDialog check as onBackPressed.
        setmFinishListener(new FinishListener() {
            @Override
            public boolean interceptFinish() {
                return presenter.showDraftDialog();
            }
        });
        titleRightText.setBackgroundResource(R.drawable.btn_title_bg);
        contentInput = (EditText) findViewById(R.id.et_publish_input);
        predictionGroup = (LinearLayout) findViewById(R.id.ll_publish_prediction_group);
        lotteryLayout = (LinearLayout) findViewById(R.id.ll_publish_lottery);
        predictionDesc = (TextView) findViewById(R.id.tv_publish_predictiondesc);
        preList = (ListViewForScrollView) findViewById(R.id.lvs_publish_prelist);
        againButton = (LinearLayout) findViewById(R.id.btn_publish_again);
        awardGroup = (LinearLayout) findViewById(R.id.ll_publish_awardgroup);
        issueLayout = (LinearLayout) findViewById(R.id.ll_publish_issue);
        issueText = (TextView) findViewById(R.id.tv_issue);
        gradeLayout = (LinearLayout) findViewById(R.id.ll_publish_grade);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        scoreInput = (EditText) findViewById(R.id.tv_score);
        photoGrid = (GrideViewForScrollView) findViewById(R.id.gv_publish_photo);
        locationLayout = (LinearLayout) findViewById(R.id.ll_publish_location);
        locationText = (TextView) findViewById(R.id.tv_publish_location);
        photoDesc = (TextView) findViewById(R.id.tv_publish_photodesc);
        lotteryText = (TextView) findViewById(R.id.tv_publish_lottery);
    }

    /**
     * 绑定事件监听器
     */
    private void setupListeners() {
        // Created only after initViews has looked up every view; its starting state is read from
        // the launching intent.
        presenter = new PublishPresenter(this);
        presenter.initFromIntent(getIntent());

        // The grade and issue rows get listeners later in setGradeOptions, and setLotteryMode adds
        // the score focus listener.
        againButton.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        preList.setOnItemClickListener(this);
        photoGrid.setOnItemClickListener(this);
        lotteryLayout.setOnClickListener(this);
    }

    /**
     * 请求彩票列表
     */
    public void requestLottery(String id) {
        // The response returns to onSuccess under request code 2 and goes on to
        // presenter.onIssueListLoaded.
        MasterRankApi.getInstance().loadLotteryList(2, this, id, -1);
    }

    public void setLotteryText(String text) {
        lotteryText.setText(text);
    }

    public void setAgainVisible(boolean visible) {
        if (visible) {
            againButton.setVisibility(View.VISIBLE);
        } else {
            againButton.setVisibility(View.GONE);
        }
        // Requires setPredictions to have built predictionAdapter; the list refreshes on either
        // visibility change.
        predictionAdapter.notifyDataSetChanged();
    }

    public void setGradeOptions(ArrayList<String> items) {
        // Rebuilt on every call; starts on the first option, does not wrap around, and passes the
        // chosen index to presenter.applyAwardItem.
        gradePicker = new OptionsPickerView<>(this);
        gradePicker.setPicker(items);
        gradePicker.setCyclic(false);
        gradePicker.setSelectOptions(0);
        gradePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                presenter.applyAwardItem(options1);
            }
        });
        // The issue row's listener is attached here, not in setIssueOptions, so that row ignores
        // taps until grade options are supplied.
        gradeLayout.setOnClickListener(this);
        issueLayout.setOnClickListener(this);
    }

    public void setIssueOptions(ArrayList<String> items) {
        // After this, tapping the issue row shows the picker instead of asking the presenter to
        // load issues.
        issuePicker = new OptionsPickerView<>(this);
        issuePicker.setPicker(items);
        issuePicker.setCyclic(false);
        issuePicker.setSelectOptions(0);
        issuePicker.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                presenter.applyIssueItem(options1);
            }
        });
    }

    public void setPredictions(ArrayList<LivePrediction> predictions) {
        // Each call makes a new adapter sharing the presenter and replaces the list's previous
        // one.
        predictionAdapter = new PredictionAdapter(this, predictions, R.layout.publish_prediction_layout, presenter);
        preList.setAdapter(predictionAdapter);
    }

    public void setScore(String score) {
        scoreInput.setText(score);
    }

    public void setPredictionDesc(String desc) {
        predictionDesc.setText(desc);
    }

    public void showToast(String tip) {
        Toast.makeText(PublishActivity.this, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Trimmed, so a field holding only spaces returns an empty string.
     */
    public String getScore() {
        return scoreInput.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10 and 11 match those passed to presenter.openPredictionPicker by the again button
        // and list rows, and both need RESULT_OK. Codes 101, 102 and 103 are forwarded whatever
        // the result code, so cancelled results reach the presenter too.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            presenter.onAwardResult(data);
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            presenter.onLotteryResult(data);
        } else if (requestCode == 101) {
            presenter.onActivityResult(data, requestCode);
        } else if (requestCode == 102) {
            presenter.onActivityResult(data, requestCode);
        } else if (requestCode == 103) {
            presenter.onLocationResult(data);
        } else if (104 == requestCode && RESULT_OK == resultCode) {
            presenter.onActivityResult(data, requestCode);
        } else if (105 == requestCode && RESULT_OK == resultCode) {
            presenter.onActivityResult(data, requestCode);
        } else if (20034 == requestCode && RESULT_OK == resultCode) {
            // 20034 is the code onClick uses to open SelectedDongTaiLotteryFragment; its result
            // carries the lotteryKey and lotteryName extras.
            String lotteryKey = data.getStringExtra("lotteryKey");
            String lotteryName = data.getStringExtra("lotteryName");
            presenter.applyTagAndText(lotteryKey, lotteryName);
        }
    }

    public void refreshPhotos() {
        // Requires setPhotos to have created photoAdapter.
        photoAdapter.notifyDataSetChanged();
    }

    public void showBindPhoneDialog() {
        CommonDialogs.showBindPhoneDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.openUserInfo();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // True means the draft dialog took over and the activity stays; false lets normal back
        // handling proceed.
        if (!presenter.showDraftDialog()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == againButton) {
            presenter.openPredictionPicker(10, -1);
        } else if (v == locationLayout) {
            presenter.openLocationPicker();
        } else if (v == gradeLayout) {
            gradePicker.show();
        } else if (v == issueLayout) {
            // The issue row opens issuePicker once setIssueOptions has set it; before that the
            // presenter shows the progress dialog while the issues load.
            if (issuePicker != null) {
                showIssuePicker();
            } else {
                presenter.requestIssuePicker();
            }
        } else if (v == lotteryLayout) {
            // Request code 20034 brings the chosen lottery back to onActivityResult.
            MultiTabActivity.startFragmentForResult(this, 20034, SelectedDongTaiLotteryFragment.class, new Bundle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openHideInput();
        setContentView(R.layout.activity_publish);
        // Views must be inflated before initViews looks them up. The hint is set before the
        // presenter starts, so location text the presenter sets later replaces it.
        initViews();
        showLocationHint();
        setupListeners();
    }

    /**
     * Expects a Throwable in param1; it only prints the trace and returns false for every request
     * code.
     */
    @Override
    public boolean onError(int requestCode, Object param1, Object param2) {
        ((Throwable) param1).printStackTrace();
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == scoreInput) {
            // Reached only after setLotteryMode registers this activity as the score field's focus
            // listener.
            presenter.validateMinAmount(hasFocus);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == preList) {
            // The row position goes with code 11; the again button instead passes -1 with code 10.
            presenter.openPredictionPicker(11, position);
        } else if (parent == photoGrid) {
            presenter.onImageClicked(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so location is refreshed
        // whenever the screen returns to the front.
        presenter.refreshLocation();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSuccess(int requestCode, Object param1, Object param2) {
        switch (requestCode) {
            // Here 11 is a geocode response, separate from the activity result code 11.
            case 11: {
                try {
                    GeocodeResult result = GeocodeResult.parse((JSONObject) param1);
                    if (this.firstLocation) {
                        String city = result.address.city;
                        String district = result.address.district;
                        String region = result.address.region;
                        // A district of the literal "[]" is left out of the join.
                        if (district.equals("[]")) {
                            this.location = StringUtil.concat(city, region);
                        } else {
                            this.location = StringUtil.concat(city, district, region);
                        }

                        // An empty join both shows the fallback text and stores it in location.
                        if (TextUtils.isEmpty(location)) {
                            this.location = "显示所在位置";
                            locationText.setText(this.location);
                        } else {
                            locationText.setText(this.location);
                        }

                        // Reached only after a successful parse; a JSONException leaves it true,
                        // so the next response is tried again.
                        this.firstLocation = false;
                        // After the first address is shown, location is switched off through
                        // LocationUtils if it is currently on.
                        if (LocationUtils.getInstance().isLocationEnabled(this)) {
                            LocationUtils.getInstance().setLocationEnabled(this, false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;
            case 2: {
                // Issue list requested by requestLottery.
                this.presenter.onIssueListLoaded((JSONObject) param1);
            }
            break;
            default:
                break;
        }
    }

    /**
     * 用户选择期号
     */
    public void showIssuePicker() {
        issuePicker.show();
    }

    /**
     * 显示图片提示
     */
    public void showPhotoHint() {
        photoDesc.setVisibility(View.VISIBLE);
        photoDesc.setText("图片必须是彩票");
        contentInput.setHint(" 求好运，中大奖！\n (只可上传彩票，并遮罩条形码或识别码)");
        setTitleText("晒彩票");
    }

    public void setPhotos(ArrayList<String> photos, int maxCount, int placeholder, boolean showAddCell) {
        photoAdapter = new PhotoAdapter(this, photos, R.layout.publish_photo_layout, presenter,
                maxCount, placeholder, showAddCell);
        photoGrid.setAdapter(photoAdapter);
    }

    public void showDialog(String title, String content, String btn) {
        CommonDialog.displayDialogWithListener(this, title, content, btn, false,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog's only button finishes this activity.
                        PublishActivity.this.finish();
                    }
                });
    }

    public String getContent() {
        return contentInput.getText().toString().trim();
    }

    public String getIssue() {
        // The placeholder "请选择" counts as no selection and yields an empty string; other text is
        // returned trimmed.
        return issueText.getText().toString().trim().equals("请选择") ?
                "" : issueText.getText().toString().trim();
    }

    public String getGrade() {
        // Same placeholder rule as getIssue.
        return gradeText.getText().toString().trim().equals("请选择") ?
                "" : gradeText.getText().toString().trim();
    }

    public void setLocationText(String text) {
        locationText.setText(text);
    }

    public void setMode(boolean isMatchMode, String matchDesc) {
        // Match mode shows the prediction group and hides the lottery row; otherwise the reverse.
        // matchDesc is written in both cases.
        if (isMatchMode) {
            lotteryLayout.setVisibility(View.GONE);
            predictionGroup.setVisibility(View.VISIBLE);
            setTitleText("发布预测");
            contentInput.setHint(" 大师，写下你的预测理由吧！");
        } else {
            lotteryLayout.setVisibility(View.VISIBLE);
            predictionGroup.setVisibility(View.GONE);
            setTitleText("发布动态");
            contentInput.setHint(" 大师、写下你此刻的直觉吧！");
        }
        predictionDesc.setText(matchDesc);
    }

    public void setGrade(String grade) {
        gradeText.setText(grade);
    }

    public void setIssue(String issue) {
        this.issueText.setText(issue);
    }

    public void setRightEnabled(boolean isEnable) {
        titleRightText.setEnabled(isEnable);
    }

    public void setContent(String content) {
        this.contentInput.setText(content);
    }

    public void setLotteryMode(String title, boolean showIssue, boolean showGrade) {
        photoDesc.setVisibility(View.VISIBLE);
        contentInput.setHint("中奖啦，让彩友们来沾沾喜气吧！\n(只有拍摄真实的中奖彩票或兑奖后的支票才能通过晒奖审核。拍摄手机屏幕或电脑屏幕的帖子不会通过审核。)");
        photoDesc.setText("必须上传中奖彩票或支票");
        awardGroup.setVisibility(View.VISIBLE);
        setRightTitle(title);
        issueLayout.setVisibility(showIssue ? View.VISIBLE : View.GONE);
        gradeLayout.setVisibility(showGrade ? View.VISIBLE : View.GONE);

        // The decimal filter plus this activity as focus listener is what routes score focus
        // changes to validateMinAmount.
        InputFilter[] filters = {new DecimalInputFilter()};
        scoreInput.setFilters(filters);
        scoreInput.setOnFocusChangeListener(this);
    }

    public void showAlert(String title, String content, String btnText) {
        CommonDialog.displayDialog(this, title, content, btnText, true);
    }

    public void setLocationClickListener(View.OnClickListener listener) {
        // Replaces this activity as the location row's listener, so taps no longer reach
        // openLocationPicker through onClick.
        this.locationLayout.setOnClickListener(listener);
    }

    @Override
    public String getPageName() {
        return "publish";
    }
}
