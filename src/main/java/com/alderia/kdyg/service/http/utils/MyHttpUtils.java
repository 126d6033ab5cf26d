/*
 * Wraps xUtils for an Android context: POST requests whose replies are parsed into a ResponseModel
 * and reported through HttpCallback, image loading into ImageViews, and voice playback through a
 * caller-supplied MediaPlayer. Both POST methods share one flow: they build body parameters from
 * the map, send asynchronously, and in the library callback turn each outcome, including parse and
 * network failures, into a ResponseModel handed to over. Replies that are not ok pass through
 * checkRm, which can end the session and open sign-in. The instance keeps its context for toasts
 * and navigation, one BitmapUtils for all images, and the latest progress dialog.
 */
package com.alderia.kdyg.service.http.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.alderia.kdyg.service.AppManager;
import com.alderia.kdyg.service.R;
import com.alderia.kdyg.service.activity.SignInActivity;
import com.alderia.kdyg.service.model.ResponseModel;
import com.alderia.kdyg.service.utils.ACache;
import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.DialogUtils;
import com.alderia.kdyg.service.utils.L;
import com.alderia.kdyg.service.utils.T;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHttpUtils {
  /**
   * Must be an Activity for checkRm's cast to succeed; it is also used for toasts, dialogs and
   * starting the sign-in screen.
   */
  private Context mContext;
  ProgressDialog pd;
  /**
   * Created once per instance, so the default failure image configured in showImage carries over
   * to later loads.
   */
  BitmapUtils bitmapUtils;


  public MyHttpUtils(Context mContext) {
    super();
    this.mContext = mContext;
    bitmapUtils = new BitmapUtils(mContext);

  }

  /**
   * Disables the voice view while a clip loads and plays, then re-enables it on completion, on a
   * player error, on an exception thrown during setup, or at once when no player is given.
   */
  public void playVoice(String urlStr, MediaPlayer mp, final View voice) {
    voice.setClickable(false);
    L.i("Dcg MediaPlayer url", "dcg->" + urlStr);
    if (mp == null) {
      L.i("Dcg MediaPlayer is null", "dcg->");
      voice.setClickable(true);
      return;
    }
    // Reset returns the player to idle so a new data source can be set even if it was playing or
    // prepared.
    mp.reset();

    try {
      mp.setDataSource(urlStr);
      // Preparation is asynchronous; playback starts only from onPrepared, so this method returns
      // before any sound plays.
      mp.prepareAsync();
      mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          mp.start();
        }
      });
      mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
          voice.setClickable(true);
        }
      });
      mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
          voice.setClickable(true);
          // Returning false tells MediaPlayer the error was not handled, which makes it also call
          // the completion listener.
          return false;
        }
      });
    } catch (IllegalArgumentException e) {
      voice.setClickable(true);
      e.printStackTrace();
    } catch (SecurityException e) {
      voice.setClickable(true);
      e.printStackTrace();
    } catch (IllegalStateException e) {
      voice.setClickable(true);
      e.printStackTrace();
    } catch (IOException e) {
      voice.setClickable(true);
      e.printStackTrace();
    }

  }

  /**
   * A null failImg falls back to the transparent colour resource; the chosen image becomes
   * BitmapUtils' default for this instance, not only for this call.
   */
  public void showImage(String url, ImageView iv, Integer failImg) {
    if (failImg == null) {
      failImg = R.color.transparent;
    }
    bitmapUtils.configDefaultLoadFailedImage(failImg);
    L.i("Kdyg---->加载图片地址", "Kdyg---->" + url);
    bitmapUtils.display(iv, url);

  }

  /**
   * When show is true a fresh progress dialog is created and shown, then dismissed on success, on
   * failure or on a null url. isToast is passed to ResponseModel.isOk; failures here show no
   * network toast, unlike doPostNotProgress.
   */
  public void doPost(final String url, Map<String, String> hashMap,
                     final HttpCallback callback, boolean show, final boolean isToast) {
    if (show) {
      pd = DialogUtils.getPd(mContext, null, true);
    }
    // This request's own dialog; an overlapping call on this instance replaces only the field.
    final ProgressDialog pd = show ? this.pd : null;
    if (show && pd != null) {
      pd.show();
    }
    if (url == null) {
      if (pd != null)
        pd.dismiss();
      T.showShort(mContext, "路径错误");
      return;
    }
    HttpUtils httpUtils = new HttpUtils();
    final RequestParams params = new RequestParams("utf-8");
    // Built only for logging: the request itself goes to url with the entries as POST body
    // parameters. For url a with entries x=1 and y=2 the log shows a?x=1&y=2; an empty map leaves
    // a?, and a null map leaves a unchanged. Entry order follows the map's iteration order.
    final StringBuffer requestUrl = new StringBuffer(url);
    if (hashMap != null) {
      requestUrl.append("?");
      for (Map.Entry<String, String> entry : hashMap.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        params.addBodyParameter(key, value);
        // Right after the question mark no ampersand is needed; each later pair gets one.
        if (requestUrl.charAt(requestUrl.length() - 1) != '?') {
          requestUrl.append("&");
        }
        requestUrl.append(key).append('=').append(value);
      }
    }
    httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
      ResponseModel rm = null;

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        L.i("Kdyg---->http 完整请求路径", "Kdyg---->" + requestUrl);
        L.i("Kdyg---->http success", "Kdyg---->" + responseInfo.result);
        L.writeLog("Kdyg---->http 请求路径:" + url + "\nhttp success");
        if (pd != null && pd.isShowing())
          pd.dismiss();
        try {
          // A reply body that is not a valid JSON object throws JSONException, handled below with
          // code -1100.
          rm = new ResponseModel(new JSONObject(responseInfo.result));
          if (rm == null) {
            ResponseModel rm = new ResponseModel();
            rm.setCode("-1110");
            callback.over(rm);
          }
          // Both branches hand the model to the callback; the non-ok branch first lets checkRm act
          // on a session-ending code.
          if (rm.isOk(mContext, isToast)) {
            if (callback != null)
              callback.over(rm);
          } else {
            checkRm(rm);
            if (callback != null)
              callback.over(rm);
          }
        } catch (JSONException e) {
          ResponseModel rm = new ResponseModel();
          rm.setCode("-1100");
          if (callback != null)
            callback.over(rm);
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(HttpException error, String msg) {
        error.printStackTrace();
        L.i("Kdyg---->http 完整请求路径", "Kdyg---->" + requestUrl);
        L.i("Kdyg---->http fail", "Kdyg---->" + msg);
        L.writeLog("Kdyg---->http 请求路径:" + url + "\nKdyg---->http fail:" + msg);
        if (pd != null && pd.isShowing())
          pd.dismiss();
        if (callback != null) {
          ResponseModel rm = new ResponseModel();
          // Network failures reach the callback as code -1111 rather than as an exception, so
          // callers tell outcomes apart by code alone.
          rm.setCode("-1111");
          callback.over(rm);
        }

      }
    });
  }

  /**
   * Same flow as doPost but without a progress dialog; here isToast also controls a network-error
   * toast on failure. A null url shows a toast and never calls back.
   */
  public void doPostNotProgress(final String url, Map<String, String> hashMap,
                                final HttpCallback callback, final boolean isToast) {
    if (url == null) {
      T.showShort(mContext, "路径错误");
      return;
    }
    HttpUtils httpUtils = new HttpUtils();
    final RequestParams params = new RequestParams("utf-8");
    // Logging-only URL, built the same way as in doPost.
    final StringBuffer requestUrl = new StringBuffer(url);
    if (hashMap != null) {
      requestUrl.append('?');
      for (Map.Entry<String, String> entry : hashMap.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        params.addBodyParameter(key, value);
        if (requestUrl.charAt(requestUrl.length() - 1) != '?') {
          requestUrl.append('&');
        }
        requestUrl.append(key).append('=').append(value);
      }

    }
    httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

      ResponseModel rm = null;

      @Override
      public void onSuccess(ResponseInfo<String> responseInfo) {
        L.i("Kdyg---->http 完整请求路径", "Kdyg---->" + requestUrl);
        L.i("Kdyg---->http success", "Kdyg---->" + responseInfo.result);
        L.writeLog("Kdyg---->http 请求路径:" + url + "\nhttp success");
        try {
          rm = new ResponseModel(new JSONObject(responseInfo.result));
          if (rm == null) {
            ResponseModel rm = new ResponseModel();
            rm.setCode("-1110");
            callback.over(rm);
          }
          if (rm.isOk(mContext, isToast)) {
            if (callback != null)
              callback.over(rm);
          } else {
            checkRm(rm);
            if (callback != null)
              callback.over(rm);
          }
        } catch (JSONException e) {
          ResponseModel rm = new ResponseModel();
          rm.setCode("-1100");
          if (callback != null)
            callback.over(rm);
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(HttpException error, String msg) {
        error.printStackTrace();
        L.i("Kdyg---->http 完整请求路径", "Kdyg---->" + requestUrl);
        L.i("Kdyg---->http fail", "Kdyg---->" + msg);
        L.writeLog("Kdyg---->http 请求路径:" + url + "\nKdyg---->http fail:" + msg);
        if (isToast)
          T.showShort(mContext, "网络异常");
        if (callback != null) {
          ResponseModel rm = new ResponseModel();
          rm.setCode("-1111");
          callback.over(rm);
        }
      }
    });
  }

  /**
   * Only code 100005 triggers logout: the global and cached user are cleared, the current activity
   * is finished and sign-in is started from the same context. Other codes, or a null rm, leave
   * state unchanged.
   */
  protected void checkRm(ResponseModel rm) {
    if (rm != null && rm.getCode().equals("100005")) {
      Contants.user = null;
      ACache.get(mContext).remove("user");
      Intent intent = new Intent();
      intent.setClass(mContext, SignInActivity.class);
      // The cast requires mContext to be an Activity; any other Context type throws
      // ClassCastException here.
      AppManager.getInstance().finishActivity((Activity) mContext);
      mContext.startActivity(intent);
    }
  }

  /**
   * Single callback for every response or failure after sending; over receives either the server's
   * model or a locally built one carrying a negative code.
   */
  public interface HttpCallback {
    public void over(ResponseModel rm);
  }
}
