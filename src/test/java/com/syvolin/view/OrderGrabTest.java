/*
 * Tests the grab tab: the social and airline order lists with their distances, grabbing from a row
 * or from a detail screen, failed grabs after another courier took the order, and refreshes.
 * Orders are taken on the backend through server calls to corder/do, with type 0 for social and 1
 * for airline orders. corder/listc then shows what courier 1 holds. Unlike the accepted list,
 * these lists have no header row, so list expects the adapter count to equal the order count.
 * grabTwo holds the backend's monitor so that two grabs are in flight before either answer
 * arrives.
 */
package com.syvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvatix.fourviewpager.KeFuDingDanViewPager;
import com.galvatix.fourviewpager.KeFuXiangqingActivity;
import com.galvatix.fourviewpager.SheHuiDingDanViewPager;
import com.galvatix.fourviewpager.SheHuiXiangqingActivity;

import org.junit.Before;
import org.junit.Test;

/** Social and airline orders, their lists, detail screens and grabs. */
public class OrderGrabTest extends AppTest {
	private static final String HERE = "四川省成都市武侯区";
	private static final String GRABBED = "抢单成功，可在我的订单里查看。";

	/**
	 * Both pages are kept in static fields that outlive a test's activities, so they are cleared
	 * before each test.
	 */
	@Before
	public void resetPages() throws Exception {
		setStatic(SheHuiDingDanViewPager.class, "shehui", null);
		setStatic(KeFuDingDanViewPager.class, "kefu", null);
	}

	@Test
	public void socialOrdersAreListedNearestFirstAndGrabbed() throws Exception {
		MainActivity main = grabTab();
		// Three social orders, sorted by distance: row 0 at 1.66 Km up to row 2 at 4.43 Km.
		ListView list = list(main, R.id.galvatix_shehui_listview, 3);
		assertEquals(HERE, text(main, R.id.indent_shehui_currAdr));
		View first = row(list, 0);
		assertEquals("成都市武侯区人民南路四段1号", text(first, R.id.scoiety_from));
		assertEquals("1.66Km", text(first, R.id.scoiety_dis));
		assertEquals("数量:3件", text(first, R.id.scoiety_numb));
		assertEquals("4.43Km", text(row(list, 2), R.id.scoiety_dis));
		assertTrue(row(list, 0).findViewById(R.id.scoiety_qiang).performClick());
		waitForToast(GRABBED);
		// The grabbed order leaves the list at once, and the next order moves up to row 0.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("成都市青羊区宽窄巷子", text(row(list, 0), R.id.scoiety_from));
		assertTrue(server("corder/listc", "uid=1").contains("\"id\":\"1001\""));
	}

	@Test
	public void aTakenOrderGivesItsMessageAndRefreshDropsIt() throws Exception {
		MainActivity main = grabTab();
		ListView list = list(main, R.id.galvatix_shehui_listview, 3);
		// Courier 2 takes order 1002 first, so courier 1's grab of row 1 must fail.
		server("corder/do", "uid=2&oid=1002&type=0");
		row(list, 1).findViewById(R.id.scoiety_qiang).performClick();
		waitForToast("抢单失败，请刷新后重新抢单。");
		// A failed grab leaves all three rows in place until a refresh.
		assertEquals(3, list.getAdapter().getCount());
		click(main, R.id.shehui_shuaxin);
		// The refresh drops 1002, so the former row 2 moves up to row 1.
		waitFor("refreshed list", () -> list.getAdapter().getCount() == 2);
		assertEquals("成都市成华区建设路", text(row(list, 1), R.id.scoiety_from));
	}

