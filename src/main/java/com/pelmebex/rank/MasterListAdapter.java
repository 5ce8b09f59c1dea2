/*
 * Feeds a ListView of ranked experts fetched through MasterRankApi, with a sentinel loading row
 * kept at index 0 while a request runs. refresh stores the Context, empties the list, inserts the
 * loading row and calls requestMore. onSuccess removes the loading row and appends the returned
 * records. onError only clears the pending flag and hands the error to the listener given at
 * construction. getView picks one of three layouts per row, and each record row opens a detail
 * screen through a login check that uses the Context saved by refresh.
 */
package com.pelmebex.rank;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.CommonDialog;
import com.pelmebex.core.view.HeadPortraitView;
import com.pelmebex.login.UserManager;
import com.pelmebex.rank.dom.LotteryRecord;
import mango.common.navigation.FragmentSpec;

import java.util.ArrayList;

public class MasterListAdapter extends BaseAdapter implements ResponseListener {
    /**
     * Holds LotteryRecord objects plus, at index 0 only, the loadingItem sentinel; view-type,
     * binding and click decisions all compare against that sentinel by identity.
     */
    private ArrayList items = new ArrayList();

    protected final Object loadingItem = new Object();

    private ResponseListener listener;

    /**
     * Set by requestMore and cleared by either callback, so this adapter has at most one list
     * request in flight; after an error it is false again, and tapping the loading row can retry.
     */
    private boolean requestPending = false;

    /**
     * Null until refresh is first called; both the row click handler and the dp conversion in
     * bindLabels read it.
     */
    private Context context = null;

    public MasterListAdapter(ResponseListener listener) {
        super();
        this.listener = listener;
    }

    private void clearItems() {
        if (this.items != null) {
            this.items.clear();
        }
    }

