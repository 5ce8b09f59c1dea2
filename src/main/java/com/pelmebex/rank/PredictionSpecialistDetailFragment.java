/*
 * Shows one predictor's profile screen and keeps its like and favorite counters in step with the
 * server. onCreateView reads the "masterId" and "VTAG" arguments and requests the profile as type
 * 0, with this fragment as the listener. onSuccess branches on that type number: type 0 fills the
 * header, counters and lottery cards, then requests the relation state as type 1; clicks on the
 * counters send type 2 (like) and type 3 (favorite). Types 1 to 3 read rootView and presenter from
 * onCreateView, and the click listeners read detailEntry, which type 0 stores first.
 */
package com.pelmebex.rank;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmebex.common.fragment.PredictDetailFragment;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.login.UserManager;
import com.pelmebex.rank.dom.RankRequester;
import com.pelmebex.rank.dom.RelationEntry;
import com.pelmebex.rank.dom.SpecialistDetailEntry;

/**
 * 专家信息
 */
public class PredictionSpecialistDetailFragment extends FragmentBase implements ResponseListener {
    /** 参数 VTAG，为 1 时头像按另一种样式显示 */
    private int headPortraitStyle;

    /** 缓存数据 */
    private SpecialistDetailEntry detailEntry;

    /**
     * Predictor id taken from the arguments; it is sent with every request and passed on to the
     * prediction screen.
     */
    private String masterId;

    /**
     * Created in onCreateView and used for the relation, like and favorite requests, so callbacks
     * must not run before onCreateView.
     */
    private RankRequester presenter;

