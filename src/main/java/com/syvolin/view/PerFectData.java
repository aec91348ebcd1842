/*
 * Collects a courier's profile on one form and sends it to the server: text fields, region and
 * hometown pickers, a working-hours window, a job, a vehicle, and six ID or licence photos. Each
 * row's click goes through onClick to a handler that opens a popup, a city wheel or another
 * activity and writes the choice into a label. Photos come back through onActivityResult, are
 * uploaded one at a time, and the returned file name is stored in the shared static zhuCe. On
 * submit, clickTiJiao copies the form into zhuCe, panduanCanShu validates it, a location fix is
 * taken, then shangchuan posts everything and saves a local copy.
 */
package com.syvolin.view;

import com.SyvoLinURL;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.syvolin.AddressUtil;
import com.syvolin.OnLocationCallBack;
import com.syvolin.datautils.WheelView;
import com.syvolin.domain.ShangChuanPic;
import com.syvolin.domain.ZhuCeObject;
import com.syvolin.domain.ZhuCeResult;
import com.syvolin.utlis.BitmapUtils;
import com.syvolin.utlis.ImageFileUtils;
import com.syvolin.utlis.PopupUtils;
import com.syvolin.utlis.PopupUtils.OnFinishListener;
import com.syvolin.viewpager.JiaoTongGongJu;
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

public class PerFectData extends BaseActivity implements OnClickListener {

	/**
	 * Request code for picking an image from the gallery; onActivityResult routes it to the same
	 * upload path as the camera.
	 */
	public static final int PHOTOZOOM = 100;

	public static final int IMAGE_COMPLETE = 12;
	/**
	 * Request code for the camera capture; the photo is written to appHome/photoSaveName rather
	 * than returned in the Intent.
	 */
	public static final int PHOTOTAKE = 123;
	// 各种控件
	private RelativeLayout xuanzequyu, xueli_rl, rl_jiguan, rl_zhiye, rl_jiaotonggongju;
	/**
	 * Tappable rows for the six photo slots and the two time pickers; each is wired to this
	 * activity's onClick in addView.
	 */
	private LinearLayout shenfenzheng_zhengmian, ll_shouchishenfenzheng, ll_jiashizheng, ll_xingshizheng, ll_yingyezheng,
			ll_banshengongzuozhao, galvatix_start, galvatix_end;
	private TextView xianshi_quyue, xianshi_xueli, xianshi_jiguan, tv_kaishishijian, tv_jieshushijian,
			tv_xianshizhiye, tv_xianshijiaotong, ed_kezaizhongliang, ed_kezhuangtiji;
	/**
	 * Status labels for the six photo slots; shangchuangImage sets the one matching currentItem to
	 * uploaded or not uploaded.
	 */
	private TextView xianshi_tv_zhengmian, xianshi_tv_shouci, xianshi_tv_jiashi, xianshi_tv_xingshi, xianshi_tv_yingye,
			xianshi_tv_banshen;

	/**
	 * Obtained in initData and used by onTouchEvent, so initData must have run before a touch
	 * reaches that method.
	 */
	private InputMethodManager manager;
	private EditText caddress, cheliangxinxi, creal, shenfenzheng, jinjilianxi, yaoqingma, connectname, chepaihao;

	private Button zhuce_tijiao;

	/**
	 * Which photo slot the next upload belongs to: 1 ID front, 2 hand-held ID, 3 driving licence,
	 * 4 vehicle licence, 5 business licence, 6 half-body work photo. It is read only when the
	 * upload response arrives, so picking a second slot before the first upload finishes assigns
	 * that response to the newer slot.
	 */
	private int currentItem;

	/**
	 * One field shared by every chooser popup (photo source, job, start time, end time,
	 * education); each handler overwrites it and its buttons dismiss whichever popup it holds at
	 * that moment.
	 */
	private PopupWindow popupWindow;

	private double longitude;
	private double latitude;

	/**
	 * Static, so the same profile object is shared by every instance of this activity and by
	 * callers of getZhuCe, and values from an earlier visit stay in it until overwritten.
	 */
	private static ZhuCeObject zhuCe = new ZhuCeObject();

