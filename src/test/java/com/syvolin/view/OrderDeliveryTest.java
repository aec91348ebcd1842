/*
 * Exercises the accepted-orders page of the main screen and its two detail screens against the
 * backend. Each test opens the orders tab through ordersTab, waits with list for a given number of
 * orders and reads rows through row. The pull-to-refresh list counts its header row, so order n
 * sits at row n. Backend state is changed with server calls to corder/do and read from
 * corder/listc, which status searches for one order's status. Two tests hold the backend's monitor
 * to delay its answers so that a refresh and a deliver overlap.
 */
package com.syvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galvatix.fourviewpager.KeFuDingDanViewPager;
import com.galvatix.fourviewpager.SheHuiDingDanViewPager;
import com.galvatix.fourviewpager.WanChengXiangqingActivity;
import com.galvatix.fourviewpager.YiQiangXiangqingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Accepted orders, delivering them, their detail, and completed orders. */
public class OrderDeliveryTest extends AppTest {
	private static final String HERE = "四川省成都市武侯区";
	private static final String DELIVERING = "正在配送...";

	/**
	 * The static fields shehui and kefu of the two order pages outlive a test's activities, so
	 * they are cleared before each test starts a new main screen.
	 */
	@Before
	public void resetPages() throws Exception {
		setStatic(SheHuiDingDanViewPager.class, "shehui", null);
		setStatic(KeFuDingDanViewPager.class, "kefu", null);
	}

	@Test
	public void acceptedOrdersDeliverNowAndPullToRefresh() throws Exception {
		MainActivity main = ordersTab();
		PullToRefreshListView ptr = main.findViewById(R.id.galvatix_liistView);
		ListView list = list(ptr, 5);
		View first = row(list, 1);
		assertEquals("成都市武侯区玉林路", text(first, R.id.yijie_from));
		assertEquals("2.32Km", text(first, R.id.yijie_dis));
		assertEquals("立即配送", text(first, R.id.yijie_lijipeisong));
		first.findViewById(R.id.yijie_lijipeisong).performClick();
		// Immediate delivery asks for confirmation first; confirm answers that dialog.
		confirm();
		waitFor("delivering", () -> DELIVERING.equals(text(row(list, 1), R.id.yijie_lijipeisong)));
		// Order 3001, the first accepted order, moves to status 3 on the backend once it is
		// delivering.
		assertEquals("3", status("3001"));
		// Courier 1 takes order 1001 on the backend directly, so the pulled refresh holds six
		// orders with the new one first.
		server("corder/do", "uid=1&oid=1001&type=0");
		pull(ptr);
		list(ptr, 6);
		assertEquals("成都市武侯区人民南路四段1号", text(row(list, 1), R.id.yijie_from));
		// The order that was delivering has moved down to row 2 and keeps its delivering text
		// through the refresh.
		assertEquals(DELIVERING, text(row(list, 2), R.id.yijie_lijipeisong));
	}

