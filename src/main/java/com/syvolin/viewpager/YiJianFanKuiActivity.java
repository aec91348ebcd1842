/*
 * Collects a feedback text and one image, then sends both to a server. Tapping the image opens a
 * full-screen popup that offers the camera or the gallery. onActivityResult turns the chosen
 * picture into a file path and uploads it at once; on success the server response is kept in pic
 * and the picture is shown. Submit needs non-empty text and a stored pic, then posts uid, the
 * "real" intent extra, the text, the uploaded image name and type "2", and closes the screen when
 * the reply's error is empty. photoSaveName and appHome are shared between the camera launch and
 * its result, so the result handler can rebuild the same file path.
 */
package com.syvolin.viewpager;

import com.SyvoLinURL;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SavaCourierId;
import com.syvolin.domain.ShangChuanPic;
import com.syvolin.utlis.BitmapUtils;
import com.syvolin.utlis.ImageFileUtils;
import com.syvolin.view.BaseActivity;
import com.syvolin.view.R;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * initData sets listeners on the fields that addView fills, so those views must already be
 * inflated when initData runs.
 */
public class YiJianFanKuiActivity extends BaseActivity {

	private Button yijian_tijiao;
	private ImageView image_feedback;
	private EditText ed_opinion_feedback;
	/**
	 * Server reply from the last successful image upload; it stays null until then, and
	 * clickSubmit refuses to send while it is null.
	 */
	private ShangChuanPic pic;

	@Override
	protected View addView() {
		View view=View.inflate(getApplicationContext(), R.layout.yijianfankuiactivity, null);
		yijian_tijiao = (Button) view.findViewById(R.id.yijian_tijiao);
		image_feedback = (ImageView) view.findViewById(R.id.image_feedback);
		ed_opinion_feedback = (EditText) view.findViewById(R.id.ed_opinion_feedback);
		return view;
	}