	/**
	 * Job choices shown by clickZhiYe; the longest entry is three characters, well under the
	 * six-character limit panduanCanShu applies to cjob.
	 */
	private String[] zhiyeData = new String[] { "工人", "教师", "学生", "快递员", "司机", "销售员" };
	/** 用来保存照片 */
	public String appHome = Environment.getExternalStorageDirectory() + "/";
	/**
	 * The "uploading" popup opened by zhengzaichuang just before each upload and closed by every
	 * outcome of shangchuangImage.
	 */
	private PopupWindow popup_chuanPic;
	/**
	 * Set to the current time in milliseconds plus ".png" when the camera is launched, and read
	 * back in onActivityResult to locate the saved photo.
	 */
	private String photoSaveName;
	String name;
	/**
	 * Last upload response; its name becomes the photo reference stored in zhuCe for the current
	 * slot.
	 */
	public ShangChuanPic pic = new ShangChuanPic();

	@Override
	protected View addView() {
		// Inflates the whole form and caches every widget in fields; the handlers and clickTiJiao
		// read these references, so any widget added to the layout needs a matching lookup here.
		View view = View.inflate(getApplicationContext(), R.layout.activity_wanshanziliao, null);
		creal = (EditText) view.findViewById(R.id.creal);

		xuanzequyu = (RelativeLayout) view.findViewById(R.id.xuanzequyu);
		xuanzequyu.setOnClickListener(this);
		xianshi_quyue = (TextView) view.findViewById(R.id.xianshi_quyue);

		xueli_rl = (RelativeLayout) view.findViewById(R.id.xueli_rl);
		xueli_rl.setOnClickListener(this);
		xianshi_xueli = (TextView) view.findViewById(R.id.xianshi_xueli);

		rl_jiguan = (RelativeLayout) view.findViewById(R.id.rl_jiguan);
		rl_jiguan.setOnClickListener(this);
		xianshi_jiguan = (TextView) view.findViewById(R.id.xianshi_jiguan);

		shenfenzheng = (EditText) view.findViewById(R.id.shenfenzheng);

		jinjilianxi = (EditText) view.findViewById(R.id.jinjilianxi);

		galvatix_start = (LinearLayout) view.findViewById(R.id.galvatix_start);
		galvatix_start.setOnClickListener(this);
		galvatix_end = (LinearLayout) view.findViewById(R.id.galvatix_end);
		galvatix_end.setOnClickListener(this);
		tv_kaishishijian = (TextView) view.findViewById(R.id.tv_kaishishijian);
		tv_jieshushijian = (TextView) view.findViewById(R.id.tv_jieshushijian);

		rl_zhiye = (RelativeLayout) view.findViewById(R.id.rl_zhiye);
		rl_zhiye.setOnClickListener(this);
		rl_jiaotonggongju = (RelativeLayout) view.findViewById(R.id.rl_jiaotonggongju);
		rl_jiaotonggongju.setOnClickListener(this);
		tv_xianshizhiye = (TextView) view.findViewById(R.id.tv_xianshizhiye);
		tv_xianshijiaotong = (TextView) view.findViewById(R.id.tv_xianshijiaotong);

		// 可带载重量
		ed_kezaizhongliang = (TextView) view.findViewById(R.id.ed_kezaizhongliang);
		ed_kezhuangtiji = (TextView) view.findViewById(R.id.ed_kezhuangtiji);

		shenfenzheng_zhengmian = (LinearLayout) view.findViewById(R.id.shenfenzheng_zhengmian);
		shenfenzheng_zhengmian.setOnClickListener(this);
		ll_shouchishenfenzheng = (LinearLayout) view.findViewById(R.id.ll_shouchishenfenzheng);
		ll_shouchishenfenzheng.setOnClickListener(this);
		ll_jiashizheng = (LinearLayout) view.findViewById(R.id.ll_jiashizheng);
		ll_jiashizheng.setOnClickListener(this);
		ll_xingshizheng = (LinearLayout) view.findViewById(R.id.ll_xingshizheng);
		ll_xingshizheng.setOnClickListener(this);
		ll_yingyezheng = (LinearLayout) view.findViewById(R.id.ll_yingyezheng);
		ll_yingyezheng.setOnClickListener(this);
		ll_banshengongzuozhao = (LinearLayout) view.findViewById(R.id.ll_banshengongzuozhao);
		ll_banshengongzuozhao.setOnClickListener(this);

		xianshi_tv_banshen = (TextView) view.findViewById(R.id.xianshi_tv_banshen);
		xianshi_tv_zhengmian = (TextView) view.findViewById(R.id.xianshi_tv_zhengmian);
		xianshi_tv_shouci = (TextView) view.findViewById(R.id.xianshi_tv_shouci);
		xianshi_tv_yingye = (TextView) view.findViewById(R.id.xianshi_tv_yingye);
		xianshi_tv_jiashi = (TextView) view.findViewById(R.id.xianshi_tv_jiashi);
		xianshi_tv_xingshi = (TextView) view.findViewById(R.id.xianshi_tv_xingshi);

		zhuce_tijiao = (Button) view.findViewById(R.id.zhuce_tijiao);
		zhuce_tijiao.setOnClickListener(this);

		// 其他数据
		caddress = (EditText) view.findViewById(R.id.caddress);
		yaoqingma = (EditText) view.findViewById(R.id.yaoqingma);
		connectname = (EditText) view.findViewById(R.id.connectname);
		chepaihao = (EditText) view.findViewById(R.id.chepaihao);
		// The vehicle brand input is stored as cheliangxinxi and submitted as brand.
		cheliangxinxi = (EditText) view.findViewById(R.id.cheliangpinpai);
		return view;
	}

