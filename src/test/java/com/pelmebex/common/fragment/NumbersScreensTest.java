package com.pelmebex.common.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pelmebex.core.R;
import com.pelmebex.core.database.MyNumsDbManager;
import com.pelmebex.core.domain.LotteryOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mango.common.navigation.MultiTabActivity;

import testsupport.ServerRule;

/** Number selection, number DNA, the number library and recommended numbers. */
@RunWith(RobolectricTestRunner.class)
public class NumbersScreensTest extends Screens {

    private static FragmentActivity route(String route) throws Exception {
        return route(route, "{\"lottery_key\":\"shuangseqiu\"}");
    }

    /** Every play page of 双色球 gets the next issue from the server. */
    @Test
    public void numberSelectionPagesGetTheNextIssue() throws Exception {
        FragmentActivity activity = route("open_number_select");
        final NumsSelectionBaseClass page = Screens.fragment(activity, NumsSelectionBaseClass.class);
        assertNotNull(page);
        assertTrue(ServerRule.await(() -> "2024151".equals(page.customIssue)));
    }

    /** The bet rule of the ordinary page: 7 red and 2 blue balls of 双色球 are C(7,6) * C(2,1) = 14 bets, ¥28. */
    @Test
    public void ordinaryPageCountsTheBetsOfThePick() throws Exception {
        FragmentActivity activity = route("open_number_select");
        NumberSelectionOrdinaryFragment page = Screens.fragment(activity, NumberSelectionOrdinaryFragment.class);
        for (com.pelmebex.core.view.NumsView balls : page.numsViews) {
            for (int i = 0; i < ("red".equals(balls.getTag()) ? 7 : 2); i++) {
                balls.getNumberItem(i).performClick();
            }
        }
        assertTrue(page.hasSelectedView.getText().toString().contains("共14注，合计¥28"));
    }

    /**
     * 机选 (the last tab): the page draws 5 tickets, each of 6 different red balls of 01–33 and one blue of
     * 01–16, and shows their count and price.
     */
    @Test
    public void machinePageDrawsFiveTicketsWithTheirTotal() throws Exception {
        final FragmentActivity activity = route("open_number_select");
        android.support.v4.view.ViewPager pages = (android.support.v4.view.ViewPager) activity.findViewById(R.id.viewpager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        assertTrue(ServerRule.await(() -> Screens.fragment(activity, NumberSelectionMachineFragment.class) != null));
        final NumberSelectionMachineFragment page = Screens.fragment(activity, NumberSelectionMachineFragment.class);
        assertTrue(ServerRule.await(() -> page.numsViews.size() == 5));
        assertTrue(page.hasSelectedView.getText().toString().contains("共5注 合计¥10"));
        for (com.pelmebex.core.view.NumsView ticket : page.numsViews) {
            String balls = ticket.getSubItemsString();
            java.util.Set<Integer> reds = new java.util.HashSet<>();
            for (int i = 0; i < 12; i += 2) {
                reds.add(Integer.parseInt(balls.substring(i, i + 2)));
            }
            assertEquals(14, balls.length());
            assertEquals(6, reds.size());
            assertTrue(java.util.Collections.min(reds) >= 1 && java.util.Collections.max(reds) <= 33);
            int blue = Integer.parseInt(balls.substring(12));
            assertTrue(blue >= 1 && blue <= 16);
        }
    }

    /**
     * The number DNA page sends the numbers picked on its panels to the signed-in user's DNA page, which shows the
     * DNA the server computes from them and the draws (here one that drew exactly those numbers).
     */
    @Test
    public void numberDnaOpensTheDnaOfThePickedNumbers() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000121");
        server.state().addDraw("shuangseqiu", com.google.gson.JsonParser.parseString("{\"issue\":\"2024151\",\"open_time\":1734441300,"
                + "\"time\":1734441300000,\"result\":\"01,02,03,04,05,06,01\",\"detail\":[{\"name\":\"一等奖\",\"count\":1,\"money\":\"5000000\"},"
                + "{\"name\":\"二等奖\",\"count\":9,\"money\":\"100000\"}]}").getAsJsonObject());
        FragmentActivity activity = route("open_number_dna");
        NumberCreateDNAFragment page = Screens.fragment(activity, NumberCreateDNAFragment.class);
        for (com.pelmebex.core.view.NumsView balls : page.numsViews) {
            for (int i = 0; i < ("red".equals(balls.getTag()) ? 6 : 1); i++) {
                balls.getNumberItem(i).performClick();
            }
        }
        activity.findViewById(R.id.dna_create_submit_check_btn).performClick();
        android.content.Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mango.common.navigation.HostActivitySpec host = next.getParcelableExtra("khaf13x");
        assertEquals("01,02,03,04,05,06+01", host.fragments.get(0).args.getString("number"));
        FragmentActivity dnaPage = Screens.startNext(next);
        String url = org.robolectric.Shadows.shadowOf((android.webkit.WebView) dnaPage.findViewById(R.id.webview)).getLastLoadedUrl();
        String dna = ServerRule.read(url);
        assertTrue(dna, dna.contains("号码DNA：01,02,03,04,05,06+01") && dna.contains("最多命中7个号码") && dna.contains("累计奖金5000"));
    }

