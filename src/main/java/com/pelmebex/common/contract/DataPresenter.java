/*
 * Presenter contract with no view type. It offers a plain load, a load by key, and a detail load
 * that takes nested string lists.
 */
package com.pelmebex.common.contract;

import java.util.ArrayList;
import java.util.List;

public interface DataPresenter {
    void load();
    void loadByKey(String key);
    void loadDetail(String userId, String issue, int targetUserId, ArrayList<ArrayList<List<String>>> data);
}