	@Override
	protected void initData() {
		setTitle("完善资料");
		// An Intent extra "from" equal to "push" means the screen was opened after a rejected
		// application, so the user is told to resubmit.
		String fromWhich = getIntent().getStringExtra("from");
		if ("push".equals(fromWhich)) {
			Toast.makeText(this, "您的申请已经被驳回,请重新完善资料", Toast.LENGTH_LONG).show();
		}
		// 获取输入法
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only touches that reach the activity itself arrive here, that is, taps outside views
		// that consume them; the keyboard is hidden from the focused view's window on the first
		// contact.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 隐藏软键盘
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		// Dispatches every registered row and the submit button by view id; ids without a case are
		// ignored.
		switch (v.getId()) {
		case R.id.xuanzequyu:
			// 区域
			clickXuanZeQuYu();
			break;
		case R.id.xueli_rl:
			// 学历
			clickXueLi();
			break;
		case R.id.rl_jiguan:
			// 籍贯
			clickJiGuan();
			break;
		case R.id.galvatix_start:
			// 点击接单开始时间
			clickGalvaTixStart();
			break;
		case R.id.galvatix_end:
			// 点击接单结束时间
			clickGalvaTixEnd();
			break;
		case R.id.rl_zhiye:
			// 职业
			clickZhiYe();
			break;
		case R.id.rl_jiaotonggongju:
			// 交通工具
			clickVehicle();
			break;
		case R.id.shenfenzheng_zhengmian:
			// 身份证正面
			clickZhengMian();
			break;
		case R.id.ll_shouchishenfenzheng:
			// 手持身份证
			clickShouChi();
			break;
		case R.id.ll_jiashizheng:
			// 驾驶执照
			clickJiaShiZheng();
			break;
		case R.id.ll_xingshizheng:
			// 行驶证
			clickXingShiZheng();
			break;
		case R.id.ll_yingyezheng:
			// 营业执照
			clickYingYeZheng();
			break;
		case R.id.ll_banshengongzuozhao:
			// 半身工作照
			clickBanShenZhao();
			break;
		case R.id.zhuce_tijiao:
			// 提交
			clickTiJiao();
			break;
		default:
			break;
		}

	}

