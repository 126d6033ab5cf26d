/*
 * Turns JSON text into instances of a given class with fastjson, after first checking with
 * org.json that the text parses and logging it. Both methods return null when the text is null or
 * doesn't parse, instead of throwing.
 */
package com.alderia.kdyg.service.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJsonUtils {

    /**
     * json 对象 通过 反射 生成 对象
     */
    public static Object JsonO(String response, Class<?> clas) {
        Object t = null;
        Log.i("dcg json object string", "zyj->" + response);
        if (response != null) {
            JSONObject jos = null;
            // A parse failure is only printed. jos stays null, so the method returns null.
            try {
                jos = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jos == null) {
                L.i("dcg json object", "dcg->is null");
            } else {
                L.i("dcg json object", jos.toString());
                t = JSON.parseObject(response, clas);
            }

        }
        return t;
    }

    /**
     * json 数组 通过 反射 生成 对象列表
     */
    public static List JsonA(String response, Class<?> clas) {
        List ts = null;
        Log.i("dcg json array string", "zyj->" + response);
        if (response != null) {
            JSONArray jos = null;
            try {
                jos = new JSONArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jos == null) {
                L.i("dcg json array", "dcg->is null");
            } else {
                L.i("dcg json array", jos.toString());
                // Each parsed element is then logged through L.i, so a list of n items writes n
                // more log lines.
                ts = JSON.parseArray(response, clas);
                for (int i = 0; i < ts.size(); i++) {
                    L.i("dcg json util array", "dcg->" + ts.get(i).toString());
                }
            }

        }
        return ts;
    }

}
