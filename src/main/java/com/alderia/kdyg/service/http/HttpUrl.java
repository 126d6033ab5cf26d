/*
 * Builds every server endpoint the app calls as a string constant. BASE_URL_PIC is the server
 * root, BASE_URL adds the common prefix, and each endpoint adds its own controller and action path
 * on top. Every other constant derives from BASE_URL_PIC, so editing it moves all endpoints at
 * once. All values are compile-time constant expressions, so javac inlines them into callers, and
 * classes that use them must be recompiled after an edit.
 */
package com.alderia.kdyg.service.http;

public class HttpUrl {
	/**
	 * Root of every other constant in this class.
	 */
	public static final String BASE_URL_PIC = "http://203.0.113.10:8088/expressage_api";
	
	/**
	 * Every endpoint below starts with this prefix, either directly or through BASE_URL_2.
	 */
	public static final String BASE_URL = BASE_URL_PIC + "/rbac/sys";
	/**
	 * Only GET_COMPLY_LIST uses this prefix here.
	 */
	public static final String BASE_URL_2 = BASE_URL + "/sysBase/testBase";
	
	//注册
	public static final String SIGN_UP = BASE_URL + "/expressageCourier/saveCourier";
	//登录
	public static final String SIGN_IN = BASE_URL + "/expressageCourier/loginCourier";
	//注销
	public static final String LOG_OUT = BASE_URL + "/expressageUser/logout";
	//编辑资料
	public static final String UPDATE_USER_INFO = BASE_URL + "/expressageCourier/updateCourierInformation";
	//发送短信验证码
	public static final String GET_RECOMMENT_CODE = BASE_URL + "/expressageUser/smsCode";
	//修改密码
	public static final String RESET_PSW = BASE_URL + "/expressageUser/updatePassword";
	//获取融云token
	public static final String GET_RY_TOKEN = BASE_URL + "/expressageUser/getRYToken";
	//忘记密码
	public static final String FORGET_PSW = BASE_URL + "/expressageUser/changePassward";
	//上传位置
	public static final String UPDATE_LOCATION = BASE_URL + "/expressageCourier/updateLonLatByCourier";
	//是否在线
	public static final String UPDATE_WORK = BASE_URL + "/expressageCourier/updateWork";
	//获取同城订单（抢单）列表
	public static final String GET_ORDER_NOW = BASE_URL + "/expressageOrder/receiveKKOrderByCourier";
	//获取我的任务  （已抢到订单）
	public static final String GET_MY_ORDER_NOW = BASE_URL + "/expressageOrder/receiveOrderByCourier";
	//抢取/确认收货/确认送达
	public static final String SURE_GET = BASE_URL + "/expressageOrder/updateOrderByCourier";
	/**
	 * Adds no path of its own, so it resolves to exactly the same string as BASE_URL_2.
	 */
	public static final String GET_COMPLY_LIST = BASE_URL_2;
	//站点列表
	public static final String GET_Send_item = BASE_URL + "/expressageCourier/getStagesByToken";
	//上传录音
	public static final String UPLOAD_Voice = BASE_URL + "/expressageCourier/recordByToken";
	
	//获取消息列表
	public static final String GET_SYS_MSG = BASE_URL + "/expressageMessage/getMessageByType";
	//删除消息
	public static final String DELETE_SYS_MSG = BASE_URL + "/expressageMessage/deleteMessageById";

	//修改站点地址
	public static final String UPDATE_SEND_ADDRESS = BASE_URL + "/expressageCourier/updateSendById";
	//删除站点地址
	public static final String DELETE_Send_Address = BASE_URL + "/expressageCourier/deleteAddressByid";
	//修改银行卡
	public static final String UPDATE_SEND_BANK_CARD = BASE_URL + "/expressageCourier/updateBankById";
	//删除银行卡
	public static final String DELETE_Bank_Card = BASE_URL + "/expressageCourier/deleteBankByid";
	//保证金支付单
	public static final String SAVE_Deposit = BASE_URL + "/sysBase/getDepositOrder";
	//提现
	public static final String GET_MONEY = BASE_URL + "/expressageCourier/withdrawDeposit";
	
	//获取支付记录
	public static final String RECODE = BASE_URL + "/expressageCourier/getPayLogByCourier";

	//发送模板消息
	public static final String SEND_MSG = BASE_URL + "/expressageCourier/smsByUserIds";
	//获取短信模板
	public static final String GET_SmsTemp = BASE_URL + "/expressageCourier/getSmsTemp";
	//获取发送短信纪律
	public static final String GET_Sms_Record = BASE_URL + "/expressageMessage/getMessagesRecorder";

	//获取微信二维码
	public static final String GET_Wx_Qr = BASE_URL + "/expressageOrder/weixin2wm";

	//获取版本
	public static final String GET_VERSION = BASE_URL + "/expressageUser/getVersionByType";
	//设置支付密码
	public static final String SET_Psw = BASE_URL + "/expressageCourier/setPayPassword";
	//删除支付密码
	public static final String DELETE_Psw = BASE_URL + "/expressageCourier/deletePayPassword";
	//修改支付密码
	public static final String UPDATE_Psw = BASE_URL + "/expressageCourier/updatePayPassword";
	/**
	 * Resolves to the same URL as SEND_MSG. sendGroupMsg and sendSms therefore post to one
	 * endpoint, and only sendSms may add an orderNumber field.
	 */
	public static final String SEND_SmsTemp = BASE_URL + "/expressageCourier/smsByUserIds";
	
}
