package com.syvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import org.junit.Test;

public class LogonTest extends AppTest {

	@Test
	public void logsInToTheMainScreen() {
		LogonActivity logon = start(LogonActivity.class);
		assertNotNull((Button) logon.findViewById(R.id.btn_logon));
		type(logon, R.id.logon_name, "13800000001");
		type(logon, R.id.logon_password, "123456");
		click(logon, R.id.btn_logon);
		waitForToast("登录成功");
		MainActivity main = next(logon, MainActivity.class);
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
}
