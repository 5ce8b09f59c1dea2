/*
 * Converts JSON responses from the server into the app's model objects: rank lists and prediction
 * pages, lottery configs and draw results, messages and live comments, ads, account, identity and
 * audit status, and trend chart tables. Every method is static and takes an org.json object, array
 * or string. Some declare JSONException and let a missing required key abort the whole parse;
 * others catch it and return whatever they had built so far. Draw results are parsed by
 * LotteryConfig objects, so the key-to-config map from parseLotteryConfigMap must exist before
 * parseLotteryRegions, parseLotteryPage or parseLotteryResultList can run. Some methods also read
 * shared state when called: LotteryConfigManager, PraiseCache, PrefsHelper, TrendConfig, SysInfo
 * and TrendFragment.selectedTab.
 */
package com.pelmebex.core.net;

import android.graphics.Color;
import android.text.TextUtils;

import com.pelmebex.advertisement.self.AdItem;
import com.pelmebex.common.lottery.LotteryGameConfig;
import com.pelmebex.common.live.LiveMsg;
import com.pelmebex.common.live.LivePosition;
import com.pelmebex.common.lotteryopen.LotteryResultList;
import com.pelmebex.common.lotteryopen.LotteryResultSection;
import com.pelmebex.common.lotteryopen.lotteryconfig.CharacterConfig;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.lotteryopen.lotteryconfig.RedBlueConfig;
import com.pelmebex.common.lotteryopen.lotteryconfig.RedOnlyConfig;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.model.AccountHistoryModel;
import com.pelmebex.common.model.Balance;
import com.pelmebex.common.model.BetRecord;
import com.pelmebex.common.model.Detail;
import com.pelmebex.common.model.Detail.Bonus;
import com.pelmebex.common.model.Detail.Order;
import com.pelmebex.common.model.Detail.Order.OrderTarget;
import com.pelmebex.common.model.Detail.Ticket;
import com.pelmebex.common.model.EventHandler;
import com.pelmebex.common.model.EventHandler.EventFilter;
import com.pelmebex.common.model.EventSink;
import com.pelmebex.common.model.EventSink.EventSinkFilter;
import com.pelmebex.common.model.FilterResultEntity;
import com.pelmebex.common.model.GameCategory;
import com.pelmebex.common.model.GameCategory.GameItem;
import com.pelmebex.common.model.GameCategory.GameItem.GameSubItem;
import com.pelmebex.common.model.MemberList;
import com.pelmebex.common.model.MemberList.Member;
import com.pelmebex.common.model.Message2;
import com.pelmebex.common.model.NameValuePair;
import com.pelmebex.common.model.OptionItem;
import com.pelmebex.common.model.PraiseCache;
import com.pelmebex.common.model.PrizeRecord;
import com.pelmebex.common.model.PrizeRecord.PrizeDetail;
import com.pelmebex.common.model.Promotion;
import com.pelmebex.common.model.Promotion.PromotionItem;
import com.pelmebex.common.model.Promotion.PromotionRules;
import com.pelmebex.common.model.Section;
import com.pelmebex.common.model.Section.SectionItem2;
import com.pelmebex.common.model.Section.SectionItem2.SectionColumn;
import com.pelmebex.common.model.SelectionNums;
import com.pelmebex.common.model.SelectionNums.SelectionType;
import com.pelmebex.common.model.SelectionNums.SelectionType.SelectionColumn;
import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.common.model.Tier;
import com.pelmebex.common.model.Tier.TierInfo;
import com.pelmebex.common.model.UserTransaction;
import com.pelmebex.common.model.UserTransaction.AccountDetail;
import com.pelmebex.common.model.Wager;
import com.pelmebex.common.model.Wager.WagerInfo;
import com.pelmebex.common.model.WinWhere;
import com.pelmebex.common.model.WinWhere.WinWhereDetail;
import com.pelmebex.common.model.WinWhereFucai3d;
import com.pelmebex.common.trendv2.TrendCell;
import com.pelmebex.common.trendv2.TrendCell.CellClickListener;
import com.pelmebex.common.trendv2.TrendCell2;
import com.pelmebex.common.trendv2.TrendCellConfig;
import com.pelmebex.common.trendv2.TrendColumn;
import com.pelmebex.common.trendv2.TrendConfig;
import com.pelmebex.common.trendv2.TrendFragment;
import com.pelmebex.common.trendv2.TrendHeader;
import com.pelmebex.common.trendv2.TrendOption;
import com.pelmebex.common.trendv2.TrendRow;
import com.pelmebex.common.trendv2.TrendSeries;
import com.pelmebex.common.trendv2.TrendSeries2;
import com.pelmebex.common.trendv2.TrendTable;
import com.pelmebex.core.domain.Label;
import com.pelmebex.core.domain.LotteryCountInfo;
import com.pelmebex.core.domain.LotteryTypeInfo;
import com.pelmebex.core.domain.UserInfo;
import com.pelmebex.core.util.DateUtils;
import com.pelmebex.core.util.Logger;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.core.util.PrefsHelper;
import com.pelmebex.core.util.SysInfo;
import com.pelmebex.kotlin.model.entity.ActivityDetailListEntity;
import com.pelmebex.login.community.FavItem;
import com.pelmebex.rank.LotteryCatalog;
import com.pelmebex.rank.User;
import com.pelmebex.rank.dom.EmptyItem;
import com.pelmebex.rank.dom.FeedPage;
import com.pelmebex.rank.dom.IssueInfo;
import com.pelmebex.rank.dom.LotteryRecord;
import com.pelmebex.rank.dom.MasterInfo;
import com.pelmebex.rank.dom.PredictionDetailResult;
import com.pelmebex.rank.dom.PredictionEntry;
import com.pelmebex.rank.dom.PredictionRow;
import com.pelmebex.rank.dom.RankBadge;
import com.pelmebex.rank.dom.RankData;
import com.pelmebex.rank.dom.RankEntry;
import com.pelmebex.rank.dom.RankFlags;
import com.pelmebex.rank.dom.RankGroup;
import com.pelmebex.rank.dom.RankScore;
import com.pelmebex.rank.dom.RankSlot;
import com.pelmebex.rank.dom.RelationEntry;
import com.pelmebex.rank.dom.SlotList;
import com.pelmebex.rank.dom.SpecialistDetailEntry;
import com.pelmebex.rank.dom.TitledText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static parsers, so the methods share no state of their own. Any state they depend on
 * lives in the singletons and static fields they read.
 */
