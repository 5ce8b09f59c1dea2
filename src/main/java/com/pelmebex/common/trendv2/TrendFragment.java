/*
 * Hosts a trend chart screen. It asks a presenter to load chart data and receives the built table
 * and loading state back through the view callbacks. Over the chart it layers a drawing canvas
 * with doodle, mosaic, clip and text tools. onCreate builds the presenter before onCreateView
 * finds the views, shows a progress dialog and starts loading, so the presenter already exists
 * when initViews casts it. The graph field stays null until onViewUpdated delivers a table. The
 * static saving flag and the static mode flag on TrendRockerView are shared by every instance, and
 * the settings screen returns through request code 100 to trigger a reload.
 */
package com.pelmebex.common.trendv2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelmebex.common.fragment.callback.ViewCallback;
import com.pelmebex.common.presenter.TrendPresenter;
import com.pelmebex.common.contract.DataPresenter;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.trendv2.extra.TrendNumberAdapter;
import com.pelmebex.common.trendv2.extra.TrendRockerView;
import com.pelmebex.common.util.DebouncedClickListener;
import com.pelmebex.common.util.LotteryKeeperUtils;
import com.pelmebex.common.util.ResourceUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.base.AnalyticsManager;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.domain.BetInfo;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.StorageUtils;
import com.pelmebex.core.util.SysInfo;
import com.common.ExecutorHolder;
import com.pelmebex.core.view.StateViewController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.share.ShareManager;
import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;

import me.kareluo.imaging.IMGEditActivity;
import me.kareluo.imaging.core.IMGMode;
import me.kareluo.imaging.view.IMGColorGroup;
import me.kareluo.imaging.view.IMGView;

/**
 * The fragment listens to its own buttons, its color group and the text dialog's show and dismiss
 * events. One onClick therefore dispatches by view id, and the dialog listeners hide and restore
 * the tool panel.
 */
