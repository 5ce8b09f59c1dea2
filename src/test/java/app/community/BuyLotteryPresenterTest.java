package app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelmebex.view.ViewController;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.ServerRule;

/** Co-purchase (J43): the customer-service WeChat id comes through the Retrofit client from the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class BuyLotteryPresenterTest {

    @BeforeClass
    public static void server() {
        ServerRule.start();
    }

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void customServiceWechatReachesTheScreen() throws Exception {
        final List<Object> results = new ArrayList<>();
        BuyLotteryPresenter presenter = new BuyLotteryPresenter();
        presenter.attachView(new ViewController<Object>() {
            @Override
            public void handleMessage(int what, Object data, Object extra) {
                results.add("failed " + what + " " + data);
            }

            @Override
            public void handleError(int what, Object data, Object extra) {
                // this presenter reports its results here
                results.add(what + " " + data);
            }

            @Override
            public Context getContext2() {
                return RuntimeEnvironment.getApplication();
            }

            @Override
            public void refresh() {
            }

            @Override
            public void dismiss() {
            }
        });
        presenter.loadShareText();

        assertTrue(ServerRule.await(() -> !results.isEmpty()));
        assertEquals("[112 caipiao_kefu01]", results.toString());
    }
}
