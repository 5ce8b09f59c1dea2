/*
 * These Robolectric tests drive the article activity against the server state that ServerRule
 * exposes. Each test seeds rows into that state's tables and opens article 3001 through
 * openArticle, the way the app's information list does. Because loads and posts finish
 * asynchronously, each test waits with ServerRule.await before it asserts on views, toasts or the
 * server's stored rows. Tests that need a session set up LoginActivity first and wait until User
 * reports a login, so openArticle can put the session id in the bundle. Every test ends by
 * pausing, stopping and destroying the activity controller it opened.
 */
package com.pelmebex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.util.CommonUtils;
import com.pelmebex.kotlin.ui.activity.InformationCommentDetailActivity;
import com.pelmebex.login.LoginActivity;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.Call;
import testsupport.ServerRule;

/** Article page: opened from the information list, it shows the server's counts and posts a comment. */
@RunWith(RobolectricTestRunner.class)
public class InformationWebViewActivityTest {

    /**
     * Starts the server once for the whole class, before JUnit creates the per-test rule field
     * below.
     */
    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    /**
     * Each test reads the seeded tables through this rule's state() and counts requests through
     * its calls().
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void countsComeFromTheServerAndACommentIsPosted() throws Exception {
        // The sign-in completes asynchronously, so the test goes on only once User reports a
        // logged-in user; otherwise openArticle would pass no sid.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // an earlier comment and two likes on seeded article 3001
        server.state().table("article_comments").insert(Call.obj("obj_id", "3001", "user_id", 99, "user", Call.obj("name", "彩友甲"),
                "content", "沙发", "create_time", 1734300000L, "thumbup_count", 0, "replies_count", 0));
        // Two like rows for the same article, so the like label is expected to read "2".
        server.state().table("article_likes").insert(Call.obj("obj_id", "3001"));
        server.state().table("article_likes").insert(Call.obj("obj_id", "3001"));

        ActivityController<InformationWebViewActivity> screen = openArticle();
        InformationWebViewActivity page = screen.get();
        TextView comments = page.findViewById(R.id.tvCommentCount);
        // The count arrives after the page loads, so the test waits for "1", the single seeded
        // comment, and only then reads the like count.
        assertTrue(ServerRule.await(() -> "1".equals(comments.getText().toString())));
        assertEquals("2", ((TextView) page.findViewById(R.id.tvCommentCountLike)).getText().toString());

        // Tapping the comment view exposes the edit area: the text goes into its et_name field and
        // its enter button sends it.
        page.findViewById(R.id.commentView).performClick();
        ((EditText) page.findViewById(R.id.edit).findViewById(R.id.et_name)).setText("这期蓝球开得好");
        page.findViewById(R.id.edit).findViewById(R.id.enter).performClick();

        // After the success toast, the server must hold the new comment as the second row, with
        // the article id stored as the string "3001".
        assertTrue(ServerRule.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        List<Map<String, Object>> rows = server.state().table("article_comments").rows;
        assertEquals(2, rows.size());
        assertEquals("这期蓝球开得好", rows.get(1).get("content"));
        assertEquals("3001", rows.get(1).get("obj_id"));
        // The label goes from "1" to "2" on the same view instance that was read before posting.
        assertEquals("2", comments.getText().toString());
        screen.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    @Test
    public void aCountOfThousandsShowsInKAndTakesAComment() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // 1500 rows push the count into thousands: 1500 / 1000 = 1.5, which is shown as "1.5K".
        for (int i = 0; i < 1500; i++) {
            server.state().table("article_comments").insert(Call.obj("obj_id", "3001", "user_id", 99, "user", Call.obj("name", "彩友甲"),
                    "content", "沙发" + i, "create_time", 1734300000L, "thumbup_count", 0, "replies_count", 0));
        }

        ActivityController<InformationWebViewActivity> screen = openArticle();
        InformationWebViewActivity page = screen.get();
        TextView comments = page.findViewById(R.id.tvCommentCount);
        assertTrue(ServerRule.await(() -> "1.5K".equals(comments.getText().toString())));

        page.findViewById(R.id.commentView).performClick();
        ((EditText) page.findViewById(R.id.edit).findViewById(R.id.et_name)).setText("这期蓝球开得好");
        page.findViewById(R.id.edit).findViewById(R.id.enter).performClick();

        assertTrue(ServerRule.await(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        // After one more comment the server holds 1501 rows; with one decimal, 1501 and 1500 both
        // give "1.5K", so the label reads the same either way.
        assertEquals("1.5K", comments.getText().toString());
        screen.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    /** A like on a comment of the list below the article (its header) counts on that comment's row and on no other. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h2000dp")
    public void aLikeCountsOnTheRowOfItsComment() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(ServerRule.await(User::isCurrentUserLogin));
        // Two distinct contents, so each row can be told apart by its text.
        for (String content : new String[] {"沙发", "板凳"}) {
            server.state().table("article_comments").insert(Call.obj("obj_id", "3001", "user_id", 99, "user", Call.obj("name", "彩友甲"),
                    "content", content, "create_time", 1734300000L, "thumbup_count", 0, "replies_count", 0));
        }
        ActivityController<InformationWebViewActivity> screen = openArticle();
        // Finds the first view in the window whose text contains the content, then climbs the
        // parents to the direct child of a RecyclerView, which is that comment's row. Returns null
        // if the text is not shown or no RecyclerView is above it.
        java.util.function.Function<String, android.view.View> row = content -> {
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            screen.get().getWindow().getDecorView().findViewsWithText(found, content, android.view.View.FIND_VIEWS_WITH_TEXT);
            android.view.View view = found.isEmpty() ? null : found.get(0);
            while (view != null && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
                view = view.getParent() instanceof android.view.View ? (android.view.View) view.getParent() : null;
            }
            return view;
        };
        // the comments come as the list is scrolled to its end
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Reporting the IDLE scroll state directly has the same effect as a finished scroll, and
        // that is what makes the activity fetch the comments.
        screen.get().getRecyclerView().onScrollStateChanged(android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(ServerRule.await(() -> row.apply("沙发") != null && row.apply("板凳") != null));

        // The row is looked up again inside await each time, because the adapter can rebind or
        // replace the row's views once the like response arrives.
        row.apply("板凳").findViewById(R.id.ll_like).performClick();
        assertTrue(ServerRule.await(() -> "1".equals(((TextView) row.apply("板凳").findViewById(R.id.tv_like_count)).getText().toString())));
        // The other comment stays at "0", so the count follows its comment and does not spread to
        // other rows.
        assertEquals("0", ((TextView) row.apply("沙发").findViewById(R.id.tv_like_count)).getText().toString());
        screen.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    /** The page's script reports whether the article is favoured (WangcaiJsBridgeV1.favor); the like icon shows it, either way. */
    @Test
    public void thePagesFavourStateShowsOnTheLikeIcon() throws Exception {
        // There is no sign-in here, so openArticle adds no sid to the bundle.
        ActivityController<InformationWebViewActivity> screen = openArticle();
        InformationWebViewActivity page = screen.get();
        // Fetches the object registered on the web view under the name WangcaiJsBridgeV1 through
        // its shadow, so the test can call favor directly, as the page's script would.
        com.pelmebex.common.util.WebActionHandler bridge = (com.pelmebex.common.util.WebActionHandler)
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getJavascriptInterface("WangcaiJsBridgeV1");

        // favor takes the state as the string "true" or "false"; the icon's selected flag follows
        // it both on and off.
        bridge.favor("favor", "true");
        assertTrue(page.findViewById(R.id.likeImageView).isSelected());
        bridge.favor("favor", "false");
        org.junit.Assert.assertFalse(page.findViewById(R.id.likeImageView).isSelected());
        screen.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    /** The bottom bar's comment icon goes from the article, scrolled a little, down to its comments, and the next tap back to the top. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h200dp")
    public void theCommentIconGoesToTheCommentsAndBackToTheTop() throws Exception {
        // 20 comments make the list far taller than this test's 200dp screen, so it can really
        // scroll.
        for (int i = 0; i < 20; i++) {
            server.state().table("article_comments").insert(Call.obj("obj_id", "3001", "user_id", 99, "user", Call.obj("name", "彩友甲"),
                    "content", "沙发" + i, "create_time", 1734300000L, "thumbup_count", 0, "replies_count", 0));
        }
        ActivityController<InformationWebViewActivity> screen = openArticle();
        android.support.v7.widget.RecyclerView list = screen.get().getRecyclerView();
        android.support.v7.widget.LinearLayoutManager rows = (android.support.v7.widget.LinearLayoutManager) list.getLayoutManager();
        // the comments come as the list is scrolled to its end; the reader goes back into the article
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Jumping to the last position and then reporting IDLE triggers the comment fetch. More
        // than 20 items means the 20 comments arrived, along with whatever items come before them.
        list.scrollToPosition(rows.getItemCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.onScrollStateChanged(android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(ServerRule.await(() -> rows.getItemCount() > 20));
        // Back at the top, then 10 pixels down: the article is only slightly scrolled, which is
        // the state from which the first tap goes to the comments.
        list.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.scrollBy(0, 10);

        screen.get().findViewById(R.id.flCommentIcon).performClick();
        // Idling the looper for two seconds lets any animated or delayed scroll finish before
        // positions are read. The first visible item must then be adapter position 2.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(2, rows.findFirstVisibleItemPosition());
        screen.get().findViewById(R.id.flCommentIcon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // The second tap returns to position 0, the top of the article.
        assertEquals(0, rows.findFirstVisibleItemPosition());
        screen.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    /** A comment with no replies, opened from its row, says so on its detail page, also after the page has asked for more. */
    @Test
    public void aCommentWithoutRepliesSaysSoOnItsPage() throws Exception {
        // The single comment has replies_count 0, so its detail page has no replies to list.
        server.state().table("article_comments").insert(Call.obj("obj_id", "3001", "user_id", 99, "user", Call.obj("name", "彩友甲"),
                "content", "沙发", "create_time", 1734300000L, "thumbup_count", 0, "replies_count", 0));
        ActivityController<InformationWebViewActivity> screen = openArticle();
        android.support.v7.widget.RecyclerView list = screen.get().getRecyclerView();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.onScrollStateChanged(android.support.v7.widget.RecyclerView.SCROLL_STATE_IDLE);
        // Position 1 is the first comment row, below the header at 0. The wait needs both the
        // holder and its ll_content, because the row appears only after the asynchronous load.
        assertTrue(ServerRule.await(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_content) != null));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_content).performClick();

