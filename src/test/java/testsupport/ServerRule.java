package testsupport;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.pelmebex.core.domain.User;
import com.pelmebex.core.net.ApiUrlBuilder;
import com.pelmebex.core.net.AppConfig;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.StandInServer;
import stubserver.State;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the stand-in server (stubs/server) for a Robolectric test and points the app at it: one
 * server per test class loader, on a free loopback port; the setting AppConfig.SERVER_SETTING,
 * AppConfig's hosts and ApiUrlBuilder.forceHttp (plain http). The state is reset after each test.
 *
 *   @BeforeClass public static void server() { ServerRule.start(); } // start requests reach it too
 *   @Rule public ServerRule server = new ServerRule(); // new ServerRule(300): runs the looper 300 ms first
 */
public class ServerRule extends ExternalResource {

	private static StandInServer server;

	/** How long the main looper runs after a test, before the reset, so that its screens' last replies land. */
	private final long settleMillis;

	public ServerRule() {
		this(0);
	}

	public ServerRule(long settleMillis) {
		this.settleMillis = settleMillis;
	}

	public static synchronized StandInServer start() {
		if (server == null) {
			try {
				server = StandInServer.start();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			System.setProperty(AppConfig.SERVER_SETTING, server.url());
		}
		AppConfig.getInstance().useServer(server.url());
		ApiUrlBuilder.getInstance().forceHttp = true;
		return server;
	}

	@Override
	protected void before() {
		start();
		User.logOut(RuntimeEnvironment.getApplication());
	}

	@Override
	protected void after() {
		try {
			await(() -> false, settleMillis);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		server.reset();
		try {
			dropUnfinishedImageLoads();
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		// the app's signed-in user is static and outlives the server's state
		User.logOut(RuntimeEnvironment.getApplication());
	}

	/**
	 * Glide's engine is static and outlives a test, the main looper's messages don't: a load whose end was dropped with
	 * them would hold every later load of that image at that size.
	 */
	private static void dropUnfinishedImageLoads() throws ReflectiveOperationException {
		Field glide = Glide.class.getDeclaredField("glide");
		glide.setAccessible(true);
		if (glide.get(null) == null) return;
		Field engine = Glide.class.getDeclaredField("engine");
		engine.setAccessible(true);
		Field jobs = Engine.class.getDeclaredField("jobs");
		jobs.setAccessible(true);
		((Map<?, ?>) jobs.get(engine.get(glide.get(null)))).clear();
	}

	public StandInServer server() {
		return server;
	}

	public State state() {
		return server.state();
	}

	/** How many requests the app sent with that method and path, e.g. "GET v3/trade/status". */
	public int calls(String call) {
		synchronized (server.log) {
			return java.util.Collections.frequency(server.log, call);
		}
	}

	/** The SMS code the server issued last. */
	public String lastSmsCode() {
		return server.state().lastSmsCode;
	}

	/** What the server answers at that address (e.g. the page a WebView of the app was sent to), as text. */
	public static String read(String url) throws IOException {
		try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			return in.useDelimiter("\\A").next();
		}
	}

	/**
	 * Runs the main looper (where Volley and Rx deliver replies) until done returns true, for at
	 * most 30 s (the machine may be loaded); false on timeout.
	 */
	public static boolean await(Callable<Boolean> done) throws Exception {
		return await(done, 30000);
	}

	private static boolean await(Callable<Boolean> done, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) return true;
			Thread.sleep(20);
		}
		return false;
	}
}
