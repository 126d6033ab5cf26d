/*
 * Lets a courier record a pickup: a tracking number (prefilled from the "data" extra), a fee and a
 * payment method, then either posts the order update or requests a payment QR code. initChild
 * sorts the passed Order into mType and binds the views. setView then installs a fee watcher and
 * applies the order's reserve price and coupon. The coupon amount in favorNumber links the steps:
 * the watcher subtracts it from the fee into the read-only amount field, and a coupon locks the
 * method to type 2. Both server calls read the amount from that field, so it must reflect the
 * current fee.
 */
package com.alderia.kdyg.service.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.http.model.Order;
import com.alderia.kdyg.service.http.utils.MyHttpUtils;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.MyMethods;
import com.alderia.kdyg.service.utils.T;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class PayActivity extends BaseActivity implements View.OnClickListener{
	EditText ed1,ed2,ed3;
	TextView tvCommit1,tvCommit2;
	TextView tv4_1,tv4_2,tv4_3,tv4_4;
	TextView tvYuohui;
	/**
	 * Method code sent to the server as "type". Options 1, 2 and 3 store their own number and the
	 * fourth stores 6. Only 2 allows the QR request and the balance update after a commit.
	 */
	private int payType=1;
	/**
	 * Set once a coupon is applied. From then on options 1 and 4 are refused, while 2 and 3 can
	 * still be chosen.
	 */
	private boolean isOnlyWeixing=false;
	/**
	 * Coupon amount taken off the typed fee. It stays 0 when the order has no coupon, so the
	 * amount due then equals the fee.
	 */
	private double favorNumber=0;
	String data;
	private boolean isCash;
	private int position;
	Order order;
	ImageView iv;
	LinearLayout lin3;
	/**
	 * Order class code. The tens digit is 2 when the order type is "2" and 1 otherwise; the units
	 * digit is 2 when the order carries a coupon name and 1 when not. A value of 0 means no order
	 * was passed; for example, a type "2" order with a coupon gives 22.
	 */
	private int mType;
	@Override
	protected String getPageTitle() {
		return "填写快递单号";
	}

	@Override
	protected int getContentRes() {
		return R.layout.activity_pay;
	}

	@Override
	protected void initChild(Bundle savedInstanceState) {
		isCash=getIntent().getBooleanExtra("isCash", false);
		position=getIntent().getIntExtra("position",-1);
		order=(Order) getIntent().getSerializableExtra("order");
		data=getIntent().getStringExtra("data");
		if(order!=null){
			if(order.getType().equals("2")){
				if(order.getFavorableName()!=null){
					mType=22;
				}else{
					mType=21;
				}
			}else{
				if(order.getFavorableName()!=null){
					mType=12;
				}else{
					mType=11;
				}
			}
		}else{
			mType=0;
		}
		iv=(ImageView)findViewById(R.id.imageView1);
		ed1=(EditText) findViewById(R.id.view_text_1);
		ed2=(EditText) findViewById(R.id.view_text_2);
		ed3=(EditText) findViewById(R.id.view_text_3);
		tv4_1=(TextView) findViewById(R.id.view_text_5_1);
		tv4_2=(TextView) findViewById(R.id.view_text_5_2);
		tv4_3=(TextView) findViewById(R.id.view_text_5_3);
		tv4_4=(TextView) findViewById(R.id.view_text_5_4);
		tvYuohui=(TextView) findViewById(R.id.view_text_1_2);
		tvCommit1=(TextView) findViewById(R.id.view_text_commit_1);
		tvCommit2=(TextView) findViewById(R.id.view_text_commit_2);
		iv=(ImageView) findViewById(R.id.imageView1);
		lin3=(LinearLayout) findViewById(R.id.layout_lin_3);
		
		// Option 1 starts highlighted to match the initial payType of 1. The third option is
		// hidden but keeps its listener.
		tv4_1.setBackgroundResource(R.drawable.bg_tv_little_press);
		tv4_3.setVisibility(View.GONE);
		
		tvCommit1.setOnClickListener(this);
		tvCommit2.setOnClickListener(this);
		tvCommit2.setText("确认收件");
		tv4_1.setOnClickListener(this);
		tv4_2.setOnClickListener(this);
		tv4_3.setOnClickListener(this);
		tv4_4.setOnClickListener(this);
		
		tvYuohui.setText("未使用优惠卷");
		tvYuohui.setTextColor(Color.BLACK);
		tvYuohui.setEnabled(false);
		
		// The "data" extra, when present, prefills the tracking number field.
		if(data!=null){
			ed1.setText(data);
		}
		// Runs after every view is bound, because it attaches the fee watcher and reads order for
		// the coupon cases.
		setView();
		
	}
	private void setView() {
		ed2.setTextColor(Color.BLACK);
		ed3.setTextColor(Color.BLACK);
		ed3.setEnabled(false);
		// Recomputes the amount due on each fee edit as max(0, fee - favorNumber), passed through
		// MyMethods.save2DoubleFor1. A fee of 12 with a coupon of 5 yields the result for 7, and a
		// fee of 3 yields the result for 0. An empty fee leaves ed3 as it was.
		ed2.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				String ss=ed2.getText().toString();
				if(!TextUtils.isEmpty(ss)){
					double b;
					try{
						b=Double.parseDouble(ss);
					}catch(NumberFormatException e){
						// a fee still being typed, such as ".", has no amount due yet
						ed3.setText("");
						return;
					}
					double bR=b-favorNumber;
					if(bR<0)bR=0;
					ed3.setText(""+MyMethods.save2DoubleFor1(bR));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		// The watcher is already attached, so the ed2.setText calls below fire it before ed3 is
		// set explicitly. In case 21, favorNumber is still 0, and ed3 ends up holding the raw
		// reserve price.
		switch (mType) {
		case 0:
			break;
		case 11:
			tvYuohui.setText("未使用优惠卷");
			break;
		case 12:
			setFavorableView(false);
			break;
		case 21:
			tvYuohui.setText("未使用优惠卷");
			ed2.setText(order.getReservePrice());
			ed3.setText(order.getReservePrice());
			break;
		case 22:
			setFavorableView(true);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applies the order's coupon. The coupon name is parsed as a number, so it must hold a numeric
	 * amount.
	 */
	private void setFavorableView(boolean isHaveReservePrice) {
		// Set before ed2.setText below, so the watcher already subtracts the coupon when it fires.
		favorNumber=Double.parseDouble(order.getFavorableName());
		tvYuohui.setText("已使用"+order.getFavorableName()+"优惠卷");
		// Forces method 2 and locks it in.
		setPayType(2);
		isOnlyWeixing=true;
		if(isHaveReservePrice){
			double b1=Double.parseDouble(order.getReservePrice());
			double b2=Double.parseDouble(order.getFavorableName());
			// The amount due never drops below zero. A reserve price of 8 with a coupon of 10
			// shows "0.0", because plain concatenation is used here instead of the watcher's
			// formatting.
			double moneyPay=b1-b2;
			if(moneyPay < 0)moneyPay=0;
			ed2.setText(order.getReservePrice());
			ed3.setText(moneyPay+"");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_text_commit_2:
			tryAndCommit();
			break;
		case R.id.view_text_commit_1:
			tryAndGetQrData();
			break;
		case R.id.view_text_5_1:
			if(isOnlyWeixing){
				T.showShort(mContext, "使用了优惠卷，只能用微信支付");
			}else{
				setPayType(1);
			}
			break;
		case R.id.view_text_5_4:
			if(isOnlyWeixing){
				T.showShort(mContext, "使用了优惠卷，只能用微信支付");
			}else{
				setPayType(4);
			}
			break;
		case R.id.view_text_5_2:
			setPayType(2);
			break;
		case R.id.view_text_5_3:
			setPayType(3);
			break;

		default:
			break;
		}
	}
	private void setPayType(int i) {
		switch (i) {
		case 1:
			payType=1;
			tv4_1.setBackgroundResource(R.drawable.bg_tv_little_press);
			tv4_2.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_3.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_4.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			break;
		case 2:
			payType=2;
			tv4_1.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_2.setBackgroundResource(R.drawable.bg_tv_little_press);
			tv4_3.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_4.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			break;
		case 3:
			payType=3;
			tv4_1.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_2.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_3.setBackgroundResource(R.drawable.bg_tv_little_press);
			tv4_4.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			break;
		case 4:
			payType=6;
			tv4_1.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_2.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_3.setBackgroundResource(R.drawable.bg_tv_little_no_press);
			tv4_4.setBackgroundResource(R.drawable.bg_tv_little_press);
			break;


		default:
			break;
		}
	}
	private void tryAndGetQrData() {
		// A QR code is requested only while method 2 is selected.
		if(payType!=2){
			T.showShort(mContext, "请先选择微信支付");
		}else{
			getWxQr();
		}
	}
	private void setPayTypeView(int type) {
		switch (type) {
		case 1:
			break;

		default:
			break;
		}
	}

	private void tryAndCommit() {
	// Checks the tracking number and the typed fee, not the derived amount in ed3, which is the
	// value commit2Server actually sends.
	if(TextUtils.isEmpty(ed1.getText())){
			T.showLong(mContext, "请输入快递单号");
		}else if(TextUtils.isEmpty(ed2.getText())){
			T.showLong(mContext, "请输入费用");
		}else{
			commit2Server();
		}
	}
	private void commit2Server() {
		MyHttpUtils h=new MyHttpUtils(mContext);
		Map<String, String> m=new HashMap<String, String>();
		m.put("token", Contants.getRegId(mContext));
		m.put("orderId", order!=null?order.getOrderId():null);
		m.put("orderNumber", ed1.getText().toString());
		// The amount due after the coupon is both the price sent here and the amount later added
		// to the balance.
		final String s=ed3.getText().toString();
		m.put("orderPrice", s);
		m.put("type", payType+"");
		h.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/expressageOrder/updateOrderByCourier", m, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel rm) {
				if(rm.isOk()){
					// The intent's list position (default -1) is stored in
					// Contants.positionOfPaySuccess before the screen is finished.
					Contants.positionOfPaySuccess=position;
					AppManager.getInstance().finishActivity((Activity)mContext);
					T.showShort(mContext,"恭喜，收件成功!");
					// Only method 2 changes the stored balance, and a null balance counts as 0.
					// For example, "10.5" plus an amount of "7" is stored as the save2DoubleFor1
					// result for 17.5, and the user is written back to ACache under "user".
					if(payType==2){
						// add the paid amount to the cached user balance
						double d=0,b=0;
						if(s!=null)d=Double.parseDouble(s);
						if(Contants.user.getBalance()!=null)b=Double.parseDouble(Contants.user.getBalance());
						String strResult=MyMethods.save2DoubleFor1(b+d);
						Contants.user.setBalance(strResult+"");
						ACache.get(mContext).put("user", Contants.user);
					}
				}
			}
		}, true, true);
	}
	private void getWxQr() {
		MyHttpUtils h=new MyHttpUtils(mContext);
		Map<String, String> m=new HashMap<String, String>();
		m.put("token", Contants.getRegId(mContext));
		m.put("orderId", order!=null?order.getOrderId():null);
		// Prefers the derived amount in ed3 and falls back to the typed fee in ed2 when ed3 is
		// empty.
		String s=ed2.getText().toString();
		if(!TextUtils.isEmpty(ed3.getText().toString()))s=ed3.getText().toString();
		m.put("orderPrice", s);
		h.doPost("http://203.0.113.10:8088/expressage_api/rbac/sys/expressageOrder/weixin2wm", m, new MyHttpUtils.HttpCallback() {
			@Override
			public void over(ResponseModel rm) {
				if(rm.isOk()){
					JSONObject jo=(JSONObject) rm.getResponse();
					// The code payload comes from the "2wm" field of the JSON response. A missing
					// field gives an empty string, which createQRImage ignores.
					String wm=jo.optString("2wm");
					createQRImage(wm);
				}
			}
		}, true, true);
	}
	/**
	 * Pixel size of the rendered code bitmap.
	 */
	int QR_WIDTH = 400, QR_HEIGHT = 400;
	public void createQRImage(String url)  
	{  
	    try  
	    {  
	        //判断URL合法性  
	        if (url == null || "".equals(url) || url.length() < 1)   
	        {  
	            return;  
	        }  
	        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();  
	        // Encodes the text as UTF-8 so non-ASCII content survives.
	        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
	        BitMatrix bitMatrix = new QRCodeWriter().encode(url,BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);  
	        // Pixels are stored row by row: module (x=3, y=2) lands at index 2*400+3 = 803.
	        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];  
	        for (int y = 0; y < QR_HEIGHT; y++)   
	        {  
	            for (int x = 0; x < QR_WIDTH; x++)   
	            {  
	                if (bitMatrix.get(x, y))   
	                {  
	                    // Set modules become opaque black and the rest opaque white, in ARGB.
	                    pixels[y * QR_WIDTH + x] = 0xff000000;  
	                }   
	                else   
	                {  
	                    pixels[y * QR_WIDTH + x] = 0xffffffff;  
	                }  
	                  
	            }  
	        }  
	        Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,Bitmap.Config.ARGB_8888);  
	        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);  
	        iv.setImageBitmap(bitmap);  
	    }   
	    catch (WriterException e)   
	    {  
	        e.printStackTrace();  
	    }  
	}  

}
