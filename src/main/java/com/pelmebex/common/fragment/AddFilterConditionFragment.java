/*
 * Builds or edits one named set of lottery filter conditions for the lottery named by the "data"
 * argument, and saves it through LotteryFilterDbManager. The filter config JSON is parsed into a
 * FilterBean whose types fill a grid. Tapping a type opens a dialog whose subtype rows hold grids
 * of values plus a keep/exclude choice, and confirming turns the checked values into a
 * FilterConditionEntry in selectedConditions. selectedConditions is the shared state: the
 * condition list, the type grid's enabled states and the dialog's restored checks all come from
 * it, and refreshConditionList must run after each change. In the dialog a value cell or a
 * keep/exclude button counts as chosen when it is disabled, not when it is enabled.
 */
package com.pelmebex.common.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmebex.common.model.CommonFilterConditionEntry;
import com.pelmebex.common.model.FilterConditionEntry;
import com.pelmebex.common.model.FilterConditionEntry.FilterConditionContent;
import com.pelmebex.common.trend.TrendUtil;
import com.pelmebex.common.util.CommonDialogs;
import com.pelmebex.core.R;
import com.pelmebex.core.base.FragmentBase;
import com.pelmebex.core.database.LotteryFilterDbManager;
import com.pelmebex.core.domain.FilterBean;
import com.pelmebex.core.domain.FilterBean.TypeBean;
import com.pelmebex.core.domain.FilterBean.TypeBean.SubtypeBean;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.core.view.ListViewForScrollView;
import com.pelmebex.core.view.SoftKeyBoardLinearLayout;
import com.pelmebex.core.view.SoftKeyBoardLinearLayout.InputWindowListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for the page buttons and the owner of the adapters below,
 * which read its fields directly rather than holding their own copies.
 */
public class AddFilterConditionFragment extends FragmentBase implements View.OnClickListener{
	private ListView conditionListView;//缩水条件ListView
	private LinearLayout descLayout;
	private GridView indicatorGrid; // 显示底部分类字段gridview
	private EditText nameEdit;//缩水名
	private TextView titleText;//标题文本
	private Button clearButton;
	private Button filterButton;
	private ImageView backButton;
	private SoftKeyBoardLinearLayout keyboardLayout;//键盘布局
	private View rootView;
	private Dialog filterDialog;//过滤弹出对话框
	private FilterBean filterGroup; //缩水类别数据的封装
	private LotteryFilterDbManager dbManager;//缩水条件数据库操作对象
	private List<TypeBean> typeItems;// 编辑缩水条件以及新增缩水条件(弹出对话框前)时,网格显示的分类字段列表
	private FragmentActivity activity;
	private List<FilterConditionEntry> selectedConditions;//记录选中的缩水条件的ListView中项的List
	private boolean isEditMode;//是否为编辑模式
	private List<FilterConditionEntry> originalEntries;//编辑模式时的原始缩水条件
	private TypeBean selectedType;//点击的网格中的类型
	/**
	 * Static, so one value is shared by every instance of this fragment. 1 means keep (保留) and 0
	 * means exclude (排除), matching how ConditionListAdapter labels isExclude(). The dialog buttons
	 * set it, and saveDialogSelection copies it into new entries.
	 */
	private static int exclusionFlag;//排除标识
	/**
	 * Filled in setupListsAndListeners from the parsed types, then used by saveDialogSelection to
	 * set each condition's filter key from its type name.
	 */
	private HashMap<String, String> typeKeyMap;//分类类型名称的key
 	/**
 	 * Filled by loadFilterGroup with every subtype name of the chosen lottery mapped to its key. A
 	 * later subtype with the same name overwrites the earlier key.
 	 */
 	private HashMap<String, String> subtypeValueMap;//分类的子类型的值的Key
 	/**
 	 * Lottery name taken from the edit entry. It selects the JSON group, is stored as each
 	 * condition's lottery key, and is compared with "daletou" on save.
 	 */
 	private String filterName;
	private ArrayList<TypeBean> typeList;
	private CommonFilterConditionEntry editEntry;
	/**
	 * Replaced by fillDialog each time a dialog opens, and read by SubtypeDialogAdapter, so only
	 * the latest dialog's subtypes are current.
	 */
	private ArrayList<SubtypeBean> subtypeItems;// 网格显示的对话框的子类型集合
	/**
	 * Toggled by the dialog's arrow button; true shows the type's readme text.
	 */
	private boolean arrowExpanded;
	private boolean hasPlusItems;// 子类型是否包含"＋值"对象，用于控制显示时每行的列数
	/**
	 * Recomputed each time the dialog's last row is bound. It is true when no condition exists yet
	 * for selectedType, so keep is preselected.
	 */
	private boolean needsDefault;//false 不需要设置默认状态
	/**
	 * Set by saveDialogSelection when selectedConditions already holds an entry for the confirmed
	 * type; that entry is then replaced in place instead of a new one being appended.
	 */
	private boolean foundExisting;//是否找到已经添加的同类型的

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.addconditionfragment_layout, container, false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			// ADJUST_NOTHING stops the window from resizing or panning when the keyboard opens.
			// keyboardLayout's listener clears the name field's focus when the keyboard hides.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}
		bindViews(rootView);
		Bundle bundle = getArguments();
		// The parcelable carries the lottery name. When editing, it also carries the saved
		// conditions and the scheme name, which getKey returns and the name field shows.
		editEntry = bundle.getParcelable("data");
		if(editEntry != null){
			filterName = editEntry.getName();
		}

