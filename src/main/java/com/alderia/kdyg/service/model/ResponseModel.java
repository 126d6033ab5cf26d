/*
 * Wraps a server JSON reply by splitting it into a code, a message and a response payload. Only
 * the code "000000" counts as success. A null reply becomes a local failure.
 */
package com.alderia.kdyg.service.model;

import android.content.Context;

import com.alderia.kdyg.service.utils.Contants;
import com.alderia.kdyg.service.utils.T;

import java.io.Serializable;

import org.json.JSONObject;

public class ResponseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String CODE = "code";
	public static final String CODE_SUCCESE = "000000";

	public static final String RESPONSE = "response";
	public static final String MESSAGE = "message";

	private String code;
	private String message;
	private Object response;
	private JSONObject jo;

	public JSONObject getJo() {
		return jo;
	}

	public void setJo(JSONObject jo) {
		this.jo = jo;
	}

	public Object getResponse() {
		return response;
	}

	public void setResponse(Object response) {
		this.response = response;
	}

	public ResponseModel(JSONObject jo) {
		this.jo = jo;

		if (this.jo != null) {
			code = jo.optString(CODE);
			message = jo.optString(MESSAGE);
			// The payload is taken in the first shape that matches: a JSON array, then a JSON
			// object, then the string form. Callers must check its type before casting it.
			response = jo.optJSONArray(RESPONSE);
			if (response == null) {
				response = jo.optJSONObject(RESPONSE);
				if (response == null) {
					response = jo.optString(RESPONSE);
					if (response == null) {
						response = jo.optInt(RESPONSE);
						if (response != null) {
						}
					}
				}
			}
		} else {
			// With no JSON, the code is set to "500" and the message to the network-error notice,
			// so isOk returns false.
			message = Contants.HTTP_FAIL_NOTICE_2;
			code = "500";
		}

	}

	public ResponseModel() {
		super();
	}

	public ResponseModel(String code, String message) {
		super();
		this.code = code;
		this.message = message;
	}

	/**
	 * When isToast is true and the code isn't the success code, the message is passed to
	 * T.showShort. The same success check is returned either way.
	 */
	public boolean isOk(Context context, boolean isToast) {
		if (isToast) {
			if (CODE_SUCCESE.equals(code)) {

			} else {
				T.showShort(context, message);
			}
		}
		return CODE_SUCCESE.equals(code);
	}

	public boolean isOk() {
		return CODE_SUCCESE.equals(code);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
