/*
 * Checks courier 1's finance screens: the balance, the week, month and all-time income lists, the
 * online and offline deal lists, withdrawal and recharge. Each test saves the courier id, opens
 * CoinManageActivity and waits for the balance the backend reports, then follows the screen's
 * buttons with next. Lists are compared by the amount text of their rows, gathered by waitForRows
 * once the adapter holds the expected count. Balance changes are checked by opening a new
 * CoinManageActivity, which shows the balance again.
 */
package com.syvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.SavaCourierId;
import com.alipay.sdk.app.PayTask;
import com.syvolin.coin.DealUpActivity;
import com.syvolin.viewpager.ChongZhiActivity;
import com.syvolin.viewpager.CoinManageActivity;
import com.syvolin.viewpager.ShouRuMingXiActivity;
import com.syvolin.viewpager.TiXianActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FinanceTest extends AppTest {
	/**
	 * Each range extends the previous one in the same order: 3 rows this week, 5 this month and 7
	 * in all.
	 */
	private static final String WEEK = "[+35.00元, +28.50元, +40.00元]";
	private static final String MONTH = "[+35.00元, +28.50元, +40.00元, +55.00元, +18.00元]";
	private static final String ALL = "[+35.00元, +28.50元, +40.00元, +55.00元, +18.00元, +60.00元, +22.00元]";

	@Test
	public void financeShowsBalanceAndThisWeek() {
		CoinManageActivity coins = coins();
		assertEquals(WEEK, waitForRows(coins, R.id.lv_coinweek, 3));
		View first = ((ListView) coins.findViewById(R.id.lv_coinweek)).getAdapter().getView(0, null, null);
		assertEquals("社会订单配送收入", text(first, R.id.coinweekstatus));
	}

	@Test
	public void monthAndAllPagesShowTheirRecords() {
		CoinManageActivity coins = coins();
		ViewPager pager = (ViewPager) coins.findViewById(R.id.vp_coinMessage);
		// Turning the pager shows the month page, and the test then waits for its list to fill.
		pager.setCurrentItem(1);
		assertEquals(MONTH, waitForRows(coins, R.id.lv_coinmonth, 5));
		pager.setCurrentItem(2);
		assertEquals(ALL, waitForRows(coins, R.id.lv_coinall, 7));
	}

	@Test
	public void incomeDetailsSwitchBetweenRanges() {
		CoinManageActivity coins = coins();
		click(coins, R.id.btn_yiyue);
		ShouRuMingXiActivity details = next(coins, ShouRuMingXiActivity.class);
		assertEquals(MONTH, waitForRows(details, R.id.listview_shourumingxi_yiyue, 5));
		tap(details, R.id.rb_quanbu);
		assertEquals(ALL, waitForRows(details, R.id.listview_shourumingxi_quanbu, 7));
		// Picking all hides the month list instead of reusing it.
		assertEquals(View.GONE, details.findViewById(R.id.listview_shourumingxi_yiyue).getVisibility());
		tap(details, R.id.rb_yizhou);
		assertEquals(WEEK, waitForRows(details, R.id.listview_shourumingxi_yizhuo, 3));
	}

	@Test
	public void onlineAndOfflineDeals() {
		CoinManageActivity coins = coins();
		click(coins, R.id.deal_up);
		DealUpActivity up = next(coins, DealUpActivity.class);
		assertEquals("线上交易", up.getTitle().toString());
		// Online rows (4) and offline rows (3) make up the same seven amounts as ALL.
		assertEquals("[+35.00元, +28.50元, +55.00元, +60.00元]", waitForRows(up, R.id.listView, 4));
		// The same CoinManageActivity is still alive, so its offline button starts a second
		// DealUpActivity.
		click(coins, R.id.deal_down);
		DealUpActivity down = next(coins, DealUpActivity.class);
		assertEquals("线下交易", down.getTitle().toString());
		assertEquals("[+40.00元, +18.00元, +22.00元]", waitForRows(down, R.id.listView, 3));
	}

	@Test
	public void withdrawalLowersTheBalance() {
		TiXianActivity tixian = withdrawal();
		// The balance comes from the finance screen, and withdrawing 80 should leave 1280.50 - 80
		// = 1200.50.
		assertEquals("1280.50元", text(tixian, R.id.current_banlance));
		fill(tixian, "80", "zhangwei@example.com", "张伟");
		waitForToast("提现成功，等待审核，审核通过会转到您的支付宝。");
		assertTrue(tixian.isFinishing());
		assertEquals("1200.50元", balance(start(CoinManageActivity.class)));
	}

	@Test
	public void withdrawalNeedsEveryFieldAndEnoughBalance() {
		TiXianActivity tixian = withdrawal();
		fill(tixian, "", "", "");
		waitForToast("请输入提现金额");
		fill(tixian, "80", "", "");
		waitForToast("请输入支付宝账号");
		fill(tixian, "80", "zhangwei@example.com", "");
		waitForToast("请输入支付宝昵称");
		// One cent more than the 1280.50 balance is refused.
		fill(tixian, "1280.51", "zhangwei@example.com", "张伟");
		waitForToast("提现金额大于当前余额");
		assertEquals("1280.50元", balance(start(CoinManageActivity.class)));
	}

	@Test
	public void aLonePointIsNoAmount() {
		TiXianActivity tixian = withdrawal();
		// A decimal point alone counts as no amount.
		fill(tixian, ".", "zhangwei@example.com", "张伟");
		waitForToast("请输入提现金额");
	}

	@Test
	public void withdrawalsAddUpAcrossScreens() {
		coins();
		for (String amount : new String[] {"80", "20"}) {
			CoinManageActivity coins = start(CoinManageActivity.class);
			// Waits until this screen shows its balance before the withdrawal button is used.
			balance(coins);
			click(coins, R.id.btn_tixian);
			TiXianActivity tixian = next(coins, TiXianActivity.class);
			fill(tixian, amount, "zhangwei@example.com", "张伟");
			// Success finishes the withdrawal screen, so waiting for that is enough.
			waitFor("withdrawal " + amount, tixian::isFinishing);
		}
		// 80 + 20 = 100, kept under the int key "money" of the "money" preferences across both
		// screens.
		assertEquals(100, app.getSharedPreferences("money", 0).getInt("money", 0));
	}

	@Test
	public void paidRechargeRaisesTheBalance() {
		ChongZhiActivity chongzhi = recharge();
		assertEquals("1280.50元", text(chongzhi, R.id.chongzhi_banlance));
		// PayTask's paid answer is static, so finally restores the unpaid answer the other tests
		// expect.
		PayTask.setAnswerPaidForTest(true);
		try {
			type(chongzhi, R.id.chongzhi_money, "100");
			click(chongzhi, R.id.chongzhi_queding);
			waitForToast("充值成功");
		} finally {
			PayTask.setAnswerPaidForTest(false);
		}
		assertTrue(chongzhi.isFinishing());
		// 1280.50 + 100 = 1380.50.
		assertEquals("1380.50元", balance(start(CoinManageActivity.class)));
	}

	@Test
	public void emptyOrUnpaidRechargeCreditsNothing() {
		ChongZhiActivity chongzhi = recharge();
		click(chongzhi, R.id.chongzhi_queding);
		waitForToast("请输入充值金额");
		type(chongzhi, R.id.chongzhi_money, "100");
		click(chongzhi, R.id.chongzhi_queding);
		// Without setAnswerPaidForTest(true), the payment answers unpaid and nothing is credited.
		waitForToast("支付失败");
		assertEquals("1280.50元", balance(start(CoinManageActivity.class)));
	}

	/** The finance screen of courier 1 as the home shortcut opens it, once its balance is shown. */
	private CoinManageActivity coins() {
		new SavaCourierId(start(LogonActivity.class)).savaUid("1");
		CoinManageActivity coins = start(CoinManageActivity.class);
		assertEquals("1280.50元", balance(coins));
		return coins;
	}

	private TiXianActivity withdrawal() {
		CoinManageActivity coins = coins();
		click(coins, R.id.btn_tixian);
		return next(coins, TiXianActivity.class);
	}

	private ChongZhiActivity recharge() {
		CoinManageActivity coins = coins();
		click(coins, R.id.btn_chongzhi);
		return next(coins, ChongZhiActivity.class);
	}

	private static void fill(TiXianActivity tixian, String coin, String alipay, String nickname) {
		type(tixian, R.id.deposit_coin, coin);
		type(tixian, R.id.deposit_alipay, alipay);
		type(tixian, R.id.deposit_nickname, nickname);
		click(tixian, R.id.tixian_queding);
	}

	/** A radio button has no click listener of its own, so performClick answers false. */
	private static void tap(Activity a, int id) {
		// The answer of performClick is ignored, and idle runs what the check change posted.
		a.findViewById(id).performClick();
		idle();
	}

	private static String balance(CoinManageActivity coins) {
		waitFor("balance", () -> text(coins, R.id.coin_current_banlance).endsWith("元"));
		return text(coins, R.id.coin_current_banlance);
	}

	/** The amounts of a money list once it holds n rows. */
	private static String waitForRows(Activity a, int id, int n) {
		ListView list = (ListView) a.findViewById(id);
		// The adapter stays null until the screen's data arrives, so the null check must come
		// before the count.
		waitFor("rows of " + id, () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
		ListAdapter adapter = list.getAdapter();
		List<String> amounts = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			// Each row's coinweekcreat view holds its amount text.
			amounts.add(text(adapter.getView(i, null, list), R.id.coinweekcreat));
		}
		return amounts.toString();
	}
}
