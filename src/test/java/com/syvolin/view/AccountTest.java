/*
 * Drives the register, agreement and forgotten-password screens under Robolectric by typing into
 * fields, clicking buttons and waiting for the toast each step should raise. Screens are reached
 * as a user reaches them, through LogonActivity, either by openRegister or by start. The
 * verification code is read back from the screen's own private state by sentCode or forgetCode
 * once the server's answer has landed. Validation tests walk the fields in the order the screen
 * checks them, so each toast appears only after every earlier field has been made valid.
 */
package com.syvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.syvolin.domain.Result;

import org.junit.Test;

import java.time.Duration;

/** Register, the user agreement, forgotten password. */
public class AccountTest extends AppTest {

	@Test
	public void registersAndOpensPerFectData() {
		ZhuCeActivity zhuce = openRegister();
		type(zhuce, R.id.ed_photo_zhuce, "13800000009");
		// With an 11-digit phone typed, this click asks the server for a code and starts the
		// resend countdown on the same button.
		click(zhuce, R.id.btn_huoqu_zhuce);
		TextView button = zhuce.findViewById(R.id.btn_huoqu_zhuce);
		// The countdown shows 60 at once and disables the button, so no second code can be
		// requested while it runs.
		assertEquals("60秒..", button.getText().toString());
		assertFalse(button.isClickable());
		// idleFor advances the main looper's clock, so one scheduled tick runs and the text goes
		// from 60 to 59.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒..", button.getText().toString());
		type(zhuce, R.id.ed_yanzhengma_zhuce, sentCode(zhuce));
		type(zhuce, R.id.pass_zhuce, "abc123");
		type(zhuce, R.id.pass_zhuce_again, "abc123");
		// performClick toggles the agreement box to checked; registration is refused without it.
		zhuce.findViewById(R.id.cb_zhuce_tongyi).performClick();
		click(zhuce, R.id.btn_zhuce);
		waitForToast("注册成功，请先完善资料");
		// The test expects the server to give the new courier id 4, which is handed to PerFectData
		// as the "id" extra.
		assertEquals("4", next(zhuce, PerFectData.class).getIntent().getStringExtra("id"));
		// After 1 + 58 = 59 seconds the countdown is still running, even though the screen has
		// moved on; two more seconds pass 60 and the button resets.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
		assertTrue(button.getText().toString().endsWith("秒.."));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isClickable());
	}

	@Test
	public void registerChecksEachField() {
		ZhuCeActivity zhuce = openRegister();
		click(zhuce, R.id.btn_huoqu_zhuce);
		waitForToast("请输入手机号");
		// Ten digits, one short of a valid phone number.
		type(zhuce, R.id.ed_photo_zhuce, "1380000000");
		click(zhuce, R.id.btn_huoqu_zhuce);
		waitForToast("请输入正确的手机格式");
		type(zhuce, R.id.ed_photo_zhuce, "13800000001");
		click(zhuce, R.id.btn_zhuce);
		waitForToast("请先获取验证码");
		click(zhuce, R.id.btn_huoqu_zhuce);
		String code = sentCode(zhuce);
		// "1" cannot match the code the server sent.
		type(zhuce, R.id.ed_yanzhengma_zhuce, "1");
		click(zhuce, R.id.btn_zhuce);
		waitForToast("验证码输入不正确");
		type(zhuce, R.id.ed_yanzhengma_zhuce, code);
		// Five characters, below the six the toast demands.
		type(zhuce, R.id.pass_zhuce, "abc12");
		click(zhuce, R.id.btn_zhuce);
		waitForToast("密码格式输入不正确,请输入6~16位密码");
		type(zhuce, R.id.pass_zhuce, "abc123");
		type(zhuce, R.id.pass_zhuce_again, "abc124");
		click(zhuce, R.id.btn_zhuce);
		waitForToast("两次密码输入不一致，请重新输入");
		type(zhuce, R.id.pass_zhuce_again, "abc123");
		click(zhuce, R.id.btn_zhuce);
		waitForToast("请选中《飞喵网注册及使用条款协议》");
		zhuce.findViewById(R.id.cb_zhuce_tongyi).performClick();
		click(zhuce, R.id.btn_zhuce);
		// 13800000001 is courier 1, whom the backend already holds, so the server refuses and no
		// next screen is started.
		waitForToast("该手机号已注册");
		assertNull(shadowOf(zhuce).getNextStartedActivity());
	}

	@Test
	public void agreementShowsItsText() {
		ZhuCeActivity zhuce = openRegister();
		click(zhuce, R.id.zhuce_xieyi);
		XieYiActivity xieyi = next(zhuce, XieYiActivity.class);
		// The register screen must stay alive so that going back returns to it.
		assertFalse("register screen kept to come back to", zhuce.isFinishing());
		assertEquals("用户协议", xieyi.getTitle().toString());
		// Only the start of the agreement is checked, which proves the text is loaded without
		// pinning the whole body.
		assertTrue(((TextView) xieyi.findViewById(R.id.tv_xieyi)).getText().toString().startsWith("用户协议：注册成为快递员"));
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		LogonActivity logon = start(LogonActivity.class);
		click(logon, R.id.tv_forgetpass);
		ForgetPassword forget = next(logon, ForgetPassword.class);
		type(forget, R.id.ed_shoujihao_forget, "13800000001");
		click(forget, R.id.btn_huoqu_forget);
		type(forget, R.id.ed_yanzhengma_forget, forgetCode(forget));
		type(forget, R.id.pass_forget, "newpass1");
		click(forget, R.id.btn_tijiao);
		waitForToast("恭喜您，修改密码成功");
		assertTrue(forget.isFinishing());
		// A fresh logon screen proves that the server itself now accepts the new password.
		logon = start(LogonActivity.class);
		type(logon, R.id.logon_name, "13800000001");
		type(logon, R.id.logon_password, "newpass1");
		click(logon, R.id.btn_logon);
		waitForToast("登录成功");
		next(logon, MainActivity.class);
	}

	@Test
	public void forgottenPasswordChecksEachField() {
		ForgetPassword forget = start(ForgetPassword.class);
		click(forget, R.id.btn_huoqu_forget);
		waitForToast("请输入手机号");
		type(forget, R.id.ed_shoujihao_forget, "1380000000");
		click(forget, R.id.btn_huoqu_forget);
		waitForToast("请输入正确的手机格式");
		// Each test starts a new backend, so the phone registered in the first test is unknown
		// here; this leads to the not-registered toast at the end.
		type(forget, R.id.ed_shoujihao_forget, "13800000009");
		click(forget, R.id.btn_huoqu_forget);
		String code = forgetCode(forget);
		type(forget, R.id.ed_yanzhengma_forget, "1");
		click(forget, R.id.btn_tijiao);
		waitForToast("验证码输入不正确");
		type(forget, R.id.ed_yanzhengma_forget, code);
		// The right code with an empty password.
		click(forget, R.id.btn_tijiao);
		waitForToast("请输入密码");
		// Five digits, below the 6 to 16 range.
		type(forget, R.id.pass_forget, "12345");
		click(forget, R.id.btn_tijiao);
		waitForToast("请输入正确的密码格式（6~16位）");
		type(forget, R.id.pass_forget, "123456");
		click(forget, R.id.btn_tijiao);
		waitForToast("该手机号未注册");
		assertFalse(forget.isFinishing());
	}

	/**
	 * Going through the logon link means the next started intent is the one the register link
	 * produced.
	 */
	private ZhuCeActivity openRegister() {
		LogonActivity logon = start(LogonActivity.class);
		click(logon, R.id.textView_zhuce);
		return next(logon, ZhuCeActivity.class);
	}

	/** The code the server sent, as the screen keeps it (the SMS the courier would read). */
	private static String sentCode(ZhuCeActivity zhuce) {
		// scode stays null until the server's answer arrives from another thread, so waitFor keeps
		// pumping the main looper until it is set.
		waitFor("code", () -> field(zhuce, "scode") != null);
		return (String) field(zhuce, "scode");
	}

	private static String forgetCode(ForgetPassword forget) {
		// ForgetPassword keeps the code as scode inside the Result held in its "result" field, not
		// in a field of its own.
		waitFor("code", () -> ((Result) field(forget, "result")).scode != null);
		return ((Result) field(forget, "result")).scode;
	}
}