    /**
     * A link of the DNA page to another site opens that page in the web view without the app's bridges; back on the
     * DNA page, the bridges serve it again.
     */
    @Test
    public void aLinkToAnotherSiteOpensWithoutTheAppsBridges() throws Exception {
        FragmentTestSupport.signIn(server.state(), "13800000122");
        com.pelmebex.common.lottery.LotteryWebUtil.openDnaPage("shuangseqiu", "01,02,03,04,05,06+01", RuntimeEnvironment.getApplication());
        assertBridgesFollowTheSite(Screens.startNext());
    }

    /** The number library lists the saved numbers of the lottery. */
    @Test
    public void numberLibraryListsSavedNumbers() throws Exception {
        MyNumsDbManager db = new MyNumsDbManager(RuntimeEnvironment.getApplication());
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("shuangseqiu", "2024151", 0, "01,02,03,04,05,06+07"));
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("shuangseqiu", "2024151", 1, "01,02,03,04,05,06,07+08"));
        final FragmentActivity activity = route("open_number_library");
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.mynums_list);
        assertTrue(ServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2));
    }

    /** 编辑号码: a saved compound ticket opens on the ordinary selection page with its numbers picked. */
    @Test
    public void editNumberOpensTheTicketOnTheSelectionPage() throws Exception {
        pickFromTicketMenu(1, "01,02,03,04,05,06,07+08", R.id.tv_compile_number);

        FragmentActivity activity = Screens.startNext();
        NumberSelectionOrdinaryFragment page = Screens.fragment(activity, NumberSelectionOrdinaryFragment.class);
        assertNotNull(page);
        assertEquals(7, page.numsViews.get(0).getSelectCount());
        assertEquals(1, page.numsViews.get(1).getSelectCount());
        assertTrue(page.hasSelectedView.getText().toString().contains("共7注，合计¥14"));
    }

    /** 查看走势 of a saved single ticket opens the trend chart with the ticket's red and blue balls. */
    @Test
    public void lookTrendOpensTheChartWithTheTicketsNumbers() throws Exception {
        pickFromTicketMenu(0, "01,02,03,04,05,06+07", R.id.tv_look_trend);

        final mango.common.navigation.HostActivitySpec[] chart = new mango.common.navigation.HostActivitySpec[1];
        assertTrue(ServerRule.await(() -> {
            android.content.Intent next = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.hasExtra("khaf13x")) {
                chart[0] = next.getParcelableExtra("khaf13x");
            }
            return chart[0] != null;
        }));
        assertEquals("[[01, 02, 03, 04, 05, 06], [07]]", String.valueOf(chart[0].fragments.get(0).args.getSerializable("data")));
    }

    /** Saves a 双色球 ticket of that type and those numbers, opens the number library and picks the item of its menu. */
    private static void pickFromTicketMenu(int type, String numbers, int item) throws Exception {
        new MyNumsDbManager(RuntimeEnvironment.getApplication()).addRecord(MyNumsDbManager.getTableName(),
                new LotteryOrder("shuangseqiu", "2024151", type, numbers));
        final FragmentActivity library = route("open_number_library");
        final RecyclerView list = (RecyclerView) library.findViewById(R.id.mynums_list);
        final android.view.View[] operation = new android.view.View[1];
        assertTrue(ServerRule.await(() -> {
            for (int i = 0; i < list.getChildCount() && operation[0] == null; i++) {
                operation[0] = list.getChildAt(i).findViewById(R.id.operation);
            }
            return operation[0] != null;
        }));
        operation[0].performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(item).performClick();
    }

    /** Whether the number library on that screen lists a stored ticket of those numbers. */
    private static boolean lists(FragmentActivity activity, String numbers) {
        MyNums2Fragment page = Screens.fragment(activity, MyNums2Fragment.class);
        return activity.findViewById(R.id.mynums_list).isShown() && page.items.stream().anyMatch(o -> o instanceof LotteryOrder && numbers.equals(((LotteryOrder) o).playType));
    }

    /**
     * The number library opened again lists the stored tickets (one of a draw the first opening stored, one of the
     * coming issue), and shows a ticket's new numbers when its 编辑号码 page saves them and closes.
     */
    @Test
    public void numberLibraryOpenedAgainListsTheTicketsAndTheirEdits() throws Exception {
        MyNumsDbManager db = new MyNumsDbManager(RuntimeEnvironment.getApplication());
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("shuangseqiu", "2024149", 0, "01,02,03,04,05,06+07"));
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("shuangseqiu", "2024151", 1, "01,02,03,04,05,06,07+08"));
        final FragmentActivity first = route("open_number_library");
        assertTrue(ServerRule.await(() -> lists(first, "01,02,03,04,05,06+07") && lists(first, "01,02,03,04,05,06,07+08")));
        com.pelmebex.core.util.SchemeRouter.handleRoute(RuntimeEnvironment.getApplication(), "open_number_library", "{\"lottery_key\":\"shuangseqiu\"}");
        org.robolectric.android.controller.ActivityController<MultiTabActivity> library = org.robolectric.Robolectric.buildActivity(
                MultiTabActivity.class, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        final FragmentActivity again = library.get();
        assertTrue(ServerRule.await(() -> lists(again, "01,02,03,04,05,06+07") && lists(again, "01,02,03,04,05,06,07+08")));

        final RecyclerView list = (RecyclerView) again.findViewById(R.id.mynums_list);
        android.view.View operation = null;
        for (int i = 0; i < list.getChildCount() && operation == null; i++) {
            operation = list.getChildAt(i).findViewById(R.id.operation);
        }
        operation.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_compile_number).performClick();
        library.pause();
        FragmentActivity edit = Screens.startNext();
        final NumberSelectionOrdinaryFragment page = Screens.fragment(edit, NumberSelectionOrdinaryFragment.class);
        assertTrue(ServerRule.await(() -> page.customIssue != null));
        page.numsViews.get(0).getNumberItem(6).performClick();
        edit.findViewById(R.id.save_btn).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnSaveNumLibrary).performClick();
        assertTrue(edit.isFinishing());
        library.resume();
        assertTrue(ServerRule.await(() -> lists(again, "01,02,03,04,05,06+08") && !lists(again, "01,02,03,04,05,06,07+08")));
    }

    /** The balls marked in the library's row that shows these balls (joined by ","), or null when no row shows them. */
    private static String marked(FragmentActivity activity, String balls) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.mynums_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i).findViewById(R.id.nums_view);
            java.util.List<String> shown = new java.util.ArrayList<>(), hits = new java.util.ArrayList<>();
            for (int j = 0; row != null && j < row.getChildCount(); j++) {
                android.widget.TextView ball = (android.widget.TextView) row.getChildAt(j);
                shown.add(ball.getText().toString());
                if (ball.isSelected()) {
                    hits.add(ball.getText().toString());
                }
            }
            if (row != null && row.isShown() && String.join(",", shown).equals(balls)) {
                return String.join(",", hits);
            }
        }
        return null;
    }

    /** A stored ticket of a draw the app has not loaded shows that draw, asked of the server, with its hits marked. */
    @Test
    public void numberLibraryShowsTheDrawOfATicketWithItsHits() throws Exception {
        new MyNumsDbManager(RuntimeEnvironment.getApplication()).addRecord(MyNumsDbManager.getTableName(),
                new LotteryOrder("shuangseqiu", "2024149", 0, "01,02,03,04,05,06+12"));
        final FragmentActivity activity = route("open_number_library");
        assertTrue(ServerRule.await(() -> marked(activity, "01,15,17,23,25,28,12") != null));
        assertEquals("01,12", marked(activity, "01,02,03,04,05,06,12"));
    }

    /** The bet counts of the library's groups, in the order it lists them. */
    private static java.util.List<Integer> counts(MyNums2Fragment page) {
        return ((java.util.List<?>) page.items).stream().filter(o -> o instanceof com.pelmebex.kotlin.model.entity.Counter)
                .map(o -> ((com.pelmebex.kotlin.model.entity.Counter) o).getCount()).collect(java.util.stream.Collectors.toList());
    }

    /** 我的号码 opened on 大乐透 and switched to 双色球 and back by the title counts each lottery's tickets by its own plays. */
    @Test
    public void numberLibrarySwitchedToAnotherLotteryCountsItsBets() throws Exception {
        MyNumsDbManager db = new MyNumsDbManager(RuntimeEnvironment.getApplication());
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("daletou", "2024151", 0, "01,02,03,04,05,06+01,02"));
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("daletou", "2024150", 0, "01,02,03,04,05+01,02"));
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("shuangseqiu", "2024151", 1, "01,02,03,04,05,06,07+08"));
        db.addRecord(MyNumsDbManager.getTableName(), new LotteryOrder("shuangseqiu", "2024150", 0, "01,02,03,04,05,06+07"));
        org.robolectric.android.controller.ActivityController<com.pelmebex.doubleball.MainActivity> main =
                org.robolectric.Robolectric.buildActivity(com.pelmebex.doubleball.MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.tab_layout)).getChildAt(2).performClick();
        assertTrue(ServerRule.await(() -> main.get().findViewById(R.id.numbers) != null));
        main.get().findViewById(R.id.numbers).performClick();
        final FragmentActivity activity = Screens.startNext();
        final MyNums2Fragment page = Screens.fragment(activity, MyNums2Fragment.class);
        assertTrue(ServerRule.await(() -> java.util.Arrays.asList(6, 1).equals(counts(page))));
        for (String lottery : new String[] {"双色球", "大乐透"}) {
            activity.findViewById(R.id.page_header_title_layout).performClick();
            Screens.find(activity.findViewById(R.id.lottery_type_container), lottery).performClick();
            java.util.List<Integer> bets = java.util.Arrays.asList(lottery.equals("双色球") ? 7 : 6, 1);
            ServerRule.await(() -> bets.equals(counts(page)));
            assertEquals(lottery, bets, counts(page));
        }
        main.pause().stop().destroy(); // ends its subscriptions to the app-wide bus
    }

    /** The recommendation page shows the five tickets the server recommends. */
    @Test
    public void recommendationShowsTheTickets() throws Exception {
        final FragmentActivity activity = route("open_number_recommend");
        final ViewGroup tickets = (ViewGroup) activity.findViewById(R.id.recommend_layout);
        assertTrue(ServerRule.await(() -> tickets.getChildCount() == 5));
    }
}