    /**
     * Kept so later onSuccess callbacks can find views; the local variable of the same name in
     * onCreateView shadows it, which is why it is assigned explicitly.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_specialist_detail, container, false);
        setupTitleBarWithText(rootView, "专家详情");
        this.rootView = rootView;
        // Assumes the arguments bundle is present; without it getArguments() returns null and this
        // line throws.
        masterId = getArguments().getString("masterId");
        // A missing VTAG gives 0, so only an explicit 1 selects the other head-portrait style.
        headPortraitStyle = getArguments().getInt("VTAG", 0);

        presenter = new RankRequester(UserManager.getInstance());
        // Type 0 must match the first case in onSuccess; the presenter is created just above so
        // that branch can use it.
        MasterRankApi.getInstance().loadMasterInfo(0, this, masterId);
        return rootView;
    }

    @Override
    public boolean onError(int type, Object result, Object reason) {
        // Errors go straight to the base class, so a failed like or favorite leaves the shown
        // counts and icons unchanged.
        return super.onError(type, result, reason);
    }

    @Override
    public void onSuccess(int type, Object result, Object reason) throws Exception {
        switch (type) {
        case 0: {
            // Cached in a field so the lottery-card listeners, which fire later, read the loaded
            // values when clicked.
            detailEntry = (SpecialistDetailEntry) result;
            ((HeadPortraitView) rootView.findViewById(R.id.icon)).loadImage(detailEntry.intro,
                    headPortraitStyle == 1);
            CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.username), detailEntry.avatar);
            CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.message), Html.fromHtml(detailEntry.name).toString());
            // The counters are written as plain integers (total 12 becomes "12"); cases 2 and 3
            // parse this text back with Integer.valueOf, so it must stay numeric.
            CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.eye), detailEntry.total + "");
            CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.good), detailEntry.hits + "");
            CommonUtils.setTextIfNotEmpty(rootView.findViewById(R.id.star), detailEntry.streak + "");

            TextView eye = (TextView) rootView.findViewById(R.id.eye);
            eye.setCompoundDrawablePadding(10);
            // The icon sits left of the count, 10 pixels away from the text.
            eye.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.eye), null, null, null);

            TextView star = (TextView) rootView.findViewById(R.id.star);
            star.setCompoundDrawablePadding(10);
            star.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.star), null, null, null);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap sends a favorite request; the result arrives as type 3 and decides
                    // whether the count rises or falls.
                    presenter.loadFavorite(3, PredictionSpecialistDetailFragment.this, masterId);
                }
            });

            final TextView good = (TextView) rootView.findViewById(R.id.good);
            good.setCompoundDrawablePadding(10);
            good.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.good), null, null,
                    null);
            good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap sends a like request answered as type 2.
                    presenter.upMaster(2, PredictionSpecialistDetailFragment.this, masterId);
                }
            });

            // 未识别的彩种跳过
            View view = null;
            // Each recognised code reveals its fixed card; any other code reaches continue and
            // skips the issue and number setup below. A code listed twice reconfigures the same
            // card, so the later entry wins.
            for (int i = 0, size = detailEntry.lotteryKinds.size(); i < size; i++) {
                // Declared final so the anonymous click listeners can capture it.
                final SpecialistDetailEntry.LotteryKind kind = detailEntry.lotteryKinds.get(i);
                if (kind.code.equals("shuangseqiu")) {
                    view = rootView.findViewById(R.id.ssq);
                    view.setVisibility(View.VISIBLE);
                    CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.name), "双色球");
                    view.findViewById(R.id.number).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // For this kind the issue number minBet goes to the prediction screen
                            // as text; the number and history buttons open it with identical
                            // arguments.
                            PredictDetailFragment.launchDetailFull(PredictDetailFragment.class, getActivity(), "shuangseqiu",
                                    kind.minBet + "", masterId, false, false, detailEntry.avatar,
                                    detailEntry.total + "", detailEntry.intro, "", "", headPortraitStyle);
                        }
                    });
                    view.findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PredictDetailFragment.launchDetailFull(PredictDetailFragment.class, getActivity(), "shuangseqiu",
                                    kind.minBet + "", masterId, false, false, detailEntry.avatar,
                                    detailEntry.total + "", detailEntry.intro, "", "", headPortraitStyle);
                        }
                    });
                } else if (kind.code.equals("daletou")) {
                    view = rootView.findViewById(R.id.dlt);
                    view.setVisibility(View.VISIBLE);
                    CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.name), "大乐透");
                    view.findViewById(R.id.number).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the first kind, this kind and the next pass an empty issue
                            // argument.
                            PredictDetailFragment.launchDetailFull(PredictDetailFragment.class, getActivity(), "daletou", "",
                                    masterId, false, false, detailEntry.avatar, detailEntry.total + "",
                                    detailEntry.intro, "", "", headPortraitStyle);
                        }
                    });
                    view.findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PredictDetailFragment.launchDetailFull(PredictDetailFragment.class, getActivity(), "daletou", "",
                                    masterId, false, false, detailEntry.avatar, detailEntry.total + "",
                                    detailEntry.intro, "", "", headPortraitStyle);
                        }
                    });
                } else if (kind.code.equals("fucai3d")) {
                    view = rootView.findViewById(R.id.f3d);
                    view.setVisibility(View.VISIBLE);
                    CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.name), "福彩3D");
                    view.findViewById(R.id.number).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PredictDetailFragment.launchDetailFull(PredictDetailFragment.class, getActivity(), "fucai3d", "",
                                    masterId, false, false, detailEntry.avatar, detailEntry.total + "",
                                    detailEntry.intro, "", "", headPortraitStyle);
                        }
                    });
                    view.findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PredictDetailFragment.launchDetailFull(PredictDetailFragment.class, getActivity(), "fucai3d", "",
                                    masterId, false, false, detailEntry.avatar, detailEntry.total + "",
                                    detailEntry.intro, "", "", headPortraitStyle);
                        }
                    });
                } else {
                    continue;
                }
                // Labels the card with minBet as the issue, so minBet 105 gives "第105期预测".
                CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.issue), "第" + kind.minBet + "期预测");

                // Differing minBet and maxBet are treated as a prediction not yet published; equal
                // values keep the clickable number button.
                if (kind.maxBet != kind.minBet) {
                    // 未发布
                    View numberTextView = view.findViewById(R.id.number);
                    CommonUtils.setTextIfNotEmpty(numberTextView, "未发布预测号码");
                    // This must follow setOnClickListener, since setting a listener makes a view
                    // clickable again; here the listener stays attached but taps no longer trigger
                    // it.
                    numberTextView.setClickable(false);
                    numberTextView.setBackgroundColor(getResources().getColor(R.color.gray3));
                }
            }

            // Relation state is requested only after the profile has filled the counters, so case
            // 1 only swaps icons on an existing layout.
            presenter.loadRelation(1, this, masterId);
            break;
        }
        case 2:
            // 赞
            TextView good = (TextView) rootView.findViewById(R.id.good);
            // A result of 1 means the like is now on; any other value is treated as removed.
            if ((Integer) result == 1) {
                // Evaluated left to right as integer addition and then string concatenation, so
                // "7" becomes "8", not "71".
                good.setText(Integer.valueOf(good.getText().toString()) + 1 + "");
                Drawable goodDrawable = getResources().getDrawable(R.drawable.good_checked);
                good.setCompoundDrawablesWithIntrinsicBounds(goodDrawable, null, null, null);
            } else {
                // Decrements the same way, so "8" becomes "7"; it depends on the text still
                // holding a plain integer.
                good.setText(Integer.valueOf(good.getText().toString()) - 1 + "");
                Drawable goodDrawable = getResources().getDrawable(R.drawable.good);
                good.setCompoundDrawablesWithIntrinsicBounds(goodDrawable, null, null, null);
            }
            break;
        case 3:
            // 收藏
            if ((Integer) result == 1) {
                // 点亮
                TextView star = (TextView) rootView.findViewById(R.id.star);
                // The parentheses force the addition before concatenation; "3" becomes "4".
                star.setText((Integer.valueOf(star.getText().toString()) + 1) + "");
                Drawable starDrawable = getResources().getDrawable(R.drawable.star_checked);
                star.setCompoundDrawablesWithIntrinsicBounds(starDrawable, null, null, null);
                // Only the favorite branch shows a toast; likes change silently.
                CommonUtils.showToast("收藏成功!", getContext());
            } else {
                // 取消
                TextView star = (TextView) rootView.findViewById(R.id.star);
                star.setText((Integer.valueOf(star.getText().toString()) - 1) + "");
                Drawable starDrawable = getResources().getDrawable(R.drawable.star);
                star.setCompoundDrawablesWithIntrinsicBounds(starDrawable, null, null, null);
                CommonUtils.showToast("取消收藏!", getContext());
            }
            break;
        case 1:
            // 获取关系
            RelationEntry entry = (RelationEntry) result;
            // relationCount of 1 marks the predictor as already liked; only the icon changes,
            // never the count.
            if (entry.relationCount == 1) {
                // 点亮
                TextView likeReply = (TextView) rootView.findViewById(R.id.good);
                Drawable likeDrawable = getResources().getDrawable(R.drawable.good_checked);
                likeReply.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
            } else {
                // 取消
                TextView likeReply = (TextView) rootView.findViewById(R.id.good);
                Drawable likeDrawable = getResources().getDrawable(R.drawable.good);
                likeReply.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
            }

            // 是否收藏
            if (entry.relationType == 1) {
                // 点亮
                TextView likeReply = (TextView) rootView.findViewById(R.id.star);
                Drawable likeDrawable = getResources().getDrawable(R.drawable.star_checked);
                likeReply.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
            } else {
                // 取消
                TextView likeReply = (TextView) rootView.findViewById(R.id.star);
                Drawable likeDrawable = getResources().getDrawable(R.drawable.star);
                likeReply.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
            }
            break;
        }
    }
}
