/*
 * Checks the logon screen: the launcher intent opens it, valid credentials reach MainActivity, a
 * wrong password is refused, remembered credentials refill the fields, an incomplete profile opens
 * PerFectData, and empty or malformed input is checked one field at a time. The tests expect
 * couriers with phones 13800000001 to 13800000003 and password 123456 on the backend.
 */
package com.syvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;

public class LogonTest extends AppTest {

	@Test
	public void logsInToTheMainScreen() {
		// The manifest's launcher intent must name LogonActivity, and it is then used to start the
		// screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LogonActivity.class.getName(), launch.getComponent().getClassName());
		LogonActivity logon = start(LogonActivity.class, launch);
		assertNotNull((Button) logon.findViewById(R.id.btn_logon));
		type(logon, R.id.logon_name, "13800000001");
		type(logon, R.id.logon_password, "123456");
		click(logon, R.id.btn_logon);
		waitForToast("登录成功");
		MainActivity main = next(logon, MainActivity.class);
		// The main screen's pager holds four pages.
		assertEquals(4, main.getViewPager().getAdapter().getCount());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LogonActivity logon = start(LogonActivity.class);
		type(logon, R.id.logon_name, "13800000001");
		type(logon, R.id.logon_password, "654321");
		click(logon, R.id.btn_logon);
		waitForToast("密码错误");
	}

	@Test
	public void rememberedCredentialsRefillTheFields() {
		LogonActivity logon = start(LogonActivity.class);
		type(logon, R.id.logon_name, "13800000002");
		type(logon, R.id.logon_password, "123456");
		// performClick toggles the unchecked box on, so the credentials are remembered.
		logon.findViewById(R.id.cb_jizhumima).performClick();
		click(logon, R.id.btn_logon);
		waitForToast("登录成功");
		LogonActivity again = start(LogonActivity.class);
		assertEquals("13800000002", ((TextView) again.findViewById(R.id.logon_name)).getText().toString());
		assertEquals("123456", ((TextView) again.findViewById(R.id.logon_password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.cb_jizhumima)).isChecked());
		// Unchecking before this login makes the app forget the credentials, so the next logon
		// screen starts with an empty phone field.
		again.findViewById(R.id.cb_jizhumima).performClick();
		click(again, R.id.btn_logon);
		// This login is only seen through the logon screen finishing.
		waitFor("main screen", again::isFinishing);
		assertEquals("", ((TextView) start(LogonActivity.class).findViewById(R.id.logon_name)).getText().toString());
	}

	@Test
	public void incompleteProfileOpensPerFectData() {
		LogonActivity logon = start(LogonActivity.class);
		type(logon, R.id.logon_name, "13800000003");
		type(logon, R.id.logon_password, "123456");
		click(logon, R.id.btn_logon);
		waitForToast("资料未完善，请先完善资料！");
		// Courier 3's profile is incomplete, so their id "3" goes to PerFectData as the "id"
		// extra.
		assertEquals("3", next(logon, PerFectData.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void phoneAndPasswordAreChecked() {
		LogonActivity logon = start(LogonActivity.class);
		click(logon, R.id.btn_logon);
		waitForToast("请输入手机号");
		type(logon, R.id.logon_name, "1380000000");
		click(logon, R.id.btn_logon);
		// Ten digits fail the phone format before the password is looked at.
		waitForToast("请输入正确的手机号");
		type(logon, R.id.logon_name, "13800000001");
		click(logon, R.id.btn_logon);
		waitForToast("请输入输入密码");
	}
}
