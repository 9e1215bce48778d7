/*
 * Robolectric tests of the start-up flow: the splash, the privacy-consent popup and its agreement
 * link, and the paged first-run guide. Consent state is the "qdYS" flag in the "akypos"
 * preferences, where an absent key counts as not yet agreed. One test holds the guide's info
 * request in an interceptor on the shared OkHttp client, so its answer arrives after the screen is
 * destroyed.
 */
package cn.elrefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elrefen.util.OkHttpClientManager;

import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The start (splash, privacy consent, agreement pages). */
public class GuideActivityTest extends AppTestBase {

	/**
	 * The 400 ms idle outlasts the popup's 300 ms delay, so latestPopup() can find it.
	 */
	private GuideActivity start() {
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		awaitAnswers();
		idleFor(400); // the consent popup comes after 300 ms
		return activity;
	}

	private static boolean consentPending() {
		// The default true means a fresh install, with no stored flag, counts as pending consent.
		return akypos().getBoolean("qdYS", true);
	}

	@Test
	public void freshStartShowsConsentAndAgreeingOpensLogin() {
		GuideActivity activity = start();
		PopupWindow popup = latestPopup();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		assertEquals("同意", ((TextView) popup.getContentView().findViewById(R.id.tv_sure)).getText().toString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The start screen asks for the function list at position "6" exactly once.
		assertEquals(1, calls("getAppInfoListForPageToApp.jhtml").size());
		assertEquals("6", calls("getAppInfoListForPageToApp.jhtml").get(0).get("fuctionPositon"));

		popup.getContentView().findViewById(R.id.tv_sure).performClick();

		assertFalse(consentPending());
		assertFalse(popup.isShowing());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startWithConsentGoesToLoginAfterSplash() {
		// commit() writes synchronously, so the flag is stored before the activity is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("akypos", Context.MODE_PRIVATE).edit()
				.putBoolean("qdYS", false).commit();
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		idleFor(4500); // the splash fades in for 4 s

		assertNull(latestPopup());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void firstRunGuideShowsEnterOnTheLastOfTheServersPages() {
		// Four records at position 17 give four guide pages and four indicator points.
		for (int i = 0; i < 4; i++) {
			store().add("fuctions", JSONObject.parseObject("{\"fuctionPositon\":\"17\",\"fuctionIcon\":\"\"}"));
		}
		GuideFirstActivity guide = Robolectric.buildActivity(GuideFirstActivity.class).setup().get();
		awaitAnswers();
		View enter = guide.findViewById(R.id.img_lijity);
		assertEquals(4, ((ViewGroup) guide.findViewById(R.id.ll_points)).getChildCount());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		for (int page = 0; page < 4; page++) {
			pager.setCurrentItem(page, false);
			// The enter button is visible only on the last page, index 3, and hidden on the three
			// before it.
			assertEquals(page == 3 ? View.VISIBLE : View.GONE, enter.getVisibility());
		}
		enter.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void enteringBeforeTheGuidePicturesArriveDoesNotCrash() throws Exception {
		store().add("fuctions", JSONObject.parseObject("{\"fuctionPositon\":\"17\",\"fuctionIcon\":\"\"}"));
		// client() is a private static method, so reflection is used and it is invoked with a null
		// receiver. In OkHttp 2 interceptors() returns the live list, so adding to it changes the
		// shared client.
		Method client = OkHttpClientManager.class.getDeclaredMethod("client");
		client.setAccessible(true);
		List<Interceptor> interceptors = ((OkHttpClient) client.invoke(null)).interceptors();
		final CountDownLatch entered = new CountDownLatch(1);
		Interceptor held = new Interceptor() {
			public Response intercept(Chain chain) throws IOException {
				if (chain.request().urlString().contains("getAppInfoListForPageToApp.jhtml")) {
					try {
						// The request is held for up to 10 s, until the latch opens, so the answer
						// arrives only after the guide is destroyed. The timeout keeps a failing
						// run from hanging.
						entered.await(10, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
				return chain.proceed(chain.request());
			}
		};
		interceptors.add(held);
		try {
			ActivityController<GuideFirstActivity> controller = Robolectric.buildActivity(GuideFirstActivity.class).setup();
			controller.get().findViewById(R.id.img_lijity).performClick();
			// The guide is torn down before the held answer is released, which is the crash case
			// being tested.
			controller.pause().stop().destroy(); // the system destroys the finished guide
			entered.countDown();
			awaitAnswers();
			assertEquals(MainActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// A second countDown is harmless once the count is zero. Releasing the latch and
			// removing the interceptor keep later tests from being held by the shared client.
			entered.countDown();
			interceptors.remove(held);
		}
	}

	@Test
	public void serviceAgreementLinkOpensWebView() {
		GuideActivity activity = start();
		latestPopup().getContentView().findViewById(R.id.tvp_fwxy).performClick();

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("服务协议", next.getStringExtra("title"));
		assertEquals("http://docs.example/service_agreement.html", next.getStringExtra("url"));
		// Opening the agreement does not count as consent; the flag is still pending.
		assertTrue(consentPending());

		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
		assertEquals("服务协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("http://docs.example/service_agreement.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
	}
}
