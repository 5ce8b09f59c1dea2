/*
 * Wraps an inflated header layout around a LivePredictionExView. setLivePrediction fills the
 * header texts and group visibility from one prediction, then hands the same prediction to the
 * child view to draw its rows.
 */
package com.pelmebex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmebex.common.live.LivePrediction;
import com.pelmebex.core.R;
import com.pelmebex.core.domain.LotteryType;
import com.pelmebex.core.util.DateUtils;

public class LivePredictionLayout extends RelativeLayout {

	private TextView roaText;
	private TextView playingMethodText;
	private TextView issueText;
	private TextView countText;
	private TextView awardText;
	private TextView dateText;
	private LivePredictionExView predictionView;

	private LinearLayout countGroup;
	private LinearLayout timeGroup;
	private LotteryType playingMethod;

	public LivePredictionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	public LivePredictionLayout(Context context) {
		super(context);
		setupView(context);
	}

	private void setupView(Context context) {
		// Inflates into this layout itself, so the findViewById calls below resolve the inflated
		// children.
		RelativeLayout.inflate(context, R.layout.live_prediction_layout, this);
		roaText = (TextView) findViewById(R.id.roa);
		playingMethodText = (TextView) findViewById(R.id.playing_method);
		issueText = (TextView) findViewById(R.id.issue);
		countText = (TextView) findViewById(R.id.count);
		awardText = (TextView) findViewById(R.id.award);
		dateText = (TextView) findViewById(R.id.date);
		predictionView = (LivePredictionExView) findViewById(R.id.predictionex);
		countGroup = (LinearLayout) findViewById(R.id.count_group);
		timeGroup = (LinearLayout) findViewById(R.id.time_group);

	}

	/**
	 * prediction must be non-null, since its fields are read before the child view's own null
	 * check. The play-method text is left unchanged when the type has no matching entry or name.
	 */
	public void setLivePrediction(LivePrediction prediction) {
		playingMethod = com.pelmebex.core.domain.LotteryTypes
				.findById(prediction.type);
		if (playingMethod != null && playingMethod.name != null)
			playingMethodText.setText(playingMethod.name);
		issueText.setText(prediction.issue);

		if (prediction.totalCount > 0) {
			countGroup.setVisibility(View.VISIBLE);
			countText.setText(prediction.totalCount + "");
			// The award is twice the count; for example, 5 gives "10元".
			awardText.setText(prediction.totalCount * 2 + "元");
		} else {
			countGroup.setVisibility(View.GONE);
		}
		// The reward text is set and shown only when the prediction is open and its reward is
		// positive; otherwise the view is gone and keeps its old text.
		roaText.setVisibility(prediction.isOpen && prediction.reward > 0 ? VISIBLE
				: GONE);
		if (prediction.isOpen && prediction.reward > 0) {
			roaText.setText("￥" + prediction.reward);
		}

		if (prediction.openTime == 0) {
			timeGroup.setVisibility(View.GONE);
		} else {
			timeGroup.setVisibility(View.VISIBLE);
			dateText.setText(DateUtils.formatDateMinute(prediction.openTime));
		}

		predictionView.setLivePrediction(prediction);
	}
}
