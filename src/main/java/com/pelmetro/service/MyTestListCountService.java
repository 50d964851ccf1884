/*
 * Fetches how many tests exist under one category id and passes the count to the ServiceListener
 * as a string. The constructor builds the GET URL from the id and sign, request sends it, and
 * onReponse or onFailReponse reports. A reply with no status field causes no callback.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.v2.uitl.LogUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对应id的 课程下的总条数
 */
public class MyTestListCountService extends BaseService {
    private static final String TAG = "MyTestListCountService";

    public MyTestListCountService(String id, String sign, List<BasicNameValuePair> params, ServiceListener serviceListener) {
        super(params, serviceListener);
        // The id parameter is sent as cate_id; id "4" gives count?cate_id=4&sign=... with no
        // encoding applied.
        url.append("http://service.example").append("/api/test/count?cate_id=")
                .append(id).append("&sign=")
                .append(sign);
    }

    @Override
    public void request(int requestCode) {
        super.request(requestCode);
        baseHttp.GetRequest_2(url.toString(), this);
    }

    @Override
    public void onReponse(String reponse) {
        super.onReponse(reponse);
        try {
            JSONObject json = new JSONObject(reponse);
            if (json != null && json.has("status")) {
                if (json.getString("status").equals("1")) {
                    // The response is logged only when a listener is set. A status other than "1",
                    // or a parse error, reaches the listener as a failure. The count is passed on as a
                    // string.
                    if (serviceListener != null) {
                        LogUtil.d(TAG, json.toString());
                        serviceListener.analysisData(true, requestCode, json.getString("count"));
                    }
                } else if (serviceListener != null) {
                    // optString supplies an empty string when the server sends no message.
                    serviceListener.analysisData(false, requestCode, json.optString("message"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (serviceListener != null) {
                // Parse errors pass the exception text to the listener.
                serviceListener.analysisData(false, requestCode, e.toString());
            }
        }
    }

    @Override
    public void onFailReponse(String des) {
        super.onFailReponse(des);
        if (serviceListener != null) {
            // Transport failures pass on the description unchanged.
            serviceListener.analysisData(false, requestCode, des);
        }
    }

}
