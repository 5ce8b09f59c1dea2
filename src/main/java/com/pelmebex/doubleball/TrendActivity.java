/*
 * Lists lottery trend charts and opens the tapped one in WebviewActivity, passing its URL as
 * "path" and its title as "title". onCreate combines three parallel arrays into Trend objects held
 * in mTrends, which both feeds TrendAdapter and resolves click positions. It then tries to fill a
 * clickable ad line from a JSON string. The line is shown only when that JSON parses and carries a
 * non-empty "content" and "url".
 */
package com.pelmebex.doubleball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmebex.doubleball.adapter.TrendAdapter;
import com.pelmebex.doubleball.domain.Trend;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TrendActivity extends Activity {

	/**
	 * icons, titles and urls are matched by index: entry i of each forms one Trend, so all three
	 * must keep the same order and length.
	 */
	private int[] icons = { R.drawable.ssq, R.drawable.dlt, R.drawable.syxw, R.drawable.klsf, R.drawable.kuai3, R.drawable.pailie3, R.drawable.lssc, R.drawable.sd };
	private String[] titles = { "双色球走势图", "大乐透走势图", "11选5走势图", "快乐十分走势图", "快3走势图", "排列三走势图", "老时时彩走势图", "福彩3D走势图" };
	private String[] urls = { "http://3g.iletou.com/ssq/tubiao.do?partnerId=PARTNER_ID", "http://3g.iletou.com/cjdlt/tubiao.do?partnerId=PARTNER_ID", "http://3g.iletou.com/jx11x5/trend/rx.html?partnerId=PARTNER_ID",
			"http://3g.iletou.com/klsf/trend/rx.html?partnerId=PARTNER_ID", "http://3g.iletou.com/jlk3/trend/jb.html?partnerId=PARTNER_ID", "http://3g.iletou.com/pl3/trend/?partnerId=PARTNER_ID",
			"http://3g.iletou.com/cqssc/trend/sxzx.html?partnerId=PARTNER_ID", "http://3g.iletou.com/d3/trend/?partnerId=PARTNER_ID" };

	private ListView mListView;

	private ArrayList<Trend> mTrends;

	private TextView mAdTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trend);
		mListView = (ListView) findViewById(R.id.listView);
		mAdTextView=(TextView)findViewById(R.id.adTextView);
		mTrends = new ArrayList<Trend>();
		// The loop is bounded by urls.length only; a shorter icons or titles array would throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < urls.length; i++) {
			Trend trend = new Trend();
			trend.setIcon(icons[i]);
			trend.setTitle(titles[i]);
			trend.setUrl(urls[i]);
			mTrends.add(trend);
		}
		TrendAdapter adapter = new TrendAdapter(this);
		adapter.setData(mTrends);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The click position is used directly as an index into mTrends, the same list
				// handed to the adapter.
				Trend trend = mTrends.get(position);
				Intent buyIntent = new Intent(TrendActivity.this, WebviewActivity.class);
				buyIntent.putExtra("path", trend.getUrl());
				buyIntent.putExtra("title", trend.getTitle());
				startActivity(buyIntent);

			}
		});

		String adContent = "";
		// Empty ad text hides the line before any parsing is attempted.
		if (TextUtils.isEmpty(adContent)) {
			mAdTextView.setVisibility(View.GONE);
		}
		JSONObject jsonObject;
		try {
			// Parsing failures and missing keys (getString throws JSONException) are caught below,
			// leaving the ad line as it was.
			jsonObject = new JSONObject(adContent);
			String content = jsonObject.getString("content");
			// url is final so the click listener below can capture it.
			final String url = jsonObject.getString("url");
			if (!(TextUtils.isEmpty(url) || TextUtils.isEmpty(content))) {
				mAdTextView.setText(content);
				mAdTextView.setVisibility(View.VISIBLE);
				mAdTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent newsIntent = new Intent(TrendActivity.this, WebviewActivity.class);
						newsIntent.putExtra("path",url);
						newsIntent.putExtra("title", "活动中心");
						startActivity(newsIntent);
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(Exception e){

		}
	}
}
