/*
 * Lists the draft's predictions from a list passed in by the caller. Each row shows the lottery
 * name with the issue and the numbers of the prediction's first round. Deleting hands the row
 * position to the presenter and then calls notifyDataSetChanged, so the rows are rebuilt from the
 * list.
 */
package com.pelmebex.publish;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmebex.common.live.LivePrediction;
import com.pelmebex.common.live.PredictionData;
import com.pelmebex.common.live.PredictionItem;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.core.R;

import java.util.ArrayList;

/**
 * The post's predictions: lottery and issue, the chosen numbers (columns joined by " + ") and a
 * delete mark that drops the prediction from the draft.
 */
public class PredictionAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<LivePrediction> predictions;
    private final int layoutRes;
    private final PublishPresenter presenter;

    public PredictionAdapter(Context context, ArrayList<LivePrediction> predictions, int layoutRes, PublishPresenter presenter) {
        this.context = context;
        this.predictions = predictions;
        this.layoutRes = layoutRes;
        this.presenter = presenter;
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return predictions == null ? 0 : predictions.size();
    }

    @Override
    public Object getItem(int position) {
        return predictions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // Positions index the list directly, so the list must not shrink between the count and
        // this bind.
        LivePrediction prediction = predictions.get(position);
        ((TextView) view.findViewById(R.id.tv_prediction_title)).setText(
                TrendUtil.getLotteryName(prediction.lotteryKey) + " " + prediction.issue + "期");
        ArrayList<String> columns = new ArrayList<>();
        // Only the first round is shown. A prediction with no rounds gets empty numbers text.
        if (prediction.rounds != null && !prediction.rounds.isEmpty()) {
            PredictionData round = prediction.rounds.get(0);
            for (PredictionItem item : round.items) {
                // Columns with no values are skipped, so no empty part sits between separators.
                // Example: values [1,2] and [7] give "1,2 + 7".
                if (item.values != null && !item.values.isEmpty()) {
                    columns.add(TextUtils.join(",", item.values));
                }
            }
        }
        ((TextView) view.findViewById(R.id.tv_prediction_numbers)).setText(TextUtils.join(" + ", columns));
        // Set again on each bind, so a recycled row deletes the position it shows now.
        view.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onPredictionDeleted(position);
                // The rebind that follows gives every row a listener with its position after the
                // removal.
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