	@Override
	protected void initData() {
		setTitle("意见反馈");
		yijian_tijiao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickSubmit();
				
			}
		});
		image_feedback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickOpinionFeedback();
				
			}
		});
	}

	protected void clickSubmit() {
		// The text is not trimmed, so input made only of spaces passes this check.
		if(ed_opinion_feedback.getText().toString().equals("")){
			Toast.makeText(getApplicationContext(), "亲，请输入反馈信息", Toast.LENGTH_SHORT).show();
		}else if(pic==null){
			Toast.makeText(getApplicationContext(), "亲，请上传图片", Toast.LENGTH_SHORT).show();
		}else{
			String uid=new SavaCourierId(this).getUid();
			String real=getIntent().getStringExtra("real");
			String url=SyvoLinURL.OPINION_FEDDBACK;
			HttpUtils http=new HttpUtils();
			RequestParams params=new RequestParams();
			params.addBodyParameter("uid", uid);
			params.addBodyParameter("uname", real);
			params.addBodyParameter("content", ed_opinion_feedback.getText().toString());
			// img carries the name returned by the upload server, not the local file path.
			params.addBodyParameter("img", pic.name);
			params.addBodyParameter("type", "2");
			System.out.println(uid+";;"+real+";;"+ed_opinion_feedback.getText().toString()+";;"+pic.name);
			http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getApplicationContext(), "网络连接不上，请检查网络", Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson=new Gson();
					String text=responseInfo.result;
					ShangChuanPic shangChuanPic = gson.fromJson(text, ShangChuanPic.class);
					// An empty error string means success; any other string is shown to the user
					// exactly as received.
					if(shangChuanPic.error.equals("")){
						Toast.makeText(getApplicationContext(), "谢谢亲对我们提出的宝贵意见。", Toast.LENGTH_LONG).show();
						finish();
					}else{
						Toast.makeText(getApplicationContext(), shangChuanPic.error, Toast.LENGTH_SHORT).show();
					}
					
				}
			});
		}
		
	}

	protected void clickOpinionFeedback() {
		getPic();
		
	}
	/**
	 * Kept as a field so every option listener in getPic can dismiss the same popup.
	 */
	private PopupWindow popupWindow;

	private void getPic() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_shenfenzhengzhengmian, null);
		TextView zhengmian_camer = (TextView) view
				.findViewById(R.id.zhengmian_camer);
		TextView zhengmian_forxiangce = (TextView) view
				.findViewById(R.id.zhengmian_forxiangce);
		TextView zhengmian_cancel = (TextView) view
				.findViewById(R.id.zhengmian_cancel);
		RelativeLayout head_rl_pop=(RelativeLayout) view.findViewById(R.id.head_rl_pop);
		// With MATCH_PARENT in both directions and focusable set to true, the popup covers the
		// whole screen, and head_rl_pop acts as a backdrop that closes it when tapped.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		head_rl_pop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
			}
		});

		zhengmian_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		zhengmian_camer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current millisecond count gives each capture a new file name. It is stored
				// in a field because the camera result carries no path, and onActivityResult
				// rebuilds the path from this name.
				photoSaveName = String.valueOf(System.currentTimeMillis())
						+ ".png";
				// The camera writes into appHome, so the folder must exist first.
				File appDir = new File(appHome);
				if (!appDir.exists()) {
					appDir.mkdirs();
				}
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to this file, which is
				// appHome/photoSaveName.
				Uri imageUri = Uri.fromFile(new File(appHome, photoSaveName));
				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, PHOTOTAKE);
				popupWindow.dismiss();
			}
		});
		zhengmian_forxiangce.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从相册选择
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setType("image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
				popupWindow.dismiss();
			}
		});

	}
	public final static int PHOTOTAKE = 123;
	public static final int IMAGE_COMPLETE = 12;
	private String photoSaveName;
	/**
	 * Shared by the camera launch and the PHOTOTAKE result, so both refer to the same folder.
	 */
	public String appHome = Environment.getExternalStorageDirectory()
			+ "/syvolin";
	public static final int PHOTOZOOM = 100;
	private String path;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// PHOTOZOOM and PHOTOTAKE are the request codes passed to startActivityForResult in
		// getPic. Any other code falls through and is ignored.
		switch (requestCode) {
		case PHOTOZOOM:
			// Only the gallery's content URI is used: it is resolved to a file path, passed
			// through ImageFileUtils.getImageByPath, and then uploaded.
			if (data != null) {
				path = BitmapUtils.getInstance().getPath(this, data.getData());
				path = ImageFileUtils.getImageByPath(path);
				shangchuangImage(path);
			}
			break;
		case PHOTOTAKE:
			// The camera returns no data here because the output file was fixed in advance, so
			// only resultCode is checked before the path is rebuilt.
			if (resultCode != Activity.RESULT_CANCELED) {
				File appDir = new File(appHome);
				if (!appDir.exists()) {
					appDir.mkdirs();
				}
				path = appHome + "/" + photoSaveName;
				path = ImageFileUtils.getImageByPath(path);
				shangchuangImage(path);
			}
			break;
		}

	}
	/**
	 * Uploads the file as the multipart field "upload". It is always sent with type image/png,
	 * whatever image was picked.
	 */
	private void shangchuangImage(final String path){
		String url=SyvoLinURL.URL_FOR_SHANGCHUANGPIC;
		HttpUtils http=new HttpUtils();
		RequestParams params=new RequestParams();
		File file=new File(path);
		try {
			params.addBodyParameter("upload",new FileInputStream(file), file.length(), file.getName(), "image/png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_LONG).show();
			return;
		}
		http.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson=new Gson();
				ShangChuanPic shangChuanPic = gson.fromJson(responseInfo.result, ShangChuanPic.class);
				// Only an uploaded image is kept, so a failed upload cannot be submitted.
				if(shangChuanPic.error.equals("")){
					pic = shangChuanPic;
					com.lidroid.xutils.BitmapUtils utils=new com.lidroid.xutils.BitmapUtils(getApplicationContext());
					// The preview loads the local path, not anything from the server, and is shown
					// only after a successful upload.
					utils.display(image_feedback, path);
					Toast.makeText(getApplicationContext(), "图片上传成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), shangChuanPic.error, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_LONG).show();
			}
		});
	}

}