	private void clickTiJiao() {
		// The record id comes from the launching Intent's "id" extra and is sent unchanged.
		String id = getIntent().getStringExtra("id");
		zhuCe.id = id;
		zhuCe.creal = creal.getText().toString().trim();
		zhuCe.cregion = xianshi_quyue.getText().toString();
		zhuCe.caddress = caddress.getText().toString().trim();
		zhuCe.ctech = xianshi_xueli.getText().toString();
		zhuCe.chome = xianshi_jiguan.getText().toString();
		zhuCe.cidcard = shenfenzheng.getText().toString().trim();
		zhuCe.curgent = jinjilianxi.getText().toString();
		String start = tv_kaishishijian.getText().toString();
		String end = tv_jieshushijian.getText().toString();

		// The time labels hold text built by the pickers as hour + ":" + minute with no zero
		// padding, so the colon can sit at index 1 or 2 and the length can be 3 to 5.
		int k = start.indexOf(":");
		int j = end.indexOf(":");

		StringBuffer s = new StringBuffer(start);
		StringBuffer e = new StringBuffer(end);

		// 把 "H:M" 形式的时间转成四位的 "HHMM"
		if (start.length() == 5) {
			s.replace(k, k + 1, "");
			zhuCe.cstart = s.toString();
		} else if (start.length() == 4 && k == 1) {
			s.replace(k, k + 1, "");
			zhuCe.cstart = "0" + s.toString();

		} else if (start.length() == 4 && k == 2) {
			s.replace(k, k + 1, "0");
			zhuCe.cstart = s.toString();

		} else if (start.length() == 3) {
			s.replace(k, k + 1, "0");
			zhuCe.cstart = "0" + s.toString();

		}

		// Same padding for the end time, e.g. "7:0" becomes "700" and then "0700".
		if (end.length() == 5) {
			e.replace(j, j + 1, "");
			zhuCe.cend = e.toString();
		} else if (end.length() == 4 && j == 1) {
			e.replace(j, j + 1, "");
			zhuCe.cend = "0" + e.toString();

		} else if (end.length() == 4 && j == 2) {
			e.replace(j, j + 1, "0");
			zhuCe.cend = e.toString();

		} else if (end.length() == 3) {
			e.replace(j, j + 1, "0");
			zhuCe.cend = "0" + e.toString();

		}

		zhuCe.cjob = tv_xianshizhiye.getText().toString();
		zhuCe.cload = ed_kezaizhongliang.getText().toString().trim();
		zhuCe.cvol = ed_kezhuangtiji.getText().toString().trim();
		zhuCe.cicodeorm = yaoqingma.getText().toString();
		zhuCe.cname = connectname.getText().toString().trim();
		zhuCe.lp = chepaihao.getText().toString().trim();
		// ccar is not read here; only onActivityResult sets it, from the vehicle picker.
		zhuCe.brand = cheliangxinxi.getText().toString().trim();
		// Location is requested only after validation passes, and the upload starts inside the
		// callback, so nothing is sent until a position is available.
		if (panduanCanShu()) {
			AddressUtil.getInstance(PerFectData.this).start(new OnLocationCallBack() {

				@Override
				public void onCallBack(double currentLatitude, double currentLongitude, String currentAddress) {
					// Coordinates are stored as decimal strings by string concatenation, e.g. 31.2
					// becomes "31.2".
					zhuCe.latitude = currentLatitude + "";
					zhuCe.longitude = currentLongitude + "";
					shangchuan();
				}
			});
		}
	}

