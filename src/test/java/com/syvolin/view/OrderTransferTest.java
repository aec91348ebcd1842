/*
 * Drives the orders tab of the logged-in courier 1 through two flows: handing an accepted order to
 * another courier, and answering the transfers offered to courier 1. Each test then checks both
 * the screen and the backend's order lists. Every test starts with ordersTab, then calls list or
 * offers, which wait until the refresh list holds the expected orders plus its header row. Rows
 * are then picked by adapter position, so row 1 is the first order. A @Before step clears two
 * static page fields, so every test starts with them unset.
 */
package com.syvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvatix.fourviewpager.KeFuDingDanViewPager;
import com.galvatix.fourviewpager.SheHuiDingDanViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvolin.viewpager.ZhuanDanActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Transferring an accepted order, and the transfers offered to me. */
public class OrderTransferTest extends AppTest {

	@Before
	public void resetPages() throws Exception {
		setStatic(SheHuiDingDanViewPager.class, "shehui", null);
		setStatic(KeFuDingDanViewPager.class, "kefu", null);
	}

	@Test
	public void transferLeavesMyListAndIsOfferedToThatCourier() throws Exception {
		MainActivity main = ordersTab();
		ListView list = list(main, R.id.galvatix_liistView, 5);
		row(list, 5).findViewById(R.id.yijie_zhuangdan).performClick();
		ZhuanDanActivity transfer = next(main, ZhuanDanActivity.class);
		type(transfer, R.id.et_psyzhanghao, "13800000002");
		click(transfer, R.id.btn_chaxun);
		// The lookup of 13800000002 is answered asynchronously, so the test polls until the result
		// block is shown instead of asserting right after the click.
		waitFor("courier found", () -> transfer.findViewById(R.id.youjieguo_rl).getVisibility() == View.VISIBLE);
		assertEquals("李娜-小面包车", text(transfer.findViewById(R.id.siji_message)));
		assertEquals("以服务:56次", text(transfer.findViewById(R.id.zhuanfu_service_total)));
		click(transfer, R.id.zhuandan_boda);
		// Robolectric records the dial request instead of starting it, and the recorded intent
		// must be a direct call to the found courier's number.
		Intent call = shadowOf(transfer).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());
		click(transfer, R.id.image_querenzhuandan);
		// confirm answers the dialog that the transfer button opens, and only then can the success
		// toast appear.
		confirm();
		waitForToast("您的单子已经转过去了，等待对方快递员确认。");
		assertTrue(transfer.isFinishing());
		// Four orders plus the header row remain: the transferred order has left courier 1's list,
		// and the former row 4 now ends it.
		assertEquals(4 + 1, list.getAdapter().getCount());
		assertEquals("成都市金牛区万达广场", text(row(list, 4).findViewById(R.id.yijie_from)));
		// On the backend, order 3005 is gone from courier 1's accepted orders (uid=1) and is among
		// the offers to courier 2 (cid=2).
		assertFalse(server("corder/listc", "uid=1").contains("\"id\":\"3005\""));
		assertTrue(server("order/colist", "cid=2").contains("\"id\":\"3005\""));
	}

	@Test
	public void ownPhoneAndUnknownPhoneFindNoCourier() {
		MainActivity main = ordersTab();
		ListView list = list(main, R.id.galvatix_liistView, 5);
		row(list, 1).findViewById(R.id.yijie_zhuangdan).performClick();
		ZhuanDanActivity transfer = next(main, ZhuanDanActivity.class);
		// 13800000001 is courier 1's own number, which must be refused with a toast.
		type(transfer, R.id.et_psyzhanghao, "13800000001");
		click(transfer, R.id.btn_chaxun);
		assertEquals("快递员不能转单给自己", ShadowToast.getTextOfLatestToast());
		type(transfer, R.id.et_psyzhanghao, "13899999999");
		click(transfer, R.id.btn_chaxun);
		// An unregistered number shows the no-result block and keeps the result block hidden.
		waitFor("no courier", () -> transfer.findViewById(R.id.wujieguo_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, transfer.findViewById(R.id.youjieguo_rl).getVisibility());
	}

	@Test
	public void acceptedTransferIsMineAndRefusedOneGoesBack() throws Exception {
		MainActivity main = ordersTab();
		ListView offers = offers(main);
		// Row 1 of the offers is the one from 李娜, for the order picked up at 合江亭.
		assertEquals("来自:李娜", text(row(offers, 1).findViewById(R.id.zhuandan_fname)));
		assertEquals("成都市锦江区合江亭", text(row(offers, 1).findViewById(R.id.zhuandan_from)));
		row(offers, 1).findViewById(R.id.zhuandan_sure).performClick();
		confirm();
		waitForToast("已接受该转单，请在“接单下面”查看");
		// One offer plus the header row remains, and the former row 2 (二仙桥) has moved up to row 1.
		assertEquals(1 + 1, offers.getAdapter().getCount());
		assertEquals("成都市成华区二仙桥", text(row(offers, 1).findViewById(R.id.zhuandan_from)));
		row(offers, 1).findViewById(R.id.zhuandan_refuse).performClick();
		confirm();
		waitForToast("已拒绝该转单");
		// Only the header row is left once both offers are answered.
		assertEquals(1, offers.getAdapter().getCount());
		// A refused offer returns to its sender, so order 3007 is back in courier 2's accepted
		// orders.
		assertTrue(server("corder/listc", "uid=2").contains("\"id\":\"3007\""));
		click(main, R.id.btn_dingdan_yijiedan);
		// The accepted order now ends courier 1's accepted list as its sixth order.
		ListView mine = list(main, R.id.galvatix_liistView, 6);
		assertEquals("成都市锦江区合江亭", text(row(mine, 6).findViewById(R.id.yijie_from)));
	}

	@Test
	public void transfersAnsweredQuicklyBothLeaveTheList() throws Exception {
		MainActivity main = ordersTab();
		ListView offers = offers(main);
		// the backend answers one request at a time, under its own lock
		synchronized (backend) {
			row(offers, 1).findViewById(R.id.zhuandan_sure).performClick();
			confirm();
			row(offers, 2).findViewById(R.id.zhuandan_refuse).performClick();
		}
		// the accepted offer leaves the list while the refuse dialog is open
		waitForToast("已接受该转单，请在“接单下面”查看");
		confirm();
		waitForToast("已拒绝该转单");
		// Each answer reached its own order, although the refused one moved from row 2 to row 1 in
		// the meantime: 3006 went to courier 1, and 3007 went back to courier 2.
		assertEquals(0 + 1, offers.getAdapter().getCount());
		assertTrue(server("corder/listc", "uid=1").contains("\"id\":\"3006\""));
		assertTrue(server("corder/listc", "uid=2").contains("\"id\":\"3007\""));
	}

	/** Logs courier 1 in and opens the orders tab. */
	private MainActivity ordersTab() {
		MainActivity main = login();
		main.findViewById(R.id.rb_dingdan).performClick();
		idle();
		return main;
	}

	/** Opens the transfers offered to courier 1, once the accepted orders and both offers are shown. */
	private static ListView offers(MainActivity main) {
		// Waits for the five accepted orders first, then switches to the transfer list and waits
		// for its two offers (three adapter rows).
		list(main, R.id.galvatix_liistView, 5);
		click(main, R.id.btn_dingdan_zhuandan);
		return list(main, R.id.zhuandan_listview, 2);
	}

	/** The list under its refresh header row, once it holds count orders. */
	private static ListView list(MainActivity main, int id, int count) {
		// The pull-to-refresh view wraps the ListView that holds the rows, and that list's adapter
		// counts a header row. For example, list(main, id, 5) returns once the adapter reports 6.
		ListView list = ((PullToRefreshListView) main.findViewById(id)).getRefreshableView();
		waitFor(count + " orders", () -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1);
		return list;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
