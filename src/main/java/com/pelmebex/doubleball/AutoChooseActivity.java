/*
 * Screen that machine-picks two-colour-ball tickets, shows them in a list and saves them. The
 * one-ticket and five-ticket buttons each start a RandomDouble thread with the handler hd. The
 * thread posts back a list of seven-number arrays; hd replaces the rows in array, listTickets
 * formats them and showList rebinds the ListView. The save button writes every shown row with
 * today's date through the content resolver, and the clear button empties array and hides the
 * list.
 */
package com.pelmebex.doubleball;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.pelmebex.core.database.SsqContract;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class AutoChooseActivity extends BaseActivity {
	private Button addImageView;

	// 创建Preference文件名
	public static final String PREFERENCE_NAME = "SaveRecords";

	// 指定操作模式
	public static final int MODE = 3;

	private int count = 1;

	private Button machine_selectone = null;
	private Button machine_selectfive = null;
	private Button clear = null;
	private ListView list_result = null;
	/**
	 * Rows shown and saved: each map has a "red" string of six padded numbers and a "blue" string
	 * of one number. The list adapter, the save and clear buttons and the handler all share it.
	 */
	private ArrayList<HashMap<String, String>> array = new ArrayList<HashMap<String, String>>();
	private ImageView iv = null;
	public String temp_red = null;
	public String temp_blue = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jixuan_main);
		machine_selectone = (Button) findViewById(R.id.machine_selectone);
		machine_selectfive = (Button) findViewById(R.id.machine_selectfive);
		clear = (Button) findViewById(R.id.deleteImagView);
		addImageView = (Button) findViewById(R.id.addImagView);
		addImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (array != null && array.size() > 0) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					String time = sdf.format(new Date());
					// One insert per row, and every row carries the same date string, so five
					// shown tickets give five records.
					for (int i = 0; i < array.size(); i++) {
						ContentValues values = new ContentValues();
						values.put("time", time);
						values.put("blue", array.get(i).get("blue"));
						values.put("red", array.get(i).get("red"));
						getContentResolver().insert(SsqContract.contentUri,
								values);
					}
					Toast.makeText(AutoChooseActivity.this, "保存成功~",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		machine_selectone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				count = 1;
				RandomDouble rd = new RandomDouble(count, hd);
				rd.start();
			}

		});
		machine_selectfive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				count = 5;
				RandomDouble rd = new RandomDouble(count, hd);
				rd.start();
			}

		});
		clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				array.clear();
				list_result.setVisibility(View.INVISIBLE);
			}
		});
		list_result = (ListView) findViewById(R.id.list_result);
	}

	// 接收选号线程生成的号码并刷新列表
	protected Handler hd = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			// Each result replaces the previous rows rather than adding to them, so pressing the
			// five-ticket button twice still shows five tickets, not ten.
			array.clear();
			ArrayList<int[]> ar = (ArrayList<int[]>) msg.obj;
			listTickets(ar);
		};
	};

	@SuppressWarnings("unchecked")
	private void listTickets(ArrayList a) {
		SystemClock.elapsedRealtime();
		for (int i = 0; i < a.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			int[] b = (int[]) a.get(i);
			String red = "";
			String blue = "";
			// The last element is the blue ball and the rest are red. Numbers under 10 get a
			// leading zero and each red is followed by four spaces, e.g. {3,12,18,21,27,33,7}
			// gives red "03    12    18    21    27    33    " and blue "07".
			for (int j = 0; j < b.length; j++) {
				if (j != b.length - 1) {
					if (b[j] < 10) {
						red += "0" + b[j] + "    ";
					} else {
						red += b[j] + "    ";
					}
				} else {
					if (b[j] < 10) {
						blue += "0" + b[j];
					} else {
						blue += b[j];
					}
				}
			}
			map.put("red", red);
			map.put("blue", blue);
			temp_red = red;
			temp_blue = blue;
			array.add(map);
		}
		showList();
		SystemClock.elapsedRealtime();
	}

	private void showList() {
		SimpleAdapter dc = new SimpleAdapter(this, this.array,
				R.layout.listview_item, new String[] { "red", "blue" },
				new int[] { R.id.ivtv1, R.id.ivtv2 });
		list_result.setAdapter(dc);
		list_result.setVisibility(View.VISIBLE);
	}
}
