/*
 * Fills in the profile form (PerFectData) for courier 3, whose status is 1, and checks what the
 * form sends, what it refuses and the pickers it opens. Each test starts the form with a fresh
 * shared ZhuCeObject. fill drives every field in the order the screen validates them. It works
 * through popups, which are looked up as the app's latest popup window, and a vehicle list
 * activity that the test runs itself. Album photos are fed back to the form as activity results.
 * After a full submit, the test reads the stored profile back from the backend and logs the
 * courier in.
 */
package com.syvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.syvolin.datautils.WheelView;
import com.syvolin.domain.ZhuCeObject;
import com.syvolin.utlis.ImageFileUtils;
import com.syvolin.viewpager.JiaoTongGongJu;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Completing the profile of courier 3 (status "1"). */
public class ProfileTest extends AppTest {
	private PerFectData form;

	@Before
	public void openForm() throws Exception {
		// The form's fields live in a static for the app's whole life; each test is a new life.
		setStatic(PerFectData.class, "zhuCe", new ZhuCeObject());
		// The id extra names the courier whose profile the form completes.
		form = start(PerFectData.class, new Intent(app, PerFectData.class).putExtra("id", "3"));
	}

	@Test
	public void completedProfileLetsTheCourierIn() throws Exception {
		fill(false);
		click(form, R.id.zhuce_tijiao);
		waitForToast("完善资料成功");
		assertTrue(form.isFinishing());
		// The stored profile is read back through cuser/getinfo for id 3, not from the form.
		JsonObject user = new Gson().fromJson(server("cuser/getinfo", "id=3"), JsonObject.class).getAsJsonObject("user");
		assertEquals("王五", user.get("real").getAsString());
		// The address is the region picked by pickCity with 1, 1, 1 (广东省深圳市南山区), followed by the
		// typed 科技园路1号.
		assertEquals("广东省深圳市南山区科技园路1号", user.get("address").getAsString());
		assertEquals("四川省绵阳市游仙区", user.get("hometown").getAsString());
		assertEquals("本科/快递员", user.get("school").getAsString() + "/" + user.get("job").getAsString());
		// The picked start 8:05 and end 20:30 are stored as 0805 and 2030.
		assertEquals("0805-2030", user.get("worktime").getAsString());
		assertEquals("电动车", user.get("cname").getAsString());
		assertEquals("30.657", user.get("latitude").getAsString());
		// fill uploads five photos, and card4 is not among them. Each card URL is cut down to its
		// files/ path so that server can fetch the upload, which must be non-empty.
		for (int i : new int[] {0, 1, 2, 3, 5}) {
			assertTrue(server(user.get("card" + i).getAsString().replaceFirst(".*/files/", "files/"), "").length() > 0);
		}
		// With the profile complete, courier 3 can log in and reaches MainActivity.
		LogonActivity logon = start(LogonActivity.class);
		type(logon, R.id.logon_name, "13800000003");
		type(logon, R.id.logon_password, "123456");
		click(logon, R.id.btn_logon);
		waitForToast("登录成功");
		next(logon, MainActivity.class);
	}

	@Test
	public void eachMissingFieldGivesItsMessage() throws Exception {
		// fill(true) submits before each field and expects that field's message, so every check
		// must fire in screen order.
		fill(true);
	}

	@Test
	public void pickedTimesAreSentAsFourDigits() {
		pickTime(R.id.galvatix_start, R.id.tp_starttime, R.id.btn_sharttime, 8, 30);
		pickTime(R.id.galvatix_end, R.id.tp_endtime, R.id.btn_endtime, 12, 5);
		assertEquals("8:30", text(R.id.tv_kaishishijian));
		click(form, R.id.zhuce_tijiao);
		waitForToast("请输入真实姓名");
		// The submit stops at the empty name, yet cstart and cend in the shared zhuCe already hold
		// hour and minute padded to two digits each: 8:30 gives 0830 and 12:05 gives 1205, while
		// the label above shows 8:30 unpadded.
		assertEquals("0830-1205", PerFectData.getZhuCe().cstart + "-" + PerFectData.getZhuCe().cend);
	}