public class ResponseParser {
	/**
	 * Reads the required "data" array; getJSONArray throws if it is missing, and getJSONObject
	 * throws on a non-object element. Each element becomes one RankEntry with a nested User built
	 * from the three master_* fields. The opt* reads fall back to 0 or an empty string, so an
	 * absent field never aborts the loop. The list is presized to the array length. parseRankPage
	 * calls this once per group object, passing the group itself as obj.
	 */
	public static final ArrayList<RankEntry> parseRankEntries(JSONObject obj) throws JSONException {
		JSONArray data = obj.getJSONArray("data");
		int count = data.length();
		ArrayList<RankEntry> entries = new ArrayList<RankEntry>(count);
		for (int i = 0; i < count; i++) {
			JSONObject item = data.getJSONObject(i);
			RankEntry entry = new RankEntry();
			entry.masterId = item.optString("");
			entry.description = item.optString("recent_result");
			entry.avatar = item.optString("issue");
			entry.nickname = item.optString("date");
			entry.winRate = item.optDouble("price", 0.0d);
			entry.wins = item.optInt("rank_change", 0);
			entry.hits = item.optInt("views", 0);
			entry.rank = item.optInt("rank", 0);
			entry.streak = item.optInt("recent_hit", 0);
			entry.total = item.optInt("max_hit", 0);
			// The User is built per entry, so entries never share a User instance.
			User user = new User();
			user.masterId = item.optString("master_id");
			user.masterName = item.optString("master_name");
			user.masterIcon = item.optString("master_icon");
			entry.user = user;
			entry.extra = item.optInt("v_tag", 0);
			entries.add(entry);
		}
		return entries;
	}
	/**
	 * Both reads use getInt, so both keys are required and must hold numbers. A missing or
	 * non-numeric value throws JSONException to the caller instead of defaulting to 0.
	 */
	public static final RelationEntry parseRelation(JSONObject obj) throws JSONException {
		RelationEntry entry = new RelationEntry();
		entry.relationCount = obj.getInt("has_up");
		entry.relationType = obj.getInt("");
		return entry;
	}
	/**
	 * Maps each element of the required "data" array to a Message2. name goes to title, amount to
	 * type, state to status, create_time (read as long) to createTime, msg to note and icon to
	 * reference. Fields that are absent become 0 or an empty string through the opt* defaults.
	 */
	public static final ArrayList<Message2> parseAmountRecords(JSONObject obj) throws JSONException {
		JSONArray data = obj.getJSONArray("data");
		int count = data.length();
		ArrayList<Message2> entries = new ArrayList<Message2>(count);
		for (int i = 0; i < count; i++) {
			JSONObject item = data.getJSONObject(i);
			Message2 entry = new Message2();
			item.optString("user_id");
			entry.title = item.optString("name");
			entry.type = item.optInt("amount");
			entry.status = item.optInt("state");
			entry.createTime = item.optLong("create_time");
			entry.note = item.optString("msg");
			item.optString("master_id");
			entry.count = item.optInt("");
			entry.reference = item.optString("icon");
			entries.add(entry);
		}
		return entries;
	}
	/**
	 * Same loop shape as parseAmountRecords, building LotteryRecord objects. description goes to
	 * name, name to detail, icon to code, label to period and v_tag to level.
	 */
	public static final ArrayList<LotteryRecord> parseTagList(JSONObject obj) throws JSONException {
		JSONArray data = obj.getJSONArray("data");
		int count = data.length();
		ArrayList<LotteryRecord> entries = new ArrayList<LotteryRecord>(count);
		for (int i = 0; i < count; i++) {
			JSONObject item = data.getJSONObject(i);
			LotteryRecord entry = new LotteryRecord();
			entry.count = item.optInt("");
			entry.name = item.optString("description");
			entry.detail = item.optString("name");
			entry.code = item.optString("icon");
			entry.period = item.optString("label");
			entry.level = item.optInt("v_tag");
			entries.add(entry);
		}
		return entries;
	}
	/**
	 * Unlike the throwing parsers, this catches JSONException. If "data" is missing the result is
	 * empty; if element i is not an object, the items before i are kept and the rest are dropped.
	 * master_id is read as an int, so a non-numeric id becomes 0.
	 */
	public static List<FavItem> parseMasterStats(JSONObject jsonObject) {
		List<FavItem> lists = new ArrayList<FavItem>();
			JSONArray array;
			try {
				array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					FavItem item = new FavItem();
					JSONObject itemObject = array.getJSONObject(i);
					item.cover = itemObject.optString("master_icon");
					item.title = itemObject.optString("master_name");
					item.id = itemObject.optInt("master_id");
					item.count = itemObject.optInt("views");
					item.total = itemObject.optInt("favs");
					lists.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return lists;
	}
	/**
	 * For each element, gathers the first value of every prize pair under each play_method's
	 * "prizesm" array into images, removes duplicates, then appends two fixed entries after all
	 * parsed ones. Any exception stops parsing and returns only the items added so far, without
	 * the two trailing entries, so callers must not assume those two are always last.
	 */
	public static ArrayList<SendAwardBean> parseAwardSendList(JSONObject jsonObjects) {
		ArrayList<SendAwardBean> results = new ArrayList<SendAwardBean>();
		try {
			JSONArray jsonArray = jsonObjects.getJSONArray("data");
			if (jsonArray == null) {
				return results;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				SendAwardBean item = new SendAwardBean();
				item.title = jsonObject.optString("key");
				item.subtitle = jsonObject.optString("name");
				item.content = jsonObject.optString("category");
				// A missing play_method array leaves images empty; a non-object play method is
				// skipped.
				JSONArray playMethods = jsonObject.optJSONArray("play_method");
				ArrayList<String> images = new ArrayList<String>();
				if (playMethods != null) {
					for (int j = 0; j < playMethods.length(); j++) {
						JSONObject playMethod = playMethods.optJSONObject(j);
						if (playMethod == null) {
							continue;
						}
						JSONArray prizes = playMethod.optJSONArray("prizesm");
						for (int k = 0; k < prizes.length(); k++) {
							JSONArray prize = prizes.optJSONArray(k);
							// Only arrays with at least two entries count, and only their first
							// entry is kept. For example, a prize entry of ["x.png", 3] adds
							// "x.png", while ["y.png"] adds nothing.
							if (prize == null || prize.length() <= 1)
								continue;
							images.add(prize.optString(0));
						}
					}
				}
				
				// drop duplicates, keeping the first occurrence
				for (int a = 0; a < images.size() - 1; a++) {
					// Scanning j backwards means a removal never shifts an index that is still to
					// be visited. Example: [a, b, a, c, b] becomes [a, b, c, b] when a = 0 removes
					// index 2, then [a, b, c] when a = 1 removes index 3, and the outer loop stops
					// at size - 1 = 2.
					for (int j = images.size() - 1; j > a; j--)  {
						if (images.get(j).equals(images.get(a)))  {
							images.remove(j);
						}
					}
				}
				item.images = images;
				results.add(item);
			}
			// These two entries are appended once, after every parsed award, and carry no images.
			// The second one is titled "other".
			SendAwardBean sendAwardBean = new SendAwardBean();
			sendAwardBean.title = "";
			sendAwardBean.subtitle = "";
			sendAwardBean.content = "";
			results.add(sendAwardBean);
			
			SendAwardBean sendAwardBean2 = new SendAwardBean();
			sendAwardBean2.title = "other";
			sendAwardBean2.subtitle = "";
			sendAwardBean2.content = "";
			results.add(sendAwardBean2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}
	/**
	 * Every scalar is read with get*, so each of those keys is required, and a missing or
	 * wrong-typed one throws JSONException. The "predicted" array is also required. Each of its
	 * elements gives one LotteryKind: its code from lottery_kay and two int issue fields.
	 */
	public static final SpecialistDetailEntry parseSpecialistDetail(JSONObject obj) throws JSONException {
		SpecialistDetailEntry entry = new SpecialistDetailEntry();
		entry.name = obj.getString("message");
		entry.avatar = obj.getString("name");
		entry.intro = obj.getString("icon");
		entry.wins = obj.getInt("master_id");
		entry.total = obj.getInt("views");
		entry.hits = obj.getInt("");
		entry.streak = obj.getInt("favs");
		JSONArray kinds = obj.getJSONArray("predicted");
		int count = kinds.length();
		// Presized to the number of predicted entries, which is also the final size because every
		// element is added or an exception ends the call.
		entry.lotteryKinds = new ArrayList<SpecialistDetailEntry.LotteryKind>(count);
		for (int i = 0; i < count; i++) {
			SpecialistDetailEntry.LotteryKind kind = new SpecialistDetailEntry.LotteryKind();
			kind.code = kinds.getJSONObject(i).getString("lottery_kay");
			kind.minBet = kinds.getJSONObject(i).getInt("cur_issue");
			kind.maxBet = kinds.getJSONObject(i).getInt("latest_issue");
			entry.lotteryKinds.add(kind);
		}
		return entry;
	}

	/**
	 * Returns an empty list when "data" is absent or empty, rather than throwing. Each element
	 * goes to TrendOption.fromJson. optJSONObject yields null for a non-object element, and that
	 * null is passed on as is.
	 */
	public static ArrayList<TrendOption> parseTrendList(JSONObject obj) throws JSONException {
		ArrayList<TrendOption> options = new ArrayList<TrendOption>();
		
		JSONArray data = obj.optJSONArray("data");
		if (data == null || data.length() <= 0) return options;
		for (int i = 0, max = data.length(); i < max; i++) {
			TrendOption opt = TrendOption.fromJson(data.optJSONObject(i));
			options.add(opt);
		}
		
		return options;
	}
	/**
	 * Builds one RankScore per element, reading per-lottery counts into losses, draws and wins.
	 */
	public static final ArrayList<RankScore> parseRankUsers(JSONObject obj) throws JSONException {
		JSONArray data = obj.getJSONArray("data");
		int count = data.length();
		ArrayList<RankScore> entries = new ArrayList<RankScore>(count);
		for (int i = 0; i < count; i++) {
			JSONObject item = data.getJSONObject(i);
			RankScore entry = new RankScore();
			entry.streak = item.optInt("user_id");
			entry.title = item.optString("name");
			entry.label = item.optString("icon");
			entry.losses = item.optInt("daletou");
			entry.draws = item.optInt("");
			entry.wins = item.optInt("shuangseqiu");
			entry.rank = item.optInt("v_tag");
			// The score is the plain sum of the three counts as read. For example, losses 3, draws
			// 2 and wins 5 give a score of 10; absent counts add 0.
			entry.score = entry.losses + entry.draws + entry.wins;
			entries.add(entry);
		}
		return entries;
	}
	/**
	 * Feeds an EventHandler through its on* callbacks in a fixed order: server time ("now"), the
	 * attend flag, the illustrate strings, the date integers, and finally the award list. Each
	 * award_list element becomes an EventFilter carrying award name, day count and has_got value.
	 * parseAttendStatus calls this for its attend_status object and lets any exception propagate.
	 */
	public static EventHandler parseTaskStatus(JSONObject obj) throws Exception {
		EventHandler handler = new EventHandler();
		
		handler.onTimestamp(obj.optLong("now"));
		
		handler.onToggle(obj.optBoolean("is_attend"));
		
		JSONArray illustratArray = obj.optJSONArray("illustrate");
		
		ArrayList<String> illustrats = new ArrayList<String>();
		for(int i = 0;i<illustratArray.length();i++){
			illustrats.add(illustratArray.optString(i));
		}
		handler.onStrings(illustrats);
		
		
		JSONArray integers = obj.optJSONArray("date");
		ArrayList<Integer> ints = new ArrayList<Integer>();
			for(int i = 0;i<integers.length();i++){
				ints.add(integers.optInt(i));
			}
		handler.onIntegers(ints);
		
		
		JSONArray awardArray = obj.optJSONArray("award_list");
		// The filters list is passed to onItems before the loop below fills it, so entries are
		// added after that call.
		ArrayList<EventHandler.EventFilter> filters = new ArrayList<EventFilter>();
		handler.onItems(filters);
		for(int k=0;k<awardArray.length();k++){
			JSONObject obj2 = awardArray.optJSONObject(k);
			EventFilter filter = new EventFilter();
			filter.onName(obj2.optString("award"));
			filter.onCount(obj2.optInt("days"));
			filter.onIndex(obj2.optInt("has_got"));
			filters.add(filter);
		}
		return handler;
	}

	/**
	 * All parsing is delegated to Balance.parse. Any exception it throws reaches the caller
	 * unchanged.
	 */
	public static Balance parseResultData(JSONObject obj) throws Exception {
		Balance result = new Balance();
		result.parse(obj);
		return result;
	}
	/**
	 * Returns the description only when "data" holds exactly one element. With zero or two or more
	 * elements it returns an empty string. A missing "data" key throws.
	 */
	public static final String parseFirstDescription(JSONObject obj) throws JSONException {
		JSONArray data = obj.getJSONArray("data");
		if (data != null && data.length() == 1) {
			return data.getJSONObject(0).optString("description");
		}
		return "";
	}
	/**
	 * Builds an AdItem from flat ad fields. download-confirm defaults to "none" and position
	 * defaults to -1 when absent; the other scalars default to 0 or an empty string.
	 */
	public static AdItem parseAdItem(JSONObject obj) throws Exception {
		AdItem adItem = new AdItem();
		adItem.adId = obj.optInt("");
		adItem.title = obj.optString("title");
		adItem.content = obj.optString("text");
		adItem.imagePath = obj.optString("image");
		adItem.imageCancel = obj.optString("image_cancel");
		adItem.packageName = obj.optString("package-name");
		adItem.link = obj.optString("target");
		adItem.type = obj.optString("type");
		adItem.promptType = obj.optString("download-confirm","none");
		adItem.position = obj.optInt("position",-1);
		adItem.alertTime = obj.optInt("time");
		adItem.appName = obj.optString("app-name");
		adItem.alertTime = obj.optInt("android_alert_time");
		adItem.imageWeixin = obj.optString("image_weixin");
		// markets is assigned only when the array exists and has entries, so otherwise the field
		// keeps whatever AdItem initialises it to. Empty strings in the array are dropped; for
		// example ["a", "", "b"] yields [a, b].
		JSONArray array = obj.optJSONArray("market");
		if (array != null && array.length() > 0) {
			List<String> markets = new ArrayList<String>();
			for (int i = 0; i < array.length(); ++i) {
				String marketPackage = array.optString(i);
				if (!TextUtils.isEmpty(marketPackage)) {
					markets.add(marketPackage);
				}
			}
			adItem.markets = markets;
		}
		
		return adItem;
	}
	/**
	 * Returns one WinWhereFucai3d per province in "data" order, followed by one extra totals row
	 * whose sale, money and noteNumber are the sums over the province rows.
	 */
	public static ArrayList<WinWhereFucai3d> parseProvinceSales(JSONObject obj) {
		JSONArray data = obj.optJSONArray("data");
		int count = data.length();
		
		// whether any row has a nonzero value decides the key the counts are read from
		boolean isEmpty = true;
		for (int i = 0; i < count; ++i) {
			JSONObject jsonObject = data.optJSONObject(i);
			if (jsonObject.optLong("") != 0) {
				isEmpty = false;
				break;
			}
		}
		String countKey = isEmpty ? "" : "";
		
		// Each province row's noteNumber is read under countKey, which the scan above fixes once
		// for every row.
		ArrayList<WinWhereFucai3d> provinces = new ArrayList<WinWhereFucai3d>();
		for (int i = 0; i < count; i++) {
			JSONObject province = data.optJSONObject(i);
			WinWhereFucai3d winWhere = new WinWhereFucai3d();
			winWhere.level = province.optInt("");
			winWhere.province = province.optString("province");
			winWhere.sale = province.optLong("sale");
			winWhere.money = province.optLong("");
			winWhere.noteNumber = province.optLong(countKey);
			winWhere.note = !countKey.equals("") ? "" : "";
			provinces.add(winWhere);
		}
		// The totals loop runs before the totals row is appended, so only province rows are
		// summed. The sums are longs. Example: sales of 100 and 250 give a totals row with sale
		// 350.
		long sale = 0;
		long totalMoney = 0;
		long totalCount = 0;
		for (int i = 0; i < provinces.size(); ++i) {
			WinWhereFucai3d wwf = provinces.get(i);
			sale = sale + wwf.sale;
			totalMoney = totalMoney + wwf.money;
			totalCount = totalCount + wwf.noteNumber;
		}
		WinWhereFucai3d win = new WinWhereFucai3d();
		win.sale = sale;
		win.noteNumber = totalCount;
		win.money = totalMoney;
		win.province = "";
		win.note = !countKey.equals("") ? "" : "";
		provinces.add(win);
		return provinces;
	}

	
	/**
	 * Chooses the LotteryConfig subclass from "style": "red" gives RedOnlyConfig, "string" gives
	 * CharacterConfig, and "redblue" gives RedBlueConfig. Any other style returns null, and
	 * parseLotteryConfigMap drops null results. The five keys read at the start are required for
	 * every style, so a missing one throws even for a style that ends up unused.
	 */
	private static final LotteryConfig parseLotteryConfig(JSONObject json) throws JSONException {
		String key = json.getString("key");
		String name = json.getString("name");
		String style = json.getString("style");//red,string,redblue
		String info = json.getString("openinfo");
		String format = json.getString("timeformat");
		
		if ("red".equals(style)) {
			return new RedOnlyConfig(key, name, format, info);
		} else if ("string".equals(style)) {
			return new CharacterConfig(key, name, format, info);
		} else if ("redblue".equals(style)) {
			// Only the first two styleinfo entries are read, as ints, and passed after the common
			// arguments; an array shorter than two throws.
			JSONArray styleInfo = json.getJSONArray("styleinfo");
			return new RedBlueConfig(key, name, format, info, styleInfo.getInt(0), styleInfo.getInt(1));
		}
		
		return null;
	}

	/**
	 * Sets count from "current" and fills results by handing each "entries" object to
	 * config.parseResult with a null second argument. "total" must be present, because getInt
	 * throws otherwise. config must be non-null whenever entries is non-empty.
	 */
	public static final LotteryResultList parseLotteryPage(JSONObject resultJSON, LotteryConfig config) throws JSONException {
		LotteryResultList result = new LotteryResultList();
		
		//current,total,entries
		result.count = resultJSON.getInt("current");
		int total = resultJSON.getInt("total");
		JSONArray entries = resultJSON.getJSONArray("entries");
		for (int i = 0, count = entries.length(); i < count; ++i) {
			result.results.add(config.parseResult(entries.getJSONObject(i), null));
		}
		
		return result;
	}
	
	/**
	 * Combines two parses of the same response: the prediction history from its "data" array
	 * (through parseHistoryList, which resolves masters via masterMap) and the issue summary from
	 * its "info" object.
	 */
	public static final PredictionDetailResult parseRankDetail(JSONObject resultJSON, HashMap<String, MasterInfo> masterMap) throws JSONException {
		PredictionDetailResult result = new PredictionDetailResult();
		result.predictions = ResponseParser.parseHistoryList(resultJSON, masterMap);
		result.summary = ResponseParser.parseIssueInfo(resultJSON.optJSONObject("info"));
		return result;
	}
	
	/**
	 * Maps one history object to a PredictionEntry. The master is looked up by category only when
	 * category is non-empty and masterMap is given, so parseRankSummary, which passes null, gets
	 * entries whose master field is left unset.
	 */
	public static final PredictionEntry parseRankHistoryEntry(JSONObject obj, HashMap<String, MasterInfo> masterMap) throws JSONException {
		PredictionEntry entry = new PredictionEntry();
		entry.label = obj.optString("");
		String catagory = obj.optString("category");
		if (!TextUtils.isEmpty(catagory) && masterMap != null) {
			entry.master = masterMap.get(catagory);
		}
		entry.name = obj.optString("issue");
		entry.hitNumbers = obj.optString("hit");
		entry.numbers = obj.optString("prediction");
		obj.optInt("result");
		entry.summary = obj.optString("open");
		entry.tags = obj.optString("tags");

		return entry;
	}

	/**
	 * A missing or empty "data" array gives an empty list rather than an exception. A non-object
	 * element still throws through getJSONObject.
	 */
	public static final ArrayList<PredictionEntry> parseHistoryList(JSONObject resultJSON, HashMap<String, MasterInfo> masterMap)
			throws JSONException {
		ArrayList<PredictionEntry> entries = new ArrayList<PredictionEntry>();
		
		// retrieve data.
		JSONArray jsonList = resultJSON.optJSONArray("data");
		if (jsonList == null || jsonList.length() == 0) return entries;
		
		// parse data.
		int count = jsonList.length();
		for (int i = 0; i < count; ++i) {
			entries.add(parseRankHistoryEntry(jsonList.getJSONObject(i), masterMap));
		}
		
		return entries;
	}

	/**
	 * Fills a RankData from up to five optional sections, each checked with has() so absent ones
	 * are skipped: ad image strings into labels, banners into infos, rank groups, and the prior
	 * and latest slot lists.
	 */
	public static final RankData parseRankPage(JSONObject resultJSON, HashMap<String, MasterInfo> masterMap) throws JSONException {
		RankData data = new RankData();

		if (resultJSON.has("ad_images")) {
			JSONArray images = resultJSON.optJSONArray("ad_images");
			if (images != null) {
				int count = images.length();
				for (int i = 0; i < count; ++i) {
					data.labels.add(images.getString(i));
				}
			}
		}
		
		if (resultJSON.has("banners")) {
			JSONArray infoArray = resultJSON.optJSONArray("banners");
			if (infoArray != null) {
				int count = infoArray.length();
				for (int i = 0; i < count; ++i) {
					// Banner fields map as title to title, turn_url to url and imageUrl to text.
					TitledText info = new TitledText();
					JSONObject infoJSON = infoArray.getJSONObject(i);
					info.title = infoJSON.optString("title");
					info.url = infoJSON.optString("turn_url");
					info.text = infoJSON.optString("imageUrl");
					data.infos.add(info);
				}
			}
		}
		
		if (resultJSON.has("data")) {
			JSONArray groupsJSONList = resultJSON.getJSONArray("data");
			if (groupsJSONList != null) {
				int count = groupsJSONList.length();
				for (int i = 0; i < count; ++i) {
					RankGroup group = new RankGroup();
					JSONObject groupJSON = groupsJSONList.getJSONObject(i);
					// Each group's category is resolved through masterMap, so masterMap must be
					// non-null whenever "data" is present. An unknown category leaves group.master
					// null. The group object itself is the input to parseRankEntries, which reads
					// its inner "data" array.
					group.master = masterMap.get(groupJSON.getString("category"));
					group.entries = parseRankEntries(groupJSON);
					data.groups.add(group);
				}
			}
		}
		
		if (resultJSON.has("prior")) {
			JSONArray realtimeJSONList = resultJSON.getJSONArray("prior");
			if (realtimeJSONList != null) {
				SlotList slotList = new SlotList();
				int count = realtimeJSONList.length();
				for (int i = 0; i < count; ++i) {
					JSONObject slotJSON = realtimeJSONList.getJSONObject(i);
					RankSlot slot = new RankSlot();
					slotJSON.optString("name", "");
					slotJSON.optString("icon", "");
					slotJSON.optString("message", "");
					slotList.slots.add(slot);
				}
			}
		}
		
		if (resultJSON.has("latest")) {
			JSONArray realtimeJSONList = resultJSON.getJSONArray("latest");
			if (realtimeJSONList != null) {
				SlotList slotList = new SlotList();
				int count = realtimeJSONList.length();
				for (int i = 0; i < count; ++i) {
					JSONObject slotJSON = realtimeJSONList.getJSONObject(i);
					RankSlot slot = new RankSlot();
					slotJSON.optString("name", "");
					slotJSON.optString("icon", "");
					long timestamp = slotJSON.optLong("time", 0);
					if (timestamp > 0) {
						// "time" is in seconds, so it is multiplied by 1000 before being
						// subtracted from currentTimeMillis. Example: a timestamp 90 seconds old
						// gives a difference of 90000 ms. Slots without a positive time skip this
						// step.
						long timeDiffMillis = System.currentTimeMillis() - timestamp * 1000;
						String elapsed = DateUtils.formatDuration(timeDiffMillis) + "";
					}
					slotList.slots.add(slot);
				}
			}
		}
		
		return data;
	}

	/**
	 * enabled is true when price is 0 or below, and an absent price counts as 0; so price 2.0
	 * gives false and a free item gives true. visible is true only when state is 1, and an absent
	 * state also defaults to 1.
	 */
	public static final RankFlags parsePredictionState(JSONObject obj) throws JSONException {
		RankFlags flags = new RankFlags();
		flags.enabled = obj.optDouble("price", 0.0d) <= 0.0d;
		flags.visible = obj.optInt("state", 1) == 1;
		flags.notice = obj.optString("issue");
		return flags;
	}
	
	/**
	 * Copies the three shrink strings, then turns each key of the "data" object into a
	 * single-entry map from that key to a list of "name=value" strings. The maps are collected in
	 * key iteration order. A nested object inside a condition is flattened one level, using its
	 * own keys and not the outer one. Example: {"sum":{"min":"10","r":{"a":"1"}}} gives sum →
	 * [min=10, a=1].
	 */
	public static FilterResultEntity parseFilterResult(JSONObject resultJson)
	throws JSONException {
		
		FilterResultEntity items = new FilterResultEntity();
		
		String beforeShink = resultJson.optString("before_shrink");
		String afterShink = resultJson.optString("after_shrink");
		String shinkRate = resultJson.optString("shrink_rate");
		
		items.setBeforeShrink(beforeShink);
		items.setAfterShrink(afterShink);
		items.setShrinkRate(shinkRate);
		
		
		JSONObject filterConditionsobject = resultJson.optJSONObject("data");
		if (filterConditionsobject != null) {
			
			ArrayList<HashMap<String, ArrayList<String>>> filterconditionsMap = new ArrayList<HashMap<String,ArrayList<String>>>();
			
			Iterator<String> it = filterConditionsobject.keys();
			while(it.hasNext()) {
				// The map is added to the list before being filled; put on this same instance at
				// the end of the loop is what the list ends up holding.
				HashMap<String, ArrayList<String>> conditionMap = new HashMap<String, ArrayList<String>>();
				filterconditionsMap.add(conditionMap);
				
				String keyFilter = it.next();
				JSONObject filterJsonobject= filterConditionsobject.optJSONObject(keyFilter);
				Iterator<String> it2= filterJsonobject.keys();
				
				
				ArrayList<String> list = new ArrayList<String>();
				
				while (it2.hasNext()) {
					String keyItems = it2.next();
					
					JSONObject items_obj = filterJsonobject.optJSONObject(keyItems);
					if (items_obj == null) {
						list.add(keyItems + "=" + filterJsonobject.optString(keyItems));
					}else {
						
						JSONObject o = filterJsonobject.optJSONObject(keyItems);
						if (o != null) {
							Iterator<String> jkey = o.keys();
							
							while (jkey.hasNext()) {
								String objKey = jkey.next();
								list.add(objKey + "=" + o.optString(objKey));	
							}
							
						}
						
					}
					
				}
				conditionMap.put(keyFilter, list);
				
				
			}
			items.setFilterCondition(filterconditionsMap);
		}
		return items;
	}

	/**
	 * Same shape and error handling as parseMasterStats: a JSONException keeps the users parsed
	 * before the failing element. Here master_id stays a string.
	 */
	public static List<User> parseMasterUsers(JSONObject jsonObject) {
		List<User> userList = new ArrayList<User>();
			JSONArray array;
			try {
				array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					User user = new User();
					JSONObject itemObject = array.getJSONObject(i);
					user.masterIcon = itemObject.optString("master_icon");
					user.masterName = itemObject.optString("master_name");
					user.masterId = itemObject.optString("master_id");
					userList.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return userList;
	}
	
	/**
	 * A null input returns null. latitude and longitude use optDouble with no fallback, which
	 * gives NaN when a key is absent, so callers comparing coordinates must allow for NaN.
	 */
	public static LivePosition parseLivePosition(JSONObject o) {
		if (o == null) {
			return null;
		}
		LivePosition position = new LivePosition();
		position.name = o.optString("country");
		position.district = o.optString("district");
		position.type = o.optInt("", 0);
		position.city = o.optString("landmarker");
		position.latitude = o.optDouble("latitude");
		position.longitude = o.optDouble("longitude");
		position.address = o.optString("province");
		position.street = o.optString("township");
		return position;
	}
	
	/**
	 * Builds the key-to-config map that the lottery result parsers take as input. Elements whose
	 * style is unknown are skipped. A later element with the same key replaces an earlier one, and
	 * any element missing a required field throws and aborts the whole map.
	 */
	public static final HashMap<String, LotteryConfig> parseLotteryConfigMap(JSONObject resultJSON) throws JSONException {
		HashMap<String, LotteryConfig> lotteries = new HashMap<String, LotteryConfig>();

		JSONArray configList = resultJSON.getJSONArray("data");
		for (int i = 0, count = configList.length(); i < count; ++i) {
			LotteryConfig config = parseLotteryConfig(configList.getJSONObject(i));
			if (config != null) {
				lotteries.put(config.key, config);
			}
		}
		
		return lotteries;
	}

	/**
	 * Every element is parsed by the config registered under "shuangseqiu" in
	 * LotteryConfigManager.lotteryConfigs, whatever the element holds, so that entry must be
	 * loaded before this runs. A fresh ActivityDetailListEntity is passed for each element. A
	 * missing or non-array "data" returns an empty list.
	 */
	public static final ArrayList<LotteryResult> parseLotteryResults(JSONObject json) throws JSONException {
		ArrayList<LotteryResult> results = new ArrayList<LotteryResult>();

		if (json.optJSONArray("data") == null) return results;
		JSONArray array = json.getJSONArray("data");
		for (int i = 0, count = array.length(); i < count; ++i) {
			results.add(LotteryConfigManager.lotteryConfigs.get("shuangseqiu").parseDetail(array.getJSONObject(i), new ActivityDetailListEntity()));
		}

		return results;
	}

	/**
	 * Builds one LotteryTypeInfo per element: predict_id goes to type, hit to title and continuous
	 * to position. The list is presized to the element count.
	 */
	public static final ArrayList<LotteryTypeInfo> parseContinuousHits(JSONObject resultJSON) throws JSONException {
		JSONArray node = resultJSON.getJSONArray("data");
		int count = node.length();
		ArrayList<LotteryTypeInfo> winStreaks = new ArrayList<LotteryTypeInfo>(count);
		for (int i = 0; i < count; i++) {
			JSONObject streakNode = node.getJSONObject(i);
			LotteryTypeInfo info = new LotteryTypeInfo();
			info.type = streakNode.optInt("predict_id");
			info.title = streakNode.optString("hit");
			info.position = streakNode.optInt("continuous");
			info.position = streakNode.optInt("continuous");
			streakNode.optInt("rank");
			streakNode.optString("result_info_100");
			winStreaks.add(info);
		}
		return winStreaks;
	}

	/**
	 * Each element becomes a Label whose text is its "issue" string.
	 */
	public static final ArrayList<Label> parseIssueList(JSONObject resultJSON) throws JSONException {
		JSONArray issuesNode = resultJSON.getJSONArray("data");
		int count = issuesNode.length();
		ArrayList<Label> issues = new ArrayList<Label>(count);
		for (int i = 0; i < count; i++) {
			JSONObject issueNode = issuesNode.getJSONObject(i);
			Label issue = new Label();
			issueNode.optString("create_time");
			issue.text = issueNode.optString("issue");
			issues.add(issue);
		}
		return issues;
	}
	
	/**
	 * status becomes the section count. Each "groups" entry becomes a SectionItem2 whose columns
	 * come from its "data" array; each column takes issue as name, result as label and the "miss"
	 * array as int values. Columns are set only when the data array is non-empty, and values only
	 * when miss is non-empty; otherwise those setters are not called. setSections always receives
	 * a list, empty when groups is missing.
	 */
	public static Section parseMessageGroups(JSONObject resultJSON) throws JSONException {
		Section section = new Section();
		section.setCount(resultJSON.optInt("status"));
		
		JSONArray jsonArray = resultJSON.optJSONArray("groups");
		ArrayList<SectionItem2> items = new ArrayList<SectionItem2>();
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				SectionItem2 item = new SectionItem2();
				item.setName(jsonObject.optString("name"));
				
				JSONArray columnArray = jsonObject.optJSONArray("data");
				if (columnArray != null && columnArray.length() > 0) {
					ArrayList<SectionColumn> columns = new ArrayList<SectionItem2.SectionColumn>();
					for (int j = 0; j < columnArray.length(); ++j) {
						JSONObject columnObject = columnArray.optJSONObject(j);
						SectionColumn column = new SectionColumn();
						column.setName(columnObject.optString("issue"));
						column.setLabel(columnObject.optString("result"));
						
						JSONArray readingArray = columnObject.optJSONArray("miss");
						if (readingArray != null && readingArray.length() > 0) {
							int[] readings = new int[readingArray.length()];
							for (int k = 0; k < readingArray.length(); ++k) {
								readings[k] = readingArray.optInt(k);
							}
							column.setValues(readings);
						}
						columns.add(column);
					}
					item.setColumns(columns);
				}
				items.add(item);
			}
		}
		
		section.setSections(items);
		return section;
	}
	
	/**
	 * Builds one Detail per notification in "data". It carries an optional Bonus for the acting
	 * user, a Ticket for the message, and an Order for the comment, whose OrderTarget is built
	 * from reply_to. Each optional part is set to null when its source object is absent.
	 */
	public static ArrayList<Detail> parseMessageList(JSONObject resultJSON) { 
		ArrayList<Detail> details = new ArrayList<Detail>();
		JSONArray jsonArray = resultJSON.optJSONArray("data");
		for (int i = 0; i < jsonArray.length(); ++i) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			Detail detail = new Detail();
			detail.setCount(jsonObject.optInt(""));
			detail.setCode(jsonObject.optString("content"));
			detail.setNumber(jsonObject.optString("title"));
			detail.setMessage(jsonObject.optString("type"));
			detail.setState(jsonObject.optInt("state"));
			detail.setStatus(jsonObject.optString("url") == null ? "" : jsonObject.optString("url"));
			detail.setTime(jsonObject.optLong("create_time"));
			detail.setType(jsonObject.optInt("is_read"));
			
			JSONObject actUser = jsonObject.optJSONObject("act_user");
			// Created first and replaced by null when act_user is missing, so setBonus receives
			// either a filled Bonus or null.
			Bonus bonus = new Bonus();
			if (actUser == null) bonus = null;
			else {
				bonus.setTime(actUser.optLong("create_time"));
				bonus.setDescription(actUser.optString("icon"));
				bonus.setMultiplier(actUser.optInt(""));
				bonus.setName(actUser.optString("name"));
				bonus.setCount(actUser.optInt("v_tag"));
			}
			detail.setBonus(bonus);
			
			JSONObject message = jsonObject.optJSONObject("message");
			JSONObject comment = jsonObject.optJSONObject("comment");
			// Ticket and Order follow the same pattern as the bonus: built up front, then swapped
			// for null when message or comment is absent. Each filled one gets its own Bonus from
			// the nested "user" object.
			Ticket ticket = new Ticket();
			Order order = new Order();
			if (message == null) ticket = null;
			else {
				ticket.setAmount(message.optInt("state"));
				ticket.setType(message.optInt("comment_count"));
				ticket.setCount(message.optInt("sort"));
				ticket.setIndex(message.optInt("up_time"));
				ticket.setTime(message.optLong("publish_time"));
				ticket.setStatus(message.optInt("thumb_up_count"));
				ticket.setLabel(message.optString("content"));
				ticket.setPrice(message.optInt(""));
				
				JSONObject user = message.optJSONObject("user");
				Bonus ticketBonus = new Bonus();
				ticketBonus.setTime(user.optLong("create_time"));
				ticketBonus.setDescription(user.optString("icon"));
				ticketBonus.setMultiplier(user.optInt(""));
				ticketBonus.setName(user.optString("name"));
				ticketBonus.setCount(user.optInt("v_tag"));
				ticket.setBonus(ticketBonus);
			}
			
			if (comment == null) order = null;
			else {
				order.setType(comment.optInt(""));
				order.setSource(comment.optString("content"));
				order.setStatus(comment.optInt("message_id"));
				order.setOrderId(comment.optLong("publish_time"));
				order.setCount(comment.optInt("reply_to_comment_id"));
				
				JSONObject user = comment.optJSONObject("user");
				Bonus bonus2 = new Bonus();
				bonus2.setTime(user.optLong("create_time"));
				bonus2.setDescription(user.optString("icon"));
				bonus2.setMultiplier(user.optInt(""));
				bonus2.setName(user.optString("name"));
				bonus2.setCount(user.optInt("v_tag"));
				order.setBonus(bonus2);
				// The reply target mirrors the comment layout: content, message_id, publish_time
				// and reply_to_comment_id, plus its own user as a Bonus. It is null when reply_to
				// is missing.
				OrderTarget target = new OrderTarget();
				JSONObject replyObject = comment.optJSONObject("reply_to");
				if (replyObject == null) target = null;
				else {
					target.setType(replyObject.optInt(""));
					target.setName(replyObject.optString("content"));
					target.setStatus(replyObject.optInt("message_id"));
					target.setTime(replyObject.optLong("publish_time"));
					target.setCount(replyObject.optInt("reply_to_comment_id"));
					
					JSONObject replyBonusObject = replyObject.optJSONObject("user");
					Bonus replyBonus = new Bonus();
					replyBonus.setTime(replyBonusObject.optLong("create_time"));
					replyBonus.setDescription(replyBonusObject.optString("icon"));
					replyBonus.setMultiplier(replyBonusObject.optInt(""));
					replyBonus.setName(replyBonusObject.optString("name"));
					replyBonus.setCount(replyBonusObject.optInt("v_tag"));
					target.setBonus(replyBonus);
				}
				
				order.setTarget(target);
			}
			
			
			detail.setTicket(ticket);
			detail.setOrder(order);
			details.add(detail);
		}
		return details;
	}

	/**
	 * Reads data.lottery_key_list as tags and data.masters as members, each member carrying a
	 * UserInfo parsed from its "master" object. Members, tags and title are set only after both
	 * arrays parse, so any JSONException leaves the MemberList with none of them set.
	 */
	public static MemberList parseLotteryKeyInfo(JSONObject jsonObject) { 
		MemberList list = new MemberList();
			JSONObject data;
			try {
				data = jsonObject.getJSONObject("data");
				JSONArray jsonArray = data.getJSONArray("lottery_key_list");
				List<String> keys = new ArrayList<String>();
				List<Member> members = new ArrayList<Member>();
				for (int i = 0; i < jsonArray.length(); ++i) {
					keys.add(jsonArray.getString(i));
				}
				
				JSONArray array = data.getJSONArray("masters");
				for (int j = 0; j < array.length(); ++j) {
					JSONObject jsonObject2 = array.getJSONObject(j);
					Member member = new Member();
					member.setUser(UserInfo.parse(jsonObject2.getJSONObject("master")));
					member.setDescription(jsonObject2.optString("user_id"));
					member.setName(jsonObject2.optString("is_predicted"));
					member.setAvatar(jsonObject2.optString("last_hit"));
					member.setRank(jsonObject2.optInt(""));
					members.add(member);
				}
				
				list.setMembers(members);
				list.setTags(keys);
				list.setTitle(data.optString("lottery_key"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		return list;
	}
	/**
	 * count and type are set before the "taocan" object is read. If taocan is missing, the Wager
	 * keeps those two values but never receives an info.
	 */
	public static  Wager parseTaocanInfo(JSONObject jsonObject) { 
		Wager wager = new Wager();
			JSONObject data;
			try {
				data = jsonObject.getJSONObject("data");
				wager.setCount(data.optInt("caibi"));
				wager.setType(data.optInt(""));
				
				WagerInfo info = new WagerInfo();
				JSONObject jsonObject2 = data.getJSONObject("taocan");
				info.setDetail(jsonObject2.optString("minutes"));
				info.setType(jsonObject2.optInt("is_opened"));
				info.setTitle(jsonObject2.optString("lottery_name"));
				
				wager.setInfo(info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		return wager;
	}
	
	/**
	 * Fills an EventSink from the top level, then attaches an award filter and the attend status.
	 * next_award_days is read with getInt and is therefore required. The award filter is attached
	 * only when "award" is a non-empty object. attend_status goes through parseTaskStatus, and any
	 * exception from it propagates.
	 */
	public static EventSink parseAttendStatus(JSONObject resultObj) throws Exception {
		EventSink sign = new EventSink();
		sign.onLevel(resultObj.optInt("status"));
		sign.onCount(resultObj.optInt("jifen"));
		sign.onName(resultObj.optString("next_award_content"));
		sign.onIndex(resultObj.getInt("next_award_days"));
		
		JSONObject award = resultObj.optJSONObject("award");
		if (award != null && award.length() > 0) {
			EventSinkFilter filter = new EventSinkFilter();
			filter.onName(award.optString("content"));
			filter.onCount(award.optInt("days"));
			sign.onFilter(filter);
		}
		
		JSONObject signIn = resultObj.optJSONObject("attend_status");
		EventHandler info = parseTaskStatus(signIn);
		sign.onHandler(info);
		return sign;
	}

	/**
	 * A null object gives an empty string; otherwise the "issue" value, which is also empty when
	 * that key is absent.
	 */
	public static String parseIssue(JSONObject json) throws JSONException {
		if (json != null) {
			return json.optString("issue");
		} else {
			return "";
		}
	}

	/**
	 * level is set before the try block, so it survives a parse failure. realname and reason are
	 * read with getString, so if either is missing, or "data" itself is missing, info is never set
	 * on the Tier.
	 */
	public static Tier parseIdentityInfo(JSONObject json) {
		Tier realnameStatus = new Tier();
		realnameStatus.setLevel(json.optInt("status"));

		try {
			JSONObject jObject = json.getJSONObject("data");
			TierInfo info = new TierInfo();
			info.setSubtitle(jObject.optString("id_no"));
			info.setIcon(jObject.optString("msg"));
			info.setTitle(jObject.getString("realname"));
			info.setColor(jObject.getString("reason"));
			info.setPoints(jObject.optInt("state"));
			realnameStatus.setInfo(info);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return realnameStatus;
	}

	/**
	 * Reads three status fields, then three sub-objects of "image": image, image_back and
	 * image_front. Each sub-object maps msg to label, reason to url, state to sort and url to
	 * title. image fills the first rule, image_back the third (through frontItem) and image_front
	 * the second (through backItem). If "image" is missing, rules are never set.
	 */
	public static Promotion parseImageAuditStatus(JSONObject json) {
		Promotion auditStatus = new Promotion();
		auditStatus.setAmount(json.optInt("status"));
		auditStatus.setTitle(json.optString("image_msg"));
		auditStatus.setCount(json.optInt("image_state"));

		try {
			JSONObject imageObject = json.getJSONObject("image");
			PromotionRules rules = new PromotionRules();

			PromotionItem frontItem = new PromotionItem();
			PromotionItem backItem = new PromotionItem();
			PromotionItem otherItem = new PromotionItem();
			JSONObject jObject = imageObject.optJSONObject("image");
			JSONObject jObject1 = imageObject.optJSONObject("image_back");
			JSONObject jObject2 = imageObject.optJSONObject("image_front");
			otherItem.setLabel(jObject.optString("msg"));
			otherItem.setUrl(jObject.optString("reason"));
			otherItem.setSort(jObject.optInt("state"));
			otherItem.setTitle(jObject.optString("url"));
			frontItem.setLabel(jObject1.optString("msg"));
			frontItem.setUrl(jObject1.optString("reason"));
			frontItem.setSort(jObject1.optInt("state"));
			frontItem.setTitle(jObject1.optString("url"));
			backItem.setLabel(jObject2.optString("msg"));
			backItem.setUrl(jObject2.optString("reason"));
			backItem.setSort(jObject2.optInt("state"));
			backItem.setTitle(jObject2.optString("url"));
			rules.setFirst(otherItem);
			rules.setThird(frontItem);
			rules.setSecond(backItem);
			auditStatus.setRules(rules);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return auditStatus;
	}

	/**
	 * The "type" array is parsed first, so the badge map is complete before any category looks up
	 * its badge. A category whose type id is not listed gets a null badge. Badges and masters are
	 * keyed by their "id" string, and a later duplicate id replaces an earlier one.
	 */
	public static final LotteryCatalog parseRankConfig(JSONObject resultJSON) throws JSONException {
		LotteryCatalog config = new LotteryCatalog();
		JSONArray typeNode = resultJSON.getJSONArray("type");
		for (int i = 0, count = typeNode.length(); i < count; i++) {
			JSONObject badgeNode = typeNode.getJSONObject(i);
			RankBadge badge = new RankBadge();
			badge.sortKey = badgeNode.optString("id");
			badge.label = badgeNode.optString("name");
			config.categories.put(badge.sortKey, badge);
		}
		
		JSONArray catgeroyJSON = resultJSON.getJSONArray("category");
		for (int i = 0, count = catgeroyJSON.length(); i < count; i++) {
			JSONObject catgeroyNode = catgeroyJSON.getJSONObject(i);
			MasterInfo master = new MasterInfo();
			master.masterId = catgeroyNode.optString("id");
			master.nickname = catgeroyNode.optString("name");
			master.badge = config.categories.get(catgeroyNode.optString("type"));
			config.items.put(master.masterId, master);
		}
		
		return config;
	}

	/**
	 * current_prediction and summary are required. History entries are parsed without a master
	 * map, so they have no master. Each summary row is itself a JSON array handed to parseRankRow.
	 */
	public static final PredictionDetailResult parseRankSummary(JSONObject resultJSON) throws JSONException {
		PredictionDetailResult detail = new PredictionDetailResult();
		JSONObject current = resultJSON.getJSONObject("current_prediction");
		detail.status = ResponseParser.parsePredictionState(current);
		JSONArray items = resultJSON.optJSONArray("history");
		for (int i = 0, count = items.length(); i < count; ++i) {
			detail.predictions.add(ResponseParser.parseRankHistoryEntry(items.getJSONObject(i), null));
		}
		JSONArray summaryRows = resultJSON.getJSONArray("summary");
		for (int i = 0, count = summaryRows.length(); i < count; ++i) {
			detail.items.add(ResponseParser.parseRankRow(summaryRows.getJSONArray(i)));
		}
		return detail;
	}
	/**
	 * Each row in "data" is an array whose first element is the title and whose remaining elements
	 * are string arrays, each turned into one String[] cell. Example: ["Mon", ["1","2"], ["3"]]
	 * gives title Mon with cells [1,2] and [3].
	 */
	public static final PredictionDetailResult parseRankDataSet(JSONObject resultJSON) throws JSONException {
		PredictionDetailResult detail = new PredictionDetailResult();
		JSONObject current = resultJSON.getJSONObject("current_prediction");
		detail.status = ResponseParser.parsePredictionState(current);

		JSONArray rows = resultJSON.optJSONArray("data");
		for (int i = 0, count = rows.length(); i < count; ++i) {
			JSONArray rowData = rows.getJSONArray(i);
			PredictionRow row = new PredictionRow();
			row.title = rowData.getString(0);
			for (int j = 1; j < rowData.length(); ++j) {
				JSONArray itemData = rowData.getJSONArray(j);
				String[] cells = new String[itemData.length()];
				for (int k = 0; k < itemData.length(); ++k) {
					cells[k] = itemData.getString(k);
				}
				row.cells.add(cells);
			}
			detail.extras.add(row);
		}
		
		return detail;
	}
	
	/**
	 * Every field has an explicit fallback: ready false, price 0.0, and the issue strings empty.
	 * An absent key never throws here; the caller must pass a non-null object.
	 */
	public static final IssueInfo parseIssueInfo(JSONObject infoJSON) throws JSONException {
		IssueInfo info = new IssueInfo();
		info.ready = infoJSON.optBoolean("ready", false);
		info.price = infoJSON.optDouble("price", 0.0d);
		info.nextIssue = infoJSON.optString("next_issue", "");
		info.issue = infoJSON.optString("issue", "");
		info.previousIssue = infoJSON.optString("previous_issue", "");
		info.openResult = infoJSON.optString("open_result", "");
		infoJSON.optBoolean("next_issue_current", false);
		if (infoJSON.has("balance")) {
			JSONObject balance = infoJSON.optJSONObject("balance");
			double diff = balance.optDouble("caibi");
		}
		return info;
	}

	/**
	 * count is set from status before the try block. reason is required through getString, so if
	 * it or the account_name object is missing, the detail is never attached.
	 */
	public static PrizeRecord parseAccountName(JSONObject resultJSONObject) {
		PrizeRecord accountStatus = new PrizeRecord();
		accountStatus.setCount(resultJSONObject.optInt("status"));

		try {
			JSONObject jObject = resultJSONObject.getJSONObject("account_name");
			PrizeDetail detail = new PrizeDetail();
			detail.setNote(jObject.optString(""));
			detail.setWinTime(jObject.optString("msg"));
			detail.setDescription(jObject.getString("reason"));
			detail.setPrizeLevel(jObject.optInt("state"));
			detail.setDrawNumber(jObject.optString("name"));
			detail.setPrizeName(jObject.optString("account_name"));

			accountStatus.setDetail(detail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return accountStatus;
	}
	
	/**
	 * Returns a raw list of mixed types. Index 0 holds the LiveMsg for the post. Hot comments
	 * follow with count 0, then regular comments with count 1, so count is what tells the two
	 * comment kinds apart. Users who gave thumbs-up are appended to the message's mentionedUsers.
	 */
	public static ArrayList parseLiveComments(JSONObject resultJSON) {
		ArrayList list = new ArrayList();
		
		LiveMsg message = LiveMsg.fromJson(resultJSON.optJSONObject("message"));
		ArrayList users = new ArrayList();
		JSONArray thumbUsers = resultJSON.optJSONArray("thumb_ups");
		for (int i = 0; i < thumbUsers.length(); i++) {
			// Non-object entries in thumb_ups are skipped, so the user list can be shorter than
			// the array.
			if (thumbUsers.optJSONObject(i) == null) continue;
			users.add(UserInfo.parse(thumbUsers.optJSONObject(i).optJSONObject("user")));
		}
		
		message.mentionedUsers.addAll(users);
		message.liked = resultJSON.optBoolean("isfollow");
		list.add(message);
		JSONArray hotComments = resultJSON.optJSONArray("hot_comments");
		for (int i = 0; i < hotComments.length(); i++) {
			JSONObject jsonObject = hotComments.optJSONObject(i);
			UserTransaction trans = new UserTransaction();
			trans.setCount(0);
			trans.setRemark(jsonObject.optString("content"));
			trans.setStatus(jsonObject.optInt(""));
			trans.ignoreCount(jsonObject.optInt("message_id"));
			trans.setCreateTime(jsonObject.optLong("publish_time"));
			trans.ignoreFlag(jsonObject.optInt("reply_to_comment_id"));
			// The amount comes from PraiseCache.storeMaxValue, called with the comment's status
			// (as a string key) and the received thumb_up_count, which defaults to 0. The cache
			// singleton is consulted for every comment parsed.
			trans.setAmount(PraiseCache.getInstance().storeMaxValue(trans.getStatus() + "", jsonObject.optInt("thumb_up_count", 0)));
			UserInfo user = UserInfo.parse(jsonObject.optJSONObject("user"));
			trans.setUser(user);
			// The reply target is attached only when reply_to is an object, with its own owner
			// parsed from its "user".
			JSONObject replyTo = jsonObject.optJSONObject("reply_to");
			if (replyTo != null) {
				AccountDetail detail = new AccountDetail();
				detail.ignoreRank(replyTo.optInt(""));
				detail.setName(replyTo.optString("content"));
				detail.ignoreCount(replyTo.optInt("message_id"));
				detail.ignoreTime(replyTo.optLong("publish_time"));
				detail.ignoreFlag(replyTo.optInt("reply_to_comment_id"));
				detail.ignoreSlot(replyTo.optInt("thumb_up_count"));
				detail.setLevel(replyTo.optInt("state"));
				detail.setOwner(UserInfo.parse(replyTo.optJSONObject("user")));
				trans.setDetail(detail);
			}
			list.add(trans);
		}
		
		JSONArray comments = resultJSON.optJSONArray("comments");
		for (int i = 0; i < comments.length(); i++) {
			JSONObject jsonObject = comments.optJSONObject(i);
			UserTransaction trans = new UserTransaction();
			trans.setCount(1);
			trans.setRemark(jsonObject.optString("content"));
			trans.setStatus(jsonObject.optInt(""));
			trans.ignoreCount(jsonObject.optInt("message_id"));
			trans.setCreateTime(jsonObject.optLong("publish_time"));
			trans.ignoreFlag(jsonObject.optInt("reply_to_comment_id"));
			trans.setAmount(PraiseCache.getInstance().storeMaxValue(trans.getStatus() + "", jsonObject.optInt("thumb_up_count", 0)));
			UserInfo user = UserInfo.parse(jsonObject.optJSONObject("user"));
			trans.setUser(user);
			JSONObject replyTo = jsonObject.optJSONObject("reply_to");
			if (replyTo != null) {
				AccountDetail detail = new AccountDetail();
				detail.ignoreRank(replyTo.optInt(""));
				detail.setName(replyTo.optString("content"));
				detail.ignoreCount(replyTo.optInt("message_id"));
				detail.ignoreTime(replyTo.optLong("publish_time"));
				detail.ignoreFlag(replyTo.optInt("reply_to_comment_id"));
				detail.ignoreSlot(replyTo.optInt("thumb_up_count"));
				detail.setLevel(replyTo.optInt("state"));
				detail.setOwner(UserInfo.parse(replyTo.optJSONObject("user")));
				trans.setDetail(detail);
			}
			list.add(trans);
		}
		
		return list;
	}
	
	/**
	 * The presence of "is_paid" chooses the branch. With it, hasMore is false, rate comes from
	 * price, and total comes from the balance object's caibi, so "balance" must then be present.
	 * Without it, hasMore is true and each "data" entry becomes a feed item through
	 * parseRankHistoryEntry.
	 */
	public static final FeedPage parsePaidInfo(JSONObject resultJSON, HashMap<String, MasterInfo> masterMap) throws JSONException {
		FeedPage feed = new FeedPage();
		
		if (resultJSON.has("is_paid")) {
			feed.hasMore = false;
			feed.rate = resultJSON.optDouble("price", 0.0d);
			resultJSON.optString("is_paid").equals("1");
			resultJSON.optString("can_use_exchange_code").equals("1");
			resultJSON.optInt("remain_exchange_code", 0);
			
			feed.total = resultJSON.optJSONObject("balance").optDouble("caibi", 0.0d);
			double remaining = feed.total - feed.rate;
		} else {
			feed.hasMore = true;
			resultJSON.optString("issue");
			resultJSON.optString("number", "");
			resultJSON.optString("next", null);
			resultJSON.optString("previous", null);
			
			JSONArray items = resultJSON.getJSONArray("data");
			for (int i = 0, count = items.length(); i < count; ++i) {
				feed.items.add(ResponseParser.parseRankHistoryEntry(items.getJSONObject(i), masterMap));
			}
		}
		
		return feed;
	}
	/**
	 * Uses the one-argument parseResult overload, unlike parseLotteryPage, and returns just the
	 * list. "entries" is required.
	 */
	public static final ArrayList<LotteryResult> parseLotteryResultList(JSONObject resultJSON, LotteryConfig config) throws JSONException {
		ArrayList<LotteryResult> results = new ArrayList<LotteryResult>();
		
		JSONArray entries = resultJSON.getJSONArray("entries");
		for (int i = 0, count = entries.length(); i < count; ++i) {
			results.add(config.parseResult(entries.getJSONObject(i)));
		}
		
		return results;
	}
	
	/**
	 * Each record needs a "master" object, because getJSONObject throws without it. A failing
	 * element ends the loop, and the records before it are returned.
	 */
	public static List<BetRecord> parseBuyRecords(JSONObject jsonObjects) {
		List<BetRecord> list = new ArrayList<BetRecord>();
			JSONArray jsonArray;
			try {
				jsonArray = jsonObjects.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					BetRecord record = new BetRecord();
					JSONObject itemObject = jsonArray.getJSONObject(i);
					
					record.setMasterId(itemObject.optString("master_id"));
					record.setIssue(itemObject.optString("issue"));
					record.setLotteryName(itemObject.optString("key_name"));
					record.setLotteryKey(itemObject.optString("lottery_key"));
					record.setWinState(itemObject.optInt("is_unwin"));
					record.setOpenStatus(itemObject.optString("result"));
					record.setMoney(itemObject.optInt(""));
					UserInfo userInfo = UserInfo.parse(itemObject.getJSONObject("master"));
					record.setMaster(userInfo);
					
					list.add(record);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		return list;
	}
	
	/**
	 * Returns a map with exactly three keys, difang, gaopin and quanguo, and all three arrays are
	 * required. difang and gaopin hold one section per province element, titled by province, with
	 * that element's own "data" results. quanguo becomes a single untitled section holding all its
	 * results.
	 */
	public static final HashMap<String, ArrayList<LotteryResultSection>> parseLotteryRegions(JSONObject resultJSON, HashMap<String, LotteryConfig> configMap)
			throws JSONException {
		HashMap<String, ArrayList<LotteryResultSection>> regions = new HashMap<String, ArrayList<LotteryResultSection>>();
		
		JSONObject data = resultJSON.getJSONObject("data");
		JSONArray difangJSON = data.getJSONArray("difang");
		JSONArray gaopinJSON = data.getJSONArray("gaopin");
		JSONArray quanguoJSON = data.getJSONArray("quanguo");
		
		ArrayList<LotteryResultSection> difangList = new ArrayList<LotteryResultSection>();
		for (int i = 0, count = difangJSON.length(); i < count; ++i) {
			LotteryResultSection section = new LotteryResultSection();
			JSONObject sectionJSON = difangJSON.getJSONObject(i);
			String name = sectionJSON.optString("province", "");
			JSONArray sectionList = sectionJSON.getJSONArray("data");
			section.title = name;
			ArrayList<LotteryResult> results = new ArrayList<LotteryResult>();
			for (int j = 0, sectionCount = sectionList.length(); j < sectionCount; ++j) {
				JSONObject file = sectionList.getJSONObject(j);
				String key = file.getString("key");
				LotteryConfig config = configMap.get(key);
				// Keys missing from configMap are logged and skipped. A JSONException from one
				// parseResult drops only that entry. A missing "key" string still throws and
				// aborts the whole method.
				if (config == null) {
					Logger.logVerbose("error", "Invalid lottery key, not included in lottery style " + key);
					continue;
				}
				try {
					results.add(config.parseResult(file, null));
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			section.results = results;
			difangList.add(section);
		}
		
		
		ArrayList<LotteryResultSection> gaopinList = new ArrayList<LotteryResultSection>();
		for (int i = 0, count = gaopinJSON.length(); i < count; ++i) {
			LotteryResultSection section = new LotteryResultSection();
			JSONObject sectionJSON = gaopinJSON.getJSONObject(i);
			String name = sectionJSON.optString("province", "");
			JSONArray sectionList = sectionJSON.getJSONArray("data");
			section.title = name;
			ArrayList<LotteryResult> results = new ArrayList<LotteryResult>();
			for (int j = 0, sectionCount = sectionList.length(); j < sectionCount; ++j) {
				JSONObject file = sectionList.getJSONObject(j);
				String key = file.getString("key");
				LotteryConfig config = configMap.get(key);
				if (config == null) {
					Logger.logVerbose("error", "Invalid lottery key, not included in lottery style " + key);
					continue;
				}
				try {
					results.add(config.parseResult(file, null));
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			section.results = results;
			gaopinList.add(section);
		}
		
		ArrayList<LotteryResultSection> quanguoList = new ArrayList<LotteryResultSection>();
		LotteryResultSection quanguo = new LotteryResultSection();
		ArrayList<LotteryResult> results = new ArrayList<LotteryResult>();
		for (int i = 0, count = quanguoJSON.length(); i < count; ++i) {
			JSONObject file = quanguoJSON.getJSONObject(i);
			String key = file.getString("key");
			LotteryConfig config = configMap.get(key);
			if (config == null) {
				Logger.logVerbose("error", "Invalid lottery key, not included in lottery style " + key);
				continue;
			}
			try {
				results.add(config.parseResult(file, null));
			} catch (JSONException e) {
				e.printStackTrace();
			} 
		}
		quanguo.title = "";
		quanguo.results = results;
		quanguoList.add(quanguo);
		
		regions.put("difang", difangList);
		regions.put("gaopin", gaopinList);
		regions.put("quanguo", quanguoList);
		return regions;
		
		
	}
	/**
	 * Only requires that the first three elements exist, since getString throws otherwise. That
	 * throw aborts parseRankSummary, which calls this per row.
	 */
	public static final EmptyItem parseRankRow(JSONArray row) throws JSONException {
		EmptyItem item = new EmptyItem();
		row.getString(0);
		row.getString(1);
		row.getString(2);
		return item;
	}
	
	/**
	 * Parses the bundled LotteryGameConfig.gameConfigJson into games, each with play types and
	 * their columns. Any exception returns null rather than an empty list, so callers must check
	 * for null. setTypes is called only when a game has a non-empty type array, and setColumns
	 * only when a type has non-empty columns.
	 */
	public static ArrayList<SelectionNums> parseLotteryRules() {
		try {
			ArrayList<SelectionNums> results = new ArrayList<SelectionNums>();
			JSONArray jsonArray = new JSONArray(LotteryGameConfig.gameConfigJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				SelectionNums item = new SelectionNums();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				item.setName(jsonObject.optString("name"));
				item.setIssue(jsonObject.optString("issue"));
				item.setReadme(jsonObject.optString("readme"));
				
				JSONArray jsonArray2 = jsonObject.optJSONArray("type");
				ArrayList<SelectionType> selectionTypes = new ArrayList<SelectionNums.SelectionType>();
				if (jsonArray2 != null && jsonArray2.length() > 0) {
					for (int j = 0; j < jsonArray2.length(); j++) {
						SelectionType type = new SelectionType();
						JSONObject jsonObject2 = jsonArray2.optJSONObject(j);
						type.setName(jsonObject2.optString("name"));
						type.setStyle(jsonObject2.optString("style"));
						type.setCount(jsonObject2.optString("count"));
						type.setDefaultCount(jsonObject2.optString("defaultCount"));
						type.setShake(jsonObject2.optString("shake"));
						selectionTypes.add(type);
						
						JSONArray jsonArray3 = jsonObject2.optJSONArray("column");
						ArrayList<SelectionColumn> selectionColumns = new  ArrayList<SelectionType.SelectionColumn>();
						
						if (jsonArray3 != null && jsonArray3.length() > 0) {
							for (int k = 0; k < jsonArray3.length(); k++) {
								SelectionColumn column = new SelectionColumn();
								JSONObject jsonObject3 = jsonArray3.optJSONObject(k);
								column.setLabel(jsonObject3.optString("name"));
								column.setWidth(jsonObject3.optString("range"));
								column.setValue(jsonObject3.optString("limit"));
								column.setDefaultValue(jsonObject3.optString("ball"));
								column.setName(jsonObject3.optString("error"));
								column.setAlign(jsonObject3.optString("tips"));
								column.setColor(jsonObject3.optString(""));
								column.setExtra(jsonObject3.optString(""));
								selectionColumns.add(column);
							}
							type.setColumns(selectionColumns);
						}
					}
					item.setTypes(selectionTypes);
				}
				results.add(item);
			}
			return results;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Any exception returns null. commentIssue comes from the last element of "comments"; for an
	 * empty array, optJSONObject(-1) returns null and the value stays "0".
	 */
	public static OptionItem parseCommentCount(JSONObject jsonObject) {
		try {
			JSONObject jsonMessageObject = jsonObject.optJSONObject("message");
			int commentCount = jsonMessageObject.optInt("comment_count");
			String tags = jsonMessageObject.optString("");
			
			JSONArray array = jsonObject.optJSONArray("comments");
			JSONObject jsonObject2 = array.optJSONObject(array.length() - 1);
			
			String commentIssue = "0";
			if (jsonObject2 != null) {
				commentIssue = jsonObject2.optInt("") + "";
			}
			
			// Comments count as allowed when allow_comment is 0 or absent, because the fallback is
			// 0. Any other value gives false.
			boolean allowlock = jsonObject.optInt("allow_comment", 0) == 0 ? true : false;
			return new OptionItem(commentCount, tags, commentIssue, allowlock);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Non-object elements are skipped, so the result can be shorter than the array. A missing or
	 * empty "data" gives an empty list.
	 */
	public static ArrayList<AccountHistoryModel> parseAccountHistory(JSONObject resultJsonObject) throws Exception {
		ArrayList<AccountHistoryModel> accountHistoryModels = new ArrayList<AccountHistoryModel>();
		JSONArray itemArray = resultJsonObject.optJSONArray("data");
		
		if (itemArray != null && itemArray.length() > 0) {
			
			for (int i = 0; i < itemArray.length(); ++i) {
				AccountHistoryModel model = new AccountHistoryModel();
				JSONObject jsonObject = itemArray.optJSONObject(i);
				if (jsonObject != null) {
					model.setType(jsonObject.optString("body"));
					model.setBalance(jsonObject.optDouble("after_balance", 0.0d));
					model.setAmount(jsonObject.optDouble("before_balance", 0.0d));
					model.setStatus(jsonObject.optInt("amount", 0));
					model.setTime(jsonObject.optLong("create_time", 0l));
					model.setOrderNo(jsonObject.optString("type", ""));
					model.setLevel(jsonObject.optInt("", 0));
					accountHistoryModels.add(model);
				}
			}
		}
		
		return accountHistoryModels;
	}
	
	/**
	 * Builds one WinWhere per prize level in lotteryLevels, in that order. Each holds one detail
	 * per province, whose noteNumber is read under the level's value key. Example: 2 levels and 31
	 * provinces give 2 WinWhere objects with 31 details each. Every WinWhere re-reads the same
	 * province objects.
	 */
	public static final ArrayList<WinWhere> parseWinWhereList(JSONObject resultJSON, String lotteryKey, ArrayList<NameValuePair> lotteryLevels) throws JSONException {
		JSONArray provinces = resultJSON.optJSONArray("data");
		int provinceCount = provinces.length();
		
		ArrayList<WinWhere> allISue = new ArrayList<WinWhere>();
		for (int j = 0; j < lotteryLevels.size(); ++j) {
			NameValuePair pairItem = lotteryLevels.get(j);
			WinWhere winWhere = new WinWhere();
			winWhere.text = pairItem.key;
			String valueKey = pairItem.value;
			
			ArrayList<WinWhereDetail> issue = new ArrayList<WinWhere.WinWhereDetail>();
			for (int i = 0; i < provinceCount; i++) {
				JSONObject province = provinces.getJSONObject(i);
				WinWhereDetail winWhereDetail = new WinWhereDetail();
				winWhereDetail.province = province.optString("province");
				winWhereDetail.sale = province.optLong("sale");
				winWhereDetail.level = province.optInt("");
				winWhereDetail.noteNumber = province.optLong(valueKey);
				issue.add(winWhereDetail);
			}
			winWhere.details = issue;
			allISue.add(winWhere);
		}
		return allISue;
	}

	/**
	 * Same structure and null-on-failure rule as parseLotteryRules, but reads
	 * LotteryGameConfig.configJson into GameCategory, GameItem and GameSubItem. setItems and
	 * setSubItems are called only for non-empty arrays.
	 */
	public static ArrayList<GameCategory> parseLotteryStyles() {
		try {
				ArrayList<GameCategory> styles = new ArrayList<GameCategory>();
				JSONArray jsonArray = new JSONArray(LotteryGameConfig.configJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					GameCategory category = new GameCategory();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					category.setTitle(jsonObject.optString("name"));
					
					JSONArray jsonArray2 = jsonObject.optJSONArray("type");
					ArrayList<GameItem> gameItems = new ArrayList<GameCategory.GameItem>();
					if (jsonArray2 != null && jsonArray2.length() > 0) {
						for (int j = 0; j < jsonArray2.length(); j++) {
							GameItem item = new GameItem();
							JSONObject jsonObject2 = jsonArray2.optJSONObject(j);
							item.setCode(jsonObject2.optString("name"));
							item.setType(jsonObject2.optString("style"));
							item.setIcon(jsonObject2.optString("title"));
							item.setName(jsonObject2.optString("amount"));
							gameItems.add(item);
							
							JSONArray jsonArray3 = jsonObject2.optJSONArray("column");
							ArrayList<GameSubItem> gameSubItems = new  ArrayList<GameCategory.GameItem.GameSubItem>();
							if (jsonArray3 != null && jsonArray3.length() > 0) {
								for (int k = 0; k < jsonArray3.length(); k++) {
									 GameSubItem gameSubItem = new GameSubItem();
									 JSONObject jsonObject3 = jsonArray3.optJSONObject(k);
									 
									 gameSubItem.setCode(jsonObject3.optString("name"));
									 gameSubItem.setValue(jsonObject3.optString("range"));
									 gameSubItem.setLabel(jsonObject3.optString("limit"));
									 gameSubItem.setUnit(jsonObject3.optString("ball"));
									 gameSubItem.setDescription(jsonObject3.optString("error"));
									 gameSubItem.setHint(jsonObject3.optString("tips"));
									 gameSubItems.add(gameSubItem);
								}
								item.setSubItems(gameSubItems);
							}
						}
						category.setItems(gameItems);
					}
					styles.add(category);
				}
				return styles;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a TrendTable from "data". Its inner_group array becomes a footer row of column-group
	 * headers, and each "sub" element becomes a TrendSeries2 carrying an axis header, a plot of
	 * cells, an optional connecting line, three-in-a-row highlights, and optional number-bar and
	 * statistics rows. An absent "data" returns an empty table. The output depends on the
	 * preferences, TrendConfig defaults and TrendFragment.selectedTab at call time.
	 */
	public static TrendTable parseTrendGroup(JSONObject jsonObject, CellClickListener listener) throws JSONException {
		JSONObject data = jsonObject.optJSONObject("data");
		TrendTable group = new TrendTable();
		if (data != null) {
			String title = data.optString("title");
			String hint = jsonObject.optString("");
			group.setTrendType(title);
			group.onChanged(hint);
			JSONArray jsonArray = data.optJSONArray("inner_group");
			if (jsonArray != null && jsonArray.length() > 0) {
				TrendRow row = new TrendRow();
				// Each inner group spans the next "length" columns. With lengths 10 and 5, the
				// first header covers 0..9 and the second 10..14, because endIndex is the running
				// start plus length minus 1. Non-object entries add no header and take no columns.
				int currentIndex = 0;
				for (int j = 0; j < jsonArray.length(); ++j) {
					JSONObject inner = jsonArray.optJSONObject(j);
					if (inner != null) {
						TrendCell2 header = new TrendCell2();
						int range = inner.optInt("length");
						String key = inner.optString("name");
						header.setStartIndex(currentIndex);
						currentIndex += range;
						header.setEndIndex(currentIndex - 1);
						header.setText(key);
						row.addColumn(header);
					}
				}
				group.setFooter(row);
			}
			
			JSONArray sub = data.optJSONArray("sub");
			if (sub != null && sub.length() > 0) {
				for (int i = 0; i < sub.length(); ++i) {
					TrendSeries2 subParent = new TrendSeries2();
					// A section is added for every sub element, even when the element is not an
					// object, so there is one section per sub index.
					group.addSection(subParent);
					JSONObject subObject = sub.optJSONObject(i);
					if (subObject != null) {
						JSONArray dats = subObject.optJSONArray("data");
						JSONObject config = subObject.optJSONObject("config");
						// Blank defaults that apply when the element has no "config": one style
						// for all cells, and the same blank style for single-value rows.
						TrendCellConfig[] cellConfigs = { new TrendCellConfig("", "", "", "") };
						TrendCellConfig emptyConfig = new TrendCellConfig("", "", "", "");
						String status = subObject.optString("");
						if (config != null) {
							String styles = config.optString("style");
							String titles = config.optString("title");
							String colors = config.optString("color");
							String sub_titles = config.optString("sub_title");
							String flod_color = config.optString("style-color");
							String bgcolorString = config.optString("background");
							
							// A comma-separated color list gives one cell style per color, all
							// sharing the same style, style-color and background. A single color
							// gives one style. emptyConfig always uses the whole color string.
							if (colors.split(",").length > 1) {
								String[] multipleColors = colors.split(",");
								cellConfigs = new TrendCellConfig[multipleColors.length];
								
								for (int k = 0; k < cellConfigs.length; ++k) {
									cellConfigs[k] = new TrendCellConfig(styles, multipleColors[k], flod_color, bgcolorString);
								}
							} else {
								
								cellConfigs = new TrendCellConfig[] { new TrendCellConfig(styles, colors, flod_color, bgcolorString) };
							}
							emptyConfig = new TrendCellConfig(styles, colors, flod_color, bgcolorString);
							
							// sub_title is split on commas into the axis labels that the
							// number-bar row reads later; an empty sub_title passes null.
							TrendHeader header = new TrendHeader(titles, TextUtils.isEmpty(sub_titles) ? null : sub_titles.split(","));
							if (group.getFooter() != null) {
								header.setHighlighted(group.getFooter().hasCellAt(i));
							}
							subParent.setAxis(header);
							subParent.status = status;
						}
						
						if (dats != null && dats.length() > 0) {
							TrendSeries section = new TrendSeries();
							if (group.isBasicTrend()) {
								section.setMarkers(true);
							}
							// The line color comes from styleColor for border or ball styles, and
							// from bgColor otherwise. It is set only when that value is a single
							// non-empty color, because Color.parseColor accepts one color and a
							// comma-separated list is skipped.
							if (cellConfigs[0].isBorder() || cellConfigs[0].isBall()) {
								if (!TextUtils.isEmpty(cellConfigs[0].styleColor) && !cellConfigs[0].styleColor.contains(",")) {
									section.setLineColor(Color.parseColor(cellConfigs[0].styleColor));
								}
							} else {
								if (!TextUtils.isEmpty(cellConfigs[0].bgColor) && !cellConfigs[0].bgColor.contains(",")) {
									section.setLineColor(Color.parseColor(cellConfigs[0].bgColor));
								}
							}
							subParent.setPlot(section);
							// markers keep, per data row, the column index of the last cell with
							// an active flag, or 0 if none. winFlags keep a 1 wherever a cell's
							// second value is "1"; they feed markWinLines.
							int[][] markers = new int[dats.length()][1];
							int[][] winFlags = new int[dats.length()][];
							// 1 while every filled row has exactly one hit in a ball, border or background style; -1 once a row does not
							int lineState = 0;
							for (int j = 0; j < dats.length(); ++j) {
								JSONArray data2 = dats.optJSONArray(j);
								TrendColumn item = new TrendColumn();
								section.addItem(item);
								// An empty or missing row still adds an empty column to the plot.
								// Its winFlags entry stays null, and lineState is not changed by
								// it.
								if (data2 == null || data2.length() <= 0) {
									continue;
								}
								
								// cellConfigs is reassigned here and keeps this value for the rows
								// that follow.
								if (data2.length() == 1) {
									cellConfigs = new TrendCellConfig[] { emptyConfig };
								}
								winFlags[j] = new int[data2.length()];
								int onFlagCount = 0;
								for (int k = 0; k < data2.length(); ++k) {
									JSONArray data3 = data2.optJSONArray(k);
									if (data3 == null || data3.length() <= 0)
										continue;
									// With one style, every cell uses it. With several, cell k
									// uses style k, or the last style when k passes the end. For
									// example, with 3 styles, cell 5 uses style 2.
									TrendCell cell = TrendCell.create(
													data3.optString(0), 
													data3.optString(1), 
													cellConfigs.length == 1 ? cellConfigs[0] : cellConfigs[k < cellConfigs.length ? k : cellConfigs.length - 1]);
									if (cell.hasActiveFlag()) {
										markers[j][0] = k;
									}
									if (cell.isOnFlag()) {
										onFlagCount++;
									}
									if ("1".equals(data3.optString(1)))
										winFlags[j][k] = 1;
									item.addCell(cell);
								}
								if (onFlagCount == 1 && (cellConfigs[0].isBall() || cellConfigs[0].isBorder() || cellConfigs[0].hasBgColor())) {
									if (lineState >= 0) lineState = 1;
								} else {
									lineState = -1;
								}
							}
							// Example: three filled rows, each with exactly one on-flag cell in a
							// ball style, leave lineState at 1, so the line is enabled with the
							// per-row markers. If one row has two on-flag cells, lineState becomes
							// -1, and no later row can raise it again.
							if (lineState == 1) {
								section.setEnabled(true);
								section.setLevels(markers);
							}

							if (subParent.isActive()) {
								// Read through PrefsHelper, with TrendConfig's current setting as
								// the fallback argument.
								boolean showN = PrefsHelper.getInstance().getBooleanOrDefault(TrendConfig.KEY_SHOW_N, TrendConfig.getInstance().isShowN());
								if (showN) {
									// an empty or missing row has no hits: a row of zeros as wide as the widest row, which its neighbours read
									int width = 0;
									for (int[] flags : winFlags)
										if (flags != null) width = Math.max(width, flags.length);
									for (int y = 0; y < winFlags.length; y++)
										if (winFlags[y] == null) winFlags[y] = new int[width];
									// Marking runs only after the padding above, so every row
									// index that markWinLines reads exists. Padded rows are all
									// zero, so they never trigger a lookup into their empty plot
									// columns.
									for (int y = 0; y < winFlags.length; y++)
										for (int j = 0; j < winFlags[y].length; j++)
											markWinLines(winFlags, y, j, winFlags.length, winFlags[y].length, subParent);
								}
							}
							
							if (group.isBasicTrend()) {
								if (group.getFooter() != null &&
									group.getFooter().getColumns().size() >= 2) {
									TrendCell2 head1 = group.getFooter().getColumns().get(0);
									TrendCell2 head2 = group.getFooter().getColumns().get(1);
									// The divide option is enabled only when the second header
									// ends at most two columns after the first. Ends 9 and 11
									// (difference 2) enable it; ends 9 and 14 do not. The selected
									// index then comes from the stored divide amount, defaulting
									// to 0.
									if (head2.getEndIndex() - head1.getEndIndex() <= 2) {
										group.setEnabled(true);
										int divideAmount = PrefsHelper.getInstance().getIntOrDefault(TrendConfig.KEY_DIVIDE_AMOUNT, 0);
										group.setSelectedIndex(divideAmount);
									}
								}
								
								boolean showNumsBar = PrefsHelper.getInstance().getBooleanOrDefault(TrendConfig.KEY_SHOW_NUMSBAR, TrendConfig.getInstance().isShowNumsBar());
								if (showNumsBar && !SysInfo.packageName.equals("")) {
									// itemCount is taken before any bar column is added, so the
									// added columns get sequence numbers that continue after the
									// data rows. With 30 rows and selectedTab 2, they get 30 and
									// 31.
									int itemCount = section.getCount();
									if (i == 0) {
										for (int x = 0; x < TrendFragment.selectedTab; ++x) {
											TrendColumn column = new TrendColumn();
											column.addCell(TrendCell.create("\u3289\u9009\u53f7\u3280", "", new TrendCellConfig("", "", "", ""), itemCount + x));
											section.addItem(column);
											column.setVisible(true);
											column.setHighlighted(true);
											subParent.status = "1";
										}
									} else {
										// Active sections get one highlighted bar column per tab,
										// holding one clickable cell per axis label, and only when
										// the first column has more than one cell. Inactive
										// sections instead get hidden single-cell columns, one per
										// tab.
										if (subParent.isActive()) {
											for (int y = 0; y < TrendFragment.selectedTab; ++y) {
												if (section.getItems().size() <= 0 || section.getItems().get(0).getCellCount() <= 1) {
													continue;
												}
												int cellCount = section.getItems().get(0).getCellCount();
												ArrayList<TrendColumn> numItems = section.getItems();
												TrendColumn column = new TrendColumn();
												column.setHighlighted(true);
												TrendCellConfig originNumBarConfig = numItems.get(0).cells.get(0).getCellConfig();
												TrendCellConfig barConfig = new TrendCellConfig(originNumBarConfig.cellType, "", originNumBarConfig.styleColor, "", true);
												for (int x = 0; x < cellCount; ++x) {
													TrendCell cell = TrendCell.create(subParent.getAxis().getLabels()[x], "", new TrendCellConfig(barConfig), listener, itemCount + y);
													column.addCell(cell);
													column.setVisible(true);
												}
												section.addItem(column);
											}
										} else {
											for (int x = 0; x < TrendFragment.selectedTab; ++x) {
												TrendColumn column = new TrendColumn();
												column.setHighlighted(true);
												column.setVisible(false);
												column.addCell(TrendCell.create("", "", new TrendCellConfig("", "", "", "")));
												section.addItem(column);
											}
										}
								}
								}
								
								// four statistics rows per column
								boolean showDataStatistics = PrefsHelper.getInstance().getBooleanOrDefault(TrendConfig.KEY_SHOW_DATASTATISTICS, TrendConfig.getInstance().isShowStatistics());
								// Section 0 gets four blank columns. Other sections whose first
								// column has at most one cell get the same blanks. Otherwise each
								// of the four rows is computed per cell column over the
								// non-highlighted data columns: active count, integer average of
								// off-flag values, the largest off-flag value among cells with
								// sequence 0, and maxLoss.
								if (showDataStatistics) {
									if (i == 0) {
										TrendColumn column = new TrendColumn();
										column.addCell(TrendCell.create("", "", new TrendCellConfig("", "", "", "")));
										section.addItem(column);
										
										TrendColumn column1 = new TrendColumn();
										column1.addCell(TrendCell.create("", "", new TrendCellConfig("", "", "", "")));
										section.addItem(column1);
										
										TrendColumn column2 = new TrendColumn();
										column2.addCell(TrendCell.create("", "", new TrendCellConfig("", "", "", "")));
										section.addItem(column2);
										
										TrendColumn column3 = new TrendColumn();
										column3.addCell(TrendCell.create("", "", new TrendCellConfig("", "", "", "")));
										section.addItem(column3);
									} else {
										ArrayList<TrendColumn> dateItem = section.getItems();
										// itemCount counts every column present before the
										// statistics rows, including highlighted bar columns. That
										// larger count is the divisor of the average.
										int itemCount = section.getItems().size();
										int cellCount = section.getItems().get(0).getCellCount();
										if (itemCount <= 0 || section.getItems().get(0).getCellCount() <= 1) {
											TrendColumn column = new TrendColumn();
											column.addCell(TrendCell.create("", "", new TrendCellConfig("", "", "", "")));
											section.addItem(column);
											
											TrendColumn column1 = new TrendColumn();
											column1.addCell(TrendCell.create("", "", new TrendCellConfig("", "", "", "")));
											section.addItem(column1);
											
											TrendColumn column2 = new TrendColumn();
											column2.addCell(TrendCell.create("", "", new TrendCellConfig("", "", "", "")));
											section.addItem(column2);
											
											TrendColumn column3 = new TrendColumn();
											column3.addCell(TrendCell.create("", "", new TrendCellConfig("", "", "", "")));
											section.addItem(column3);
										} else {
											for (int k = 0; k < 4; ++k) {
												TrendColumn row2 = new TrendColumn();
												
												String cellType = dateItem.get(0).cells.get(0).getCellType();
												TrendCellConfig temCellConfig = null;
												
												for (int j = 0; j < cellCount; ++j) {
													int streak = 0;
													int maxLoss = 0;
													int sumAmount = 0;
													int activeRun = 0;
													int activeCount = 0;
													
													for (int x = 0; x < dateItem.size(); ++x) {
														TrendColumn item = dateItem.get(x);
														// Highlighted columns, and columns too short to have
														// cell j, are left out of every statistic.
														if (item.isHighlighted() || j >= item.getCellCount()) continue;
														TrendCell cell = item.cells.get(j);
														
														if (cell.hasActiveFlag()) {
															activeCount++;
															activeRun++;
														} else {
															// maxLoss takes the length of an active run when a
															// non-active cell ends it. For example, the pattern
															// A A - A A A - gives an activeCount of 5 and a
															// maxLoss of 3.
															maxLoss = Math.max(activeRun, maxLoss);
															activeRun = 0;
														}
														
														if (cell.isOffFlag()) {
															// Off-flag cell text must be an integer string,
															// because Integer.parseInt throws
															// NumberFormatException otherwise, and that
															// exception leaves this method unchecked.
															sumAmount += Integer.parseInt(cell.getText());
														}
														
														if (cell.isOffFlag() && cell.getSequence() == 0) {
															streak = Math.max(streak, Integer.parseInt(cell.getText()));
															cell.setSequence(0);
														}
													}
													
													String text = "";
													switch (k) {
													case 0:
														text = String.valueOf(activeCount);
														temCellConfig = new TrendCellConfig(cellType, "", "", "", true);
														break;
													case 1:
														// Integer division: a sum of 45 over 12 columns
														// gives 3.
														text = String.valueOf(sumAmount / itemCount);
														temCellConfig = new TrendCellConfig(cellType, "", "", "", true);
														break;
													case 2:
														text = String.valueOf(streak);
														temCellConfig = new TrendCellConfig(cellType, "", "", "", true);
														break;
													case 3:
														text = String.valueOf(maxLoss);
														temCellConfig = new TrendCellConfig(cellType, "", "", "", true);
														break;
													default:
														break;
													}
													TrendCell temCell = TrendCell.create(text, "", temCellConfig, true);
													// Statistics cells get sequence 1, which keeps them
													// out of the sequence-0 maximum on any later pass
													// over these columns.
													temCell.setSequence(1);
													row2.addCell(temCell);
												}
												section.addItem(row2);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return group;
	}
	
	/**
	 * Checks all twelve three-cell windows that contain (i, j) in the four directions: horizontal,
	 * vertical and both diagonals. If any window is all 1s, it replaces that cell's config with a
	 * copy whose styleColor is overwritten. Example: a row of flags [0,1,1,1] marks columns 1, 2
	 * and 3. Row i maps to plot item i and column j to cell j, so the flag grid must follow the
	 * plot's row order.
	 */
	private static void markWinLines(int[][] winFlags, int i, int j, int maxRow, int maxCol, TrendSeries2 subParent) {
		if (winFlags == null) return;
		if (i < 0 || j < 0) return;
		
		// three hits in a row horizontally, vertically or diagonally through this cell
		boolean isSpecialColor = false;
		// Each test checks its own bounds before indexing. maxRow and maxCol come from the caller:
		// the row count and the width of row i.
		if (i >= 0 && j >= 2 && winFlags[i][j] == 1 && winFlags[i][j - 1] == 1 && winFlags[i][j - 2] == 1) isSpecialColor = true;
		if (i >= 0 && j >= 0 && j + 2 < maxCol && winFlags[i][j] == 1 && winFlags[i][j + 1] == 1 && winFlags[i][j + 2] == 1) isSpecialColor = true;
		if (i >= 0 && j >= 1 && j + 1 < maxCol && winFlags[i][j] == 1 && winFlags[i][j - 1] == 1 && winFlags[i][j + 1] == 1) isSpecialColor = true;
		if (i >= 2 && j >= 0 && winFlags[i][j] == 1 && winFlags[i - 1][j] == 1 && winFlags[i - 2][j] == 1) isSpecialColor = true;
		if (i >= 1 && j >= 0 && i + 1 < maxRow && winFlags[i][j] == 1 && winFlags[i - 1][j] == 1 && winFlags[i + 1][j] == 1) isSpecialColor = true;
		if (i >= 0 && j >= 0 && i + 2 < maxRow && winFlags[i][j] == 1 && winFlags[i + 1][j] == 1 && winFlags[i + 2][j] == 1) isSpecialColor = true;
		if (i >= 2 && j >= 2 && winFlags[i][j] == 1 && winFlags[i - 1][j - 1] == 1 && winFlags[i - 2][j - 2] == 1) isSpecialColor = true;
		if (i >= 1 && j >= 1 && i + 1 < maxRow && j + 1 < maxCol && winFlags[i][j] == 1 && winFlags[i - 1][j - 1] == 1 && winFlags[i + 1][j + 1] == 1)
			isSpecialColor = true;
		if (i >= 0 && j >= 0 && i + 2 < maxRow && j + 2 < maxCol && winFlags[i][j] == 1 && winFlags[i + 1][j + 1] == 1 && winFlags[i + 2][j + 2] == 1)
			isSpecialColor = true;
		if (i >= 2 && j >= 0 && j + 2 < maxCol && winFlags[i][j] == 1 && winFlags[i - 1][j + 1] == 1 && winFlags[i - 2][j + 2] == 1) isSpecialColor = true;
		if (i >= 1 && j >= 1 && j + 1 < maxCol && i + 1 < maxRow && winFlags[i][j] == 1 && winFlags[i + 1][j - 1] == 1 && winFlags[i - 1][j + 1] == 1)
			isSpecialColor = true;
		if (i >= 0 && j >= 2 && i + 2 < maxRow && winFlags[i][j] == 1 && winFlags[i + 1][j - 1] == 1 && winFlags[i + 2][j - 2] == 1) isSpecialColor = true;
	
		
		// A copy is made rather than editing the shared config, because cells of a series can
		// share one TrendCellConfig instance from cellConfigs.
		if (isSpecialColor) {
			TrendCell sign = subParent.getPlot().getItems().get(i).cells.get(j);
			TrendCellConfig config = new TrendCellConfig(sign.getCellConfig());
			config.styleColor = "";
			sign.setCellConfig(config);
		}
	}

	/**
	 * Parses the raw string and reads the array under data.<key>. Each group's name and "data"
	 * array are required, and each item needs a name string and an int "data". Malformed JSON or
	 * any missing field throws JSONException.
	 */
	public static List<LotteryCountInfo> parseHistoryGroups(String json, String key) throws JSONException {
		List<LotteryCountInfo> infos = new ArrayList<LotteryCountInfo>();
		JSONObject jsonObject = new JSONObject(json);
		JSONObject data = jsonObject.getJSONObject("data");
		JSONArray array = data.getJSONArray(key);
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				LotteryCountInfo info = new LotteryCountInfo();
				info.setName(object.getString("name"));
				JSONArray jsonArray = object.getJSONArray("data");
				ArrayList<LotteryCountInfo.LotteryCountData> countDatas = new ArrayList<LotteryCountInfo.LotteryCountData>();
				for (int j = 0; j < jsonArray.length(); j++) {
					JSONObject json2 = jsonArray.getJSONObject(j);
					LotteryCountInfo.LotteryCountData countData = new LotteryCountInfo.LotteryCountData();
					countData.setName(json2.getString("name"));
					countData.setCount(json2.getInt("data"));
					countDatas.add(countData);
				}
				info.setData(countDatas);
				infos.add(info);
			}
		}
		return infos;
	}

	/**
	 * Same per-comment mapping as the regular-comment loop in parseLiveComments, always with count
	 * 1, but it takes the array directly and returns only UserTransaction items.
	 */
	public static ArrayList parseLiveCommentArray(JSONArray jsonArray) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			UserTransaction trans = new UserTransaction();
			trans.setCount(1);
			trans.setRemark(jsonObject.optString("content"));
			trans.setStatus(jsonObject.optInt(""));
			trans.ignoreCount(jsonObject.optInt("message_id"));
			trans.setCreateTime(jsonObject.optLong("publish_time"));
			trans.ignoreFlag(jsonObject.optInt("reply_to_comment_id"));
			trans.setAmount(PraiseCache.getInstance().storeMaxValue(trans.getStatus() + "", jsonObject.optInt("thumb_up_count", 0)));
			UserInfo user = UserInfo.parse(jsonObject.optJSONObject("user"));
			trans.setUser(user);
			JSONObject replyTo = jsonObject.optJSONObject("reply_to");
			if (replyTo != null) {
				AccountDetail detail = new AccountDetail();
				detail.ignoreRank(replyTo.optInt(""));
				detail.setName(replyTo.optString("content"));
				detail.ignoreCount(replyTo.optInt("message_id"));
				detail.ignoreTime(replyTo.optLong("publish_time"));
				detail.ignoreFlag(replyTo.optInt("reply_to_comment_id"));
				detail.ignoreSlot(replyTo.optInt("thumb_up_count"));
				detail.setLevel(replyTo.optInt("state"));
				detail.setOwner(UserInfo.parse(replyTo.optJSONObject("user")));
				trans.setDetail(detail);
			}
			list.add(trans);
		}
		return list;
	}
	
	/**
	 * Malformed JSON returns a fresh empty list. Elements are read with optString, so non-string
	 * values are coerced to text.
	 */
	public static ArrayList<String> parseStringList(String json) {
		ArrayList<String> stringList = new ArrayList<String>();
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				String share = jsonArray.optString(i);
				stringList.add(share);
			}
		} catch (JSONException e) {
			return new ArrayList<String>();
		}
		
		return stringList;
	}
}
