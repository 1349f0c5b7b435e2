package com.drarilin.publiclib.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Reads the backend envelope {"success":true,"code":200,"codeMessage":"…","data":…}.
 */
public class JsonResultUtils {

    public JsonResultUtils() {
    }

    /**
     * @return the envelope when its code is 200; otherwise null, after showing its codeMessage
     * as a toast. Text that is not a JSON object gives null.
     */
    public static JSONObject parseJson(String body) {
        JSONObject json;
        try {
            json = JSON.parseObject(body);
        } catch (Exception e) {
            return null;
        }
        if (json == null) {
            return null;
        }
        if (json.getIntValue("code") == 200) {
            return json;
        }
        String message = json.getString("codeMessage");
        if (!TextUtils.isEmpty(message) && BaseApplication.getMyApplicationHelper() != null) {
            Toast.makeText(BaseApplication.getMyApplicationHelper(), message, Toast.LENGTH_LONG).show();
        }
        return null;
    }
}
