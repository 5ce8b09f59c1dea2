package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmebex.core.R;
import com.pelmebex.doubleball.MainActivity;

import java.util.List;
import java.util.stream.Collectors;

import main.com.advertisement.uniad.core.AdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import mango.common.navigation.FragmentSpec;
import mango.common.navigation.MultiTabActivity;
import testsupport.ServerRule;

/** The lottery results screens, opened as the app opens them, against the seeded draws. */
// A tall screen, so that list rows below the fold are laid out (findViewById only sees attached rows).
@org.robolectric.annotation.Config(qualifiers = "w360dp-h2000dp")
@RunWith(RobolectricTestRunner.class)
public class ResultsScreensTest extends Screens {

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The results home tab's banner panel lists the national (at most 5) and local lotteries of the day. */
    @Test
    public void resultsHomeShowsTodaysLotteries() throws Exception {
        final FragmentActivity activity = resultsHome();
        assertTrue(ServerRule.await(() -> activity.findViewById(R.id.rvQuanGuoContainer) != null));
        RecyclerView quanguo = (RecyclerView) activity.findViewById(R.id.rvQuanGuoContainer);
        RecyclerView difang = (RecyclerView) activity.findViewById(R.id.rvDiFangContainer);
        assertEquals(5, quanguo.getAdapter().getItemCount());
        assertEquals(1, difang.getAdapter().getItemCount());
    }

