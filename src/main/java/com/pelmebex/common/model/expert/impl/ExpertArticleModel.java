/*
 * Fetches a page of article records from one of three endpoints and turns each JSON item into a
 * record object. loadArticles builds the URL and sends a GET-style RequestSpec through
 * MasterRankApi. Its listener resets the shared articles field, picks a record type per item, and
 * calls fillArticle, which copies the common fields and appends the record. The finished list is
 * then handed to the callback, and errors are forwarded to the callback unchanged.
 */
package com.pelmebex.common.model.expert.impl;

import android.text.TextUtils;

import com.pelmebex.activity.SpecialistActivity;
import com.pelmebex.common.model.ExtendedRecord;
import com.pelmebex.common.model.RecordBase;
import com.pelmebex.common.model.TaggedRecord;
import com.pelmebex.common.model.expert.contract.HistoryService;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.RequestSpec;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertArticleModel implements HistoryService {

    /**
     * Shared between onSuccess and fillArticle. It is replaced with a new list on every successful
     * response, so a list already handed to a callback is not changed by a later load.
     */
    private ArrayList articles;

    /**
     * type_name must be non-null whenever dataType does not pick the expert-articles branch,
     * because equals is called on it. For example, with count 10, page 2 and shortTags "x", a
     * search builds v8/search/bytags?tags=<encoded type_name>&pagelen=10&page=2&mode=x.
     */
    @Override
    public void loadArticles(final HistoryCallback callback, int dataType, String type_name, int count, int page, String target_id, String shortTags) {
        // An expert's own articles, the followed feed, or a search by tag
        String url = dataType == SpecialistActivity.ARGS.getRequestCodeFourth() ? ApiUrlBuilder.getInstance().buildUrl("v7/information/expertsarticles?" + "user_id=" + target_id + "&page=" + page + "&count=" + count):  (type_name.equals("关注")?ApiUrlBuilder.getInstance().buildUrl("v7/information/followedarticles?count=" +
                count + "&page=" + page + (TextUtils.isEmpty(target_id)?"":"&user_id="+target_id)):
                ApiUrlBuilder.getInstance().buildUrl("v8/search/bytags?tags=" + CommonUtils.encodeParam(type_name) + "&pagelen="+count+"&page=" + page + "&mode=" + shortTags));

        RequestSpec spec = new RequestSpec();
        spec.url = url;
        spec.requestMethod = 0;
        spec.responseListener = new ResponseListener() {
            @Override
            public boolean onError(int statusCode, Object o, Object error) {
                callback.onError(statusCode, o, error);
                return false;
            }

            @Override
            public void onSuccess(int statusCode, Object o, Object o2) throws Exception {
                JSONObject json = (JSONObject) o;

                // The response needs a "data" array. An item without an "images" array has no images.
                // optJSONArray yields null when either is absent.
                JSONArray array = json.optJSONArray("data");
                // The list is recreated before parsing, so records from an earlier page are not
                // carried into this one, and fillArticle always has a non-null list to append to.
                articles = new ArrayList();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = (JSONObject) array.get(i);
                    JSONArray images = item.optJSONArray("images");
                    if (images == null) {
                        images = new JSONArray();
                    }
                    String videoSrc = item.optString("video_src");
                    RecordBase article;
                    // optString gives an empty string when video_src is absent, so such items
                    // count as having no video. For example, 2 images and no video give an
                    // ExtendedRecord whose extra is the first image. 3 or more images, or any
                    // video at all, give a TaggedRecord.
                    if (images.length() < 3&&TextUtils.isEmpty(videoSrc)) {
                        article = new ExtendedRecord();
                        if (images.length() > 0) {
                            ((ExtendedRecord) article).setExtra(images.get(0).toString());
                        }
                            fillArticle(article, item);
                    } else {
                        // With a video but no images, the TaggedRecord gets an empty tag list.
                        article = new TaggedRecord();
                        List<String> tags = new ArrayList<>();
                        for (int j = 0; j < images.length(); j++) {
                            // Each element of images must be a string; any other element type
                            // makes this cast throw inside onSuccess.
                            tags.add((String) images.get(j));
                        }
                        ((TaggedRecord) article).setTags(tags);
                        fillArticle(article, item);
                    }
                }
                // The callback receives the field itself, holding only the records added during
                // this response.
                callback.onArticlesLoaded(articles);
            }
        };
        MasterRankApi.getInstance().makeRequest(spec);
    }

    /**
     * Maps the JSON fields onto the record's generic setters: id to level, read_count to type,
     * author_pub_time to timestamp, author_name to subtitle, tag to description and video_src to
     * remark. Absent numeric keys become 0 and absent strings become empty. A null item adds
     * nothing. The articles field must be initialised first, which onSuccess does.
     */
    private void fillArticle(RecordBase article, JSONObject item) {
        if (item!=null) {
            int id = item.optInt("id");
            int read_count = item.optInt("read_count");
            long timestamp = item.optLong("author_pub_time");
            String title = item.optString("title");
            String author_name = item.optString("author_name");
            String tag = item.optString("tag");
            String videoSrc = item.optString("video_src");
            article.setLevel(id);
            article.setType(read_count);
            article.setTimestamp(timestamp);
            article.setTitle(title);
            article.setSubtitle(author_name);
            article.setDescription(tag);
            article.setRemark(videoSrc);
            articles.add(article);
        }

    }
}