		activity = getActivity();
		TrendUtil.getTrendConfig(TrendUtil.getLotteryType(filterName));
		// Created with each view and closed in onDestroyView.
		dbManager = new LotteryFilterDbManager(getActivity());
		titleText = (TextView) rootView.findViewById(R.id.page_header_title);
		final TextView setButton = (TextView)rootView.findViewById(R.id.set_btn);
		selectedConditions = new ArrayList<FilterConditionEntry>();
		// filterName must already be set, because loadFilterGroup matches the JSON group by it.
		// setupListsAndListeners below needs the parsed result.
		filterGroup = loadFilterGroup(FilterFragment.filterConfigJson);
		setupListsAndListeners();
		// No saved entries means a new scheme: isEditMode stays false, no delete button is shown
		// and save skips the delete step.
		if(editEntry == null || editEntry.getEntries() == null){
			isEditMode = false;
			titleText.setText("新增缩水条件");
		} else {
			isEditMode = true;
			// Runs after onCreateView returns, so the type grid can have laid-out children by the
			// time refreshConditionList disables the types already used.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					selectedConditions.clear();
					selectedConditions.addAll(editEntry.getEntries());
					//修改标题
					titleText.setText("修改缩水条件");
					nameEdit.setText(editEntry.getKey());
					CommonUtils.setViewVisibility(setButton, View.VISIBLE);
					setButton.setText("删除");
					setButton.setOnClickListener(AddFilterConditionFragment.this);
					refreshConditionList();
					// A second list over the same entry objects. It is passed to deleteFilters on
					// save and on delete, whatever the user adds or removes in selectedConditions
					// later.
					originalEntries = new ArrayList<>();
					originalEntries.addAll(selectedConditions);
				}
			}, 10);
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (dbManager != null) {
			dbManager.close();
		}
	}

	/**
	 * Looks up the page views and routes back, clear and save taps to onClick. The delete button
	 * is wired later, and only in edit mode.
	 */
	private void bindViews(View rootView){
		descLayout = (LinearLayout) rootView
				.findViewById(R.id.ll_filter_desc);
		conditionListView = (ListViewForScrollView)rootView.findViewById(R.id.listview_condition_filter);
		indicatorGrid = (GridView)rootView.findViewById(R.id.gride_indicator_filter);
		nameEdit = (EditText)rootView.findViewById(R.id.et_condition_name);
		clearButton = (Button)rootView.findViewById(R.id.btn_clear_filter);
		filterButton = (Button)rootView.findViewById(R.id.btn_filter_filter);
		TextView setButton = (TextView) rootView.findViewById(R.id.page_header_setting);
		backButton = (ImageView) rootView.findViewById(R.id.page_header_back_btn);
		keyboardLayout = (SoftKeyBoardLinearLayout)rootView.findViewById(R.id.ll_softkeyboard);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
	}




	/**
	 * 初始化列表,设置监听器
	 */
	private void setupListsAndListeners() {
		typeList = (ArrayList<TypeBean>) filterGroup.getTypes();
		typeKeyMap = new HashMap<String, String>();
		for (int i = 0; i < typeList.size(); i++) {
			typeKeyMap.put(typeList.get(i).getName(), typeList.get(i).getKey());
		}
		typeItems = filterGroup.getTypes();
		indicatorGrid.setAdapter(new TypeGridAdapter());
		indicatorGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// showDialogForType only sets the dialog's adapter. Its rows are built on a later
				// layout pass, after selectedType below is assigned, and SubtypeDialogAdapter and
				// ColumnGridAdapter read selectedType.
				showDialogForType(position);
				selectedType = typeItems.get(position);
			}
		});

		// The adapter keeps a reference to selectedConditions, so changes to that list appear
		// after notifyDataSetChanged in refreshConditionList.
		conditionListView.setAdapter(new ConditionListAdapter(activity, this,
				selectedConditions));
		conditionListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// If the name is not among the types, findGridPosition returns 0,
				// and the dialog then opens for the first type.
				int pos = findGridPosition(selectedConditions.get(position).getFilterName());
				showDialogForType(pos);
				selectedType = typeItems.get(findGridPosition(selectedConditions
						.get(position).getFilterName()));
			}
		});

		keyboardLayout.setInputWindowListener(new InputWindowListener() {

			@Override
			public void show() {

			}

			@Override
			public void onKeyboardHidden() {
				nameEdit.clearFocus();
			}
		});
		// Draws the starting state. With no conditions, the description shows and the clear button
		// is off.
		refreshConditionList();

	}
	/**
	 * ListView的Adapter
	 */
	class ConditionListAdapter extends BaseAdapter
	{
		private Context context = null;
		private List<FilterConditionEntry> entries = null;
		private AddFilterConditionFragment owner = null;

		public ConditionListAdapter(Context context, AddFilterConditionFragment owner, List<FilterConditionEntry> data)
		{
			this.context = context;
			this.owner = owner;
			this.entries = data;
		}

		@Override
		public int getCount()
		{
			return entries.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			ConditionRowHolder rowHolder = null;
			View rootView = null;
			if(convertView == null)
			{
				rowHolder = new ConditionRowHolder();
				rootView = LayoutInflater.from(context).inflate(R.layout.listcondition_item, null, false);
				//绑定视图
				initRowViews(rowHolder, rootView);
				rootView.setTag(rowHolder);
			}
			else
			{
				rowHolder = (ConditionRowHolder)convertView.getTag();
				rootView = convertView;
			}
			bindRow(rowHolder,position);
			return rootView;

		}
		private void bindRow(ConditionRowHolder rowHolder, final int position) {
			FilterConditionEntry entry = entries.get(position);
			rowHolder.nameView.setText(entry.getFilterName());
			// 0 means exclude and any other value means keep, the same encoding as exclusionFlag.
			if (entry.isExclude() == 0) {
				rowHolder.descView.setText("(排除)");
			} else{
				rowHolder.descView.setText("(保留)");
			}

			// The listener is rebound on every bind, so position is the row's current index, which
			// removeConditionAt uses to drop that entry.
			rowHolder.deleteButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					//删除后，改变选中的项的状态
					owner.removeConditionAt(position);
				}
			});
			// A fresh SubtypeAdapter on every bind, so a recycled row shows this entry's contents.
			rowHolder.typeListView.setAdapter(new SubtypeAdapter(entry.getFilterConditions()));
		}

		private void initRowViews(ConditionRowHolder rowHolder, View rootView) {
			rowHolder.deleteButton = (ImageView)rootView.findViewById(R.id.img_btn_listcon);
			rowHolder.nameView = (TextView)rootView.findViewById(R.id.tv_name);
			rowHolder.descView= (TextView)rootView.findViewById(R.id.tv_desc);
			rowHolder.typeListView= (ListView)rootView.findViewById(R.id.listview_text_group);
		}
		/**
		 * ListView中的SubAdapter
		 */
		class SubtypeAdapter extends BaseAdapter
		{
			private final ArrayList<FilterConditionContent> contentList;

			SubtypeAdapter(ArrayList<FilterConditionContent> contentList) {
				this.contentList = contentList;
			}

			@Override
			public int getCount() {
				// A condition whose content list is null shows no rows.
				return contentList == null ? 0 : contentList.size();
			}

			@Override
			public Object getItem(int position)
			{
				return null;
			}

			@Override
			public long getItemId(int position)
			{
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				ConditionRowHolder rowHolder = null;
				View rootView = null;
				if(convertView == null)
				{
					rowHolder = new ConditionRowHolder();
					rootView = LayoutInflater.from(ConditionListAdapter.this.context).inflate(R.layout.sub_ll_desc, null, false);
					rowHolder.typeNameView = (TextView)rootView.findViewById(R.id.tv_typename);
					rowHolder.typeDescView = (TextView)rootView.findViewById(R.id.tv_typedesc);
					rootView.setTag(rowHolder);
				}
				else
				{
					rowHolder = (ConditionRowHolder)convertView.getTag();
					rootView = convertView;
				}
				rowHolder.typeNameView.setText(contentList.get(position).getName() + ":");
				ArrayList<String> list = contentList.get(position).getData();
				StringBuffer sb = new StringBuffer();
				if(list != null)
				{
					for(int i = 0; i < list.size(); i++)
					{
						String str = list.get(i);
						// Values are joined with line breaks and no trailing break: ["3","5"]
						// becomes "3\n5".
						if(i == list.size() - 1)
						{
							sb.append(str);
						}
						else
						{
							sb.append(str + "\n");
						}

					}
				}

				// Also turns any literal backslash-n pair inside a value into a real line break.
				rowHolder.typeDescView.setText(sb.toString().replace("\\n", "\n"));
				return rootView;
			}
		}

		/**
		 * ListView的ViewHolder
		 */
		class ConditionRowHolder
		{
			ImageView deleteButton = null;
			TextView nameView = null;
			TextView descView = null;
			ListView typeListView = null;
			TextView typeNameView = null;
			TextView  typeDescView= null;
		}
	}

	/**
	 * 删除指定位置的缩水条件
	 * @param position
	 */
	public void removeConditionAt(int position)
	{
		//删除后，改变选中的项的状态
		String filterTypeName = selectedConditions.get(
				position).getFilterName(); // 存储已选择的分类字段名
		// 遍历gridview子节点,使状态相同的字段可选.
		for (int i = 0; i < indicatorGrid.getChildCount(); i++) {
			// Re-enables the type cell whose text equals the removed condition's type, so the type
			// can be picked again. refreshConditionList below also recomputes every cell state.
			TextView textviews = (TextView) indicatorGrid.getChildAt(i)
					.findViewById(R.id.text);
			if (filterTypeName.equals(textviews.getText().toString())) {
				textviews.setEnabled(true);
				break;
			}
		}
		// position comes from the row's delete button and must be a valid index into
		// selectedConditions.
		selectedConditions.remove(position);
		refreshConditionList();
	}

	/**
	 * Handles the page buttons. The set_btn branch is reachable only in edit mode, because only
	 * then does that button get this listener.
	 */
	@Override
	public void onClick(View v) {
		if (v == clearButton) {
			// Only the dialog's OK button clears. The list is emptied in memory, and nothing is
			// deleted from the database here.
			CommonDialogs.showClearFilterDialog(getContext(), new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getId() == R.id.btn_ok) {
						selectedConditions.clear();
						refreshConditionList();
					}
				}
			});
		} else if (v == filterButton) {
			// Saving needs at least one condition and a trimmed name of 1 to 16 characters. Either
			// failure shows a toast and keeps the page open.
			if (selectedConditions.size()  == 0) {
				Toast.makeText(activity, "缩水条件不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			String filterSchemeName = nameEdit.getText().toString().trim();
			if (TextUtils.isEmpty(filterSchemeName) || filterSchemeName.length() > 16) {
				Toast.makeText(activity, "名称为1-16位的汉字、字母或数字", Toast.LENGTH_SHORT).show();
			} else {
				// One timestamp is shared by every condition of this scheme.
				long filterTime = System.currentTimeMillis();
				if (isEditMode) {
					// In edit mode, the entries as loaded go to deleteFilters before the current
					// ones are inserted.
					dbManager.deleteFilters(originalEntries);
				}
				for (int i = 0; i < selectedConditions.size(); i++) {
					selectedConditions.get(i).setSaveTitle(nameEdit.getText().toString());
					selectedConditions.get(i).setLotteryKey(filterName);
					selectedConditions.get(i).setCreateTime(filterTime);
					ArrayList<FilterConditionContent> keyList = selectedConditions
							.get(i).getFilterConditions();
					// As in saveDialogSelection, each content gets the key of the subtype whose
					// name equals the content's name, or null if there is none. For "daletou",
					// contents named "蓝球和尾" are looked up by that name as well.
					for (int j = 0; j < keyList.size(); j++) {
						if(filterName.equals("daletou") && keyList.get(j).getName().equals("蓝球和尾")){
							keyList.get(j).setKey(subtypeValueMap.get("蓝球和尾"));
						}else {
							keyList.get(j).setKey(subtypeValueMap
									.get(keyList.get(j).getName()));
						}
					}
					dbManager.insertFilter(selectedConditions.get(i));
				}
				// RESULT_OK with an empty Intent is returned to the calling activity, which then
				// closes.
				getActivity().setResult(Activity.RESULT_OK, new Intent());
				getActivity().finish();
			}
		} else if (v.getId() == R.id.set_btn) {
			// Only btn_delete confirms. Both the loaded entries and the current ones are passed to
			// deleteFilters, then the activity closes without setting a result.
			CommonDialogs.showFilterDeleteDialog(getActivity(), new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.btn_delete) {
						dbManager.deleteFilters(originalEntries);
						dbManager.deleteFilters(selectedConditions);
						getActivity().finish();
					}
				}
			});
		}
	}

	/**
	 * 更新适配器
	 */
	private void refreshConditionList() {
		// An empty list shows the description instead of the list and turns the clear button off.
		if (selectedConditions.size() != 0) {
			descLayout
					.setVisibility(View.GONE);
			conditionListView.setVisibility(View.VISIBLE);
			clearButton.setEnabled(true);
		} else {
			descLayout.setVisibility(View.VISIBLE);
			conditionListView.setVisibility(View.GONE);
			clearButton.setEnabled(false);
		}
		// Every type cell is enabled first, then each type that already has a condition is
		// disabled, so a disabled cell marks a type that is in use. Grid children are cast
		// straight to TextView.
		for (int i = 0; i < indicatorGrid.getChildCount(); i++) {
			TextView textviews = (TextView) indicatorGrid.getChildAt(i);
			textviews.setEnabled(true);
		}
		for (int i = 0; i < selectedConditions.size(); i++) {
			String filterTypeName = selectedConditions.get(i).getFilterName(); // 存储已选择的分类字段名
			// 遍历gridview子节点,使已选择的字段不可选.
			for (int j = 0; j < indicatorGrid.getChildCount(); j++) {
				TextView textviews = (TextView) indicatorGrid.getChildAt(j);
				if (filterTypeName.equals(textviews.getText().toString())) {
					textviews.setEnabled(false);
					break;
				}
			}
		}
		((ConditionListAdapter) conditionListView.getAdapter())
				.notifyDataSetChanged();
	}
	/**
	 * 分类字段标签项视图的holder
	 */
	static class ViewHolder {
		TextView textView;
		GridView gridView;
		TextView saveButton;
		TextView excludeButton;
		LinearLayout buttonGroup;
		TextView titleView;
	}
	/**
	 * 分类字段行视图的适配器
	 */
	class TypeGridAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return typeItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			View rootView = null;
			if(view == null) {
				holder = new ViewHolder();
				rootView = LayoutInflater.from(activity).inflate(R.layout.item_filtergride, parent, false);
				holder.textView = (TextView) rootView.findViewById(R.id.text);
				rootView.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
				rootView = view;
			}
			String filterTypeName = typeItems.get(position).getName(); // 取出分类字段名字
			//网格中对应的已添加的过滤类型不可再编辑
			holder.textView.setEnabled(true);
			// A recycled cell was reset to enabled just above, then is disabled if any condition
			// uses this type, which matches the rule in refreshConditionList.
			for (int i = 0; i < selectedConditions.size(); i++) {
				if (selectedConditions.get(i).getFilterName().equals(filterTypeName)) {
					holder.textView.setEnabled(false);
				}
			}
			holder.textView.setText(filterTypeName); // 在指定的布局上显示字段名
			return rootView;
		}
	}
	/**
	 * 找到指定filterName对应的位置
	 * @param filterName
	 * @return
	 */
	private int findGridPosition(String filterName) {
		for(int i = 0; i < typeItems.size(); i++) {
			if(filterName.equals(typeItems.get(i).getName())) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 显示对话框中具体的选项
	 * @param type
	 */
	private void showDialogForType(int type) {
		// 设置dialog，即点击字段以后显示的类似PopUpWindow的界面
		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.dialog_filter, null, false);
		// A new Dialog is created on every open and stored in filterDialog, which the confirm
		// button later dismisses.
		filterDialog = new Dialog(activity, R.style.common_dialog);
		filterDialog.setContentView(linearLayout);
		filterDialog.show();
		// 加载dialog的内容
		fillDialog(type, linearLayout);
	}

	/**
	 * 解析缩水配置JSON,返回类别数据实体
	 */
	private FilterBean loadFilterGroup(String assetsName) {
		// subtypeValueMap is rebuilt here, so it holds only this lottery's subtypes and must not
		// be read before this call.
		subtypeValueMap = new HashMap<String, String>();
		FilterBean filterGroup = new FilterBean();
		try {
			// The argument is JSON text holding an array of lottery groups.
			JSONArray arrays = new JSONArray(assetsName);
			JSONObject object = null;
			for (int i = 0; i < arrays.length(); i++) {
				object = arrays.getJSONObject(i);
				// Only the first group whose name equals filterName is read. If none matches, the
				// FilterBean is returned with no name and no types.
				if (filterName.equals(object.getString("name"))) {
					filterGroup.setName(object.getString("name"));
					// 取得分类类型列表
					List<TypeBean> typeItems = new ArrayList<TypeBean>();
					JSONArray typeArray = object.getJSONArray("type");
					JSONObject typeBean = null;
					for (int j = 0; j < typeArray.length(); j++) {
						typeBean = typeArray.getJSONObject(j);
						// 取得每条的类型对象
						TypeBean type = new TypeBean();
						// getString throws JSONException for a missing name, key or readme, which
						// ends parsing in the catch. Types are set only after the loop, so the
						// group is then returned without types.
						type.setName(typeBean.getString("name"));
						type.setKey(typeBean.getString("key"));
						type.setReadme(typeBean.getString("readme"));
						// 取得分类子类型列表
						JSONArray subTypeArray = typeBean.getJSONArray("subtype");
						List<SubtypeBean> subTypeItems = new ArrayList<SubtypeBean>();
						JSONObject subTypeBean = null;
						for (int k = 0; k < subTypeArray.length(); k++) {
							subTypeBean = subTypeArray.getJSONObject(k);
							// 取得每条的子类型对象
							SubtypeBean subType = new SubtypeBean();

							subType.setName(subTypeBean.getString("name"));
							subType.setKey(subTypeBean.getString("key"));
							subtypeValueMap.put(subType.getName(), subType.getKey());
							JSONArray columnArray = subTypeBean
									.getJSONArray("column");
							List<String> columnItems = new ArrayList<String>();
							for (int m = 0; m < columnArray.length(); m++) {
								columnItems.add(columnArray.optString(m));
							}
							subType.setColumn(columnItems);
							subTypeItems.add(subType);
						}
						type.setSubtypes(subTypeItems);
						typeItems.add(type);
					}
					filterGroup.setTypes(typeItems);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return filterGroup;
	}

	/**
	 * 填充对话框,显示具体数据
	 */
	private void fillDialog(int id, LinearLayout linearLayout) {
		// id is a position in the type list and indexes filterGroup's types directly.
		final TypeBean typeBean = filterGroup.getTypes().get(id);
		// Replaces the shared subtypeItems that SubtypeDialogAdapter reads for this dialog.
		subtypeItems = (ArrayList<SubtypeBean>) typeBean.getSubtypes();
		final ListView subtypeListView = (ListView) linearLayout
				.findViewById(R.id.lv_dialog_filter);
		TextView tv_dialog_filter = (TextView) linearLayout
				.findViewById(R.id.tv_dialog_filter);
		final TextView infoView = (TextView) linearLayout.findViewById(R.id.tv_info);
		final ImageView arrowImgBtn = (ImageView) linearLayout
				.findViewById(R.id.ib_dialog_filter);
		Button clearBtn = (Button) linearLayout.findViewById(R.id.btn_clear);
		Button doneBtn = (Button) linearLayout.findViewById(R.id.btn_notarize);
		tv_dialog_filter.setText("  " +typeBean.getName()); // 设置对话框的标题文本,即分类标签的文本
		infoView.setText(typeBean.getReadme()); // 设置对话框的说明文本,即分类标签的说明文本
		//点击Dialog显示详情
		arrowImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				arrowExpanded = !arrowExpanded;
				if(arrowExpanded) {
					arrowImgBtn.setImageResource(R.drawable.up_arrow);// 修改图标
					infoView.setVisibility(View.VISIBLE);// 展开说明
				} else {
					arrowImgBtn.setImageResource(R.drawable.down_arrow);
					infoView.setVisibility(View.GONE);
				}
			}
		});
		//清除按钮监听器
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清除网格中每个字段的勾选状态
				for (int i = 0; i < subtypeListView.getChildCount(); i++) {
					// Only rows and cells that are currently laid out are reached.
					GridView gridView = (GridView) subtypeListView.getChildAt(i)
							.findViewById(R.id.gride_dialog_filter);
					for (int j = 0; j < gridView.getChildCount(); j++) {
						// Clearing re-enables every cell, which unchecks it. Nothing is
						// saved until the confirm button runs saveDialogSelection.
						gridView.getChildAt(j).setEnabled(true);
					}
				}
			}
		});
		// 确定按钮监听器
		doneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: the selection is saved first, then the page list and type grid
				// are redrawn, then the dialog closes.
				saveDialogSelection(typeBean.getName(), subtypeItems.size(), subtypeListView);
				refreshConditionList();
				filterDialog.dismiss();
			}
		});
		subtypeListView.setAdapter(new SubtypeDialogAdapter());
	}

	/**
	 * 保存dialog中的选择信息.
	 */
	private void saveDialogSelection(String typeName,
			int subtypeItemsSize, ListView subtypeListView) {
		// Reset on every call; the lookup below sets it again.
		foundExisting = false;
		FilterConditionEntry filterConditionEntry = new FilterConditionEntry();
		ArrayList<FilterConditionContent> filterConditions = new ArrayList<FilterConditionContent>();
		ArrayList<String> filterConditionsDatas;
		// Reads the choice straight from the dialog views. Each visible subtype row yields one
		// content, named by its row title and holding the texts of its disabled (checked) cells.
		// Example: cells "3" and "5" checked in row R1 and none in R2 give one content R1 with [3,
		// 5].
		for (int i = 0; i < subtypeListView.getChildCount(); i++) {
			GridView gridView = (GridView) subtypeListView.getChildAt(i)
					.findViewById(R.id.gride_dialog_filter);
			TextView tv_grid_name = null;
			tv_grid_name = (TextView) subtypeListView.getChildAt(i).findViewById(R.id.tv_grid_name);
			/* 条件item */
			FilterConditionContent filterConditionsContent = new FilterConditionContent();
			filterConditionsDatas = new ArrayList<String>();
			for (int j = 0; j < gridView.getChildCount(); j++) {
				TextView textview = (TextView) gridView.getChildAt(j);
				if (!textview.isEnabled()) {
					filterConditionsDatas.add(textview.getText().toString());
				}
			}
			if (filterConditionsDatas.size() > 0) {
				// The list is attached before the first content is added. Because it is the same
				// list object, later adds show on the entry too, and an entry with nothing checked
				// keeps a null list.
				filterConditionEntry
						.setFilterConditions(filterConditions);
				filterConditions.add(filterConditionsContent);
				filterConditionsContent.setName(tv_grid_name.getText().toString());
				filterConditionsContent.setData(filterConditionsDatas);
			}
		}
		int index = 0;
		// index stays 0 when no entry has this type name, so the removal branch below checks the
		// name again.
		for (int i = 0; i < selectedConditions.size(); i++) {
			if (typeName.equals(selectedConditions.get(i).getFilterName())) {
				foundExisting = true;
				index = i;
				break;
			}
		}
		// If something is checked, the entry takes the current keep/exclude flag. It then either
		// replaces the existing entry at its index, which keeps the list order, or is appended.
		if (filterConditionEntry.getFilterConditions() != null && filterConditionEntry.getFilterConditions().size() > 0) {
			filterConditionEntry.setExclude(exclusionFlag);
			filterConditionEntry.setFilterName(typeName);
			if (!foundExisting) {// 没找到
				selectedConditions.add(filterConditionEntry);
			} else {
				selectedConditions.remove(index);
				selectedConditions.add(index, filterConditionEntry);
			}
		}
		else if (selectedConditions.size() > 0
				&& selectedConditions.get(index).getFilterName()
				.equals(typeName)) {
			// With nothing checked, an existing condition of this type is removed, so clearing all
			// cells and confirming deletes it.
			selectedConditions.remove(index);
		}
		// 保存分类的key
		for (int i = 0; i < selectedConditions.size(); i++) {
			// Every condition, not only the new one, gets the lottery key, its type key from
			// typeKeyMap and its content keys from subtypeValueMap. A content name missing from
			// the map gets a null key.
			selectedConditions.get(i).setLotteryKey(filterName);
			ArrayList<FilterConditionContent> keyList = selectedConditions.get(i).getFilterConditions();
			selectedConditions.get(i).setFilterKey(typeKeyMap.get(selectedConditions.get(i).getFilterName()));
			for (int k = 0; k < keyList.size(); k++) {
				keyList.get(k).setKey(subtypeValueMap.get(keyList.get(k).getName()));
			}
		}
	}

	/**
	 * 恢复网格中已勾选值的状态
	 */
	private void restoreItemEnabled(String typeName, String subtypeName, TextView textview) {
		// Checks the cell by disabling it when its text is among the saved values of the first
		// condition for this type and subtype. It never re-enables a cell.
		String text = textview.getText().toString();
		for (int i = 0; i < selectedConditions.size(); i++) {
			if(selectedConditions.get(i).getFilterName().equals(typeName)) {
				ArrayList<FilterConditionContent> filterList = selectedConditions.get(i).getFilterConditions();
				for(int j = 0; j < filterList.size(); j++) {
					if(filterList.get(j).getName().equals(subtypeName)) {
						ArrayList<String> dataValueList = filterList.get(j).getData();
						for (int k = 0; k < dataValueList.size(); k++) {
							String dataValue = dataValueList.get(k);
							if(dataValue.equals(text)) {
								// 设置为已勾选状态
								textview.setEnabled(false);
								break;
							}
						}
					}
				}
				// Stops at the first condition with this type name.
				break;
			}
		}
	}
	/**
	 * 对话框中子类型的适配器
	 */
	class SubtypeDialogAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return subtypeItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder=null;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_dialog_filter, null, false);
				holder = new ViewHolder();
				holder.gridView = (GridView) convertView.findViewById(R.id.gride_dialog_filter);
				holder.saveButton = (TextView) convertView.findViewById(R.id.btn_save);
				holder.excludeButton = (TextView) convertView.findViewById(R.id.btn_exclude);
				holder.buttonGroup = (LinearLayout) convertView.findViewById(R.id.ll_btn_group);
				holder.titleView = (TextView) convertView.findViewById(R.id.tv_grid_name);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			holder.titleView.setText(subtypeItems.get(position).getName());
			// A type with a single subtype shows no row title. saveDialogSelection still reads the
			// hidden title text to name the content.
			if(subtypeItems.size()  > 1) {
				holder.titleView.setVisibility(View.VISIBLE);
			} else {
				holder.titleView.setVisibility(View.GONE);
			}
			// Any column value containing "+" switches the grid to 3 columns; otherwise it uses 4.
			hasPlusItems = false;
			ArrayList<String> col = (ArrayList<String>) subtypeItems.get(
					position).getColumn();
			for (int index = 0; index < col.size(); index++) {
				if (col.get(index).contains("+")) {
					hasPlusItems = true;
					break;
				}
			}
			if (hasPlusItems) {
				holder.gridView.setNumColumns(3);
			} else {
				holder.gridView.setNumColumns(4);
			}
			ColumnGridAdapter columnGridAdapter = new ColumnGridAdapter(subtypeItems
					.get(position).getName(), col);
			holder.gridView.setAdapter(columnGridAdapter);
			// Tapping a value toggles its enabled state. Disabled means checked, and
			// saveDialogSelection and restoreItemEnabled rely on that.
			holder.gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					view.setEnabled(!view.isEnabled());
				}
			});
			// Only the last subtype row shows the keep/exclude buttons, so a type has one flag
			// however many subtypes it has.
			if (position == subtypeItems.size() - 1) { // 处理最后一行分类子类型字段
				// The default is skipped if some condition's filter name equals the selected type's
				// name. Otherwise keep is chosen and the flag is set to 1.
				needsDefault = true;
				for (int index = 0; index < selectedConditions.size(); index++) {
					if (selectedConditions.get(index).getFilterName()
							.equals(selectedType.getName())) {
						needsDefault = false;
						break;
					}
				}
				if (needsDefault) {
					holder.saveButton.setEnabled(false);// 默认为保留
					exclusionFlag = 1;
					updateExclusion();
				}
				holder.buttonGroup.setVisibility(View.VISIBLE);
				final ViewHolder buttonHolder = holder;
				holder.saveButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Keep and exclude mirror each other: whichever button is disabled is
						// chosen, and the flag becomes 1 for keep and 0 for exclude.
						// updateExclusion applies it at once to an existing condition of this
						// type.
						v.setEnabled(!v.isEnabled());
						buttonHolder.excludeButton.setEnabled(!v.isEnabled());
						if (v.isEnabled())
							exclusionFlag = 0;
						else
							exclusionFlag = 1;
						updateExclusion();
					}
				});
				holder.excludeButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setEnabled(!v.isEnabled());
						buttonHolder.saveButton.setEnabled(!v.isEnabled());
						if (v.isEnabled())
							exclusionFlag = 1;
						else
							exclusionFlag = 0;
						updateExclusion();
					}
				});
				// For an existing condition, its saved flag wins over the default and restores
				// which button shows as chosen.
				String filterTypeName = selectedType.getName();
				for (int i = 0; i < selectedConditions.size(); i++) {
					if (selectedConditions.get(i).getFilterName().equals(filterTypeName)) {
						exclusionFlag = selectedConditions.get(i).isExclude();
						if (selectedConditions.get(i).isExclude() == 0) {
							holder.excludeButton.setEnabled(false);
						} else {
							holder.saveButton.setEnabled(false);
						}
						break;
					}
				}
			} else {
				holder.buttonGroup.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
	/**
	 * 子类型值的适配器
	 */
	class ColumnGridAdapter extends BaseAdapter
	{
		/**
		 * Passed to restoreItemEnabled, so only values saved under this subtype come back checked.
		 */
		private String subtypeName;
		private ArrayList<String> col;

		public ColumnGridAdapter(String subtypeName, ArrayList<String> col) {
			this.subtypeName = subtypeName;
			this.col = col;
		}

		@Override
		public int getCount() {
			return col.size();

		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder vh;
			View rootView = null;
			if(convertView == null)
			{
				vh = new ViewHolder();
				rootView = LayoutInflater.from(activity).inflate(R.layout.item_gride_indicator, null);
				vh.textView = (TextView)rootView.findViewById(R.id.text);
				rootView.setTag(vh);
			}
			else
			{
				vh = (ViewHolder)convertView.getTag();
				rootView = convertView;
			}
			// Each cell shows one column value from the config, then is checked if that value was
			// saved for this type and subtype.
			vh.textView.setText(col.get(position));
			// 恢复网格中的已勾选的值
			restoreItemEnabled(selectedType.getName(),subtypeName,vh.textView);
			return rootView;
		}


	}
	
	/**
	 * 更新是否排除的状态
	 */
	private void updateExclusion() {
		// Writes exclusionFlag into the first condition whose type is selectedType, so a
		// keep/exclude change sticks even if the dialog closes without confirming. With no such
		// condition, the flag waits for saveDialogSelection.
		for (int i = 0; i < selectedConditions.size(); i++) {
			FilterConditionEntry filterConditionEntry = selectedConditions.get(i);
			if (selectedType.getName().equals(filterConditionEntry.getFilterName())) {
				filterConditionEntry.setExclude(exclusionFlag);
				break;
			}
		}
	}
}
