/*
 * Covers the me tab of the main screen and the screens it opens: the header and head image,
 * changing the head through the album and the crop screen, and basic info with its six certificate
 * images. It also covers the guide, customer service, feedback, mail, about, share and log-out.
 * Most tests log in and go through me, which opens the tab and waits for the profile name before
 * any click. Screens started by a click are reached through next, results between screens are
 * handed over with receiveResult, and backend records are read back through courier and field to
 * check what was stored.
 */
package com.syvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.syvolin.activity.BanShenZhengActivity;
import com.syvolin.activity.JiaShiZhengActivity;
import com.syvolin.activity.ShenFenZhengZhengMianActivity;
import com.syvolin.activity.ShouCiShenFenZhengActivity;
import com.syvolin.activity.XingShiZhengActivity;
import com.syvolin.activity.YunYingZhengActivity;
import com.syvolin.bean.UserInfo;
import com.syvolin.datautils.ClipActivity;
import com.syvolin.viewpager.BasicMessageActivity;
import com.syvolin.viewpager.GuanYuWoMenActivity;
import com.syvolin.viewpager.KeFuCenterActivity;
import com.syvolin.viewpager.MyZhongChuViewPager;
import com.syvolin.viewpager.NewGuideActivity;
import com.syvolin.viewpager.SendEmainlsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

public class MeTest extends AppTest {
	/**
	 * Base of the URLs under which the backend serves stored images; the certificate URLs below
	 * are built on it.
	 */
	private static final String FILES = System.getProperty("syvolin.server") + "files/";

