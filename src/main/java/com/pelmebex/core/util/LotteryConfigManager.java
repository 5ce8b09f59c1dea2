/*
 * Holds app-wide lottery state in static fields and fills lotteryConfigs and sendAwardList from a
 * JSON config. loadConfig prefers a cached config file and otherwise reads the bundled asset on an
 * RxJava IO thread; both sources end in parseConfig. On the asset path loadConfig returns before
 * parsing finishes, so lotteryConfigs stays null until then, and readers such as
 * LotteryResultLoader.requestLottery depend on parsing having completed.
 */
package com.pelmebex.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.pelmebex.common.lotteryopen.LotteryItem;
import com.pelmebex.common.lotteryopen.LotteryResultSection;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.model.SendAwardBean;
import com.pelmebex.core.net.ResponseParser;
import com.pelmebex.rank.LotteryCatalog;
import com.tencent.tauth.IUiListener;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryConfigManager {

  /**
   * Keyed by lottery type. It stays null until parseConfig first runs, and each parse replaces the
   * whole map instead of merging into it.
   */
  public static HashMap<String, LotteryConfig> lotteryConfigs;
  public static HashMap<String, LotteryCatalog> rankMap = new HashMap<>();
  public static HashMap<String, LotteryItem> lotteryItems = new HashMap<>();
  public static HashMap<String, ArrayList<String>> ballNumbersMap = new LinkedHashMap<String, ArrayList<String>>();
  public static HashMap<String, ArrayList<String>> ballSelectMap = new LinkedHashMap<>();
  public static HashMap<String, ArrayList> listCache = new HashMap<String, ArrayList>(3);
  public static HashMap<String, ArrayList<LotteryResultSection>> openListCache = new HashMap<String, ArrayList<LotteryResultSection>>(
      3);
  public static ArrayList<SendAwardBean> sendAwardList = new ArrayList<SendAwardBean>();
  public static IUiListener qqShareListener;
  public static ResponseListener holder = null;
  /** The comment source type of an article page. */
  public static final String TYPE_INFORMATION = "information";

  static {
    // Replaces the empty map from the field initializer with the catalog loaded when the class is
    // first used.
    rankMap = LotteryCatalog.loadAll();
  }

  public LotteryConfigManager() {
  }

  private static final String luac = "__cfg_lk_1312";

  /**
   * Each half is parsed from its own JSONObject, so a failure in one leaves the other intact; a
   * failure gives that field an empty collection, never null.
   */
  private static void parseConfig(String json) {
    try {
      lotteryConfigs = ResponseParser.parseLotteryConfigMap(new JSONObject(json));
    } catch (JSONException e1) {
      lotteryConfigs = new HashMap<>();
      e1.printStackTrace();
    }
    try {
      sendAwardList = ResponseParser.parseAwardSendList(new JSONObject(json));
    } catch (JSONException e1) {
      sendAwardList = new ArrayList<>();
      e1.printStackTrace();
    }
  }

  public static final void loadConfig(final Context context) {
    // Use the cached config if present, otherwise fall back to the bundled asset
    byte[] data = FileUtil.readCacheFile(luac);
    if (data == null) {
      try {
        // observeOn moves both the asset read and parseConfig onto an IO thread, so the static
        // fields are written off the caller's thread.
        Observable.just("updateconfig.txt")
            .observeOn(Schedulers.io())
            .map(new Function<String, String>() {
              @Override
              public String apply(String filename) throws Exception {
                return CommonUtils.readAssetText(context, filename);
              }
            })
            .subscribe(new Consumer<String>() {
              @Override
              public void accept(final String json) throws Exception {
                if (!TextUtils.isEmpty(json)) {
                  parseConfig(json);
                }
              }
            });
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // Cached bytes are decoded with the platform default charset and parsed synchronously on the
      // caller's thread.
      parseConfig(new String(data));
    }
  }
}