        // The intent that the row click started is captured from the shadow and used to build the
        // detail activity.
        ActivityController<InformationCommentDetailActivity> detail = Robolectric.buildActivity(
                InformationCommentDetailActivity.class, shadowOf(screen.get()).getNextStartedActivity()).setup();
        // the first page, then the next as the page scrolls to its (empty) list
        assertTrue(ServerRule.await(() -> server.calls("GET v7/comment/newreplieslist") >= 2));
        // The wait runs one more second of wall-clock time so that the second page's response can
        // reach the screen. Its result is ignored because the condition becomes true only as time
        // passes.
        final long settled = System.currentTimeMillis() + 1000;
        ServerRule.await(() -> System.currentTimeMillis() > settled);
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        detail.get().getWindow().getDecorView().findViewsWithText(found, "还没有回复", android.view.View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match means the no-replies text appears once, and is not added a second time
        // after the extra page request.
        assertEquals(1, found.size());
        // The detail controller is torn down before the article controller.
        detail.pause().stop().destroy();
        screen.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    /** Opens seeded article 3001 as an article row of the information list does, with the session id when signed in. */
    private static ActivityController<InformationWebViewActivity> openArticle() {
        Bundle bundle = new Bundle();
        // The sid key is added only when someone is signed in; otherwise the bundle has no sid at
        // all.
        if (User.isCurrentUserLogin()) bundle.putString("sid", User.getCurrentUser().sessionId);
        bundle.putString("title", "资讯");
        bundle.putString("article_title", "双色球第2024145期开奖：一等奖开出9注");
        bundle.putString("video", "");
        // The id goes in as an int, while the seeded rows store obj_id as the string "3001".
        bundle.putInt("id", 3001);
        // A plain activity serves as the caller: openInformation only records the start on this
        // activity's shadow, and the real activity is then built from that recorded intent.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // ApiUrlBuilder turns the relative path into the full URL; the query carries id=3001 and
        // showLike=false.
        CommonUtils.openInformation(caller, ApiUrlBuilder.getInstance().buildUrl(new String[] {"v7/information/articledetail?id=3001&showLike=false"}), bundle);
        return Robolectric.buildActivity(InformationWebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }
}