public class TrendFragment extends FragmentBase implements View.OnClickListener, ViewCallback, me.kareluo.imaging.IMGTextEditDialog.Callback,
        RadioGroup.OnCheckedChangeListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    /**
     * Editing toolbar views. opSwitcher swaps between the main tool panel (child 0) and the clip
     * panel (child 1). opSubSwitcher picks the doodle or mosaic options inside subOpLayout, and
     * modeGroup shows which tool is checked.
     */
    private ViewSwitcher opSwitcher;
    private ViewSwitcher opSubSwitcher;
    private IMGColorGroup colorGroup;
    private View subOpLayout;
    private RadioGroup modeGroup;

    /**
     * Static, so one value is shared by every instance; onCreateView sets it back to 1 each time a
     * view is built.
     */
    public static int selectedTab = 1;

    public static final String[] lotteryKeys = {"", "shuangseqiu", "daletou", "qilecai"};
    private TrendNumberAdapter adapter;

    private View rootView;

    private TextView copyAllView;
    private TextView ticketTrendView;
    private TextView findLotteryView;
    private RelativeLayout numberLayout;
    /**
     * Holds the one serialized data list from the arguments as its first element. It stays null
     * when no arguments were passed, and loadDetail receives it either way.
     */
    private ArrayList<ArrayList<List<String>>> trendData;
    private DataPresenter presenter;
    private View pageHeader;
    protected IMGView imageCanvas;

    /**
     * Joins the formatted entries with newlines and skips null entries. Example: with three
     * entries where only the last is null, the result is first + "\n" + second + "\n", ending in a
     * newline. It tracks whether any formatted text was non-empty, and only then copies and
     * shares.
     */
    private void copyAllNumbers() {
        ArrayList<ArrayList<List<String>>> items = ((TrendPresenter) presenter).getSelectedItems();
        String value = "";
        boolean empty = true;
        for (int i = 0; i < items.size(); i++) {
            ArrayList<List<String>> item = items.get(i);
            if (item != null) {
                String st = CacheUtils.formatList(item);
                if (empty && !TextUtils.isEmpty(st)) {
                    empty = false;
                }
                value += st;
                if (i + 1 < items.size()) {
                    value += "\n";
                }
            }
        }
        // A selection with no formatted text only shows a toast; nothing is copied or shared.
        if (empty) {
            CommonUtils.showToast("", getContext());
        } else {
            CommonUtils.copyToClipboard(value, getContext());
            CommonUtils.showToast("", getContext());
            ShareManager.getInstance().shareText(getActivity(), value);
        }
    }

    /**
     * Blank 1080 by 1920 ARGB_8888 base image for the drawing canvas, taking 1080 * 1920 * 4 =
     * 8,294,400 bytes.
     */
    private Bitmap createCanvasBitmap() {
        return Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
    }

    /**
     * Creates the presenter and calls load before it looks at the arguments, so the presenter
     * exists even without arguments. In that case lotteryKey, trendGroup, title and trendData all
     * stay null.
     */
    private void readArguments() {
        presenter = new TrendPresenter(this);
        presenter.load();
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        lotteryKey = args.getString("lottery_key");
        trendGroup = args.getString("trend_group");
        title = args.getString("title");
        trendData = new ArrayList<>();
        // A missing "data" key makes getSerializable return null, so the list then holds one null
        // element instead of being empty.
        trendData.add((ArrayList<List<String>>) args.getSerializable("data"));
    }

    private String title;
    private String lotteryKey;
    private LinearLayout trendContainer;
    private String trendGroup;
    private CommonViewStatusLayout statusLayout;
    private PowerManager.WakeLock wakeLock;
    private TrendTable graph;
    private XRecyclerView recyclerView;
    private TrendView trendView;
    private TextView numTxt;

    /**
     * Requests the detail data using the configured number of visible issues and the argument
     * data. The extra loadByKey request runs only when the package name is non-empty, is not the
     * shishicai package, and the key counts as a main lottery. This runs at start, on retry from
     * the status layout, and when settings return need_update.
     */
    private void loadData() {
        presenter.loadDetail(lotteryKey, trendGroup, TrendConfig.getInstance().getMaxVisible(), trendData);
        if (!"".equals(SysInfo.packageName) && !"com.pelmebex.shishicai".equals(SysInfo.packageName)) {
            if (TrendUtil.isMainLottery(lotteryKey)) {
                presenter.loadByKey(lotteryKey);
            }
        }
    }

    /**
     * Static, so a save in progress blocks saves from every instance. It is set and cleared inside
     * the background task, not when the task is queued.
     */
    private static boolean saving;
    private TextView saveTv;

    /**
     * Does nothing before a table exists. It renders trendView to a bitmap and stacks that above
     * the share banner in a detached vertical LinearLayout. That layout is rendered to one bitmap
     * on the calling thread, and only the file write goes to the background executor.
     */
    private void saveImage() {
        if (saving) { // 正在保存时屏蔽重复保存
            return;
        }

        if (graph == null) {
            return;
        }
        Bitmap trendBitmap = me.kareluo.imaging.core.util.BitmapUtils.viewToBitmap(trendView, trendView.getWidth(), trendView.getHeight());
        ImageView topImage = new ImageView(getActivity());
        topImage.setImageBitmap(trendBitmap);
        ViewGroup.LayoutParams topLayoutParams = new ViewGroup.LayoutParams(trendView.getWidth(), trendView.getHeight());
        topImage.setLayoutParams(topLayoutParams);

        ImageView imageView = new ImageView(getActivity());
        imageView.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.trend_share_bottom));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // The banner height keeps a 222:1080 ratio to the chart width: a 1080 px wide chart gets a
        // 222 px banner, and a 720 px chart gets 720 * 222 / 1080 = 148 px.
        ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(trendView.getWidth(), (int) (trendView.getWidth() * 222/1080F));
        imageView.setLayoutParams(layoutParams2);

        LinearLayout linearLayout = new LinearLayout(getActivity());
        // The combined layout is exactly chart height plus banner height, so the rendered bitmap
        // holds both parts without cropping.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(topLayoutParams.width, topLayoutParams.height + layoutParams2.height));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(topImage);
        linearLayout.addView(imageView);
        final Bitmap bitmap = me.kareluo.imaging.core.util.BitmapUtils.viewToBitmap(linearLayout, linearLayout.getLayoutParams().width, linearLayout.getLayoutParams().height);

        ExecutorHolder.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                saving = true;
                // The file name is built from the current time down to the second, with a .jpg
                // suffix.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINA);
                String fileName = "" + sdf.format(System.currentTimeMillis()) + ".jpg";
                // A non-null result from saveBitmap counts as success and shows the saved-to-album
                // toast; null shows the other toast.
                if (StorageUtils.saveBitmap(getContext(), bitmap, fileName, "Camera", null) != null) {
                    CommonUtils.showToast("文件已经保存到相册", getActivity());
                } else {
                    CommonUtils.showToast("", getActivity());
                }
                saving = false;
            }
        });
    }

    /**
     * Needs rootView to be inflated and presenter to be built. It binds the chart to the
     * presenter, wires the buttons, builds the selected-number adapter, creates a dim-screen wake
     * lock, and gives the canvas its blank base image.
     */
    private void initViews() {
        pageHeader = rootView.findViewById(R.id.page_header);
        trendView = (TrendView) rootView.findViewById(R.id.trendview);
        trendView.setTrendPresenter((TrendPresenter) presenter);
        trendContainer = (LinearLayout) rootView.findViewById(R.id.trend_2ll);
        statusLayout = (CommonViewStatusLayout) rootView.findViewById(R.id.empty_view);
        setBtn = (TextView) rootView.findViewById(R.id.set_btn);
        setBtn.setBackgroundResource(R.drawable.btn_title_bg);
        setBtn.setText(R.string.settings);
        setBtn.setVisibility(View.VISIBLE);
        setBtn.setOnClickListener(this);
        numTxt = (TextView) rootView.findViewById(R.id.num_txt);
        ticketTrendView = (TextView) rootView.findViewById(R.id.tvTicketTrend);
        findLotteryView = (TextView) rootView.findViewById(R.id.tvFindLottery);
        // Positions 1 and 2 select the two configurable entry buttons; each one hides itself when
        // its config has no title.
        setupEntryButton(1, ticketTrendView);
        setupEntryButton(2, findLotteryView);
        // In browse mode (rocker flag true), a tap toggles the selected-number overlay. In drawing
        // mode, a tap can only close an open overlay; if the overlay is closed, it shows a toast
        // saying numbers cannot be viewed while drawing.
        numTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (graph != null && graph.isEnabled()) {
                    AnalyticsManager.getInstance().trackEvent("", "value", "查看已选号码");
                }
                if (TrendRockerView.enabled) {
                    if (numberLayout.getVisibility() == View.GONE) {
                        numberLayout.setVisibility(View.VISIBLE);
                    } else {
                        numberLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (numberLayout.getVisibility() != View.GONE) {
                        numberLayout.setVisibility(View.GONE);
                    } else {
                        CommonUtils.showToast("绘图模式无法查看已选号码", getContext());
                    }
                }
            }
        });
        saveTv = (TextView) rootView.findViewById(R.id.save_tv);
        // The click is debounced, and saveImage also returns early while an earlier save is still
        // running.
        saveTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (graph != null && graph.isEnabled()) {
                    AnalyticsManager.getInstance().trackEvent("", "value", "");
                }
                saveImage();
            }
        });
        // The numTxt listener above reads this field only when clicked, so assigning it here,
        // after that listener is set, still works.
        numberLayout = (RelativeLayout) rootView.findViewById(R.id.numberLayout);
        numberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击布局关闭
                numberLayout.setVisibility(View.GONE);
            }
        });
        copyAllView = (TextView) rootView.findViewById(R.id.copyAllView);
        copyAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (graph != null && graph.isEnabled()) {
                    AnalyticsManager.getInstance().trackEvent("", "value", "复制所有号码");
                }
                copyAllNumbers();
            }
        });
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.xRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setHomeStyle(true);

        imageCanvas = (IMGView) rootView.findViewById(R.id.image_canvas);
        modeGroup = (RadioGroup) rootView.findViewById(R.id.rg_modes);
        opSwitcher = (ViewSwitcher) rootView.findViewById(R.id.vs_op);
        opSubSwitcher = (ViewSwitcher) rootView.findViewById(R.id.vs_op_sub);
        colorGroup = (IMGColorGroup) rootView.findViewById(R.id.cg_colors);
        colorGroup.setOnCheckedChangeListener(this);
        subOpLayout = rootView.findViewById(R.id.layout_op_sub);

        // Built from the presenter's selected items; onSelectionChanged later only calls
        // notifyDataSetChanged on it.
        adapter = new TrendNumberAdapter((Activity) getContext(), lotteryKey, ((TrendPresenter) presenter).getSelectedItems());
        recyclerView.setAdapter(adapter);
        // The wake lock is created only while attached to an activity, and onResume and onPause
        // skip it when it is null.
        if (getActivity() != null) {
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "ssq:trend_wak_lock");
        }
        TrendRockerView rockerView = (TrendRockerView) rootView.findViewById(R.id.rock_view);
        // Drag events from the rocker move the trend chart.
        rockerView.setMoveListener(trendView);
        // A tap flips the static browse/draw flag: browse mode shows the ball container and
        // drawing mode hides it. Because the flag is static, onCreateView resets it to browse
        // mode.
        rockerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                TrendRockerView.enabled = !TrendRockerView.enabled;
                if (TrendRockerView.enabled) {
                    CommonUtils.showToast("当前为浏览模式", getContext());
                    rootView.findViewById(R.id.boll_container).setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.showToast("当前为绘图模式", getContext());
                    rootView.findViewById(R.id.boll_container).setVisibility(View.GONE);
                }
            }
        });

        rootView.findViewById(R.id.rb_doodle).setOnClickListener(this);
        rootView.findViewById(R.id.btn_text).setOnClickListener(this);
        rootView.findViewById(R.id.rb_mosaic).setOnClickListener(this);
        rootView.findViewById(R.id.btn_clip).setOnClickListener(this);
        rootView.findViewById(R.id.btn_undo).setOnClickListener(this);
        rootView.findViewById(R.id.add_image).setOnClickListener(this);
        rootView.findViewById(R.id.ib_clip_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.ib_clip_done).setOnClickListener(this);
        rootView.findViewById(R.id.tv_clip_reset).setOnClickListener(this);
        rootView.findViewById(R.id.ib_clip_rotate).setOnClickListener(this);

        // Gives the drawing canvas its blank base image; on a null bitmap the host activity is
        // finished.
        Bitmap bitmap = createCanvasBitmap();
        if (null != bitmap) {
            imageCanvas.setImageBitmap(bitmap);
        } else {
            getActivity().finish();
        }
    }

    /**
     * When more than 24 hours (86,400,000 ms) have passed since the stored reward-video time, this
     * resets the count and stores the current time. It also caps a stored issue amount of 1000 or
     * more back to 30. A missing time defaults to now, so the first run never resets.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        long lastSeeRewardVideoTimestamp = PrefsHelper.getInstance()
                .getLongOrDefault("seeRewardVideoTime", System.currentTimeMillis());
        if (System.currentTimeMillis() - lastSeeRewardVideoTimestamp > 24 * 60 * 60 * 1000) {
            PrefsHelper.getInstance().putInt("seeRewardVideoCount", 0);
            lastSeeRewardVideoTimestamp = System.currentTimeMillis();
            PrefsHelper.getInstance().putLong("seeRewardVideoTime", lastSeeRewardVideoTimestamp);
            int maxVisible = PrefsHelper.getInstance().getIntOrDefault(TrendConfig.KEY_ISSUE_AMOUNT, 30);
            if (maxVisible >= 1000) {
                PrefsHelper.getInstance().putInt(TrendConfig.KEY_ISSUE_AMOUNT, 30);
                TrendConfig.getInstance().setMaxVisible(30);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MultiTabActivity) getActivity()).setEnableGesture(false);
        // Each new view starts in browse mode. The progress dialog shown below stays up until
        // onHide dismisses it.
        TrendRockerView.enabled = true;
        rootView = inflater.inflate(R.layout.fragment_trend, container, false);
        setupTitleBarWithText(rootView, TextUtils.isEmpty(title) ? getString(R.string.trend) : title);
        initViews();
        showProgressDialog2();
        selectedTab = 1;
        loadData();
        return rootView;
    }

    /**
     * Paired with onShow: the tool panel is hidden while the text dialog is open and shown again
     * when the dialog closes.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        opSwitcher.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPause() {
        // Releases the lock that onResume acquired, so each acquire has a matching release across
        // resume and pause.
        super.onPause();
        if (wakeLock != null) {
            wakeLock.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        opSwitcher.setVisibility(View.GONE);
    }


    public void confirmEdit() {
    }

    /**
     * Finishes the whole host activity, not just this fragment.
     */
    public void cancelEdit() {
        getActivity().finish();
    }

    /**
     * If the canvas has left clip mode after cancelling, the main panel (child 0) comes back; if
     * it is still clipping, the clip panel (child 1) stays.
     */
    public void cancelClip() {
        imageCanvas.cancelClip();
        showOpPanel(imageCanvas.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    /**
     * Reads the "trendGraph" config for the given position. With a non-empty title, it logs an
     * exposure event, shows the button, and on tap opens the recommendation with the config's
     * subtitle and index.
     */
    private void setupEntryButton(int position, TextView target) {
        BetInfo info = LotteryKeeperUtils.getConfigByPosition(position, "trendGraph");
        if (info != null && !TextUtils.isEmpty(info.title)) {
            AnalyticsManager.getInstance().trackEvent("", "value", position == 1 ? "我要出票-试验" : "找彩票店出票-试验");
            target.setText(info.title);
            target.setVisibility(View.VISIBLE);
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = getContext();
                    LotteryKeeperUtils.openKeeperRecommend(context, info.subtitle, info.index, "zoushitu");
                }
            });
        } else {
            target.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextShown(String issue) {
        // Stores the issue the chart reports on the adapter.
        adapter.issue = issue;
    }

    /**
     * Only the empty case switches the activity to sensor-driven rotation; a non-empty state
     * leaves the orientation unchanged.
     */
    @Override
    public void onEmptyChanged(boolean isEmpty) {
        if (isEmpty) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public void setPenColor(int color) {
        imageCanvas.setPenColor(color);
    }

    /**
     * A negative index hides the options strip. Following updateModeView, 0 shows the doodle
     * options and 1 shows the mosaic options.
     */
    public void showSubOp(int index) {
        if (index < 0) {
            subOpLayout.setVisibility(View.GONE);
        } else {
            opSubSwitcher.setDisplayedChild(index);
            subOpLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectionChanged() {
        ViewGroup.LayoutParams layoutParams  = recyclerView.getLayoutParams();
        adapter.notifyDataSetChanged();
    }

    /**
     * The status view replaces the chart only while loading before any table exists. With a
     * network it shows a status; without one it resets and offers a retry that calls loadData. In
     * every other case the chart is shown and numTxt visibility is decided.
     */
    @Override
    public void onLoadingChanged(boolean loading) {
        if (loading && graph == null) {
            statusLayout.setVisibility(View.VISIBLE);
            trendContainer.setVisibility(View.GONE);
            if (getActivity() != null && CommonUtils.isNetworkAvailable(getActivity())) { //判断网络连接
                statusLayout.showStatus("");
            } else {
                statusLayout.resetStatus();
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        loadData();
                    }
                });
            }
        } else {
            statusLayout.setVisibility(View.GONE);
            trendContainer.setVisibility(View.VISIBLE);
            // numTxt needs an enabled graph and the stored show-numbers-bar preference, which
            // defaults to the config value. It also needs the same package conditions that
            // loadData uses.
            if (graph.isEnabled() && PrefsHelper.getInstance().getBooleanOrDefault(TrendConfig.KEY_SHOW_NUMSBAR, TrendConfig.getInstance().isShowNumsBar())
                    && !SysInfo.packageName.equals("") && !SysInfo.packageName.equals("com.pelmebex.shishicai")) {
                numTxt.setVisibility(View.VISIBLE);
            } else {
                numTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any color change in the group becomes the canvas pen color.
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        setPenColor(colorGroup.getCheckColor());
    }

    /**
     * Negative indices are ignored, so the current panel stays.
     */
    public void showOpPanel(int index) {
        if (index >= 0) {
            opSwitcher.setDisplayedChild(index);
        }
    }

    /**
     * Only doodle and mosaic have an undo; in any other mode nothing happens.
     */
    public void undo() {
        IMGMode mode = imageCanvas.getMode();
        if (mode == IMGMode.DOODLE) {
            imageCanvas.undoDoodle();
        } else if (mode == IMGMode.MOSAIC) {
            imageCanvas.undoMosaic();
        }
    }

    private TextView setBtn;

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The settings entry opens TrendSettingFragment for request 100
        // with three arguments: whether the title is the basic trend title, the lottery key, and
        // isDivide from the graph (false before a graph exists).
        int i = v.getId();
        if (i == R.id.set_btn) {
            FragmentActivity activity = getActivity();
            FragmentSpec spec = new FragmentSpec(TrendSettingFragment.class).putBooleanArg("isBase", "基本走势".equals(title)).putStringArg("lotteryKey", lotteryKey);
            if (this.graph == null) {
                MultiTabActivity.startSpecForResult(activity, 100,
                        spec.putBooleanArg("isDivide", false));
            } else {
                MultiTabActivity.startSpecForResult(activity, 100,
                        spec.putBooleanArg("isDivide", this.graph.isEnabled()));
            }
        } else if (i == R.id.rb_doodle) {
            toggleMode(IMGMode.DOODLE);
        } else if (i == R.id.btn_text) {
            // The text and add-image buttons open the same dialog and differ only in the static
            // textDialogType set first: 0 for text, 1 for add image.
            IMGEditActivity.textDialogType = 0;
            showAddImageDialog();
        } else if (i == R.id.rb_mosaic) {
            toggleMode(IMGMode.MOSAIC);
        } else if (i == R.id.btn_clip) {
            toggleMode(IMGMode.CLIP);
        } else if (i == R.id.btn_undo) {
            undo();
        } else if (i == R.id.add_image) {
            IMGEditActivity.textDialogType = 1;
            showAddImageDialog();
        } else if (i == R.id.tv_done) {
            confirmEdit();
        } else if (i == R.id.tv_cancel) {
            cancelEdit();
        } else if (i == R.id.ib_clip_cancel) {
            cancelClip();
        } else if (i == R.id.ib_clip_done) {
            applyClip();
        } else if (i == R.id.tv_clip_reset) {
            resetClip();
        } else if (i == R.id.ib_clip_rotate) {
            rotateClip();
        }
    }

    /**
     * Applies the clip and then chooses the panel by the same mode check that cancelClip uses.
     */
    public void applyClip() {
    	imageCanvas.doClip();
        showOpPanel(imageCanvas.getMode() == IMGMode.CLIP ? 1 : 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // Portrait shows the page header and landscape hides it; any other orientation value
        // leaves it unchanged.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            pageHeader.setVisibility(View.VISIBLE);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pageHeader.setVisibility(View.GONE);
        }
    }

    public void resetClip() {
    	imageCanvas.resetClip();
    }

    public void rotateClip() {
    	imageCanvas.doRotate();
    }

    /**
     * The fragment serves as the dialog's text callback (onText) and as its show and dismiss
     * listener.
     */
    public void showAddImageDialog() {
        Dialog dialog = new me.kareluo.imaging.IMGTextEditDialog(getActivity(), this);
        dialog.setOnShowListener(this);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    @Override
    public void onText(me.kareluo.imaging.core.IMGText item) {
    	// Text confirmed in the dialog is added to the canvas as a sticker.
    	imageCanvas.addStickerText(item);
    }

    /**
     * Choosing the active mode again switches to NONE, so each tool button works as an on/off
     * toggle. DOODLE then DOODLE gives NONE; DOODLE then MOSAIC gives MOSAIC.
     */
    public void toggleMode(IMGMode mode) {
        final IMGMode current = imageCanvas.getMode();
        if (current == mode) {
            mode = IMGMode.NONE;
        }
        imageCanvas.setMode(mode);
        updateModeView();
    }

    /**
     * The first delivery makes graph non-null. That enables saving, passes the real isDivide value
     * to settings, and turns on the analytics checks in the click handlers.
     */
    @Override
    public void onViewUpdated(TrendTable table) {
        graph = table;
        trendView.setTrendGraph(table);
    }

    /**
     * Keeps the radio group and options strip in step with the canvas mode. CLIP only swaps in the
     * clip panel and leaves the radio group and options strip as they were.
     */
    private void updateModeView() {
        IMGMode mode = imageCanvas.getMode();
        switch (mode) {
            case NONE:
                modeGroup.clearCheck();
                showSubOp(-1);
                break;
            case DOODLE:
                modeGroup.check(R.id.rb_doodle);
                showSubOp(0);
                break;
            case MOSAIC:
                modeGroup.check(R.id.rb_mosaic);
                showSubOp(1);
                break;
            case CLIP:
                showOpPanel(1);
                break;
        }
    }

    @Override
    public void onHide() {
        // Dismisses the progress dialog that onCreateView showed.
        hideProgressDialog2();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        // Acts only when the settings request (100) returns need_update as true. It applies the
        // orientation policy from the config, then reloads the data.
        if (requestCode == 100 && data != null && data.getBooleanExtra("need_update", false)) {
            boolean isSupportHorizontal = TrendConfig.getInstance().isSupportHorizontal();
            if (isSupportHorizontal) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
            loadData();
        }
    }
}
