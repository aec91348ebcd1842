/*
 * Drives the logged-in main screen through Robolectric against the test backend: tab switching,
 * the timed location upload and address refresh, the back-to-exit rule, the home banner carousel
 * and its dots, the home shortcuts, the error popup and the message list. Each test starts from
 * login() and reads the screen through the helpers of AppTest. Asynchronous answers are awaited
 * either by idling the main looper or through waitFor, so they are in before the asserts. Backend
 * state is read and changed through field. One test swaps the backend for a failing server and
 * then restarts it on the same port.
 */
package com.syvolin.view;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import backend.Backend;

import com.DataAddress;
import com.sun.net.httpserver.HttpServer;
import com.syvolin.viewpager.BannerDetailsActivity;
import com.syvolin.viewpager.CoinManageActivity;
import com.syvolin.viewpager.MessageXiangqingActivity;
import com.syvolin.viewpager.MyMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class MainTest extends AppTest {
	/**
	 * Base URL of the test server, read from a system property; the banner page URLs checked below
	 * are built on it.
	 */
	private static final String SERVER = System.getProperty("syvolin.server");
	/**
	 * Color of the dot for the current banner, read back from each dot's GradientDrawable.
	 */
	private static final int RED = 0xFFE53935;

	@Test
	public void tabsSwitchThePages() {
		MainActivity main = login();
		// Tabs are clicked in this order, so the expected page is (page + 1) % 4: 1, 2, 3, and
		// then the home tab wraps to 0.
		int[] tabs = {R.id.rb_galvatix, R.id.rb_dingdan, R.id.rb_my, R.id.rb_home};
		for (int page = 0; page < tabs.length; page++) {
			tab(main, tabs[page]);
			assertEquals((page + 1) % 4, main.getViewPager().getCurrentItem());
		}
	}

	@Test
	public void locationIsUploadedAndTheAddressKept() throws Exception {
		placeCourierAt(30.7, 104.1);
		MainActivity main = login();
		Map<String, String> courier = courier("1");
		// The upload is timed, so the test waits until the courier record on the backend carries
		// the placed latitude before it checks the longitude.
		waitFor("location upload", () -> "30.7".equals(courier.get("latitude")));
		assertEquals("104.1", courier.get("longitude"));
		// The geocoded address is read back through a fresh DataAddress on the same context, so it
		// must have been stored, not just shown.
		assertEquals("四川省成都市武侯区", new DataAddress(main).getAddress());
		destroy(main);
		Timer timer = (Timer) field(main, "timer");
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so this proves
		// destroy cancelled the upload timer and left nothing scheduled.
		assertThrows("upload timer cancelled", IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
	}

	@Test
	public void refreshShowsTheAddress() {
		MainActivity main = login();
		// the first timed location is in, so the refresh gets its own answer
		waitFor("first location", () -> !new DataAddress(main).getAddress().isEmpty());
		click(main, R.id.main_address_shuaxin);
		// Only the province is expected after the refresh; the progress bar must be hidden again
		// and the refresh button shown.
		assertEquals("四川省", text(main, R.id.main_address));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_progressbar).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_address_shuaxin).getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		MainActivity main = login();
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// 2100 ms lies past the two-second window, so the next press counts as a first press again
		// and must not finish the screen; the press after it falls within the window and does
		// finish it.
		Thread.sleep(2100);
		main.onBackPressed();
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void carouselTurnsInOrderEveryTwoSeconds() {
		MainActivity main = login();
		ViewPager pager = banners(main);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.home_vp_yuandian_ll);
		// Three banners give three pages and three dots.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, dots.getChildCount());
		// banners() idles once after loading, so the pager already stands on page 1. Each 2 s step
		// moves one page and wraps after the last, giving 1, 2, 0, 1, and the dot at the current
		// page must be red each time.
		for (int page : new int[] {1, 2, 0, 1}) {
			assertEquals(page, pager.getCurrentItem());
			assertEquals(RED, ((GradientDrawable) dots.getChildAt(page).getBackground()).getColor().getDefaultColor());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		// back on the home tab the banners load again: one step at once, then still one every 2 s
		tab(main, R.id.rb_my);
		tab(main, R.id.rb_home);
		// After the reload the pager goes back to page 0, and the next 2 s step moves it to 1.
		waitFor("reload", () -> pager.getCurrentItem() == 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, pager.getCurrentItem());
		// The reload must replace the dots, not add three more to the existing ones.
		assertEquals(3, dots.getChildCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aFourthBannerGetsItsDot() {
		MainActivity main = login();
		ViewPager pager = banners(main);
		((List<Map<String, String>>) field(field(backend, "s"), "banners")).add(Map.of("id", "4", "group", "1",
				"img", "banner3.png", "title", "夜间配送补贴", "priority", "4"));
		// The fourth banner is written straight into the backend's list, so it only shows once the
		// home tab is left and reopened.
		tab(main, R.id.rb_my);
		tab(main, R.id.rb_home);
		waitFor("reload", () -> pager.getAdapter().getCount() == 4);
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.home_vp_yuandian_ll);
		assertEquals(4, dots.getChildCount());
		// At most four 2 s steps cover a full turn of four pages, so page 3 is reached inside the
		// loop wherever the carousel starts.
		for (int i = 0; i < 4 && pager.getCurrentItem() != 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		}
		assertEquals(RED, ((GradientDrawable) dots.getChildAt(3).getBackground()).getColor().getDefaultColor());
	}

	@Test
	public void carouselStopsWhenTheScreenCloses() {
		MainActivity main = login();
		ViewPager pager = banners(main);
		// After finish the first 2 s idle may still let one step run; the page read after it must
		// then stay put through the next 4 s.
		main.finish();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		int page = pager.getCurrentItem();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(page, pager.getCurrentItem());
	}

	@Test
	public void bannerOpensItsPage() {
		MainActivity main = login();
		ViewPager pager = banners(main);
		Set<String> urls = new HashSet<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager's child order need not match the page order, so the clicked URLs are
			// compared as a set.
			assertTrue(pager.getChildAt(i).performClick());
			urls.add(shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		}
		assertEquals(Set.of(SERVER + "banner/1", SERVER + "banner/2", SERVER + "banner/3"), urls);
		pager.getChildAt(0).performClick();
		// Peeked, not taken, so the same intent stays queued for next to start the details screen.
		Intent intent = shadowOf(main).peekNextStartedActivity();
		BannerDetailsActivity details = next(main, BannerDetailsActivity.class);
		WebView web = (WebView) details.findViewById(R.id.banner_webview);
		assertEquals(intent.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void shortcutsOpenTabsAndScreens() {
		MainActivity main = login();
		click(main, R.id.home_iv_message);
		assertEquals(MyMessage.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		click(main, R.id.home_btn_caiwuguanli);
		assertEquals(CoinManageActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// These two shortcuts do not open a screen: they switch the main pager and check the
		// matching tab's radio button.
		click(main, R.id.home_galvatix);
		assertEquals(1, main.getViewPager().getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_galvatix)).isChecked());
		click(main, R.id.btn_home_mydingdan);
		assertEquals(2, main.getViewPager().getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.rb_dingdan)).isChecked());
	}

	@Test
	public void serverErrorOnHomeOffersToClose() throws Exception {
		MainActivity main = login();
		banners(main);
		// The failing server takes over the backend's port, so the app's next requests reach it.
		int port = backend.getPort();
		backend.stop();
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// Every path answers 200 with an error body, so the home reload meets a server-side error
		// rather than a network failure.
		failing.createContext("/", ex -> {
			byte[] body = "{\"error\":\"2\"}".getBytes(UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		failing.start();
		try {
			tab(main, R.id.rb_my);
			tab(main, R.id.rb_home);
			// Waits for the popup with the confirm button; the screen must stay open until that
			// button is pressed and then close.
			waitFor("error popup", () -> shadowOf(app).getLatestPopupWindow().getContentView()
					.findViewById(R.id.popup_success_sure) != null);
			PopupWindow popup = shadowOf(app).getLatestPopupWindow();
			assertFalse(main.isFinishing());
			assertTrue(popup.getContentView().findViewById(R.id.popup_success_sure).performClick());
			assertTrue(main.isFinishing());
		} finally {
			// The failing server is stopped first to free the port, and a new backend is started
			// on it, so the backend field points to a running server again.
			failing.stop(0);
			backend = Backend.start(port);
		}
	}

	@Test
	public void messageOpensItsDetails() {
		MainActivity main = login();
		click(main, R.id.home_iv_message);
		MyMessage messages = next(main, MyMessage.class);
		ListView list = (ListView) messages.findViewById(R.id.listview_mymessage);
		waitFor("messages", () -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// A row is built straight from the adapter so the first message's title can be read.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("系统通知", ((TextView) row.findViewById(R.id.message_title)).getText().toString());
		// Position 1 opens the second message.
		list.performItemClick(null, 1, 1);
		MessageXiangqingActivity detail = next(messages, MessageXiangqingActivity.class);
		assertEquals("收入到账", text(detail, R.id.mymessage_title));
		assertEquals("您昨日的配送收入63.50元已到账。", text(detail, R.id.mymessage_content));
		// The seeded time is relative to today: yesterday's date as printed by LocalDate
		// (yyyy-MM-dd), then 08:00.
		assertEquals(LocalDate.now().minusDays(1) + " 08:00", text(detail, R.id.mymessage_creat));
	}

	/**
	 * Clicks a tab's radio button and then calls idle, so the switch lands before the caller
	 * asserts.
	 */
	private static void tab(MainActivity main, int id) {
		((RadioButton) main.findViewById(id)).performClick();
		idle();
	}

	/** The home carousel once its banners are in. */
	private static ViewPager banners(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.home_viewpager);
		waitFor("banners", () -> pager.getAdapter() != null);
		// Callers rely on this idle: the carousel test expects page 1 right after it.
		idle();
		return pager;
	}
}