    /**
     * True only when the sentinel is the first element, which is the only place setLoadingItem
     * puts it.
     */
    public boolean hasLoadingItem() {
        if (this.items.size() == 0) {
            return false;
        }

        return this.items.get(0) == loadingItem;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.items == null || position >= this.items.size()) {
            return null;
        }
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Type 0 is the loading row, 2 a record whose period and name are both empty (the short single
     * layout), and 1 any other record; these must match the branches in getView so a recycled view
     * always has the layout its row needs.
     */
    @Override
    public int getItemViewType(int position) {
        LotteryRecord record = null;
        if (getItem(position) instanceof LotteryRecord) {
            record = (LotteryRecord) getItem(position);
        }
        if(items.get(position) == loadingItem){
            return 0;
        }else if (record != null && TextUtils.isEmpty(record.period) && TextUtils.isEmpty(record.name)) {
            return 2;
        }

        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // The retry click listener is attached only when the loading view is first inflated;
        // recycled loading views keep it because type 0 views are reused only for the loading row.
        if (getItem(position) == loadingItem) {
            view = convertView;
            if (convertView == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_more, parent, false);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isNetworkAvailable(v.getContext())) {
                            requestMore();
                        } else {
                            CommonDialog.displayContentOnlyDialog(v.getContext(), "无可用网络", "请联网后重试", "知道了", true);
                        }
                    }
                });
            }
        } else {
            final LotteryRecord record = (LotteryRecord) this.getItem(position);
            // Same test as view type 2, so a non-null convertView here is always a single-layout
            // view.
            if (record != null && TextUtils.isEmpty(record.name) && TextUtils.isEmpty(record.period)) {

                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_entry_masterlist_single, parent, false);
                }
                view = convertView;
                CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.username), record.detail);
                CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.index), "");
                ((TextView) view.findViewById(R.id.index)).setText("" + (position + 1));
                ((HeadPortraitView) view.findViewById(R.id.icon)).loadImage(record.code, record.level == 1);

            } else {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_entry_salelist, parent, false);
                }
                view = convertView;
                // The rank shown is position + 1, so the third row shows 3; appendItems removes
                // the loading row before adding records, so positions line up with ranks.
                CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.index), "");
                ((TextView) view.findViewById(R.id.index)).setText("" + (position + 1));

                ((HeadPortraitView) view.findViewById(R.id.icon)).loadImage(record.code, record.level == 1);

                CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.username), record.detail);


                // The description and label blocks are both shown or hidden on every bind, because
                // a recycled view may still carry the previous record's visibility.
                if (TextUtils.isEmpty(record.name)) {
                    CommonUtils.setViewVisibility(view.findViewById(R.id.description_container), View.GONE);
                } else {
                    CommonUtils.setViewVisibility(view.findViewById(R.id.description_container), View.VISIBLE);
                    CommonUtils.setTextIfNotEmpty(view.findViewById(R.id.description), record.name);
                }
                LinearLayout labelContainer = (LinearLayout) view.findViewById(R.id.label_container);
                if (TextUtils.isEmpty(record.period)) {
                    CommonUtils.setViewVisibility(labelContainer, View.GONE);
                } else {
                    bindLabels(record, labelContainer);
                }
            }


            // A new listener is set on every bind so the click captures this row's record; it
            // passes record.count as the masterId string and record.level as VTAG.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("masterId", (record.count + ""));
                    bundle.putInt("VTAG", record.level);
                    UserManager.getInstance().ensureLogin(context, new FragmentSpec(PredictionSpecialistDetailFragment.class,
                            bundle));
                }
            });


        }
        return view;
    }


    /**
     * Forwards to the outer listener, or returns false when none was given; the loading row is not
     * removed here.
     */
    @Override
    public boolean onError(int requestId, Object data, Object param) {
        this.requestPending = false;
        if (this.listener != null) {
            return this.listener.onError(requestId, data, param);
        } else {
            return false;
        }
    }

    @Override
    public void onSuccess(int requestId, Object data, Object param) throws Exception {
        this.requestPending = false;
        this.appendItems((ArrayList) data);
    }

    /**
     * Returns early while the loading row is present, so repeated refresh calls during a load do
     * nothing; otherwise the list is emptied, the loading row shown and data requested.
     */
    public void refresh(Context context) {
        this.context = context;
        if (hasLoadingItem()) {
            return;
        }
        this.clearItems();

        if (this.items.size() == 0) {
            this.setLoadingItem(true);
        }

        requestMore();
    }

    /**
     * The loading row is removed before the new items are added, so it never ends up between
     * records.
     */
    public void appendItems(ArrayList newItems) {
        if (newItems != null) {
            setLoadingItem(false);
            this.items.addAll(newItems);

            this.notifyDataSetChanged();
        }
    }

    /**
     * Expects period as comma-separated pieces of the form left_right; the right part becomes the
     * text of the label at the same child index. For example "a_X,bad,c_Y" fills child 0 with X
     * and child 2 with Y, while child 1 stays invisible because its piece has no underscore.
     */
    private void bindLabels(LotteryRecord entry, LinearLayout labelContainer) {
        CommonUtils.setViewVisibility(labelContainer, View.VISIBLE);
        // Every child is blanked and hidden first, so labels left by a recycled row's earlier
        // record do not remain.
        for (int i = 0; i < labelContainer.getChildCount(); i++) {
            CommonUtils.setTextIfNotEmpty(labelContainer.getChildAt(i), "");
            CommonUtils.setViewVisibility(labelContainer.getChildAt(i), View.INVISIBLE);
        }
        String[] periods = entry.period.split(",");
        if (periods != null && periods.length > 0) {
            for (int i = 0; i < periods.length; i++) {
                String period = periods[i];
                if (!TextUtils.isEmpty(period)) {
                    String[] values = period.split("_");
                    if (values != null && values.length == 2) {
                        TextView label = (TextView) labelContainer.getChildAt(i);
                        CommonUtils.setViewVisibility(label, View.VISIBLE);
                        CommonUtils.setTextIfNotEmpty(label, values[1]);
                        final int leftPaddingInPx = CommonUtils.dpToPx(context, 6.0f);
                        final int topPaddingInPx = CommonUtils.dpToPx(context, 2.0f);
                        // The label text selects the background: the first three names get red,
                        // the next three get blue, and any other text gets orange.
                        if ("双色球".equals(values[1]) || "大乐透".equals(values[1]) || "福彩3D".equals(values[1])) {
                            label.setBackgroundResource(R.drawable.bg_label_red_select);
                        } else if ("文章控".equals(values[1]) || "资深专家".equals(values[1]) || "10年彩龄".equals(values[1])) {
                            label.setBackgroundResource(R.drawable.bg_label_blue_select);
                        } else {
                            label.setBackgroundResource(R.drawable.bg_label_orange_select);
                        }
                        // Padding is applied after the background because a background drawable
                        // can bring its own padding.
                        label.setPadding(leftPaddingInPx, topPaddingInPx, leftPaddingInPx, topPaddingInPx);
                    }
                }
            }
        }
    }

    /**
     * Ignored while a request is pending; otherwise marks one as pending and calls loadList with
     * this adapter as the callback.
     */
    public void requestMore() {
        if (this.requestPending) {
            return;
        }
        this.requestPending = true;
        MasterRankApi.getInstance().loadList(0, this, 0);
    }

    /**
     * Does nothing when the requested state already holds, so the sentinel is never added twice
     * and a real record at index 0 is never removed.
     */
    public void setLoadingItem(boolean busy) {

        if (this.hasLoadingItem() == busy) {
            return;
        }

        if (busy) {
            this.items.add(0, loadingItem);
        } else {
            this.items.remove(0);
        }

        this.notifyDataSetChanged();
    }
}
