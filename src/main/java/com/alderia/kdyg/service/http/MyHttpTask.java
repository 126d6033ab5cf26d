/*
 * Static helpers that wrap the courier-side server calls, each building its request parameters and
 * handling the reply. File uploads (profile avatar, order recording) go through HttpUtils with
 * multipart RequestParams. Plain form posts go through MyHttpUtils, whose callback receives a
 * parsed ResponseModel. Most calls identify the courier by sending Contants.getRegId(context) as
 * "token"; the location update sends Contants.user's courier id instead. Any CallBack passed in is
 * invoked only when responseModel.isOk() is true; on failure the methods toast, log or do nothing.
 * updateUser also changes the shared Contants.user and its "user" entry in ACache.
 */
package com.alderia.kdyg.service.http;

import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.http.model.SendItemModel;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.interfaces.CallBack;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.model.SmsTempModel;
import com.alderia.kdyg.service.model.User;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.L;
import com.alderia.kdyg.service.utils.T;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpTask {
	/**
	 * 
	 * 更新用户资料（名称、站点、头像）
	 * 
	 * @param context
	 * @param userName
	 * @param branchId
	 * @param orderFile
	 */
	public static void updateUser(final Context context, String userName,
			String branchId, File orderFile) {
		// The dialog is shown before the send and dismissed first in both callbacks, so it closes
		// whether the request fails or returns.
		final ProgressDialog pd = DialogUtils.getPd(context, null, true);
		pd.show();
		final HttpUtils httpUtils = new HttpUtils();
		// The explicit utf-8 charset makes non-ASCII names encode correctly in the body.
		RequestParams params = new RequestParams("utf-8");
		params.addBodyParameter("token", Contants.getRegId(context));
		params.addBodyParameter("courierName", userName);
		params.addBodyParameter("branchId", branchId);
		// Adding a File turns the body into a multipart upload; the file goes out under the field
		// name "avatar".
		params.addBodyParameter("avatar", orderFile);
		httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.UPDATE_USER_INFO, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						pd.dismiss();
						L.i("更新用户资料失败->" + msg);
						T.showShort(context, "更新失败!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pd.dismiss();
						L.i("更新用户资料->" + responseInfo.result);
						try {
							ResponseModel responseModel = new ResponseModel(
									new JSONObject(responseInfo.result));
							// The response is parsed only if isOk passes; a malformed body lands
							// in the JSONException handler, where the dialog is already closed.
							if (responseModel.isOk(context, true)) {
								T.showShort(context, "更新头像成功");
								// Only the avatar is copied from the returned user, and
								// Contants.user must already be set or this throws
								// NullPointerException. A new courierName or branchId is not
								// copied into the local user.
								User user = JSON.parseObject(responseModel
										.getResponse().toString(), User.class);
								Contants.user.avatar = user.avatar;
								// Writes the changed object back under key "user", keeping the
								// cache in step with the in-memory user.
								ACache.get(context).put("user", Contants.user);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	
	/**
	 * 上传订单录音，成功后删除本地文件
	 * @param context
	 * @param orderId
	 * @param orderFile
	 * @param order
	 */
	public static void upLoadVoice(final Context context, String orderId,
			final File orderFile, final Order order) {
		// With a null order nothing is sent and the file stays on disk. The orderId argument is
		// never read; the id comes from order.getOrderId().
		if(order != null){
			L.i("开始上传录音——————————————————————————————————————>....");
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams("utf-8");
			params.addBodyParameter("token", Contants.getRegId(context));
			params.addBodyParameter("orderId", order.getOrderId());
			// Uses the same "avatar" field name as the profile upload.
			params.addBodyParameter("avatar", orderFile);
			L.i("录音参数-->orderId:"+order.getOrderId());
			httpUtils.send(HttpRequest.HttpMethod.POST, HttpUrl.UPLOAD_Voice, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure the recording is only logged and kept, so it remains on
							// disk.
							L.i("上传录音失败->" + msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							L.i("上传录音成功->" + responseInfo.result);
							try {
								ResponseModel responseModel = new ResponseModel(
										new JSONObject(responseInfo.result));
								// The local file is deleted only when the server accepted it and
								// it still exists; the result of delete() is ignored.
								if (responseModel.isOk(context,false) && orderFile.exists()) {
									orderFile.delete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		}
	}

	/**
	 * 发送群组消息
	 * @param context
	 * @param msg
	 * @param phones
	 * @param callBack
	 */
	public static void sendGroupMsg(final Context context, String msg,
			List<String> phones ,final CallBack callBack) {
		MyHttpUtils httpUtils = new MyHttpUtils(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Contants.getRegId(context));
		params.put("content", msg);
		// Joins the numbers into a single comma-separated field.
		String phoneList = getAppendListString(phones);
		params.put("phones", phoneList);
		httpUtils.doPost(HttpUrl.SEND_MSG, params, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel responseModel) {
				// Unlike the other callbacks, callBack may be null here; nothing happens when the
				// reply is not ok.
				if(responseModel.isOk()){
					T.showShort(context, "发送成功~");
					if(callBack != null){
						callBack.callBack(true);
					}
				}
			}
		}, false, true);
	}

	/**
	 * 根据list集体返回一串字符串
	 * 
	 * @param phones
	 * @return
	 */
	private static String getAppendListString(List<String> phones) {
		// A null or empty list gives "", so the request still goes out with an empty phones field.
		if(phones == null || phones.size() == 0){
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		for(String phone : phones){
			// Every number is followed by a comma, so ["138", "139"] becomes "138,139," with a
			// trailing separator.
			buffer.append(phone).append(",");
		}
		return buffer.toString();
	}


	/**
	 * 跟新快递哥 经纬度
	 * @param context
	 * @param latitude
	 * @param longitude
	 */
	public static void reFreshKdgLocation(final Context context, final double latitude, final double longitude) {
		MyHttpUtils httpUtils = new MyHttpUtils(context);
		Map<String, String> params = new HashMap<String, String>();
		// When no user is logged in, courierId is left out and only the coordinates are posted.
		if(Contants.user != null){
			params.put("courierId", Contants.user.getCourierId());
		}
		
		// Concatenation uses Double.toString: 31.2 gives "31.2", but a value below 0.001 such as
		// 0.0001 gives "1.0E-4".
		params.put("latitude", latitude+"");
		params.put("longitude", longitude+"");
		httpUtils.doPostNotProgress(HttpUrl.UPDATE_LOCATION, params, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel responseModel) {
				if(responseModel.isOk()){
					L.i("定位 提交快递哥经纬度成功---------------------->");
				}
			}
		}, false);
	}
	/**
	 * 跟新快递哥 经纬度
	 * 
	 * @param context
	 * @param callBack
	 * @param latitude
	 * @param longitude
	 */
	public static void reFreshKdgLocation(final Context context,final CallBack callBack, final double latitude,
			final double longitude) {
		MyHttpUtils httpUtils = new MyHttpUtils(context);
		Map<String, String> params = new HashMap<String, String>();
		if (Contants.user != null) {
			params.put("courierId", Contants.user.getCourierId());
		}

		params.put("latitude", latitude + "");
		params.put("longitude", longitude + "");
		httpUtils.doPostNotProgress(HttpUrl.UPDATE_LOCATION, params, new MyHttpUtils.HttpCallback() {
					@Override
					public void over(ResponseModel responseModel) {
						if (responseModel.isOk()) {
							// callBack is not null-checked, so callers must pass one. It receives
							// null as its result.
							callBack.callBack(null);
							L.i("定位 提交快递哥经纬度成功---------------------->");
						}
					}
				}, false);
	}

	/**
	 * 设置为下班状态
	 * @param context
	 */
	public static void isNotWorkNow(Context context) {
		MyHttpUtils httpUtils = new MyHttpUtils(context);
		Map<String, String> params = new HashMap<String, String>();
		// Per the method's purpose, "2" is the value sent to mark the courier as off duty.
		params.put("isWork", "2");
		params.put("token", Contants.getRegId(context));
		httpUtils.doPostNotProgress(HttpUrl.UPDATE_WORK, params, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel responseModel) {
				// The return value is discarded; neither outcome triggers anything further here.
				responseModel.isOk();
			}
		}, true);
	}

	/**
	 * 获取站点列表
	 * @param context
	 * @param callBack
	 */
	public static void getSendItems(final Context context,final CallBack callBack) {
		MyHttpUtils httpUtils = new MyHttpUtils(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Contants.getRegId(context));
		httpUtils.doPostNotProgress(HttpUrl.GET_Send_item, params, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel responseModel) {
				if(responseModel.isOk()){
					L.i("获取驿站列表成功---------------------->");
					// fastjson's parseArray returns null for null or empty text. That is replaced
					// with an empty list, so the callback never receives null.
					List<SendItemModel> sendItemsFromHttp = JSON.parseArray(responseModel.getResponse().toString(), SendItemModel.class);
					if(sendItemsFromHttp == null){
						sendItemsFromHttp = new ArrayList<SendItemModel>();
					}
					callBack.callBack(sendItemsFromHttp);
				}
			}
		}, false);
	}

	/**
	 * 获取短信模板列表
	 * @param context
	 * @param callBack
	 */
	public static void getMsgsModel(final Context context,final CallBack callBack) {
		MyHttpUtils httpUtils = new MyHttpUtils(context);
		// No token is sent; the template list is requested with an empty parameter map.
		Map<String, String> params = new HashMap<String, String>();
		httpUtils.doPostNotProgress(HttpUrl.GET_SmsTemp, params, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel responseModel) {
				if(responseModel.isOk()){
					L.i("获取短信模板列表成功---------------------->");
					List<SmsTempModel> smsTemps = JSON.parseArray(responseModel.getResponse().toString(), SmsTempModel.class);
					if(smsTemps == null){
						smsTemps = new ArrayList<SmsTempModel>();
					}
					callBack.callBack(smsTemps);
				}
			}
		}, false);
	}

	/**
	 * 发送短信
	 * @param context
	 * @param smsContent
	 * @param phones
	 * @param number
	 * @param callBack
	 */
	public static void sendSms(final Context context, final String smsContent,String phones, String number, final CallBack callBack) {
		MyHttpUtils httpUtils = new MyHttpUtils(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", Contants.getRegId(context));
		params.put("content", smsContent);
		// phones must already be a joined string, unlike sendGroupMsg, which joins a list itself.
		params.put("phones",phones);
		
		// orderNumber is included only when a number is supplied.
		if(number != null){
			params.put("orderNumber",number);
		}
		httpUtils.doPostNotProgress(HttpUrl.SEND_SmsTemp, params, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel responseModel) {
				if(responseModel.isOk()){
					L.i("发送短信成功---------------------->");
					callBack.callBack(true);
				}
			}
		}, false);
		
	}

	/**
	 * 获取版本信息
	 * @param context
	 * @param callback
	 */
	public static void getVersion(final Context context,final CallBack callback) {
		MyHttpUtils httpUtils = new MyHttpUtils(context);
		Map<String,String> params = new HashMap<String, String>();
		// The version is requested for type "3".
		params.put("type", "3");
		httpUtils.doPostNotProgress(HttpUrl.GET_VERSION, params, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel responseModel) {
				// On failure the user sees a toast and the callback never fires. On success the
				// whole ResponseModel is handed over unparsed.
				if(!responseModel.isOk()){
					T.showShort(context, "网络异常");
				}else{
					callback.callBack(responseModel);
				}
			}
		}, true);
	}

}
