/*
 * Lists LotteryInfo entries for one sourceId, and also acts as its own network listener. loadData
 * asks MasterRankApi for the data, onSuccess appends the parsed items and refreshes the list, and
 * onError shows an empty state with retry. Each row shows a name, a review count, whether the
 * current issue was posted, and one line of medal icons trimmed to fit the measured row width. The
 * fitting width is measured once and then shared by all rows. bindViews must supply the recycler
 * and status layout first; until then, state changes are skipped.
 */
package com.pelmebex.experimentalprediction;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.pelmebex.common.adapter.base.BaseViewHolder;
import com.pelmebex.common.adapter.base.ItemRecyclerAdapter;
import com.pelmebex.common.model.LotteryInfo;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.widget.CommonViewStatusLayout;
import com.pelmebex.common.widget.xrecyclerview.XRecyclerView;
import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.StateViewController;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeDetailAdapter extends ItemRecyclerAdapter<LotteryInfo> implements ResponseListener {
    private Context context;
    /**
     * detailWidth and imagesPerRow are measured from the first bound row and reused for every row
     * after it.
     */
    private int detailWidth;
    private int imagesPerRow;
    private int imageSize;
    private XRecyclerView recyclerView;
    private CommonViewStatusLayout statusLayout;
    private ArrayList<LotteryInfo> lotteryList;
    private String sourceId;

    public HomeDetailAdapter(Context context, ArrayList<LotteryInfo> items, String sourceId) {

        super(context, items);
        this.lotteryList = items;
        this.context= context;
        this.sourceId=sourceId;
        // Icon slot width of 56dp, in pixels; addImages divides the row width by it.
        imageSize = CommonUtils.dpToPx(context, 56.0F);

    }

    @Override
    public boolean onError(int errno, Object errmsg, Object url) {
        // Passing false sends updateStatusViews down the retry path. Returning true hands the
        // result back to the caller.
        showEmptyState("还没有预测哦!", false);
        return true;
    }

    @Override
    public void onSuccess(int what, Object obj, Object url) throws Exception {
        // Appends to the list given to the constructor, then redraws. The empty state is then
        // updated with loadedData true, so an empty result shows the status text instead of the
        // retry view.
        ArrayList<LotteryInfo>  datas = LotteryInfo.parseList((JSONObject) obj);
        if ( lotteryList!=null) {
            lotteryList.addAll(datas);
        }
        notifyDataSetChanged();
        showEmptyState("还没有预测哦!", true);
    }
    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.master_extra_detail_home_item_dl;
    }
    public void bindViews(XRecyclerView recyclerView, CommonViewStatusLayout statusLayout) {
        this.recyclerView = recyclerView;
        this.statusLayout = statusLayout;
    }
    @Override
    public void bindItem(BaseViewHolder holder, int position, LotteryInfo data) {
        String text_count=  "当期未发号";
        // predictFlag 0 gives the not-posted label; any other value gives the posted label.
        if (data.predictFlag==0) {
            text_count = "当期未发号";
        } else {
            text_count = "当期已发号";
        }
        holder.setText(R.id.text_type,  TrendUtil.getLotteryName(data.key));
        holder.setText(R.id.score_name,  "累计查看 " +data.reviewCount);
        holder.setText(R.id.text_count,  text_count);
        holder.setOnClickListener(holder.getRootView(), new View.OnClickListener() {
                                                   @Override
                                                                    public void onClick(View v) {
                                                       PredictionNavigator.openMasterDetail(context, data.key, sourceId, "", "", "专家主页");
                                                   }
                                               });
        Glide.with(context).load(data.icon).into((ImageView) holder.findView(R.id.icon));

        // medals must be non-null. With zero medals the medal row is hidden, although addImages
        // still runs and clears it.
        int count = data.medals.size();
        if (count == 0) {
            holder.setVisibleOrGone(R.id.ll_detail_win, false);

        } else {
            holder.setVisibleOrGone(R.id.ll_detail_win, true);
        }
        final LinearLayout layout = (LinearLayout) holder.findView(R.id.ll_detail_home);



        // The row width is only known after layout, so the images are added once it has been measured.
        if (imagesPerRow == 0 ) {

            // The listener removes itself on its first callback, so it fires once. It records the
            // width, and addImages then sets imagesPerRow so later rows skip this branch.
            ViewTreeObserver vto = layout.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    detailWidth = layout.getWidth();

                    ViewTreeObserver obs = layout.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);
                    addImages(count, layout, data, holder);
                }
            });
        } else {
            addImages(count, layout, data, holder);
        }



    }
    private void addImages(int count,LinearLayout layout,LotteryInfo data,BaseViewHolder holder) {
        // For example, a 1000 px row with 168 px slots fits 5 icons; 7 medals then gives end = 5,
        // and the more indicator receives true. A row narrower than one slot gives 0, so the next
        // bind measures again.
        imagesPerRow = detailWidth / imageSize;
        int end = Math.min(imagesPerRow, count);
        // Recycled rows still hold the previous item's icons, so the old views are removed before
        // adding new ones.
        layout.removeAllViews();
        for (int i = 0; i < end; ++i) {
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_live_prediction_img, layout, false);
            Glide.with(context).load( data.medals.get(i).icon).into(imageView);

            layout.addView(imageView);
        }
        // The indicator receives true exactly when some medals were left out.
        holder.setInvisible(R.id.ll_detail_more, end != count);
    }


    public void loadData() {

        // The first argument is fixed at 0. This adapter receives the response through onSuccess
        // or onError.
        MasterRankApi.getInstance().loadRecommendNumber(0, sourceId, this);
    }

    /**
     * Returns early until bindViews has run. Visibility is set synchronously and then again in a
     * post to the main looper, so it also applies when the callback arrives off the main thread.
     */
    private void showEmptyState(final String message, final boolean loadedData) {
        if (recyclerView == null || statusLayout == null) {
            return;
        }
        updateStatusViews(loadedData);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                statusLayout.setVisibility(getItemCount() > 0 ? View.GONE : View.VISIBLE);
                recyclerView.setVisibility(getItemCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * An empty list after a load shows the status text. An empty list after an error installs a
     * retry listener that shows loading and calls loadData again. The network check then decides
     * between showStatusWithFlag and resetStatus. A non-empty list shows the recycler.
     */
    private void updateStatusViews(final boolean loadedData) {
        if (getItemCount() <= 0) {
            recyclerView.setVisibility(View.GONE);
            statusLayout.setVisibility(View.VISIBLE);
            if (loadedData) {
                statusLayout.showStatus("还没有预测哦!");
            } else {
                statusLayout.setOnClickToRetry(new StateViewController.RetryListener() {
                    @Override
                    public void onRetry() {
                        statusLayout.showStatusAnimated("", true);
                        loadData();
                    }
                });
                if (CommonUtils.isNetworkAvailable(context)) {
                    statusLayout.showStatusWithFlag("", true);
                } else {
                    statusLayout.resetStatus();
                }
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.GONE);
        }
    }
}
