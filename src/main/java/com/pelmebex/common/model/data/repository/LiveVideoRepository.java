/*
 * Fetches live-draw video data over HTTP and maps each response into ButtonConfig objects for a
 * ForecastContract caller. Each method builds a URL through ApiUrlBuilder, attaches a listener to
 * a RequestSpec with request code 0, and sends it through MasterRankApi. Network errors go
 * straight to the callback's onError. On success the status field must read 0, or the listener
 * returns without calling back. loadForecastItems delivers a list of videos, loadForecast the
 * countdown to the next issue, and loadForecastItem a single issue's video.
 */
package com.pelmebex.common.model.data.repository;

import com.pelmebex.common.model.ButtonConfig;
import com.pelmebex.common.model.contract.ForecastContract;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.RequestSpec;
import com.pelmebex.core.net.ResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveVideoRepository implements ForecastContract{
    @Override
    public void loadForecastItems(final ForecastItemsCallback callback, String lottery, int page, int offset) {
        // page and offset go into the query as page and count, e.g. lottery A, page 2, offset 20
        // gives v6/live/livevideos?lottery=A&page=2&count=20 before buildUrl.
        String url = ApiUrlBuilder.getInstance().buildUrl("v6/live/livevideos?lottery=" + lottery + "&page=" + page + "&count=" + offset);
        RequestSpec spec = new RequestSpec();
        spec.requestCode = 0;
        spec.url = url;
        spec.responseListener = new ResponseListener() {
            @Override
            public boolean onError(int requestCode, Object errorCode, Object errorMessage) {
                callback.onError(requestCode, errorCode, errorMessage);
                return false;
            }

            @Override
            public void onSuccess(int requestCode, Object resultCode, Object responseObj) throws Exception {
                JSONObject response = (JSONObject) resultCode;
                // status is read as a JSON string here, and only "0" leads to a callback.
                String status = (String) response.get("status");
                if ("0".equals(status)) {
                    List<ButtonConfig> buttons = new ArrayList<>();
                    JSONArray array = response.getJSONArray("data");
                    // An empty data array still delivers an empty list to the callback.
                    if (array != null && array.length() != 0) {
                        for (int i = 0; i < array.length(); i++) {
                            ButtonConfig buttonConfig = new ButtonConfig();
                            JSONObject jsonObject = array.getJSONObject(i);
                            // Each field is read with get and cast, so every item needs id,
                            // open_time, issue, lottery and url of those types or the loop throws.
                            // The ButtonConfig fields are reused: open_time becomes count, issue
                            // becomes title, and id and lottery go through ignoreCode and
                            // ignoreNote.
                            int id = (int) jsonObject.get("id");
                            int open_time = (int) jsonObject.get("open_time");
                            String issue = (String) jsonObject.get("issue");
                            String lottery = (String) jsonObject.get("lottery");
                            String videoUrl = (String) jsonObject.get("url");
                            buttonConfig.ignoreCode(id);
                            buttonConfig.setCount(open_time);
                            buttonConfig.setTitle(issue);
                            buttonConfig.ignoreNote(lottery);
                            buttonConfig.setUrl(videoUrl);
                            buttons.add(buttonConfig);
                        }
                    }
                    callback.onForecastItemsLoaded(buttons);
                }
            }
        };
        MasterRankApi.getInstance().makeRequest(spec);
    }

    @Override
    public void loadForecast(final ForecastCallback callback, String lottery) {
        String url = ApiUrlBuilder.getInstance().buildUrl("v6/chatroom/nextissuecountdown");
        // Without a lottery the countdown request has no query string.
        if(null != lottery) {
            url = ApiUrlBuilder.getInstance().buildUrl("v6/chatroom/nextissuecountdown?lottery=" + lottery);
        }
        RequestSpec spec = new RequestSpec();
        spec.requestCode = 0;
        spec.url = url;
        spec.responseListener = new ResponseListener() {
            @Override
            public boolean onError(int requestCode, Object errorCode, Object errorMessage) {
                callback.onError(requestCode, errorCode, errorMessage);
                return false;
            }

            @Override
            public void onSuccess(int requestCode, Object resultCode, Object responseObj) throws Exception {
                JSONObject response = (JSONObject) resultCode;
                // Unlike the other two responses, status here is read as a JSON integer and
                // compared with 0.
                int status = (int) response.get("status");
                if (status == 0) {
                    ButtonConfig buttonConfig = new ButtonConfig();
                    // The countdown becomes count and video_issue becomes title; the other
                    // ButtonConfig fields keep their defaults.
                    int countDown = (int) response.get("opentime_count_down");
                    String videoIssue = (String) response.get("video_issue");
                    buttonConfig.setCount(countDown);
                    buttonConfig.setTitle(videoIssue);
                    callback.onForecastLoaded(buttonConfig);
                }

            }
        };
        MasterRankApi.getInstance().makeRequest(spec);
    }

    @Override
    public void loadForecastItem(final ForecastItemCallback callback, String lottery, String issue) {
        String url = ApiUrlBuilder.getInstance().buildUrl("v6/live/livevideo?lottery=" + lottery + "&issue=" + issue);
        RequestSpec spec = new RequestSpec();
        spec.requestCode = 0;
        spec.url = url;
        spec.responseListener = new ResponseListener() {
            @Override
            public boolean onError(int requestCode, Object errorCode, Object errorMessage) {
                callback.onError(requestCode, errorCode, errorMessage);
                return false;
            }

            @Override
            public void onSuccess(int requestCode, Object resultCode, Object responseObj) throws Exception {
                JSONObject response = (JSONObject) resultCode;
                String status = (String) response.get("status");
                if ("0".equals(status)) {
                    JSONObject data = response.getJSONObject("data");
                    if (data != null) {
                        ButtonConfig buttonConfig = new ButtonConfig();
                        // live is optional, so without it the enabled flag keeps its ButtonConfig
                        // default, while issue and url are required by getString.
                        if(data.has("live"))
                            buttonConfig.setEnabled(data.getBoolean("live"));
                        String dataIssue = data.getString("issue");
                        String url = data.getString("url");
                        buttonConfig.setUrl(url);
                        buttonConfig.setTitle(dataIssue);
                        callback.onForecastItemLoaded(buttonConfig);
                    }
                }
            }
        };
        MasterRankApi.getInstance().makeRequest(spec);
    }
}