	@Test
	public void cityWheelsFollowTheProvince() {
		click(form, R.id.xuanzequyu);
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		WheelView province = popup.findViewById(R.id.popup_city_province);
		WheelView city = popup.findViewById(R.id.popup_city_city);
		WheelView district = popup.findViewById(R.id.popup_city_district);
		assertEquals("四川省/成都市/武侯区", wheels(province, city, district));
		district.setCurrentItem(2);
		// Changing the city after the district does not keep the district choice: index 2 was set,
		// yet 绵阳市 shows 涪城区.
		city.setCurrentItem(1);
		assertEquals("四川省/绵阳市/涪城区", wheels(province, city, district));
		province.setCurrentItem(3);
		assertEquals("湖北省/武汉市/武昌区", wheels(province, city, district));
		// 武汉市 offers three districts, since getMaxValue is the last index.
		assertEquals(3, district.getMaxValue() + 1);
		assertTrue(popup.findViewById(R.id.popup_city_cancel).performClick());
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
		// Cancel closes the popup and leaves the region label at its prompt.
		assertEquals("请选择所在区域", text(R.id.xianshi_quyue));
	}

	@Test
	public void photoThatCannotBeSavedGivesNoPath() throws Exception {
		File png = new File(app.getCacheDir(), "photo.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// a plain file where the photo folder goes
		assertTrue(new File(pictures, "CYHL").createNewFile());
		assertEquals("", ImageFileUtils.getImageByPath(png.getPath()));
	}

	/** Fills the form in the order the screen checks it; with check, first submits and expects the field's message. */
	private void fill(boolean check) throws Exception {
		step(check, "请输入真实姓名", () -> type(form, R.id.creal, "王五"));
		step(check, "请选择所在区域", () -> pickCity(R.id.xuanzequyu, 1, 1, 1));
		step(check, "请输入详细地址", () -> type(form, R.id.caddress, "科技园路1号"));
		step(check, "请选择籍贯", () -> pickCity(R.id.rl_jiguan, 0, 1, 1));
		step(check, "请输入身份证号", () -> type(form, R.id.shenfenzheng, "5101071992"));
		// The ten-digit number passes the empty check but fails the format check; the 18-digit
		// number then replaces it.
		step(check, "请输入正确的身份证格式", () -> type(form, R.id.shenfenzheng, "510107199203031234"));
		step(check, "请输入紧急联系人姓名", () -> type(form, R.id.connectname, "王六"));
		step(check, "请输入紧急联系人号码", () -> type(form, R.id.jinjilianxi, "13900000003"));
		step(check, "请选择开始接单时间", () -> pickTime(R.id.galvatix_start, R.id.tp_starttime, R.id.btn_sharttime, 8, 5));
		step(check, "请选择接单结束时间", () -> pickTime(R.id.galvatix_end, R.id.tp_endtime, R.id.btn_endtime, 20, 30));
		step(check, "请选择您的职业", () -> {
			click(form, R.id.xueli_rl);
			// Education (本科) is picked first, and item 3 of the job list gives 快递员.
			assertTrue(popupView(R.id.benke).performClick());
			click(form, R.id.rl_zhiye);
			ListView jobs = (ListView) popupView(R.id.listview_zhiye);
			assertTrue(jobs.performItemClick(jobs.getAdapter().getView(3, null, jobs), 3, 3));
		});
		step(check, "请选择您的交通工具", this::pickVehicle);
		step(check, "请输入车牌号", () -> type(form, R.id.chepaihao, "川A54321"));
		step(check, "请输入车辆品牌", () -> type(form, R.id.cheliangpinpai, "雅迪"));
		step(check, "请上传身份证照片", () -> photo(R.id.shenfenzheng_zhengmian, R.id.xianshi_tv_zhengmian));
		step(check, "请上传手持身份证", () -> photo(R.id.ll_shouchishenfenzheng, R.id.xianshi_tv_shouci));
		step(check, "请上传驾驶证", () -> photo(R.id.ll_jiashizheng, R.id.xianshi_tv_jiashi));
		step(check, "请上传行驶证", () -> photo(R.id.ll_xingshizheng, R.id.xianshi_tv_xingshi));
		step(check, "请上传半身免冠工作照", () -> photo(R.id.ll_banshengongzuozhao, R.id.xianshi_tv_banshen));
	}

	private interface Step {
		void run() throws Exception;
	}

	/**
	 * With check, the submit must stop at this step's field, which holds only if every earlier
	 * step has already run.
	 */
	private void step(boolean check, String message, Step fill) throws Exception {
		if (check) {
			click(form, R.id.zhuce_tijiao);
			waitForToast(message);
		}
		fill.run();
		idle();
	}

	private void pickCity(int row, int province, int city, int district) {
		// The wheels are set top-down, because changing a wheel resets the ones below it, as
		// cityWheelsFollowTheProvince shows.
		click(form, row);
		((WheelView) popupView(R.id.popup_city_province)).setCurrentItem(province);
		((WheelView) popupView(R.id.popup_city_city)).setCurrentItem(city);
		((WheelView) popupView(R.id.popup_city_district)).setCurrentItem(district);
		assertTrue(popupView(R.id.popup_city_sure).performClick());
	}

	private void pickTime(int row, int picker, int sure, int hour, int minute) {
		click(form, row);
		((TimePicker) popupView(picker)).setHour(hour);
		((TimePicker) popupView(picker)).setMinute(minute);
		assertTrue(popupView(sure).performClick());
	}

	private void pickVehicle() {
		click(form, R.id.rl_jiaotonggongju);
		// Robolectric records the activity request instead of starting it, so the vehicle list is
		// started here with the recorded intent.
		Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
		JiaoTongGongJu vehicles = start(JiaoTongGongJu.class, request);
		ListView list = vehicles.findViewById(R.id.jiaotonggongju);
		waitFor("vehicles", () -> list.getChildCount() > 1);
		// Row 1 is 电动车, and clicking it must finish the list activity with a result.
		list.performItemClick(list.getChildAt(1), 1, 1);
		ShadowActivity shadow = shadowOf(vehicles);
		assertTrue(vehicles.isFinishing());
		// The list's result code and intent are handed back to the form as if the request had
		// returned.
		shadowOf(form).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals("电动车", text(R.id.tv_xianshijiaotong));
	}

	/** Picks a small PNG from the album and waits for its upload. */
	private void photo(int row, int label) throws Exception {
		click(form, row);
		assertTrue(popupView(R.id.zhengmian_forxiangce).performClick());
		// The album request is recorded, not run, and the test answers it with a PNG of its own.
		Intent album = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File png = new File(app.getCacheDir(), "photo.png");
		// A 40×30 black PNG is written to the same cache file each time, overwriting the previous
		// one.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The upload finishes in the background, so the test polls until the row's label reads
		// 已上传.
		waitFor("upload", () -> "已上传".equals(text(label)));
	}

	private View popupView(int id) {
		// Only the latest popup window is searched, so this must be called while the wanted popup
		// is the last one shown.
		return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private String text(int id) {
		return ((android.widget.TextView) form.findViewById(id)).getText().toString();
	}

	private static String wheels(WheelView... wheels) {
		StringBuilder s = new StringBuilder();
		for (WheelView w : wheels) {
			// Joins each wheel's shown item with a slash, for example 四川省/成都市/武侯区.
			s.append(s.length() > 0 ? "/" : "").append(w.getAdapter().getItem(w.getCurrentItem()));
		}
		return s.toString();
	}

}
