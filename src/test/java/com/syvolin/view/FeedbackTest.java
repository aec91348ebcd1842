/*
 * Checks the feedback screen's image upload and its submit path for courier 1, whose id is saved
 * before the screen opens. An image is chosen by tapping the screen's image, picking the album or
 * camera entry in the popup and feeding a result back through the shadow, as the picker app would.
 * The picked file is a small PNG written to disk. Outcomes are read from the backend's private
 * feedback list and files map through the field helper.
 */
package com.syvolin.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.SavaCourierId;
import com.syvolin.viewpager.YiJianFanKuiActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class FeedbackTest extends AppTest {
	/**
	 * A new temporary folder for each test, removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void feedbackWithImageReachesTheServer() throws Exception {
		YiJianFanKuiActivity feedback = feedback();
		Intent album = choose(feedback, R.id.zhengmian_forxiangce);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File png = photo(tmp.newFile("photo.png"));
		// The result carries a file Uri to the written PNG, as an album pick would.
		shadowOf(feedback).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		waitForToast("图片上传成功");
		type(feedback, R.id.ed_opinion_feedback, "送货地址能否显示得更大些");
		click(feedback, R.id.yijian_tijiao);
		waitForToast("谢谢亲对我们提出的宝贵意见。");
		assertTrue(feedback.isFinishing());
		// Only one feedback is submitted per test, so the first entry is this one.
		Map<String, String> stored = serverList("feedback").get(0);
		assertEquals("送货地址能否显示得更大些", stored.get("content"));
		// uid comes from the saved courier id "1", and uname from the "real" extra that feedback()
		// passes.
		assertEquals("1/张伟", stored.get("uid") + "/" + stored.get("uname"));
		// The stored img value must be a key of the backend's files map, which proves the upload
		// reached the server.
		assertTrue(((Map<?, ?>) field(backend, "files")).containsKey(stored.get("img")));
	}

	@Test
	public void cameraPhotoIsUploaded() throws Exception {
		YiJianFanKuiActivity feedback = feedback();
		Intent camera = choose(feedback, R.id.zhengmian_camer);
		// the camera writes its shot where it is told
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		// A camera result carries no data; the photo is found only at the path the screen chose.
		shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, null);
		waitForToast("图片上传成功");
	}

	@Test
	public void feedbackNeedsTextAndImage() throws Exception {
		YiJianFanKuiActivity feedback = feedback();
		click(feedback, R.id.yijian_tijiao);
		waitForToast("亲，请输入反馈信息");
		type(feedback, R.id.ed_opinion_feedback, "送货地址能否显示得更大些");
		click(feedback, R.id.yijian_tijiao);
		waitForToast("亲，请上传图片");
		// Both refusals happen before anything is sent to the server.
		assertTrue(serverList("feedback").isEmpty());
	}

	/** Taps the image, then the popup's album or camera entry; answers the intent it started. */
	private Intent choose(YiJianFanKuiActivity feedback, int entry) {
		click(feedback, R.id.image_feedback);
		// The image click opens a popup, and the entry is found in the latest popup the
		// application shows.
		assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick());
		// The intent is answered so receiveResult can match it to the pending request.
		return shadowOf(feedback).getNextStartedActivityForResult().intent;
	}

	private static File photo(File png) throws Exception {
		// Writes a blank 40 by 30 RGB image as PNG.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		return png;
	}

	/** The feedback screen as the me tab opens it for courier 1. */
	private YiJianFanKuiActivity feedback() {
		// A started logon activity serves as the Context that SavaCourierId saves the id through.
		new SavaCourierId(start(LogonActivity.class)).savaUid("1");
		return start(YiJianFanKuiActivity.class,
				new Intent(app, YiJianFanKuiActivity.class).putExtra("real", "张伟"));
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, String>> serverList(String name) throws Exception {
		return (List<Map<String, String>>) field(backend, name);
	}

}