	/**
	 * Holds the source image for the album test; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void headerShowsNameAndPhone() {
		MainActivity main = me(login());
		assertEquals("13800000001", text(main, R.id.person_phone));
		ImageView head = (ImageView) main.findViewById(R.id.person_head);
		// the seeded head is 64 px square, the placeholder logo 48
		waitFor("head image", () -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64);
	}

	@Test
	public void headImageFromTheAlbumIsCroppedAndUploaded() throws Exception {
		MainActivity main = me(login());
		// Clicking the head opens a popup whose album item must start an ACTION_GET_CONTENT
		// request.
		click(main, R.id.person_head);
		assertTrue(shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.zhengmian_forxiangce).performClick());
		Intent album = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File png = tmp.newFile("head.png");
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		// The 60x40 PNG goes back to main as the album's result as a file Uri; main must then
		// start the crop screen with it.
		shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent crop = shadowOf(main).getNextStartedActivity();
		// The crop screen is started with main's own crop intent, so it receives the picked image.
		ClipActivity clip = start(ClipActivity.class, crop);
		click(clip, R.id.clip_sure);
		assertTrue(clip.isFinishing());
		// Robolectric does not pass one activity's result to another, so the clip's result code
		// and intent are handed to main by hand.
		shadowOf(main).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
		waitForToast("修改头像成功");
		String head = courier("1").get("head");
		// The uploaded head must get a new name, and the backend's files map must hold it under
		// that name.
		assertNotEquals("head1.png", head);
		assertTrue(((Map<?, ?>) field(backend, "files")).containsKey(head));
		ImageView shown = (ImageView) main.findViewById(R.id.person_head);
		// Width 40 is the shorter side of the 60x40 source, which tells the cropped image apart
		// from the seeded 64 px head.
		waitFor("cropped head shown", () -> ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 40);
	}

	@Test
	public void basicInfoAndTheSixCertificates() {
		MainActivity main = me(login());
		click(main, R.id.jibenxinxi_ll);
		BasicMessageActivity basic = next(main, BasicMessageActivity.class);
		assertEquals("张伟", text(basic, R.id.basic_name));
		assertEquals("四川省成都市武侯区人民南路四段12号", text(basic, R.id.basic_address));
		assertEquals("张强 13900000001", text(basic, R.id.basic_contact));
		assertEquals("川A12345", text(basic, R.id.basic_lp));
		int[] rows = {R.id.basic_card0, R.id.basic_card1, R.id.basic_card2, R.id.basic_card3, R.id.basic_card4,
				R.id.basic_card5};
		// keys[0] is never read: the first row passes the whole UserInfo, and its card0 field
		// holds the URL.
		String[] keys = {"info", "shouchi", "jiashi", "xingshi", "yunying", "banshen"};
		Class<?>[] screens = {ShenFenZhengZhengMianActivity.class, ShouCiShenFenZhengActivity.class,
				JiaShiZhengActivity.class, XingShiZhengActivity.class, YunYingZhengActivity.class,
				BanShenZhengActivity.class};
		int[] images = {R.id.image_sfzzm, R.id.image_shouchi, R.id.image_jiashizheng, R.id.xingshi_image,
				R.id.yunxing_image, R.id.banshen_image};
		for (int i = 0; i < rows.length; i++) {
			click(basic, rows[i]);
			Intent intent = shadowOf(basic).peekNextStartedActivity();
			String url = i == 0 ? ((UserInfo) intent.getSerializableExtra("info")).user.card0
					: intent.getStringExtra(keys[i]);
			// Each URL is card1_ plus the row index; for example row 2 expects FILES +
			// card1_2.png.
			assertEquals(FILES + "card1_" + i + ".png", url);
			// asSubclass lets next take the stored Class<?>; the loop then waits until each
			// certificate screen has loaded its image.
			ImageView image = (ImageView) next(basic, screens[i].asSubclass(Activity.class)).findViewById(images[i]);
			waitFor("card" + i, () -> image.getDrawable() != null);
		}
	}

	@Test
	public void guideShowsThreePagesThenCloses() {
		MainActivity main = me(login());
		click(main, R.id.xinshouzhidao_ll);
		NewGuideActivity guide = next(main, NewGuideActivity.class);
		ImageView page = (ImageView) guide.findViewById(R.id.newsguide_image);
		// The first page has a plain ColorDrawable background and the later pages have a
		// GradientDrawable, so each is read back through its own type.
		assertEquals(0xFFFFE0B2, ((ColorDrawable) page.getBackground()).getColor());
		for (int color : new int[] {0xFFC8E6C9, 0xFFBBDEFB}) {
			click(guide, R.id.newsguide_image);
			assertEquals(color, ((GradientDrawable) page.getBackground()).getColor().getDefaultColor());
			assertFalse(guide.isFinishing());
		}
		// A third click, made on the last page, closes the guide instead of moving on.
		click(guide, R.id.newsguide_image);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void customerServiceCallsChatsAndOpensWeChat() {
		MainActivity main = me(login());
		click(main, R.id.kefuzhongxin_ll);
		KeFuCenterActivity kefu = next(main, KeFuCenterActivity.class);
		click(kefu, R.id.btn_call);
		Intent call = shadowOf(kefu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		click(kefu, R.id.btn_chat);
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", shadowOf(kefu).getNextStartedActivity().getDataString());
		click(kefu, R.id.btn_attention);
		// With no activity registered for that app component, the attention click starts nothing.
		assertNull(shadowOf(kefu).getNextStartedActivity());
		ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Registering the component with a main launcher filter lets the same click resolve and
		// start it.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
		click(kefu, R.id.btn_attention);
		assertEquals(wechat, shadowOf(kefu).getNextStartedActivity().getComponent());
		click(kefu, R.id.btn_writemails);
		next(kefu, SendEmainlsActivity.class);
	}

	@Test
	public void chatWithoutQqKeepsTheScreen() {
		KeFuCenterActivity kefu = start(KeFuCenterActivity.class);
		// With activity checking on, Robolectric throws when an intent matches no activity, so the
		// screen must handle that and stay open.
		shadowOf(app).checkActivities(true);
		click(kefu, R.id.btn_chat);
		assertFalse(kefu.isFinishing());
	}

	@Test
	public void feedbackWaitsForTheProfile() {
		MainActivity main = login();
		// the profile answer is still on its way: the looper has not run since the tab opened
		((RadioButton) main.findViewById(R.id.rb_my)).performClick();
		assertTrue(main.findViewById(R.id.yijianfankui_ll).performClick());
		// A click made before the profile arrives starts nothing; the name passed as real is only
		// there once the profile is shown.
		assertNull(shadowOf(main).getNextStartedActivity());
		waitFor("profile", () -> "张伟".equals(text(main, R.id.person_name)));
		click(main, R.id.yijianfankui_ll);
		assertEquals("张伟", shadowOf(main).getNextStartedActivity().getStringExtra("real"));
	}

	@Test
	public void cameraFolderIsReadyForTheHeadPhoto() {
		MainActivity main = me(login());
		click(main, R.id.person_head);
		assertTrue(shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.zhengmian_camer).performClick());
		Uri photo = shadowOf(main).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The parent folder of the camera output path must already exist when the capture intent
		// is sent.
		assertTrue(new File(photo.getPath()).getParentFile().isDirectory());
	}

	@Test
	public void emailNeedsSubjectAndText() {
		SendEmainlsActivity mail = start(SendEmainlsActivity.class);
		// The subject is checked before the text: each click shows the toast for the first empty
		// field and sends nothing.
		click(mail, R.id.btn_sendemail);
		assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());
		type(mail, R.id.sendemails_title, "地址错误");
		click(mail, R.id.btn_sendemail);
		assertEquals("请输入邮件内容", ShadowToast.getTextOfLatestToast());
		type(mail, R.id.message_content, "订单3001的收件地址有误");
		click(mail, R.id.btn_sendemail);
		assertEquals("邮件发送成功", ShadowToast.getTextOfLatestToast());
		assertTrue(mail.isFinishing());
		// The mail goes out through a chooser, so the ACTION_SEND intent is read from its
		// EXTRA_INTENT.
		Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("地址错误", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("订单3001的收件地址有误", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aboutUsShowsTheText() {
		MainActivity main = me(login());
		click(main, R.id.guanyuwomen_ll);
		GuanYuWoMenActivity about = next(main, GuanYuWoMenActivity.class);
		assertEquals("关于我们", about.getTitle().toString());
		assertTrue(text(about, R.id.tv_guanyuwomen).startsWith("关于我们：本应用是一个面向快递员的同城配送平台。"));
	}

	@Test
	public void shareOpensTheChooser() {
		MainActivity main = me(login());
		click(main, R.id.ll_share);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(main.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The shared text is the content string, a space, then the share URL.
		assertEquals(main.getString(R.string.share_content) + " " + MyZhongChuViewPager.SHARE_URL,
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void logOutAsksThenOpensAnEmptyLogin() {
		MainActivity main = me(login());
		click(main, R.id.exiteprocess_ll);
		// Cancel must leave the screen open and start nothing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
		click(main, R.id.exiteprocess_ll);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(main.isFinishing());
		// getBoolean defaults to true here, so false proves that islogin was written as false, not
		// merely that it is absent.
		assertFalse(main.getSharedPreferences("config", 0).getBoolean("islogin", true));
		LogonActivity logon = next(main, LogonActivity.class);
		// The login screen is told it comes from a log-out and must show empty name and password
		// fields.
		assertEquals("exitlogon", logon.getIntent().getStringExtra("from"));
		assertEquals("", text(logon, R.id.logon_name));
		assertEquals("", text(logon, R.id.logon_password));
	}

	/** Opens the me tab and waits for the profile. */
	private static MainActivity me(MainActivity main) {
		((RadioButton) main.findViewById(R.id.rb_my)).performClick();
		waitFor("profile", () -> "张伟".equals(text(main, R.id.person_name)));
		return main;
	}
}
