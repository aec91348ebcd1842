/*
 * Builds every server endpoint this app calls from one base address. Each constant is the SERVER
 * prefix plus a fixed path, computed once when the class is first loaded. SERVER ends in a slash,
 * so the paths are appended without one.
 */
package com;

/**
 * SERVER reads the system property syvolin.server and uses the built-in base only when that
 * property is unset. The other constants are static finals concatenated from SERVER at class load,
 * so the property must be set before anything first touches this class; otherwise the old base
 * stays for the life of the process.
 */
public class SyvoLinURL {
	// 服务器
	public static final String SERVER = System.getProperty("syvolin.server", "http://www.courier-server.example/");
	// 发送当前位置给服务器
	public static final String SEND_ADDRESS = SERVER+"cour/uploc";
	// 注册
	public static final String URL_FOR_ZHUCE = SERVER+"cuser/register";
	// 获取验证码
	public static final String URL_FOR_HUOQU = SERVER+"cuser/sendcode";
	// 登录
	public static final String URL_LOGON = SERVER+"cuser/login";
	// 我的信息
	public static final String URL_GETINFO = SERVER+"cuser/getinfo";
	// 忘记密码
	public static final String LOSPASSWORD = SERVER+"cuser/lospass";
	// 完善信息
	public static final String WANSHAN = SERVER+"cuser/info";
	// 所有抢单
	public static final String URL_SOCIETY = SERVER+"corder/lista";
	// 紧急发送订单
	public static final String URL_INSTANDSEND = SERVER+"corder/now";
	// 上传文件
	public static final String URL_FOR_SHANGCHUANGPIC = SERVER+"common/upload";
	// 航空订单
	public static final String URL_AIRLINES = SERVER+"corder/listb";
	// 转单订单
	public static final String URL_ZHUANDAN = SERVER+"order/colist";
	// 抢单
	public static final String QIANG_SCOIETY = SERVER+"corder/do";
	// 转单
	public static final String ZHUANDAN = SERVER+"corder/change";
	// 一周账单
	public static final String COIN_WEEK = SERVER+"common/cmoney";
	// 交通工具
	public static final String JIAOTONGGONGJU = SERVER+"cour/valua";
	// 提现
	public static final String TIXIAN = SERVER+"common/capply";
	// 已接订单
	public static final String URL_YIJIEDAN = SERVER+"corder/listc";
	// 我的完成订单
	public static final String URL_WANCHENG = SERVER+"corder/listd";
	// 查找订单
	public static final String URL_FIND = SERVER+"corder/find";
	//拒绝转单
	public static final String ZHUANDAN_REFUSE = SERVER+"corder/no";
	//确认转单
	public static final String ZHUANDAN_SURE = SERVER+"corder/ok";
	//信息反馈
	public static final String OPINION_FEDDBACK = SERVER+"qnmlgb/qnmlgb";
	//首页viewpager的url
	public static final String HOME_VP = SERVER+"index/fm";
	//充值的URL
	public static final String recharge = SERVER+"common/chongzhi";
	//充值成功返回的URL
	public static final String recharge_success = SERVER + "common/cczok";
	//修改头像的URL
	public static final String UPLOAD_HEADIMAGE = SERVER+"cuser/head";
	//我的消息
	public static final String MYMESSAGE_URL = SERVER+"common/cmessage";
}