	@Test
	public void socialDetailShowsTheOrderNavigatesAndGrabs() throws Exception {
		MainActivity main = grabTab();
		ListView list = list(main, R.id.galvatix_shehui_listview, 3);
		list.performItemClick(row(list, 2), 2, 2);
		SheHuiXiangqingActivity detail = next(main, SheHuiXiangqingActivity.class);
		assertEquals(HERE, text(detail, R.id.scoiety_details_currentaddress));
		assertEquals("距离您:4.43Km", text(detail, R.id.scoiety_details_dis));
		assertEquals("成都市成华区建设路", text(detail, R.id.scoiety_details_from));
		assertEquals("13711110003", text(detail, R.id.scoiety_details_frommob));
		assertEquals("13722220003", text(detail, R.id.scoiety_details_tomob));
		ListView goods = detail.findViewById(R.id.shehui_dingdan_xiangqing_listview);
		// The detail's goods list holds two items; row 1 is the second.
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals("饮料", text(row(goods, 1), R.id.wancheng_detail_name));
		click(detail, R.id.scoiety_gohere);
		assertDownloadPageOpened();
		moveFixTo("锦江区");
		click(detail, R.id.scoiety_details_shuaxin);
		assertEquals("四川省成都市锦江区", text(detail, R.id.scoiety_details_currentaddress));
		// Once the refresh is done, the refresh button must have no animation left on it.
		assertEquals(null, detail.findViewById(R.id.scoiety_details_shuaxin).getAnimation());
		click(detail, R.id.qiang_xiangqing_scoiety);
		waitForToast(GRABBED);
		assertTrue(detail.isFinishing());
		// Grabbing from the detail closes it and removes order 1003, formerly row 2, from the list
		// behind it.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("成都市青羊区宽窄巷子", text(row(list, 1), R.id.scoiety_from));
		assertTrue(server("corder/listc", "uid=1").contains("\"id\":\"1003\""));
	}

