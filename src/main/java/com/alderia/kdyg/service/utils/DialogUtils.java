/*
 * Builds the app's dialogs. Most of them take one or two CallBack objects and call them from
 * button handlers, passing null, a selected index or entered text. The plain text dialogs only
 * show a message. getPd returns its ProgressDialog without showing it, while every other builder
 * calls show itself.
 */
package com.alderia.kdyg.service.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.interfaces.CallBack;

public class DialogUtils {
	/**
	 * 普通Dialog
	 */
	public static ProgressDialog getPd(Context context, String tipsMsg, boolean isBreakAble) {
		ProgressDialog progressDlg = new ProgressDialog(context);
		// A null message falls back to a default waiting text.
		if (tipsMsg != null) {
			progressDlg.setMessage(tipsMsg);
		} else {
			progressDlg.setMessage("正在请求，请稍等...");
		}

		// isBreakAble decides whether the back key can cancel the dialog; touching outside it
		// never does.
		progressDlg.setCancelable(isBreakAble);
		progressDlg.setCanceledOnTouchOutside(false);
		return progressDlg;
	}
	/**
	 * 显示一行文字的Dialog
	 */
	public static Dialog getTextDl(Context context, String tipsMsg, boolean isBreakAble) {
		Dialog dg = new Dialog(context, R.style.dialogTheme);
		
		dg.setContentView(R.layout.dialog_one_text);
		// The text view is looked up only after setContentView, because before that call the
		// window has no content to search.
		TextView tv = (TextView) dg.getWindow().findViewById(R.id.view_text_title_1);
		if (tipsMsg != null) {
			tv.setText(tipsMsg);
		} else {
			tv.setText("无消息");
		}
		dg.setCancelable(isBreakAble);
		dg.setCanceledOnTouchOutside(true);
		dg.show();
		return dg;
	}
	public static Dialog getTextWithPicDl(Context context, String tipsMsg, boolean isBreakAble) {
		Dialog dg = new Dialog(context, R.style.dialogTheme);
		
		// Works like getTextDl but uses the layout that also holds a picture.
		dg.setContentView(R.layout.dialog_one_text_with_pic);
		TextView tv = (TextView) dg.getWindow().findViewById(R.id.view_text_title_1);
		if (tipsMsg != null) {
			tv.setText(tipsMsg);
		} else {
			tv.setText("无消息");
		}
		dg.setCancelable(isBreakAble);
		dg.setCanceledOnTouchOutside(true);
		dg.show();
		return dg;
	}
	