	/** 上传数据 */
	private void shangchuan() {
		// Sends every zhuCe field as a POST body parameter, photos by the names the upload
		// endpoint returned; mobile is whatever zhuCe already holds, as this class never sets it.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", zhuCe.id);
		params.addBodyParameter("caddress", zhuCe.caddress);
		params.addBodyParameter("ccar", zhuCe.ccar);
		params.addBodyParameter("cend", zhuCe.cend);
		params.addBodyParameter("chome", zhuCe.chome);
		params.addBodyParameter("cicodeorm", zhuCe.cicodeorm);
		params.addBodyParameter("cidcard", zhuCe.cidcard);
		params.addBodyParameter("cjob", zhuCe.cjob);
		params.addBodyParameter("cload", zhuCe.cload);
		params.addBodyParameter("creal", zhuCe.creal);
		params.addBodyParameter("cregion", zhuCe.cregion);
		params.addBodyParameter("cstart", zhuCe.cstart);
		params.addBodyParameter("ctech", zhuCe.ctech);
		params.addBodyParameter("curgent", zhuCe.curgent);
		params.addBodyParameter("cvol", zhuCe.cvol);
		params.addBodyParameter("mobile", zhuCe.mobile);
		params.addBodyParameter("latitude", zhuCe.latitude);
		params.addBodyParameter("longitude", zhuCe.longitude);
		params.addBodyParameter("cname", zhuCe.cname);
		params.addBodyParameter("lp", zhuCe.lp);
		params.addBodyParameter("brand", zhuCe.brand);
		params.addBodyParameter("cidcardpic", zhuCe.cidcardpic);
		params.addBodyParameter("cidcardpichand", zhuCe.cidcardpichand);
		params.addBodyParameter("cdcardpic", zhuCe.cdcardpic);
		params.addBodyParameter("cdicardpic", zhuCe.cdicardpic);
		params.addBodyParameter("coicardpic", zhuCe.coicardpic);
		params.addBodyParameter("chalfworkpic", zhuCe.chalfworkpic);
		http.send(HttpMethod.POST, SyvoLinURL.WANSHAN, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();

				// Success is signalled by an empty error string in the response; any other text is
				// shown to the user as is and the form stays open.
				ZhuCeResult result = gson.fromJson(responseInfo.result, ZhuCeResult.class);

				if (!result.error.equals("")) {
					Toast.makeText(getApplicationContext(), result.error, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "完善资料成功", Toast.LENGTH_SHORT).show();
					// The local copy is saved only after the server accepts the profile, and
					// finish closes the form right away while that save runs on its own thread.
					savaPersonData();
					finish();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure only shows a toast; zhuCe keeps its values so the user can
				// tap submit again.
				Toast.makeText(getApplicationContext(), "提交资料失败", Toast.LENGTH_LONG).show();
			}
		});

	}

	/**
	 * Checks fields in a fixed order and stops at the first failure, showing one toast for it and
	 * returning false; the order decides which message a user with several gaps sees first.
	 */
	private boolean panduanCanShu() {
		if (zhuCe.creal.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入真实姓名", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!zhuCe.cregion.contains("市")) {
			Toast.makeText(getApplicationContext(), "请选择所在区域", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.caddress.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入详细地址", Toast.LENGTH_SHORT).show();
			return false;
		} else if (!zhuCe.chome.contains("市")) {
			Toast.makeText(getApplicationContext(), "请选择籍贯", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.cidcard.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入身份证号", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.cidcard.length() != 15 && zhuCe.cidcard.length() != 18) {
			Toast.makeText(getApplicationContext(), "请输入正确的身份证格式", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.cname.equals("")) {
			Toast.makeText(getApplicationContext(), "请输入紧急联系人姓名", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.curgent.equals("") || zhuCe.curgent.length() != 11) {
			Toast.makeText(getApplicationContext(), "请输入紧急联系人号码", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.cstart.length() != 4) {
			Toast.makeText(getApplicationContext(), "请选择开始接单时间", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.cend.length() != 4) {
			Toast.makeText(getApplicationContext(), "请选择接单结束时间", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.cjob.length() > 6) {
			Toast.makeText(getApplicationContext(), "请选择您的职业", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.ccar.equals("")) {
			Toast.makeText(getApplicationContext(), "请选择您的交通工具", Toast.LENGTH_SHORT).show();
			return false;
		} else if (chepaihao.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入车牌号", Toast.LENGTH_SHORT).show();
			return false;
		} else if (cheliangxinxi.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请输入车辆品牌", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.cidcardpic == null) {
			Toast.makeText(getApplicationContext(), "请上传身份证照片", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.cidcardpichand == null) {
			Toast.makeText(getApplicationContext(), "请上传手持身份证", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.cdcardpic == null) {
			Toast.makeText(getApplicationContext(), "请上传驾驶证", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.cdicardpic == null) {
			Toast.makeText(getApplicationContext(), "请上传行驶证", Toast.LENGTH_SHORT).show();
			return false;
		} else if (zhuCe.chalfworkpic == null) {
			Toast.makeText(getApplicationContext(), "请上传半身免冠工作照", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			return true;
		}

	}

	/**
	 * Each photo row sets its slot number and opens the same camera-or-gallery chooser; the slot
	 * is read again when the upload response arrives.
	 */
	private void clickBanShenZhao() {
		currentItem = 6;
		getPic();
	}

	private void clickYingYeZheng() {
		currentItem = 5;
		getPic();
	}

	private void clickXingShiZheng() {
		currentItem = 4;
		getPic();
	}

	private void clickJiaShiZheng() {
		currentItem = 3;
		getPic();
	}

	private void clickShouChi() {
		currentItem = 2;
		getPic();
	}

	private void clickZhengMian() {
		currentItem = 1;
		getPic();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The vehicle picker is matched by result code, not request code; its extras fill the
		// vehicle label, capacity fields and zhuCe.ccar, cload and cvol at once.
		if (resultCode == JiaoTongGongJu.RESULTCODE) {
			String carname = data.getStringExtra("carname");

			String cheshen = data.getStringExtra("cheshen");
			String zaizhong = data.getStringExtra("zaizhong");
			String ccar = data.getStringExtra("id");
			tv_xianshijiaotong.setText(carname);
			ed_kezaizhongliang.setText(zaizhong);
			ed_kezhuangtiji.setText(cheshen);
			zhuCe.ccar = ccar;
			zhuCe.cload = zaizhong;
			zhuCe.cvol = cheshen;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// The switch runs after the vehicle branch for every result, so only the two photo request
		// codes below take any further action.
		switch (requestCode) {

		case PHOTOZOOM:
			// 相册选图返回
			if (data != null) {
				Uri uri = data.getData();
				// Resolves the content Uri to a file path, then uses the path returned by
				// ImageFileUtils.getImageByPath as the file to upload.
				String path = BitmapUtils.getInstance().getPath(this, uri);// 得到图片的绝对路径
				path = ImageFileUtils.getImageByPath(path);
				// The uploading popup must be created before shangchuangImage, because every
				// outcome of the upload dismisses popup_chuanPic.
				zhengzaichuang();
				shangchuangImage(path);

			}
			break;
		case PHOTOTAKE:
			// The camera result carries no image; the photo is read from the file named when the
			// camera was launched, so photoSaveName must still hold that name.
			if (resultCode != RESULT_CANCELED) {
				String path = appHome + "/" + photoSaveName;
				path = ImageFileUtils.getImageByPath(path);
				zhengzaichuang();
				shangchuangImage(path);
			}
			break;
		default:
			break;
		}
	}

	private void getPic() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shenfenzhengzhengmian, null);
		TextView zhengmian_camer = (TextView) view.findViewById(R.id.zhengmian_camer);
		TextView zhengmian_forxiangce = (TextView) view.findViewById(R.id.zhengmian_forxiangce);
		TextView zhengmian_cancel = (TextView) view.findViewById(R.id.zhengmian_cancel);
		RelativeLayout head_rl_pop = (RelativeLayout) view.findViewById(R.id.head_rl_pop);
		// Full-screen focusable popup; tapping head_rl_pop, the area around the choices, closes it
		// like the cancel button.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// 对话框消失
		head_rl_pop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		// 取消按钮
		zhengmian_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		// 相机
		zhengmian_camer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The file name is fixed before launch and passed as EXTRA_OUTPUT, so the camera
				// app writes the full-size image to appHome instead of returning a thumbnail.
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
				// 调用相册
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				// Any image type is accepted from the gallery; the upload still labels the part as
				// image/png.
				openAlbumIntent.setType("image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
				popupWindow.dismiss();

			}
		});
	}

	// 上传照片
	private void shangchuangImage(final String path) {
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		File file = new File(path);
		try {
			// The file is streamed with its length and name; if it cannot be opened, the uploading
			// popup is closed and no request is sent.
			params.addBodyParameter("upload", new FileInputStream(file), file.length(), file.getName(), "image/png");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_LONG).show();
			popup_chuanPic.dismiss();
			return;
		}
		http.send(HttpMethod.POST, SyvoLinURL.URL_FOR_SHANGCHUANGPIC, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				Gson gson = new Gson();
				// The response is parsed into the shared pic field; its name is stored for the
				// slot in currentItem even when error is non-empty, in which case the label says
				// not uploaded.
				pic = gson.fromJson(responseInfo.result, ShangChuanPic.class);
				System.out.println(pic.error);
				if (currentItem == 1) {
					if (pic.error.equals("")) {
						xianshi_tv_zhengmian.setText("已上传");

					} else {
						xianshi_tv_zhengmian.setText("未上传");
					}
					zhuCe.cidcardpic = pic.name;
				}

				if (currentItem == 2) {
					if (pic.error.equals("")) {
						xianshi_tv_shouci.setText("已上传");

					} else {
						xianshi_tv_shouci.setText("未上传");
					}
					zhuCe.cidcardpichand = pic.name;
				}
				if (currentItem == 3) {
					if (pic.error.equals("")) {
						xianshi_tv_jiashi.setText("已上传");

					} else {
						xianshi_tv_jiashi.setText("未上传");
					}
					zhuCe.cdcardpic = pic.name;
				}
				if (currentItem == 4) {
					if (pic.error.equals("")) {
						xianshi_tv_xingshi.setText("已上传");

					} else {
						xianshi_tv_xingshi.setText("未上传");
					}
					zhuCe.cdicardpic = pic.name;
				}
				if (currentItem == 5) {
					if (pic.error.equals("")) {
						xianshi_tv_yingye.setText("已上传");

					} else {
						xianshi_tv_yingye.setText("未上传");
					}
					zhuCe.coicardpic = pic.name;
				}
				if (currentItem == 6) {
					if (pic.error.equals("")) {
						xianshi_tv_banshen.setText("已上传");

					} else {
						xianshi_tv_banshen.setText("未上传");
					}
					zhuCe.chalfworkpic = pic.name;
				}

				// The uploading popup closes after every successful response, whatever the slot or
				// error text.
				popup_chuanPic.dismiss();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "上传照片失败", Toast.LENGTH_LONG).show();
				popup_chuanPic.dismiss();
			}
		});

	}

	private void clickVehicle() {
		Intent intent = new Intent(getApplicationContext(), JiaoTongGongJu.class);
		// Request code 10 is not checked on return; onActivityResult recognises the vehicle
		// picker's answer by JiaoTongGongJu.RESULTCODE instead.
		startActivityForResult(intent, 10);
	}

	private void clickZhiYe() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_zhiye, null);
		// 设置好Listview
		ListView listview_zhiye = (ListView) view.findViewById(R.id.listview_zhiye);
		listview_zhiye.setAdapter(new BaseAdapter() {

			@Override
			@SuppressLint("ViewHolder")
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated for every position without reusing convertView, which is
				// why the ViewHolder lint warning is suppressed; the list has only six entries.
				View view = View.inflate(getApplicationContext(), R.layout.item_zhiye, null);

				TextView zhiyeming = (TextView) view.findViewById(R.id.zhiyeming);
				zhiyeming.setText(zhiyeData[position]);
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public int getCount() {
				return zhiyeData.length;
			}
		});

		listview_zhiye.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the label is updated here; clickTiJiao copies it into zhuCe.cjob at submit
				// time.
				tv_xianshizhiye.setText(zhiyeData[position]);
				popupWindow.dismiss();
			}
		});

		// popewindow部分
		RelativeLayout head_rl_pop = (RelativeLayout) view.findViewById(R.id.head_rl_pop);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// 对话框消失
		head_rl_pop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

	}

	// 点击接单结束时间
	private void clickGalvaTixEnd() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_endttime, null);
		final TimePicker tp_endtime = (TimePicker) view.findViewById(R.id.tp_endtime);
		// The picker is set to 24-hour mode so the hour is 0 to 23, which is the range
		// clickTiJiao's HHMM padding expects.
		tp_endtime.setIs24HourView(true);
		Button btn_endtime = (Button) view.findViewById(R.id.btn_endtime);
		// popewindow部分
		RelativeLayout head_rl_pop = (RelativeLayout) view.findViewById(R.id.head_rl_pop);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// 对话框消失
		head_rl_pop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		btn_endtime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拼接时间
				Integer hour = tp_endtime.getCurrentHour();
				Integer minute = tp_endtime.getCurrentMinute();
				// Hour and minute are joined without zero padding, e.g. 8 and 5 become "8:5";
				// clickTiJiao pads this later.
				String time = hour.toString() + ":" + minute.toString();
				tv_jieshushijian.setText(time);
				popupWindow.dismiss();
			}
		});

	}

	// 点击接单开始时间
	private void clickGalvaTixStart() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_starttime, null);
		final TimePicker tp_starttime = (TimePicker) view.findViewById(R.id.tp_starttime);
		tp_starttime.setIs24HourView(true);
		Button btn_sharttime = (Button) view.findViewById(R.id.btn_sharttime);
		// popewindow部分
		RelativeLayout head_rl_pop = (RelativeLayout) view.findViewById(R.id.head_rl_pop);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// 对话框消失
		head_rl_pop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		btn_sharttime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 拼接时间
				Integer hour = tp_starttime.getCurrentHour();
				Integer minute = tp_starttime.getCurrentMinute();
				// Same unpadded "H:M" format as the end time, e.g. 21 and 0 give "21:0", which
				// clickTiJiao turns into "2100".
				String time = hour.toString() + ":" + minute.toString();
				tv_kaishishijian.setText(time);
				popupWindow.dismiss();
			}
		});
	}

	private void clickJiGuan() {

		// PopupUtils.selectCity calls back with province, city and area; they are joined without
		// separators into the hometown label, and panduanCanShu checks that text for 市.
		PopupUtils.selectCity(this, new OnFinishListener() {

			@Override
			public void onFinish(WheelView view) {
			}

			@Override
			public void onFinish(String provice, String city, String area) {
				xianshi_jiguan.setText(provice + city + area);
			}
		});
	}

	/**
	 * Three fixed education choices; whichever is tapped is written to the label and the shared
	 * popup is closed.
	 */
	private void clickXueLi() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_xueli, null);
		TextView benke = (TextView) view.findViewById(R.id.benke);
		TextView zhuanke = (TextView) view.findViewById(R.id.zhuanke);
		TextView gaozhong = (TextView) view.findViewById(R.id.gaozhong);
		RelativeLayout head_rl_pop = (RelativeLayout) view.findViewById(R.id.head_rl_pop);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		// 对话框消失
		head_rl_pop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

			}
		});
		// 依次对每一个控件进行设置
		benke.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				xianshi_xueli.setText("本科");
				popupWindow.dismiss();

			}
		});
		zhuanke.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				xianshi_xueli.setText("专科");
				popupWindow.dismiss();

			}
		});
		gaozhong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				xianshi_xueli.setText("高中");
				popupWindow.dismiss();

			}
		});
	}

	private void clickXuanZeQuYu() {
		PopupUtils.selectCity(this, new OnFinishListener() {

			@Override
			public void onFinish(WheelView view) {
			}

			@Override
			public void onFinish(String provice, String city, String area) {
				// Same joined province-city-area text as the hometown picker, used as cregion at
				// submit.
				xianshi_quyue.setText(provice + city + area);
			}
		});
	}

	/**
	 * Gives other classes the same static profile this form fills, including any values left from
	 * a previous submit.
	 */
	public static ZhuCeObject getZhuCe() {
		return zhuCe;
	}

	private void zhengzaichuang() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_shangchuanpic, null);
		// Full-screen focusable popup shown while a photo uploads, so the form cannot be used
		// until shangchuangImage dismisses it.
		popup_chuanPic = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popup_chuanPic.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Writes the submitted fields to the private "persondata" preferences on a new thread, so the
	 * caller returns at once; id, mobile, cname and the coordinates are not stored.
	 */
	protected void savaPersonData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				SharedPreferences preference = getSharedPreferences("persondata", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit = preference.edit();
				edit.putString("caddress", zhuCe.caddress);
				edit.putString("ccar", zhuCe.ccar);
				edit.putString("cend", zhuCe.cend);
				edit.putString("chome", zhuCe.chome);
				edit.putString("cicodeorm", zhuCe.cicodeorm);
				edit.putString("cidcard", zhuCe.cidcard);
				edit.putString("cjob", zhuCe.cjob);
				edit.putString("cload", zhuCe.cload);

				edit.putString("creal", zhuCe.creal);
				edit.putString("cregion", zhuCe.cregion);
				edit.putString("cstart", zhuCe.cstart);
				edit.putString("ctech", zhuCe.ctech);
				edit.putString("curgent", zhuCe.curgent);
				edit.putString("cvol", zhuCe.cvol);
				edit.putString("lp", zhuCe.lp);
				edit.putString("brand", zhuCe.brand);
				edit.putString("cidcardpic", zhuCe.cidcardpic);
				edit.putString("cidcardpichand", zhuCe.cidcardpichand);
				edit.putString("cdcardpic", zhuCe.cdcardpic);
				edit.putString("cdicardpic", zhuCe.cdicardpic);
				edit.putString("coicardpic", zhuCe.coicardpic);
				edit.putString("chalfworkpic", zhuCe.chalfworkpic);
				// commit writes synchronously, which is acceptable here only because it runs on
				// this background thread rather than the UI thread.
				edit.commit();
			}
		}).start();
	}
}
