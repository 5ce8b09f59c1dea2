/*
 * Builds per-lottery ranking configurations from embedded JSON and answers lookups against the
 * shared configuration map held by LotteryConfigManager. loadAll parses each catalogJson entry
 * through ResponseParser and keys the result by the gameKeys entry at the same index. The static
 * query methods all read LotteryConfigManager.rankMap, so that map must already hold the lottery
 * key before they are called. Categories are RankBadge objects and items are MasterInfo objects.
 * Items are tied to a category by comparing badge.sortKey strings, and sorted lists use each
 * type's natural ordering.
 */
package com.pelmebex.rank;

import android.text.TextUtils;

import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.core.util.LotteryConfigManager;
import com.pelmebex.rank.dom.MasterInfo;
import com.pelmebex.rank.dom.RankBadge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryCatalog {

	/**
	 * Index-aligned with catalogJson: gameKeys[i] names the configuration parsed from
	 * catalogJson[i], so both arrays must keep the same length and order.
	 */
	public static String[] gameKeys = new String[] {
		"shuangseqiu",
		"daletou",
		"fucai3d",
		"pailie3",
		"qilecai"
	};
	
	/**
	 * Each string is one JSON object with a "category" array of type, id and name entries and a
	 * "type" array of id and name entries; a category's type field refers to an id in the type
	 * array.
	 */
	public static String[] catalogJson = new String[] {
		"{\"category\":[{\"type\":1,\"id\":1,\"name\":\"红球25码\"},{\"type\":1,\"id\":2,\"name\":\"红球20码\"},{\"type\":1,\"id\":3,\"name\":\"红球12码\"},{\"type\":2,\"id\":4,\"name\":\"红球独胆\"},{\"type\":2,\"id\":5,\"name\":\"红球双胆\"},{\"type\":2,\"id\":6,\"name\":\"红球三胆\"},{\"type\":3,\"id\":7,\"name\":\"红球杀三\"},{\"type\":3,\"id\":8,\"name\":\"红球杀六\"},{\"type\":4,\"id\":9,\"name\":\"蓝球定三\"},{\"type\":4,\"id\":10,\"name\":\"蓝球定五\"},{\"type\":4,\"id\":11,\"name\":\"蓝球杀五\"}],\"status\":0,\"type\":[{\"id\":1,\"name\":\"红球大底\"},{\"id\":2,\"name\":\"红球胆码\"},{\"id\":3,\"name\":\"红球杀码\"},{\"id\":4,\"name\":\"蓝球\"}]}",
		"{\"category\":[{\"type\":4,\"id\":30,\"name\":\"蓝球定六\"},{\"type\":4,\"id\":31,\"name\":\"蓝球定二\"},{\"type\":4,\"id\":32,\"name\":\"蓝球定一\"},{\"type\":4,\"id\":33,\"name\":\"蓝球杀三\"},{\"type\":2,\"id\":25,\"name\":\"红球三胆\"},{\"type\":2,\"id\":26,\"name\":\"红球双胆\"},{\"type\":2,\"id\":27,\"name\":\"红球独胆\"},{\"type\":3,\"id\":29,\"name\":\"红球杀三\"},{\"type\":3,\"id\":28,\"name\":\"红球杀六\"},{\"type\":1,\"id\":24,\"name\":\"红球10码\"},{\"type\":1,\"id\":23,\"name\":\"红球20码\"}],\"type\":[{\"id\":1,\"name\":\"红球大底\"},{\"id\":2,\"name\":\"红球胆码\"},{\"id\":3,\"name\":\"红球杀码\"},{\"id\":4,\"name\":\"蓝球\"}]}",
		"{\"category\":[{\"type\":5,\"id\":12,\"name\":\"独胆\"},{\"type\":5,\"id\":13,\"name\":\"双胆\"},{\"type\":5,\"id\":14,\"name\":\"三胆\"},{\"type\":6,\"id\":15,\"name\":\"杀一\"},{\"type\":6,\"id\":16,\"name\":\"杀二\"},{\"type\":7,\"id\":17,\"name\":\"五码组选\"},{\"type\":7,\"id\":18,\"name\":\"六码组选\"},{\"type\":7,\"id\":19,\"name\":\"七码组选\"},{\"type\":8,\"id\":20,\"name\":\"3*3*3\"},{\"type\":8,\"id\":21,\"name\":\"4*4*4\"},{\"type\":8,\"id\":22,\"name\":\"5*5*5\"}],\"status\":0,\"type\":[{\"id\":5,\"name\":\"胆码\"},{\"id\":6,\"name\":\"杀码\"},{\"id\":7,\"name\":\"组选\"},{\"id\":8,\"name\":\"定位\"}]}",
		"{\"category\":[{\"type\":5,\"id\":34,\"name\":\"独胆\"},{\"type\":5,\"id\":35,\"name\":\"双胆\"},{\"type\":5,\"id\":36,\"name\":\"三胆\"},{\"type\":6,\"id\":37,\"name\":\"杀一\"},{\"type\":6,\"id\":38,\"name\":\"杀二\"},{\"type\":7,\"id\":39,\"name\":\"五码组选\"},{\"type\":7,\"id\":40,\"name\":\"六码组选\"},{\"type\":7,\"id\":41,\"name\":\"七码组选\"},{\"type\":8,\"id\":42,\"name\":\"定位3*3*3\"},{\"type\":8,\"id\":43,\"name\":\"定位4*4*4\"},{\"type\":8,\"id\":44,\"name\":\"定位5*5*5\"}],\"type\":[{\"id\":5,\"name\":\"胆码\"},{\"id\":6,\"name\":\"杀码\"},{\"id\":7,\"name\":\"组选\"},{\"id\":8,\"name\":\"定位\"}]}",
		"{\"category\":[{\"type\":10,\"id\":45,\"name\":\"独胆\"},{\"type\":10,\"id\":46,\"name\":\"双胆\"},{\"type\":10,\"id\":47,\"name\":\"三胆\"},{\"type\":11,\"id\":48,\"name\":\"杀三码\"},{\"type\":11,\"id\":49,\"name\":\"杀六码\"},{\"type\":9,\"id\":50,\"name\":\"12码\"},{\"type\":9,\"id\":51,\"name\":\"18码\"},{\"type\":9,\"id\":52,\"name\":\"22码\"}],\"type\":[{\"id\":9,\"name\":\"复式\"},{\"id\":10,\"name\":\"胆码\"},{\"id\":11,\"name\":\"杀码\"}]}}"
	};
	
	/**
	 * Categories of one parsed configuration, keyed by string; the static getters return this map
	 * itself rather than a copy.
	 */
	public HashMap<String, RankBadge> categories = new HashMap<String, RankBadge>();
	/**
	 * Items of one parsed configuration; getItem looks entries up by the id string it is given.
	 */
	public HashMap<String, MasterInfo> items = new HashMap<String, MasterInfo>();
	
	/**
	 * A single JSONException abandons the whole load and returns an empty map, discarding
	 * configurations already parsed, so callers never receive a partial result.
	 */
	public static HashMap<String, LotteryCatalog> loadAll() {
		try {
			HashMap<String, LotteryCatalog> ret = new HashMap<String, LotteryCatalog>();
			for (int i = 0; i < gameKeys.length; ++i) {
				LotteryCatalog c = ResponseParser.parseRankConfig(new JSONObject(catalogJson[i]));
				ret.put(gameKeys[i], c);
			}
			return ret;
		} catch (JSONException e) {
			e.printStackTrace();
			return new HashMap<String, LotteryCatalog>();
		}	
	}
	
	/**
	 * Throws NullPointerException if lottery is not a key of rankMap; a null items map is answered
	 * with a fresh empty map that is not stored back.
	 */
	public static HashMap<String, MasterInfo> getItems(String lottery) {
		if (LotteryConfigManager.rankMap.get(lottery).items == null) {
			return new HashMap<String, MasterInfo>();
		}
		
		return LotteryConfigManager.rankMap.get(lottery).items;
	}
	
	
	/**
	 * Copies the values into a new list so sorting never reorders the shared map; the order comes
	 * from RankBadge's natural ordering.
	 */
	public static ArrayList<RankBadge> getSortedCategories(String lottery) {
		ArrayList<RankBadge> source = new ArrayList<RankBadge>(getCategories(lottery).values());
		Collections.sort(source);
		
		return source;
	}	
	
	public static HashMap<String, RankBadge> getCategories(String lottery) {
		if (LotteryConfigManager.rankMap.get(lottery).categories == null) {
			return new HashMap<String, RankBadge>();
		}
		
		return LotteryConfigManager.rankMap.get(lottery).categories;
	}

	public static MasterInfo getItem(String lottery, String id) {
		if (TextUtils.isEmpty(id)) {
			return null;
		}
		return LotteryConfigManager.rankMap.get(lottery).items.get(id);
	}

	/**
	 * Returns the position, in getSortedCategories order, of the category whose sortKey equals the
	 * item's badge sortKey. Example: sorted sortKeys [A, B, C] and an item whose badge sortKey is
	 * C give 2. An empty or unknown itemId and an unmatched sortKey all give 0, which cannot be
	 * told apart from the first category.
	 */
	public static int getCategoryIndex(String lottery, String itemId) {
		MasterInfo item = getItem(lottery, itemId);
		if (item == null) {
			return 0;
		}
		
		int ret = 0;
		ArrayList<RankBadge> categories = getSortedCategories(lottery);
		for (int i = 0; i < categories.size(); ++i) {
			if (categories.get(i).sortKey.equals(item.badge.sortKey)) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	public static ArrayList<MasterInfo> getSortedItems(String lottery) {
		ArrayList<MasterInfo> source = new ArrayList<MasterInfo>(getItems(lottery).values());
		Collections.sort(source);
		
		return source;
	}
	
	public static ArrayList<MasterInfo> 
		getItemsInCategory(String lottery, String sortCategory) {
		ArrayList<MasterInfo> source = getSortedItems(lottery); 
		return filterByCategory(source, sortCategory);
	}

	/**
	 * Keeps the source order, so a sorted input yields a sorted result; sortCategory must not be
	 * null because equals is called on it.
	 */
	public static ArrayList<MasterInfo> 
		filterByCategory(ArrayList<MasterInfo> source, String sortCategory) {
		ArrayList<MasterInfo> ret = new ArrayList<MasterInfo>();
		
		for (MasterInfo info : source) {
			if (sortCategory.equals(info.badge.sortKey)) {
				ret.add(info);
			}
		}
		
		return ret;
	}

	/**
	 * Example: if the chosen category holds three items whose masterIds are 7, 8 and 9, the result
	 * is "7,8,9". A categoryPos outside the sorted category list returns an empty string.
	 */
	public static String joinItemNames(String lottery, int categoryPos) {
		StringBuilder sb = new StringBuilder("");			
		ArrayList<RankBadge> categories = getSortedCategories(lottery);
		int catSize = categories.size();
		if (categoryPos < 0 || categoryPos >= catSize) {
			return sb.toString();
		}
		
		ArrayList<MasterInfo> infos = getItemsInCategory(
				lottery, categories.get(categoryPos).sortKey);
		int size = infos.size();
		for (int i = 0; i < size; ++i) {
			sb.append(infos.get(i).masterId);
			if (i < size - 1) {
				sb.append(",");
			}
		}
		
		return sb.toString();
	}

	// Collects the items of all given categories, moving the one with selectedId to the front.
	public static ArrayList<MasterInfo> sortWithSelectedFirst(
			ArrayList<RankBadge> source, String selectedId, String lottery) {
		// Gives remove below a non-null argument when no id matches; the value is then added only
		// if remove finds an equal element.
		MasterInfo selectedItem = new MasterInfo();
		ArrayList<MasterInfo> all = new ArrayList<MasterInfo>();
		ArrayList<MasterInfo> ret = new ArrayList<MasterInfo>();
		
		for (RankBadge badge : source) {
			ArrayList<MasterInfo> infos = getItemsInCategory(
					lottery, badge.sortKey);
			for (int i = 0; i < infos.size(); ++i) {
				all.add(infos.get(i));
				// If several items share selectedId, the last one seen wins; a category listed
				// twice in source contributes its items twice.
				if (selectedId.equals(infos.get(i).masterId)) {
					selectedItem = infos.get(i);
				}
			}
		}
		
		// remove drops only the first equal element. Example: all = [a, b, c] with b selected
		// gives [b, a, c].
		if (all.remove(selectedItem)) {
			ret.add(selectedItem);
		}
		
		for (int i = 0; i < all.size(); ++i) {
			ret.add(all.get(i));
		}
		
		return ret;
	}
}
