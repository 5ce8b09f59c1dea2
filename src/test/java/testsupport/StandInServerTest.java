package testsupport;

import com.google.gson.JsonObject;
import com.pelmebex.common.lotteryopen.LotteryResultSection;
import com.pelmebex.common.lotteryopen.lotteryconfig.LotteryConfig;
import com.pelmebex.common.lotteryopen.lotteryresult.LotteryResult;
import com.pelmebex.common.lotteryopen.lotteryresult.RedBlueLotteryResult;
import android.text.TextUtils;

import com.pelmebex.core.deviceid.DeviceIdManager;
import com.pelmebex.core.net.MasterRankApi;
import com.pelmebex.core.net.ResponseListener;
import com.pelmebex.core.net.SettingManager;
import com.pelmebex.core.util.SysInfo;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import app.network.ApiResponse;
import app.network.RetrofitClient;
import purchase.api.CoPurchasingApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

	/**
	 * start runs once for the whole class, while JUnit builds a new rule instance for each test;
	 * each test reaches the server through that rule's server() and state().
	 */
	@BeforeClass
	public static void startServer() {
		ServerRule.start();
	}

	@Rule
	public ServerRule server = new ServerRule();

	/** Collects the parsed result (or the error) of one request. */
	static class Reply implements ResponseListener {
		/**
		 * Holds the parsed value on success or the error object on failure, so the casts below
		 * only work when the call succeeded; done only says that some callback came.
		 */
		Object result;
		boolean done;

		@Override
		public void onSuccess(int requestCode, Object parsed, Object extra) {
			result = parsed;
			done = true;
		}

		@Override
		public boolean onError(int requestCode, Object error, Object extra) {
			result = error;
			done = true;
			return true;
		}
	}

	@SuppressWarnings("unchecked")
	@Test
	public void masterRankApiAndRetrofitReadWhatTheTestPutOnTheServer() throws Exception {
		JsonObject draw = new JsonObject();
		draw.addProperty("issue", "2024151");
		draw.addProperty("result", "01,08,13,21,29,33,16");
		draw.addProperty("open_time", 1734527700L);
		server.state().addDraw("shuangseqiu", draw);

		final Reply configs = new Reply();
		MasterRankApi.getInstance().loadLotteryConfig(1, configs, false);
		// The test fails if await returns false before the listener has fired.
		assertTrue(ServerRule.await(() -> configs.done));
		final Reply latest = new Reply();
		// The config map from the first call is an input to this one, so the first call has to
		// finish before this line.
		MasterRankApi.getInstance().loadLatestResults(2, latest, (HashMap<String, LotteryConfig>) configs.result);
		assertTrue(ServerRule.await(() -> latest.done));

		LotteryResult ssq = null;
		// Only the first section under the quanguo key is searched; if issue 2024151 is not there,
		// ssq stays null and the field access below fails with a NullPointerException.
		for (LotteryResult r : ((HashMap<String, ArrayList<LotteryResultSection>>) latest.result).get("quanguo").get(0).results) {
			if ("2024151".equals(r.issue)) ssq = r;
		}
		// The seven numbers stored as 01,08,13,21,29,33,16 must come back split into six red balls
		// and one blue ball.
		assertArrayEquals(new String[] {"01", "08", "13", "21", "29", "33"}, ((RedBlueLotteryResult) ssq).redBalls);
		assertArrayEquals(new String[] {"16"}, ((RedBlueLotteryResult) ssq).blueBalls);

		// Edits the seed data in place under co_purchasing, so the service call below should
		// return kefu_test with status 0.
		server.state().seed.root.getAsJsonObject("co_purchasing").addProperty("service_wechat", "kefu_test");
		// blockingGet waits on this thread for the response, so no await is needed here.
		ApiResponse<String> wechat = RetrofitClient.INSTANCE.createService(CoPurchasingApi.class)
				.getCustomServiceWechat().blockingGet();
		assertEquals(0, wechat.getStatus());
		assertEquals("kefu_test", wechat.getData());
	}

	/** The start jobs get a signed server device id and the online settings from the server. */
	@Test
	public void startJobsRegisterTheDeviceAndApplyTheOnlineSettings() throws Exception {
		// Cleared first, so the wait below only passes once a new id has arrived and not because
		// of one left from an earlier test.
		SysInfo.serverGeneratedDeviceId = null;
		DeviceIdManager.getInstance().requestDeviceId();
		SettingManager.getInstance().requestUpdate(true);

		assertTrue(ServerRule.await(() -> !TextUtils.isEmpty(SysInfo.serverGeneratedDeviceId)
				&& (server.server().url() + "/ads/config/").equals(SettingManager.getInstance().adConfigUrl)));
		// The server must have recorded the id it handed out.
		assertTrue(server.state().devices.containsKey(SysInfo.serverGeneratedDeviceId));
	}
}