    /** The 地方 page, kept as the last page, shows its province sections on the next start of MainActivity. */
    @Test
    public void localPageShowsItsSectionRows() throws Exception {
        com.pelmebex.core.util.PrefsHelper.getInstance().getEditor().putInt("_last_index_lottery_home", 2).commit();
        final FragmentActivity activity = org.robolectric.Robolectric.buildActivity(com.pelmebex.doubleball.MainActivity.class).setup().get();
        // the pages are laid out on the next frames; here the first answer can land before they listen: a tap on the
        // 开奖 tab reloads the list
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0).performClick();
        final java.util.ArrayList<View> hubei = new java.util.ArrayList<>();
        assertTrue(ServerRule.await(() -> {
            hubei.clear();
            activity.getWindow().getDecorView().findViewsWithText(hubei, "湖北", View.FIND_VIEWS_WITH_TEXT);
            return hubei.stream().anyMatch(v -> v.getId() == R.id.section_name);
        }));
    }

    /**
     * The custom order of the followed lotteries (the follow list's extra button): a plain swipe up that scrolls the
     * list, released over another row, moves no row.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h360dp") // a screen on which the list scrolls
    public void scrollingTheFollowOrderMovesNoRow() throws Exception {
        com.pelmebex.common.lotteryopen.HistoryList follows = new com.pelmebex.common.lotteryopen.HistoryList();
        follows.setStorageKey("_vct_attention");
        follows.setMaxSize(-1);
        for (String key : com.pelmebex.core.util.LotteryConfigManager.lotteryConfigs.keySet()) {
            follows.add(key, 1);
        }
        MultiTabActivity.startFragmentSpec(RuntimeEnvironment.getApplication(), new FragmentSpec(AddAttentionFragment.class));
        Screens.startNext().findViewById(R.id.extraBtn).performClick();
        final FragmentActivity custom = Screens.startNext();
        android.widget.ListView list = (android.widget.ListView) custom.findViewById(R.id.list);
        assertTrue(list.canScrollVertically(1));

        // down near the top of the second-to-last row shown, up to the first row shown
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f, from = at[1] + list.getChildAt(list.getChildCount() - 2).getTop() + 2;
        float to = at[1] + list.getChildAt(0).getTop() + 2;
        long time = android.os.SystemClock.uptimeMillis();
        custom.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        for (float y = from - 10; y > to; y -= 10) {
            custom.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time += 20, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        custom.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 20, android.view.MotionEvent.ACTION_UP, x, to, 0));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        String order = follows.getItems().toString();
        follows.load();
        assertEquals(order, follows.getItems().toString());
    }

    /** The add-follow control of the empty 关注 page opens the list of lotteries to follow. */
    @Test
    public void addFollowOpensTheFollowList() throws Exception {
        final FragmentActivity home = resultsHome();
        assertTrue(ServerRule.await(() -> Screens.shows(home, "添加关注")));
        View add = Screens.find(home.getWindow().getDecorView(), "添加关注");
        assertTrue(add.isShown());
        add.performClick();
        final FragmentActivity follow = Screens.startNext();
        assertNotNull(Screens.fragment(follow, AddAttentionFragment.class));
        assertTrue(ServerRule.await(() -> Screens.shows(follow, "双色球")));
    }

    /** A lottery card of the results home opens that lottery's page with its newest draw and sales. */
    @Test
    public void lotteryPageShowsTheLatestDraw() throws Exception {
        final FragmentActivity home = resultsHome();
        assertTrue(ServerRule.await(() -> Screens.shows(home, "2024150期")));
        View card = Screens.find(home.getWindow().getDecorView(), "2024150期");
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        final FragmentActivity activity = Screens.startNext();
        assertTrue(ServerRule.await(() -> text(activity, R.id.issue).startsWith("2024150")));
        assertTrue(Screens.shows(activity, "323,396,684"));
    }

    /**
     * 双色球's page, with its next draw (2024151, Tuesday 2024-12-17 21:15 Beijing time, after the seeded 2024150) fifty
     * seconds away on the server's clock, counts down; when the time comes it shows the draw being held, and once the
     * draw is stored, its end.
     */
    @Test
    public void aNearDrawShowsItsCountdownThenItsLiveState() throws Exception {
        long draw = 1734441300000L;
        server.state().clockOffset = draw - 50000 - System.currentTimeMillis();
        com.pelmebex.core.util.SchemeRouter.openSpecialLotteryResult(RuntimeEnvironment.getApplication(), "shuangseqiu", "双色球");
        final FragmentActivity activity = Screens.startNext();
        assertTrue(ServerRule.await(() -> activity.findViewById(R.id.count_time_down) != null
                && text(activity, R.id.count_time_down).startsWith("00:") && text(activity, R.id.issue).startsWith("2024151")));

        server.state().clockOffset = draw + 1000 - System.currentTimeMillis();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(51));
        assertTrue(ServerRule.await(() -> activity.findViewById(R.id.next_open_time2) != null
                && "第2024151期正在开奖".equals(text(activity, R.id.next_open_time2))));

        server.state().addDraw("shuangseqiu", com.google.gson.JsonParser.parseString("{\"issue\":\"2024151\",\"open_time\":1734441300,"
                + "\"time\":1734441300000,\"result\":\"03,08,12,19,25,31,07\"}").getAsJsonObject());
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertTrue(ServerRule.await(() -> "第2024151期开奖完成".equals(text(activity, R.id.next_open_time2))));
    }

    /** The draw history of a local lottery lists its draws, newest first. */
    @Test
    public void historyListsTheDraws() throws Exception {
        final FragmentActivity activity = route("open_lottery_history", "{\"lottery_key\":\"hubei_fucai30xuan5\"}");
        assertNotNull(Screens.fragment(activity, LotteryResultListByKeyFragment.class));
        assertTrue(ServerRule.await(() -> Screens.shows(activity, "2024350期")));
    }

    /**
     * 同期: the history's second tab lists the coming issue (151, after 2024150) of the other years, and steps back
     * and forth over the issues of three years, past both ends (152, and 147 below the draws kept) with the toast of
     * that way.
     */
    @Test
    public void sameIssueTabStepsOverTheIssuesOfTheYears() throws Exception {
        // the results home keeps each lottery's newest draw, which the tab counts from
        final FragmentActivity home = resultsHome();
        assertTrue(ServerRule.await(() -> Screens.shows(home, "2024150期")));
        java.util.List<com.google.gson.JsonObject> draws = server.state().draws.get("shuangseqiu");
        draws.removeIf(d -> d.get("issue").getAsString().compareTo("2024148") < 0);
        for (String issue : new String[] {"2023151", "2022151", "2023149"}) {
            com.google.gson.JsonObject draw = draws.get(0).deepCopy();
            draw.addProperty("issue", issue);
            draws.add(draw);
        }
        final FragmentActivity activity = route("open_lottery_history", "{\"lottery_key\":\"shuangseqiu\"}");
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // the tab's own rows: the first tab lists those draws too
        View page = Screens.fragment(activity, com.pelmebex.kotlin.ui.fragment.lottery.LotteryQueryChildFragment.class).getView();
        assertTrue(ServerRule.await(() -> Screens.find(page, "2023151期") != null && Screens.find(page, "2022151期") != null));
        String[] steps = {"pre 2024150期", "next 2023151期", "next 暂无下一期数据", "pre 2024150期", "pre 2023149期",
                "pre 2024148期", "pre 暂无上一期数据", "next 2023149期"};
        for (String step : steps) {
            final String shown = step.split(" ")[1];
            org.robolectric.shadows.ShadowToast.reset();
            page.findViewById(step.startsWith("pre") ? R.id.pre : R.id.next).performClick();
            assertTrue(step, ServerRule.await(() -> Screens.find(page, shown) != null
                    || shown.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        }
    }

    /**
     * 同期: the tab's panel shows the figures of the draws it lists, 2024150 and an added 2023150 (双色球 reds sum to
     * 104 and 69 and span 20 and 32, 10 is the one red in both; 大乐透 94 and 85, 31 and 30, again 10), and names the
     * never-drawn balls of the lottery's ranges (双色球 22 of 33 reds and 14 of 16 blues, 大乐透 26 of 35 and 8 of 12).
     */
    @Test
    public void sameIssueTabShowsTheFiguresOfItsDraws() throws Exception {
        final FragmentActivity home = resultsHome();
        assertTrue(ServerRule.await(() -> Screens.shows(home, "2024150期")));
        String[][] cases = {{"shuangseqiu", "01,02,03,10,20,33,16", "104 69 87 32 10", "22 14"},
                {"daletou", "05,10,15,20,35,02,12", "94 85 90 31 10", "26 8"}};
        for (String[] c : cases) {
            com.google.gson.JsonObject draw = server.state().draws.get(c[0]).get(0).deepCopy();
            draw.addProperty("issue", "2023150");
            draw.addProperty("result", c[1]);
            server.state().draws.get(c[0]).add(draw);
            final FragmentActivity activity = route("open_lottery_history", "{\"lottery_key\":\"" + c[0] + "\"}");
            ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
            View page = Screens.fragment(activity, com.pelmebex.kotlin.ui.fragment.lottery.LotteryQueryChildFragment.class).getView();
            assertTrue(ServerRule.await(() -> Screens.find(page, "2024150期") != null && Screens.find(page, "2023150期") != null));
            java.util.function.IntFunction<String> text = id -> ((TextView) page.findViewById(id)).getText().toString();
            assertEquals(c[0], c[2], String.join(" ", text.apply(R.id.maxSum), text.apply(R.id.minSum), text.apply(R.id.avgSum),
                    text.apply(R.id.maxKuaDu), text.apply(R.id.redHotBall1)));
            // "*其中红球：01,… 蓝球：…从未开出"
            String[] notOpen = text.apply(R.id.notOpen).split("[：从]");
            assertEquals(c[0], c[3], notOpen[1].split(",").length + " " + notOpen[2].split(",").length);
        }
    }

    /**
     * 同期: the panel's big:small ratios count 双色球's reds 17-33 as big (as the filter's 红球大号(17-33) does): 2024150
     * (07,10,11,23,26,27) and an added 2023150 (01,02,03,17,20,33) are both 3:3.
     */
    @Test
    public void sameIssueTabCountsSeventeenAsBig() throws Exception {
        final FragmentActivity home = resultsHome();
        assertTrue(ServerRule.await(() -> Screens.shows(home, "2024150期")));
        com.google.gson.JsonObject draw = server.state().draws.get("shuangseqiu").get(0).deepCopy();
        draw.addProperty("issue", "2023150");
        draw.addProperty("result", "01,02,03,17,20,33,16");
        server.state().draws.get("shuangseqiu").add(draw);
        final FragmentActivity activity = route("open_lottery_history", "{\"lottery_key\":\"shuangseqiu\"}");
        ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        View page = Screens.fragment(activity, com.pelmebex.kotlin.ui.fragment.lottery.LotteryQueryChildFragment.class).getView();
        assertTrue(ServerRule.await(() -> Screens.find(page, "2024150期") != null && Screens.find(page, "2023150期") != null));
        java.util.function.IntFunction<String> text = id -> ((TextView) page.findViewById(id)).getText().toString();
        assertEquals("3:3 3:3 3:3", String.join(" ", text.apply(R.id.maxBig), text.apply(R.id.minBig), text.apply(R.id.avgBig)));
    }

    /** A deep link wangcai://<package>/lottery_detail, which MainActivity hands to PushManager, opens that lottery's page. */
    @Test
    public void aDeepLinkOpensThatLotterysPage() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("wangcai://com.pelmebex.doubleball/lottery_detail?lotteryKey=shuangseqiu&title=双色球"));
        assertEquals(MainActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, link).setup();
        Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!MultiTabActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        final FragmentActivity page = Screens.startNext(next);
        assertNotNull(Screens.fragment(page, SpecialLotteryResultDetailFragment.class));
        assertTrue(ServerRule.await(() -> text(page, R.id.issue).startsWith("2024150")));
        main.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    /** A pull on a lottery's page that the user leaves before its answer: back on the page, it is not left refreshing. */
    @Test
    public void aRefreshLeftBeforeItsAnswerDoesNotStayRefreshing() throws Exception {
        com.pelmebex.core.util.SchemeRouter.openSpecialLotteryResult(RuntimeEnvironment.getApplication(), "daletou", "大乐透");
        ActivityController<MultiTabActivity> page = Robolectric.buildActivity(MultiTabActivity.class,
                org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertTrue(ServerRule.await(() -> text(page.get(), R.id.issue).contains("期开奖结果")));
        com.pelmebex.common.widget.xrecyclerview.XRecyclerView list =
                ((com.pelmebex.common.widget.XRecyclerViewWithTips) page.get().findViewById(R.id.list)).getRecyclerView();

        list.refresh();
        page.pause().resume();
        assertTrue(ServerRule.await(() -> list.getRefreshHeader().getState() != com.pelmebex.common.widget.xrecyclerview.XRecyclerView.RefreshHeader.STATE_REFRESHING));
    }

    /** The results home's list carries the API ad SDK's ad (feed_lottery_home); its click is reported. */
    @Test
    public void resultsHomeShowsTheApiSdkAdAndReportsItsClick() throws Exception {
        // the ad config as JobManager refreshes it from the server: its log-url is the server's ad log
        AdManager.getInstance().updateAdvertisementConfig(false, false, server.server().url() + "/ads/config/", RuntimeEnvironment.getApplication());
        final FragmentActivity home = resultsHome();
        // the ad is laid out and its picture loaded on the next frames: the clock runs on
        assertTrue(ServerRule.await(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            return Screens.shows(home, "同城推荐") && adLogs().contains("show apisdk");
        }));

        View ad = Screens.find(home.getWindow().getDecorView(), "同城推荐");
        while (!ad.hasOnClickListeners()) {
            ad = (View) ad.getParent();
        }
        ad.performClick();
        assertTrue(ServerRule.await(() -> adLogs().contains("click apisdk") && adLogs().contains("dsp-click null")));
    }

    /** The ad log's rows as "kind platform". */
    private List<String> adLogs() {
        // read under the server's lock: its handlers add rows while the app's requests run
        synchronized (server.server()) {
            return server.state().table("ad_logs").rows.stream().map(r -> r.get("kind") + " " + r.get("platform")).collect(Collectors.toList());
        }
    }

    /** One draw's detail shows its issue and prize table (header row + six levels). */
    @Test
    public void drawDetailShowsThePrizeTable() throws Exception {
        final FragmentActivity activity = route("open_lottery_detail", "{\"lottery_key\":\"shuangseqiu\",\"lottery_issue\":\"2024149\"}");
        final LinearLayout winners = (LinearLayout) activity.findViewById(R.id.winner_detail);
        assertTrue(ServerRule.await(() -> winners.getChildCount() == 7));
        assertTrue(text(activity, R.id.issue).contains("2024149"));
    }

    /** The live board lists every lottery's newest draw; feedback reaches the server. */
    @Test
    public void liveBoardAndFeedback() throws Exception {
        final FragmentActivity activity = route("openLotteryLive", "{}");
        final LotteryLiveFragment live = Screens.fragment(activity, LotteryLiveFragment.class);
        assertNotNull(live);
        assertTrue(ServerRule.await(() -> Screens.shows(activity, "全国彩种") && Screens.shows(activity, "2024150期")));

        activity.findViewById(R.id.tvFeedBack).performClick();
        final FragmentActivity feedback = Screens.startNext();
        ((EditText) feedback.findViewById(R.id.etContact)).setText("13800000000");
        ((EditText) feedback.findViewById(R.id.etContent)).setText("开奖慢了");
        feedback.findViewById(R.id.btnFeedback).performClick();
        assertTrue(ServerRule.await(() -> server.state().table("feedback").rows.size() == 1));
        assertEquals("开奖慢了", server.state().table("feedback").rows.get(0).get("detail"));
    }

    /** The drawing video page lists the videos of the lottery's draws (a signed-in user's route opens it with this extra). */
    @Test
    public void videoPageListsTheDrawVideos() throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), com.pelmebex.common.fragment.video.VideoActivity.class);
        intent.putExtra("lottery", "shuangseqiu");
        final FragmentActivity activity = org.robolectric.Robolectric.buildActivity(com.pelmebex.common.fragment.video.VideoActivity.class, intent).setup().get();
        assertTrue(ServerRule.await(() -> Screens.shows(activity, "2024150")));
    }

    /** A page of the drawing video grid that failed to load is asked for again on the next scroll to the grid's end. */
    @Test
    public void videoPageLoadsAFailedPageOnTheNextScroll() throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), com.pelmebex.common.fragment.video.VideoActivity.class);
        intent.putExtra("lottery", "shuangseqiu");
        final FragmentActivity activity = org.robolectric.Robolectric.buildActivity(com.pelmebex.common.fragment.video.VideoActivity.class, intent).setup().get();
        final com.pelmebex.common.widget.xrecyclerview.XRecyclerView list = (com.pelmebex.common.widget.xrecyclerview.XRecyclerView) activity.findViewById(R.id.xrecycle_list);
        assertTrue(ServerRule.await(() -> Screens.shows(activity, "2024150")));
        int shown = list.getAdapter().getItemCount();
        list.scrollToPosition(shown - 1);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        com.pelmebex.core.net.AppConfig.getInstance().useServer("http://127.0.0.1:1"); // the network fails
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(ServerRule.await(() -> "视频获取失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        ServerRule.start();
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // the seed's 30 draws: 20 on the first page, the other 10 on the next
        assertTrue(ServerRule.await(() -> list.getAdapter().getItemCount() == shown + 10));
    }

    /** The 观看 button of the showing mobile-data prompt, or null. */
    private static View watchPrompt() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.btn_ok);
        return ok instanceof TextView && "观看".equals(((TextView) ok).getText().toString()) ? ok : null;
    }

    /** An issue of the drawing video page's grid can be picked: its row is marked and the player takes that draw. */
    @Test
    public void videoPageIssueCanBePicked() throws Exception {
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), com.pelmebex.common.fragment.video.VideoActivity.class);
        intent.putExtra("lottery", "shuangseqiu");
        final FragmentActivity activity = org.robolectric.Robolectric.buildActivity(com.pelmebex.common.fragment.video.VideoActivity.class, intent).setup().get();
        final View list = activity.findViewById(R.id.xrecycle_list), player = activity.findViewById(R.id.media_controller);
        // the newest draw comes up first; off wifi the player asks once whether to spend mobile data on it
        assertTrue(ServerRule.await(() -> Screens.find(player, "第2024150期") != null || watchPrompt() != null));
        if (Screens.find(player, "第2024150期") == null) {
            watchPrompt().performClick();
        }
        assertTrue(ServerRule.await(() -> Screens.find(list, "第2024149期") != null));
        View issue = Screens.find(list, "第2024149期");
        while (!issue.hasOnClickListeners()) {
            issue = (View) issue.getParent();
        }
        issue.performClick();
        assertTrue(ServerRule.await(() -> Screens.find(list, "第2024149期").isSelected() && Screens.find(player, "第2024149期") != null));
    }

    /** The query menu's 开奖日查询 lists each draw of the weekday once. */
    @Test
    public void drawDayQueryListsEachDrawOnce() throws Exception {
        final FragmentActivity activity = queryPage("开奖日查询");
        final android.widget.ListAdapter rows = ((android.widget.ListView) activity.findViewById(R.id.list)).getAdapter();
        assertTrue(ServerRule.await(() -> rows.getCount() > 0 && rows.getItem(0) instanceof com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult));
        // a second answer would land right after the first
        final long settled = System.currentTimeMillis() + 1000;
        ServerRule.await(() -> System.currentTimeMillis() > settled);
        java.util.Set<String> issues = new java.util.HashSet<>();
        for (int i = 0; i < rows.getCount(); i++) {
            issues.add(((com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult) rows.getItem(i)).issue);
        }
        assertEquals(rows.getCount(), issues.size());
    }

    /** The query menu's 开奖详情 queries one issue and shows that draw. */
    @Test
    public void queryByIssueShowsThatDraw() throws Exception {
        final FragmentActivity activity = queryPage("开奖详情");
        EditText input = (EditText) activity.findViewById(R.id.lottery_quest_detail_issue_et);
        input.requestFocus();
        input.setText("2024148");
        activity.findViewById(R.id.lottery_quest_detail_submit_query_btn).performClick();
        assertTrue(ServerRule.await(() -> text(activity, R.id.issue).startsWith("2024148")));
        assertTrue(((ViewGroup) activity.findViewById(R.id.winner_detail)).getChildCount() > 0);
    }

    /** Opens that entry of the 双色球 query menu (route open_lottery_query_group) and returns the screen it starts. */
    /** The results home as the 开奖 tab shows it (双色球 first, with the logo). */
    private static FragmentActivity resultsHome() throws Exception {
        MultiTabActivity.startFragmentSpec(RuntimeEnvironment.getApplication(), new FragmentSpec(LotteryHomeFragment.class)
                .putStringArg("order", "shuangseqiu").putBooleanArg("logo", true));
        return Screens.startNext();
    }

    private static FragmentActivity queryPage(String entry) throws Exception {
        FragmentActivity menu = route("open_lottery_query_group", "{\"lottery_key\":\"shuangseqiu\"}");
        android.widget.GridView grid = (android.widget.GridView) menu.findViewById(R.id.featureview);
        org.robolectric.Shadows.shadowOf(grid).populateItems();
        Screens.find(grid, entry).performClick();
        return Screens.startNext();
    }
}
