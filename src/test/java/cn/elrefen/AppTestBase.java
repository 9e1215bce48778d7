package cn.elrefen;

import static org.junit.Assert.fail;

import android.os.Looper;
import android.widget.EditText;

import cn.elrefen.util.OkHttpClientManager;

import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import standin.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: starts the backend stand-in (stubs/server) in this JVM on a free port
 * before the first test and points ServerAddress's setting ("server.address") at it. Every test
 * that opens a screen extends this class, so that ServerAddress is read after that. When
 * server.address is already given (-Dserver.address=..., the start command), that stand-in is used
 * and store() is null. The store is reset to the seed before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static StandInServer server;

	public interface Condition {
		boolean holds();
	}

	@BeforeClass
	public static void startStandIn() throws Exception {
		// Each Robolectric sandbox loads its own copy of these classes (and of ServerAddress), so
		// each starts its own stand-in; only an address given from outside is left alone.
		if (server == null && (System.getProperty("server.address") == null || Boolean.getBoolean("standin.inJvm"))) {
			server = new StandInServer(new Store(Store.seedFile()));
			int port = server.start(0);
			System.setProperty("standin.inJvm", "true");
			System.setProperty("server.address", "http://127.0.0.1:" + port + "/");
		}
	}

	@Before
	public void resetStandIn() {
		if (server != null) {
			server.store().reset();
			server.clearCalls();
		}
	}

	/** Logs the stand-in's demo member in through the login screen, as a user does. */
	protected static void loginDemo() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		awaitAnswers();
	}

	/** The in-JVM stand-in's data (null when an outside stand-in is used). */
	protected static Store store() {
		return server == null ? null : server.store();
	}

	/** The params of each request that route (last path segment) got in this test, oldest first. */
	protected static List<Map<String, String>> calls(String route) {
		return server.calls(route);
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	protected static void idleUntil(Condition condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.holds()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting on the main looper");
			}
			sleep(10);
		}
	}

	/**
	 * Waits until every request the app sent has been answered and its answer handled on the main
	 * thread (including requests that the answers started).
	 */
	protected static void awaitAnswers() {
		idleUntil(new Condition() {
			public boolean holds() {
				return runningCalls() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
			}
		});
	}

	/** Advances the main looper's clock by ms, running what falls due (postDelayed, animations). */
	protected static void idleFor(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private static int runningCalls() {
		try {
			Field f = OkHttpClientManager.class.getDeclaredField("client");
			f.setAccessible(true);
			OkHttpClient client = (OkHttpClient) f.get(null);
			return client == null ? 0 : client.getDispatcher().getRunningCallCount();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