	@Test
	public void airlineOrdersAreListedGrabbedAndRefreshed() throws Exception {
		MainActivity main = grabTab();
		// The airline page is opened through its own switch inside the grab tab.
		main.findViewById(R.id.kefudingdan).performClick();
		idle();
		ListView list = list(main, R.id.galvatix_kefu_listview, 2);
		assertEquals(HERE, text(main, R.id.indent_kefu_currAdr));
		assertEquals("成都双流国际机场T1航站楼", text(row(list, 0), R.id.airline_from));
		assertEquals("14.15Km", text(row(list, 0), R.id.airline_dis));
		// Airline orders are sorted nearest first too: 14.15 Km, then 14.35 Km.
		assertEquals("14.35Km", text(row(list, 1), R.id.airline_dis));
		row(list, 1).findViewById(R.id.airline_qiang).performClick();
		waitForToast(GRABBED);
		// Grabbing row 1 leaves only the 14.15 Km order.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("14.15Km", text(row(list, 0), R.id.airline_dis));
		assertTrue(server("corder/listc", "uid=1").contains("\"id\":\"2001\""));
		// Courier 2 takes the last order, 2002 with type 1, so the refresh finds none, shows the
		// empty toast and empties the list.
		server("corder/do", "uid=2&oid=2002&type=1");
		click(main, R.id.kefu_shuaxin);
		waitForToast("当前没有订单，请稍后再试。");
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void airlineDetailShowsTheSendersPhoneNavigatesAndGrabs() throws Exception {
		MainActivity main = grabTab();
		main.findViewById(R.id.kefudingdan).performClick();
		idle();
		ListView list = list(main, R.id.galvatix_kefu_listview, 2);
		list.performItemClick(row(list, 1), 1, 1);
		KeFuXiangqingActivity detail = next(main, KeFuXiangqingActivity.class);
		assertEquals(HERE, text(detail, R.id.airling_xiangqing_currentaddr));
		assertEquals("成都双流国际机场T2航站楼", text(detail, R.id.airline_details_from));
		assertEquals("02885200001", text(detail, R.id.airline_details_frommob));
		assertEquals("13722220004", text(detail, R.id.airline_details_tomob));
		assertEquals("数量:3件", text(detail, R.id.airline_details_numb));
		assertEquals(2, ((ListView) detail.findViewById(R.id.kefu_dingdan_xiangqing_listview)).getAdapter().getCount());
		click(detail, R.id.airline_gohere);
		assertDownloadPageOpened();
		click(detail, R.id.airline_detailes_qiang);
		waitForToast(GRABBED);
		assertTrue(detail.isFinishing());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("成都双流国际机场T1航站楼", text(row(list, 0), R.id.airline_from));
		assertTrue(server("corder/listc", "uid=1").contains("\"id\":\"2001\""));
	}

	@Test
	public void ordersGrabbedQuicklyAllLeaveTheLists() throws Exception {
		MainActivity main = grabTab();
		ListView social = list(main, R.id.galvatix_shehui_listview, 3);
		// Row 0 and row 1 are grabbed by their buttons while the first answer is held; both must
		// go, which leaves one social order.
		grabTwo(social, R.id.scoiety_qiang, () -> row(social, 1).findViewById(R.id.scoiety_qiang).performClick());
		assertEquals("成都市成华区建设路", text(row(social, 0), R.id.scoiety_from));
		ListView airline = airlineList(main);
		grabTwo(airline, R.id.airline_qiang, () -> row(airline, 1).findViewById(R.id.airline_qiang).performClick());
	}

	@Test
	public void aDetailGrabAfterAListGrabDropsItsOwnOrder() throws Exception {
		MainActivity main = grabTab();
		ListView social = list(main, R.id.galvatix_shehui_listview, 3);
		grabTwo(social, R.id.scoiety_qiang, () -> {
			// Here the second grab comes from the detail screen of row 1, opened while the first
			// grab's answer is held.
			social.performItemClick(row(social, 1), 1, 1);
			click(next(main, SheHuiXiangqingActivity.class), R.id.qiang_xiangqing_scoiety);
		});
		assertEquals("成都市成华区建设路", text(row(social, 0), R.id.scoiety_from));
		ListView airline = airlineList(main);
		grabTwo(airline, R.id.airline_qiang, () -> {
			airline.performItemClick(row(airline, 1), 1, 1);
			click(next(main, KeFuXiangqingActivity.class), R.id.airline_detailes_qiang);
		});
	}

	@Test
	public void aRecreatedMainScreenShowsItsOwnOrderPages() throws Exception {
		MainActivity main = recreate(grabTab());
		main.findViewById(R.id.rb_home).performClick();
		main.findViewById(R.id.rb_galvatix).performClick();
		idle();
		// Both order pages must be bound to the recreated activity.
		assertSame(main, list(main, R.id.galvatix_shehui_listview, 3).getContext());
		assertSame(main, airlineList(main).getContext());
	}

	/** Grabs row 0 and, while the backend holds its answer, row 1 by the given step; both leave the list. */
	private void grabTwo(ListView list, int qiang, Runnable second) {
		// The count before the grabs; with 3 social orders the wait below ends at 1, and with 2
		// airline orders at 0.
		int count = list.getAdapter().getCount();
		// While the test holds the backend's monitor its answers wait, so the second grab starts
		// against the list as it stood before the first grab returned.
		synchronized (backend) {
			row(list, 0).findViewById(qiang).performClick();
			second.run();
		}
		waitFor("two grabs", () -> list.getAdapter().getCount() == count - 2);
	}

	/** Opens the airline page of the grab tab and its two orders. */
	private static ListView airlineList(MainActivity main) {
		main.findViewById(R.id.kefudingdan).performClick();
		idle();
		return list(main, R.id.galvatix_kefu_listview, 2);
	}

	/** Logs courier 1 in and opens the grab tab. */
	private MainActivity grabTab() {
		MainActivity main = login();
		main.findViewById(R.id.rb_galvatix).performClick();
		idle();
		return main;
	}

	/**
	 * No header row on these lists, so the adapter count must equal count exactly.
	 */
	private static ListView list(Activity a, int id, int count) {
		ListView list = a.findViewById(id);
		waitFor(count + " orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		return list;
	}

	private void assertDownloadPageOpened() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Navigation goes out as an ACTION_VIEW on a web page.
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://mobile.amap.com/", intent.getDataString());
	}
}
