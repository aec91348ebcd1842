/*
 * Builds the account page shown inside the pager: AddLayout inflates the layout and looks up its
 * rows, and initData then attaches the click handlers and starts the profile request, so AddLayout
 * must run first. getData posts the stored uid, parses the JSON reply into personInfo, and fills
 * the name, phone and head image when the reply's error is empty. The row handlers that need user
 * data read the shared personInfo and do nothing while its user is null. Tapping the head image
 * opens a full-screen popup that launches the camera or gallery with startActivityForResult.
 * Sharing first writes a logo PNG to external storage so the share sheet can attach it.
 */
package com.syvolin.viewpager;

import com.SyvoLinURL;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.SavaCourierId;
import com.syvolin.bean.UserInfo;
import com.syvolin.domain.ZhuCeResult;
import com.syvolin.utlis.PrefUtils;
import com.syvolin.view.LogonActivity;
import com.syvolin.view.R;
import com.google.gson.Gson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyZhongChuViewPager extends BaseViewPager implements OnClickListener {
	public MyZhongChuViewPager(Activity activity) {
		super(activity);
	}

	private LinearLayout jibenxinxi_ll;// 基本信息控件
	private LinearLayout caiwuguanli_ll;// 财务管理控件
	private LinearLayout xinshouzhidao_ll;// 新手指导控件
	private LinearLayout yijianfankui_ll;// 意见反馈控件
	private LinearLayout kefuzhongxin_ll;// 客服中心
	private LinearLayout guanyuwomen_ll;// 关于我们控件
	private LinearLayout wodexiaoxi_ll;// 我的消息控件
	private LinearLayout exiteprocess_ll;// 退出登录控件
	/**
	 * Replaced wholesale by the parsed reply in getData; the guarded click handlers act only once
	 * its user field is non-null.
	 */
	private UserInfo personInfo = new UserInfo();// 个人信息用户表
	private ZhuCeResult zhuCeResult;
	private LinearLayout ll_share;
	
	private ImageView person_head;
	private TextView person_name;
	private TextView person_phone;
	/**
	 * Kept as a field so the anonymous listeners in clickHeadImage can dismiss it; it is rebuilt
	 * on every head-image tap.
	 */
	PopupWindow popupWindow;
	/**
	 * File name of the latest camera capture inside appHome; stays null until the camera option is
	 * first chosen.
	 */
	public String photoSaveName;
	/**
	 * Computed once per instance from the external storage root.
	 */
	public String appHome = Environment.getExternalStorageDirectory()+"/syvolin";

	@Override
	public View AddLayout() {
		mView = View.inflate(mActivity, R.layout.myzhongchuviewpager, null);
		jibenxinxi_ll = (LinearLayout) mView.findViewById(R.id.jibenxinxi_ll);
		caiwuguanli_ll = (LinearLayout) mView.findViewById(R.id.caiwuguanli_ll);
		xinshouzhidao_ll = (LinearLayout) mView.findViewById(R.id.xinshouzhidao_ll);
		yijianfankui_ll = (LinearLayout) mView.findViewById(R.id.yijianfankui_ll);
		kefuzhongxin_ll = (LinearLayout) mView.findViewById(R.id.kefuzhongxin_ll);
		guanyuwomen_ll = (LinearLayout) mView.findViewById(R.id.guanyuwomen_ll);
		wodexiaoxi_ll = (LinearLayout) mView.findViewById(R.id.wodexiaoxi_ll);
		exiteprocess_ll = (LinearLayout) mView.findViewById(R.id.exiteprocess_ll);
		person_head = (ImageView) mView.findViewById(R.id.person_head);
		person_name = (TextView) mView.findViewById(R.id.person_name);
		person_phone = (TextView) mView.findViewById(R.id.person_phone);
		
		ll_share=(LinearLayout) mView.findViewById(R.id.ll_share);
		
		return mView;
	}
	@Override
	public void initData() {
		// These views are looked up in AddLayout, so calling initData before AddLayout would
		// throw.
		jibenxinxi_ll.setOnClickListener(this);
		caiwuguanli_ll.setOnClickListener(this);
		xinshouzhidao_ll.setOnClickListener(this);
		yijianfankui_ll.setOnClickListener(this);
		kefuzhongxin_ll.setOnClickListener(this);
		guanyuwomen_ll.setOnClickListener(this);
		wodexiaoxi_ll.setOnClickListener(this);
		exiteprocess_ll.setOnClickListener(this);
		person_head.setOnClickListener(this);
		
		// ll_share gets its own listener because the shared onClick switch has no case for it.
		ll_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				share();
			}
		});
		// The request is asynchronous, so the name, phone and head image are filled in after
		// initData returns.
		getData();
	}

	/**
	 * Builds the share payload. savePic runs before setImagePath so that the image file exists
	 * when the share sheet reads it.
	 */
	private void share() {
		 OnekeyShare oks = new OnekeyShare();
		 // 关闭sso授权
		 oks.disableSSOWhenAuthorize(); 
		 // 标题
		 oks.setTitle(mActivity.getString(R.string.share_title));
		 // 分享文本
		 oks.setText(mActivity.getString(R.string.share_content));
		 // 图片的本地路径
		 savePic(mActivity);
		 // Must match the path written by savePic, or the share would point at a missing file.
		 oks.setImagePath("/sdcard/syvolin_logo_bluetooth.png");//确保SDcard下面存在此张图片
		 // 分享链接
		 oks.setUrl(SHARE_URL);
		 // site是分享此内容的网站名称
		 oks.setSite("飞喵货的");
		 // siteUrl是分享此内容的网站地址
		 oks.setSiteUrl(SHARE_URL);
		 // 标题的网络链接
		 oks.setTitleUrl(SHARE_URL);

		// 启动分享GUI
		 oks.show(mActivity);
	}
	
	/**
	 * 分享的url
	 */
	public static final String SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.syvolin.view";
	
	/**
	 * Writes the logo drawable as a PNG to a fixed external path, and only when that file is
	 * missing, so later shares reuse it. PNG is lossless, so the quality value of 100 has no
	 * effect. I/O errors are printed and swallowed, and share goes on without the file.
	 */
	public void savePic(Context context){
        String path = "/sdcard/syvolin_logo_bluetooth.png";
        File file = new File(path);
        if(!file.exists()){
	        try {
				Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_2);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.PNG, 100, baos);
				byte[] bitmapByte = baos.toByteArray();
				FileOutputStream fout = new FileOutputStream(file);
				fout.write(bitmapByte);
				fout.close();
	        } catch (FileNotFoundException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
        }
    }
	
	/**
	 * 联网获取数据
	 */
	private void getData() {
		// 联网请求数据
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The uid stored through SavaCourierId is sent as the "id" body field of the POST.
		SavaCourierId id=new SavaCourierId(mActivity);
		params.addBodyParameter("id", id.getUid());
		http.send(HttpMethod.POST, SyvoLinURL.URL_GETINFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException exception, String msg) {
						// On failure only a log line is written; personInfo keeps its previous
						// value, so the guarded rows still do nothing.
						System.out.println("个人资料请求失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						// personInfo is replaced even when the reply carries an error, but the
						// header views are only filled below.
						personInfo = gson.fromJson(responseInfo.result,
								UserInfo.class);
						// An empty error string marks a successful reply.
						if(personInfo.error.equals("")){
							person_name.setText(personInfo.user.real);
							setHeadImage(personInfo.user.head);
							person_phone.setText(personInfo.user.mobile);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id for every row registered in initData, plus the head image.
		switch (v.getId()) {
		case R.id.person_head:
			clickHeadImage();
			break;
		case R.id.jibenxinxi_ll:
			clickJiBenXinXi();
			break;
		case R.id.caiwuguanli_ll:
			clickCaiWuGuanLi();
			break;
		case R.id.xinshouzhidao_ll:
			clickXinShouZhiDao();
			break;
		case R.id.yijianfankui_ll:
			clickYiJianFanKui();
			break;
		case R.id.kefuzhongxin_ll:
			clickKeFuZhongXin();
			break;
		case R.id.guanyuwomen_ll:
			clickGuanYuWoMen();
			break;
		case R.id.wodexiaoxi_ll:
			clickWoDeXiaoXi();
			break;
		case R.id.exiteprocess_ll:
			clickExitProcess();
			break;
		}
	}

	/**
	 * Inflates a fresh popup on each tap. It is full-screen and focusable, and a tap on its
	 * background layout or the cancel option dismisses it.
	 */
	private void clickHeadImage() {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.popupwindow_shenfenzhengzhengmian, null);
		TextView zhengmian_camer = (TextView) view.findViewById(R.id.zhengmian_camer);// 拍照
		TextView zhengmian_forxiangce = (TextView) view.findViewById(R.id.zhengmian_forxiangce);// 从相册获取
		TextView zhengmian_cancel = (TextView) view.findViewById(R.id.zhengmian_cancel);// 取消
		RelativeLayout head_rl_pop = (RelativeLayout) view.findViewById(R.id.head_rl_pop);
		
		popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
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
				// Named by the current time in milliseconds, so each capture gets a new file; for
				// example, a reading of 1234 gives 1234.png.
				photoSaveName = String.valueOf(System.currentTimeMillis())+ ".png";
				// The camera writes into appHome, so the folder must exist first.
				File appDir = new File(appHome);
				if (!appDir.exists()) {
					appDir.mkdirs();
				}
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// Passed as EXTRA_OUTPUT so the camera app writes the full image to
				// appHome/photoSaveName.
				Uri imageUri = Uri.fromFile(new File(appHome, photoSaveName));
				openCameraIntent.putExtra(MediaStore.Images.Media.ORIENTATION,0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				openCameraIntent.putExtra("photoSaveName",photoSaveName);
				// Request code 100 marks a camera result, and 200 below marks a gallery pick; the
				// host activity's onActivityResult receives both.
				mActivity.startActivityForResult(openCameraIntent, 100);
				popupWindow.dismiss();
			}
		});

		zhengmian_forxiangce.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setType("image/*");
				mActivity.startActivityForResult(openAlbumIntent,200);
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Asks for confirmation. On OK it clears the islogin preference, opens LogonActivity with
	 * from=exitlogon and finishes the host activity, so Back does not return here.
	 */
	private void clickExitProcess() {
		// 创建退出对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// 设置对话框标题
		builder.setTitle("退出登录").setMessage("您确定要退出当前账号吗？");
		// 确定按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 结束当前对话框
				dialog.dismiss();
				// 清除数据
				PrefUtils.setBoolean(mActivity, "islogin", false);
				// 跳转登录页
				Intent intent = new Intent(mActivity, LogonActivity.class);
				intent.putExtra("from", "exitlogon");
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		});
		// 取消按钮
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 结束当前对话框
				dialog.dismiss();
			}
		});
		// 创建并显示对话框
		builder.create().show();
	}

	private void clickWoDeXiaoXi() {
		Intent intent = new Intent(mActivity, MyMessage.class);
		mActivity.startActivity(intent);
	}

	private void clickGuanYuWoMen() {
		Intent intent = new Intent(mActivity, GuanYuWoMenActivity.class);
		mActivity.startActivity(intent);
	}

	private void clickKeFuZhongXin() {
		Intent intent = new Intent(mActivity, KeFuCenterActivity.class);
		mActivity.startActivity(intent);
	}

	private void clickYiJianFanKui() {
		// No message is shown when the profile has not loaded yet; the tap is ignored.
		if(personInfo.user != null){
			Intent intent = new Intent(mActivity, YiJianFanKuiActivity.class);
			intent.putExtra("real", personInfo.user.real);
			mActivity.startActivity(intent);
		}
	}

	private void clickXinShouZhiDao() {
		Intent intent = new Intent(mActivity,NewGuideActivity.class);
		mActivity.startActivity(intent);
	}

	private void clickCaiWuGuanLi() {
		if(personInfo.user != null){
			Intent intent = new Intent(mActivity, CoinManageActivity.class);
			// Hands only the money and real fields to the next screen, not the whole profile.
			intent.putExtra("money", personInfo.user.money);
			intent.putExtra("name",personInfo.user.real);
			mActivity.startActivity(intent);
		}
	}

	private void clickJiBenXinXi() {
		if(personInfo.user != null){
			Intent intent = new Intent(mActivity, BasicMessageActivity.class);
			Bundle bundle = new Bundle();
			// putSerializable requires UserInfo to implement Serializable; the whole profile
			// object is handed to the next screen.
			bundle.putSerializable("info", personInfo);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Intentionally empty; this page has no location work.
	 */
	@Override
	public void initLocation() {
	}

	/**
	 * 设置头像
	 * @param path
	 */
	public void setHeadImage(String path){
		// Creates a new BitmapUtils on each call and loads the image at path into person_head
		// asynchronously.
		BitmapUtils utils = new BitmapUtils(mActivity);
		utils.display(person_head, path);
	}
}