	/**
	 * 投诉说点啥
	 */
	public static Dialog getSayDl(Context context, final CallBack callback, boolean isBreakAble) {
		final Dialog dg = new Dialog(context, R.style.dialogTheme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View v= inflater.inflate(R.layout.dialog_say, null);
		dg.setContentView(v);
		final LinearLayout lin1 = (LinearLayout) v.findViewById(R.id.layout_lin_1);
		final LinearLayout lin2 = (LinearLayout) v.findViewById(R.id.layout_lin_2);
		final LinearLayout lin3 = (LinearLayout) v.findViewById(R.id.layout_lin_3);
		final ImageView iv1 = (ImageView) lin1.findViewById(R.id.view_image_1);
		final ImageView iv2 = (ImageView) lin2.findViewById(R.id.view_image_2);
		final ImageView iv3 = (ImageView) lin3.findViewById(R.id.view_image_3);
		// The three rows act as a single-choice group. Each row's tag records whether it is
		// selected, and its image shows the pressed or unpressed circle. Clicking a row marks it
		// and clears the other two.
		lin1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin1.setTag(true);
				lin2.setTag(false);
				lin3.setTag(false);
				iv1.setImageResource(R.drawable.pic_cicle_press);
				iv2.setImageResource(R.drawable.pic_cicle_no_press);
				iv3.setImageResource(R.drawable.pic_cicle_no_press);
			}
		});
		lin2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin2.setTag(true);
				lin1.setTag(false);
				lin3.setTag(false);
				iv2.setImageResource(R.drawable.pic_cicle_press);
				iv1.setImageResource(R.drawable.pic_cicle_no_press);
				iv3.setImageResource(R.drawable.pic_cicle_no_press);
			}
		});
		lin3.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lin3.setTag(true);
				lin1.setTag(false);
				lin2.setTag(false);
				iv3.setImageResource(R.drawable.pic_cicle_press);
				iv1.setImageResource(R.drawable.pic_cicle_no_press);
				iv2.setImageResource(R.drawable.pic_cicle_no_press);
			}
		});
		// Commit reports the selected row as 0, 1 or 2, checked in that order. If no row has been
		// clicked yet, every tag is unset and nothing is reported. The dialog isn't closed here,
		// so it stays open after commit.
		v.findViewById(R.id.view_text_commit).setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Boolean.TRUE.equals(lin1.getTag())){
					callback.callBack(0);
				}else{
					if(Boolean.TRUE.equals(lin2.getTag())){
						callback.callBack(1);
					}else{
						if(Boolean.TRUE.equals(lin3.getTag())){
							callback.callBack(2);
						}
					}
				}
			}
		});
		dg.setCancelable(isBreakAble);
		dg.setCanceledOnTouchOutside(true);
		dg.show();
		return dg;
	}
	
	
	/**
	 * Asks a yes-or-skip question; a null question keeps the layout's own text. onSkip may be
	 * null, but onYes is called without a check, so it must be given. Both buttons cancel the
	 * dialog after their callback runs.
	 */
	public static void getTvWithIsSure(final Context context,CallBack onYes,CallBack onSkip,String question){
    	final Dialog dlg = new Dialog(context, R.style.dialogTheme);
    	LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    	View window= inflater.inflate(R.layout.dialog_asked_to_review, null);
    	dlg.setContentView(window);
    	dlg.show();
    	dlg.setCanceledOnTouchOutside(true);
    	TextView yes= (TextView) window.findViewById(R.id.bt_review_yes);
    	TextView skip= (TextView) window.findViewById(R.id.bt_review_skip);
    	TextView tv1 = (TextView) window.findViewById(R.id.view_text_top_1);
    	if(question!=null){
    		tv1.setText(question);
    	}
    	skip.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onSkip!=null){
					onSkip.callBack(null);
				}
				dlg.cancel();
			}
		});
    	yes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onYes.callBack(null);
				dlg.cancel();
			}
		});
	}
	

	/**
	 * Contants.user must be set, because both message texts are built from its name and phone.
	 * isGet chooses between the wording for arriving on a pickup call and the wording for a
	 * delivered parcel.
	 */
	public static void getSendMsg(final Context context, boolean isGet, CallBack onYes, final CallBack onSkip) {
		final Dialog dlg = new Dialog(context, R.style.dialogTheme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View window = inflater.inflate(R.layout.dialog_send_msg, null);
		dlg.setContentView(window);
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window win = dlg.getWindow();
		// Padding the decor view by 40dp, converted with DensityUtils.dp2px, on each side while
		// stretching the width to match the parent leaves a fixed side margin whatever the content
		// width.
		win.getDecorView().setPadding(DensityUtils.dp2px(context, 40), 0, DensityUtils.dp2px(context, 40), 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		final EditText ed = (EditText) window.findViewById(R.id.view_edit);
		final TextView tv1 = (TextView) window.findViewById(R.id.view_text_1);
		final TextView tv2 = (TextView) window.findViewById(R.id.view_text_2);
		String s1;
		String s2;
		if (isGet) {
			s1 = "亲，快递小哥" + Contants.user.getCourierName() + "(电话号码：" + Contants.user.getPhone() + ")已经在你的召唤下到达：";
			s2 = "赶快带上你的包裹来找他吧。";
			tv1.setText(s1);
			tv2.setText(s2);
		} else {
			s1 = "亲，你心爱的快递已被快递小哥" + Contants.user.getCourierName() + "(电话号码：" + Contants.user.getPhone() + ")快马加鞭带到：";
			s2 = "请赶快过来把它领回家吧！";
			tv1.setText(s1);
			tv2.setText(s2);
		}
		final TextView yes = (TextView) window.findViewById(R.id.bt_review_yes);
		final TextView skip = (TextView) window.findViewById(R.id.bt_review_skip);

		// An empty destination field only passes a prompt to T.showShort and keeps the dialog
		// open. Otherwise the prefix text, the typed destination, "," and the suffix text go to
		// ViewUtils.appendS. The result is handed to onSkip before the dialog closes.
		skip.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(ed.getText())) {
					T.showShort(context, "请输入目的地");
				} else {
					String s = ViewUtils.appendS(tv1.getText().toString(), ed.getText().toString(), ",", tv2.getText().toString());
					onSkip.callBack(s);
					dlg.cancel();
				}

			}
		});
		// This button passes null and closes the dialog without reading the field.
		yes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onYes.callBack(null);
				dlg.cancel();
			}
		});
	}

	/**
	 * The parameter order is onSkip then onYes. A non-null msg replaces the text of the view_edit
	 * view, which works before setContentView because it is set on the inflated view. Both
	 * callbacks are called without a check, so neither may be null.
	 */
	public static void getSelectGetType(Context context, String msg, CallBack onSkip, CallBack onYes) {
		final Dialog dlg = new Dialog(context, R.style.dialogTheme);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View window = inflater.inflate(R.layout.dialog_select_get_type, null);
		if (msg != null) {
			TextView tv = (TextView) window.findViewById(R.id.view_edit);
			tv.setText(msg);
		}

		dlg.setContentView(window);
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		Window win = dlg.getWindow();
		win.getDecorView().setPadding(DensityUtils.dp2px(context, 40), 0, DensityUtils.dp2px(context, 40), 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);

		final TextView yes = (TextView) window.findViewById(R.id.bt_review_yes);
		final TextView skip = (TextView) window.findViewById(R.id.bt_review_skip);

		skip.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSkip.callBack(null);
				dlg.cancel();
			}
		});
		yes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onYes.callBack(null);
				dlg.cancel();
			}
		});
	}

	/**
	 * Takes numeric-only input in an AlertDialog that the back key can't dismiss. OK hands the
	 * typed text, which may be empty, to callback. Cancel closes the dialog without calling it.
	 * The second setIcon call replaces the first.
	 */
	public static void getNoticeInputPsw(Context c, String title, final CallBack callback) {
		View view = LayoutInflater.from(c).inflate(R.layout.dialog_ed, null);
		final EditText txt = (EditText) view.findViewById(R.id.editText1);
		AlertDialog.Builder build = new AlertDialog.Builder(c);
		txt.setInputType(InputType.TYPE_CLASS_NUMBER);
		build.setIcon(R.drawable.ic_launcher);
		build.setTitle(title);
		build.setCancelable(false);
		build.setIcon(R.drawable.ic_app);
		build.setView(view);
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String s = txt.getText().toString();
				callback.callBack(s);
			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		build.show();
	}
}
