package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.eneity.Fuctions;
import cn.elrefen.fragment.Fragment_shoppage;
import cn.elrefen.util.OkHttpClientManager;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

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
	public void resetStandIn() throws Exception {
		cn.elrefen.util.Constants.isRefushOrderList = 0; // an app-wide flag that an earlier test's screens may leave set
		// the FileProvider keeps the app directories it met first, and each test has directories of its own
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		if (server != null) {
			server.store().reset();
			server.clearCalls();
		}
	}

	/** Logs the stand-in's demo member in through the login screen, as a user does. */
	protected static void loginDemo() {
		loginAs("13800000000", "123456");
	}

	/** Types that phone and password into a new login screen, taps login and waits for the answer. */
	protected static LoginActivity loginAs(String phone, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		awaitAnswers();
		return login;
	}

	/** Logs the demo member in and forgets the screens that the login started. */
	protected static void loginAndDrain() {
		loginDemo();
		drainStarted();
	}

	/** Forgets the screens started so far (started screens are kept app-wide, newest first). */
	protected static void drainStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drained
		}
	}

	/** Logs the demo member in and opens the main screen. */
	protected static MainActivity openMain() {
		loginDemo();
		return open(MainActivity.class, null);
	}

	/** Logs in, shows that page of a home grid and taps the tile of that name; returns what it started. */
	protected static Intent tapTile(Fragment page, String name) {
		loginAndDrain();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		awaitAnswers();
		GridView grid = (GridView) page.getView().findViewById(R.id.gv_fuction);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((Fuctions) grid.getAdapter().getItem(i)).getFuctionName())) {
				grid.performItemClick(null, i, i);
				awaitAnswers();
				return shadowOf(host).getNextStartedActivity();
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** tapTile on the second page of the home grid. */
	protected static Intent tapTile(String name) {
		Fragment_shoppage page = new Fragment_shoppage();
		page.setPage(1);
		return tapTile(page, name);
	}

	/** Builds that activity with the intent (null: started on its own) and waits for its answers. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		awaitAnswers();
		return activity;
	}

	/** Asserts that the intent starts that activity, then opens it. */
	protected static <T extends Activity> T openStarted(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/** Opens the activity of that type that from started last. */
	protected static <T extends Activity> T openNext(Activity from, Class<T> type) {
		return openStarted(type, next(from));
	}

	/** The next started intent (null: none). */
	protected static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** The next started intent, asserted to start that activity. */
	protected static Intent next(Activity from, Class<?> expected) {
		Intent intent = next(from);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Clicks that view, waits for the answers and returns the intent the activity started next. */
	protected static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		awaitAnswers();
		return next(a);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected static void type(View root, int id, String s) {
		((TextView) root.findViewById(id)).setText(s);
	}

	/** The first view under root (itself included) that shows that text; null if none. */
	protected static View findByText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = findByText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the first view under root showing that text and waits for the answers; false if none. */
	protected static boolean clickText(View root, String text) {
		View view = findByText(root, text);
		if (view == null) {
			return false;
		}
		view.performClick();
		awaitAnswers();
		return true;
	}

	/** Appends the text of every TextView under v, each followed by '|'. */
	protected static void appendTexts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				appendTexts(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The latest dialog's window view. */
	protected static View dialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog.getWindow().getDecorView();
	}

	/** The message of the latest CustomDialog (its first text). */
	protected static String dialogMessage() {
		ViewGroup content = (ViewGroup) dialogView().findViewById(android.R.id.content);
		return ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getText().toString();
	}

	/** Clicks the view of the latest dialog that shows that text. */
	protected static void clickInDialog(String text) {
		View button = findByText(dialogView(), text);
		assertNotNull("no button " + text, button);
		button.performClick();
	}

	/** Taps the digits of pwd on the latest dialog's number pad. */
	protected static void typePassword(String pwd) {
		View pad = dialogView();
		for (char c : pwd.toCharArray()) {
			assertTrue(clickText(pad, String.valueOf(c)));
		}
	}

	/** Taps 保存 on a share tab and waits until the drawn poster is saved. */
	protected static void savePoster(View tab) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		tab.findViewById(R.id.tv_save).performClick();
		idleUntil(new Condition() {
			public boolean holds() {
				return "分享图片已保存相册".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The content of the latest popup window, asserted to be showing. */
	protected static View popupContent() {
		PopupWindow popup = latestPopup();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** The view the list's adapter makes for that adapter position (header views count). */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** The view of that data row (after a ListView's header views). */
	protected static View dataRow(AdapterView<?> list, int row) {
		return row(list, headers(list) + row);
	}

	/** Taps that data row (after a ListView's header views) and waits for the answers. */
	protected static void tapRow(AdapterView<?> list, int row) {
		int p = headers(list) + row;
		list.performItemClick(row(list, p), p, p);
		awaitAnswers();
	}

	/** The data rows of a list (its header and footer views left out). */
	protected static int dataRowCount(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static int headers(AdapterView<?> list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	/** Lays the view out 480 x 4000 px, so that a RecyclerView binds its rows. */
	protected static void layOut(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 4000);
	}

	/** The latest request's params on that route. */
	protected static Map<String, String> lastCall(String route) {
		List<Map<String, String>> all = calls(route);
		return all.get(all.size() - 1);
	}

	/** Runs the main looper until that route has had count requests in this test. */
	protected static void idleUntilCalls(final String route, final int count) {
		idleUntil(new Condition() {
			public boolean holds() {
				return calls(route).size() >= count;
			}
		});
	}

	/** The app's settings file. */
	protected static SharedPreferences akypos() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("akypos", Context.MODE_PRIVATE);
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

	/** Runs the steps while every request to the route fails the way a lost network does. */
	protected static void withRouteOffline(final String route, Runnable steps) throws Exception {
		Method client = OkHttpClientManager.class.getDeclaredMethod("client");
		client.setAccessible(true);
		List<Interceptor> interceptors = ((OkHttpClient) client.invoke(null)).interceptors();
		Interceptor offline = new Interceptor() {
			public Response intercept(Chain chain) throws IOException {
				if (chain.request().urlString().contains(route)) {
					throw new IOException("network lost");
				}
				return chain.proceed(chain.request());
			}
		};
		interceptors.add(offline);
		try {
			steps.run();
		} finally {
			interceptors.remove(offline);
		}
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
