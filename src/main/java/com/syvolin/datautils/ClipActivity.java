/*
 * Loads the image named by the "path" extra and shows it. On confirm it crops the largest centred
 * square, saves it as a PNG and returns the new file path as the result. Cancel, or an image that
 * failed to load, closes the screen without setting a result.
 */
package com.syvolin.datautils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 剪切头像：显示传入的图片 "path"，确定后截取中间的正方形保存为新图片，返回它的路径 "path"
 */
public class ClipActivity extends BaseActivity implements OnClickListener {
	private ImageView clip_image;
	private Button clip_sure;
	private Button clip_cancel;
	private String path;
	private Bitmap bitmap;

	@Override
	protected View addView() {
		View view = View.inflate(this, R.layout.activity_clip, null);
		clip_image = (ImageView) view.findViewById(R.id.clip_image);
		clip_sure = (Button) view.findViewById(R.id.clip_sure);
		clip_cancel = (Button) view.findViewById(R.id.clip_cancel);
		return view;
	}

	@Override
	protected void initData() {
		setTitle("剪切头像");
		path = getIntent().getStringExtra("path");
		if (path != null) {
			bitmap = BitmapFactory.decodeFile(path);
		}
		if (bitmap != null) {
			clip_image.setImageBitmap(bitmap);
		}
		clip_sure.setOnClickListener(this);
		clip_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clip_sure:
			// A missing path or an undecodable file leaves bitmap null, so confirm closes the
			// screen with a message.
			if (bitmap == null) {
				Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			String clipPath = clip();
			// On a failed save the screen stays open so the user can try again.
			if (clipPath == null) {
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent();
			intent.putExtra("path", clipPath);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.clip_cancel:
			finish();
			break;
		}
	}

	/**
	 * 截取中间的正方形，存成 png，返回文件路径
	 */
	private String clip() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int size = Math.min(width, height);
		// The offsets centre the square. For 800x600, size is 600 and the crop starts at x 100, y
		// 0.
		Bitmap square = Bitmap.createBitmap(bitmap, (width - size) / 2, (height - size) / 2, size, size);
		// 优先放在原图旁边，不能写时放到应用自己的目录
		File dir = new File(path).getParentFile();
		// If the image's folder is missing or not writable, this falls back to the app's external
		// files directory and then to its cache directory.
		if (dir == null || !dir.canWrite()) {
			dir = getExternalFilesDir(null);
		}
		if (dir == null || !dir.canWrite()) {
			dir = getCacheDir();
		}
		// The millisecond timestamp keeps a new crop from overwriting an earlier one.
		File file = new File(dir, "clip_" + System.currentTimeMillis() + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 is ignored.
			square.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