	@Test
	public void rowsAndDetailFollowTheOrderState() {
		MainActivity main = ordersTab();
		ListView list = list(main.findViewById(R.id.galvatix_liistView), 5);
		// Only the first order shows its transfer button; the second hides it.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.yijie_zhuangdan).getVisibility());
		assertEquals(View.GONE, row(list, 2).findViewById(R.id.yijie_zhuangdan).getVisibility());
		assertEquals("立即配送", text(row(list, 2), R.id.yijie_lijipeisong));
		assertEquals(DELIVERING, text(row(list, 4), R.id.yijie_lijipeisong));
		// A delivering order's button can no longer be clicked.
		assertFalse(row(list, 4).findViewById(R.id.yijie_lijipeisong).isClickable());
		row(list, 3).findViewById(R.id.yijie_zhuangdan).performClick();
		assertEquals("当前订单为货运单，不能进行转单操作", ShadowToast.getTextOfLatestToast());
		// Position 4 opens the delivering order's detail, where the deliver button is hidden.
		list.performItemClick(null, 4, 4);
		YiQiangXiangqingActivity detail = next(main, YiQiangXiangqingActivity.class);
		assertEquals("成都市金牛区万达广场", text(detail, R.id.finishdetails_from));
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.instance_peisong).getVisibility());
	}

	@Test
	public void acceptedDetailCallsNavigatesRefreshesAndDelivers() throws Exception {
		MainActivity main = ordersTab();
		ListView list = list(main.findViewById(R.id.galvatix_liistView), 5);
		list.performItemClick(null, 1, 1);
		YiQiangXiangqingActivity detail = next(main, YiQiangXiangqingActivity.class);
		assertEquals(HERE, text(detail, R.id.finish_detail_currAddress));
		assertEquals("成都市武侯区玉林路", text(detail, R.id.finishdetails_from));
		assertEquals("到楼下请打电话", text(detail, R.id.buyergivemessage));
		assertEquals("距离你:2.32Km", text(detail, R.id.finishdatails_dis));
		click(detail, R.id.btn_frommob);
		assertCall(detail, "tel:13711110006");
		click(detail, R.id.btn_tomob);
		assertCall(detail, "tel:13722220006");
		click(detail, R.id.galvatix_gohere);
		Intent navi = shadowOf(app).getNextStartedActivity();
		assertEquals("http://mobile.amap.com/", navi.getDataString());
		// moveFixTo changes the location fix, so the refresh must geocode again and show the other
		// district.
		moveFixTo("锦江区");
		click(detail, R.id.finishdetails_shuaxin);
		assertEquals("四川省成都市锦江区", text(detail, R.id.finish_detail_currAddress));
		click(detail, R.id.instance_peisong);
		confirm();
		waitForToast("立即配送成功，用户正等待您的到达");
		// A confirmed deliver closes the detail and updates row 1 in the list behind it.
		assertTrue(detail.isFinishing());
		assertEquals(DELIVERING, text(row(list, 1), R.id.yijie_lijipeisong));
		assertEquals("3", status("3001"));
	}

	@Test
	public void completedOrdersOpenTheirDetail() {
		MainActivity main = ordersTab();
		click(main, R.id.btn_dingdan_yiwancheng);
		ListView list = list(main.findViewById(R.id.wancheng_listview), 2);
		assertEquals("成都市武侯区红牌楼", text(row(list, 1), R.id.wancheng_from));
		assertEquals("35元", text(row(list, 1), R.id.wancheng_fare));
		list.performItemClick(null, 2, 2);
		WanChengXiangqingActivity detail = next(main, WanChengXiangqingActivity.class);
		assertEquals(HERE, text(detail, R.id.wancheng_details_curr_address));
		assertEquals("成都双流国际机场T1航站楼", text(detail, R.id.wancheng_details_from));
		assertEquals("02885200004", text(detail, R.id.wancheng_details_frommob));
		assertEquals("距离您:14.15Km", text(detail, R.id.wancheng_details_dis));
		assertEquals(2, ((ListView) detail.findViewById(R.id.wancheng_dingdan_xiangqing_listview)).getAdapter().getCount());
	}

	@Test
	public void deliverNowAnsweredAfterARefreshMarksItsOwnOrder() throws Exception {
		MainActivity main = ordersTab();
		PullToRefreshListView ptr = main.findViewById(R.id.galvatix_liistView);
		ListView list = list(ptr, 5);
		// 1001 is taken before the refresh, so the refreshed list gets a new first row and the
		// dialog's order shifts to row 2.
		server("corder/do", "uid=1&oid=1001&type=0");
		// the backend holds the refresh's answer until the first order's deliver dialog is open
		synchronized (backend) {
			pull(ptr);
			row(list, 1).findViewById(R.id.yijie_lijipeisong).performClick();
		}
		// Six orders plus the header row: the refresh has landed while the dialog is still open.
		waitFor("refresh", () -> list.getAdapter().getCount() == 6 + 1);
		confirm();
		waitFor("delivering", () -> DELIVERING.equals(text(row(list, 2), R.id.yijie_lijipeisong)));
		// The answer must mark the order the dialog was opened for, now at row 2, and not whatever
		// row 1 holds after the refresh.
		assertEquals("立即配送", text(row(list, 1), R.id.yijie_lijipeisong));
	}

	@Test
	public void aRecreatedMainScreenShowsItsOwnAcceptedOrders() {
		// recreate yields the new main screen; the tab is switched away and back so the orders
		// page is shown again.
		MainActivity main = recreate(ordersTab());
		main.findViewById(R.id.rb_home).performClick();
		main.findViewById(R.id.rb_dingdan).performClick();
		idle();
		// The list's context must be the recreated activity, not the one it replaced.
		assertSame(main, list(main.findViewById(R.id.galvatix_liistView), 5).getContext());
	}

	/** Logs courier 1 in and opens the orders tab. */
	private MainActivity ordersTab() {
		MainActivity main = login();
		main.findViewById(R.id.rb_dingdan).performClick();
		idle();
		return main;
	}

	/** The list under its refresh header row, once it holds count orders. */
	private static ListView list(PullToRefreshListView ptr, int count) {
		ListView list = ptr.getRefreshableView();
		// count + 1 because the adapter also counts the refresh header; for example 5 orders give
		// 6.
		waitFor(count + " orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1);
		return list;
	}

	private static void pull(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		// A 190 px downward drag from the top of the list (down, move, up over 20 ms) is the
		// gesture that starts a refresh.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 200, 0));
		idle();
	}

	private static void assertCall(Activity from, String tel) {
		Intent call = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(tel, call.getDataString());
	}

	/** The order's status in courier 1's accepted list on the server. */
	private static String status(String oid) throws Exception {
		// The lazy .*? stops at the first status after the order's id; when the id is absent, find
		// fails and null is returned.
		Matcher m = Pattern.compile("\"id\":\"" + oid + "\".*?\"status\":\"(\\d+)\"").matcher(server("corder/listc", "uid=1"));
		return m.find() ? m.group(1) : null;
	}
}
