/*
 * Fetches the newest page of policy entries and turns the JSON reply into a TeailInfoList for the
 * caller's ServiceListener. The constructor builds the GET query from time, sign and page_size.
 * request sends it with this object as the callback, so onReponse or onFailReponse reports back.
 * On status "1" each element of result becomes a Teail, and pages.record_count is stored under
 * PolicyCount in shared preferences before the listener is called.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.Teail;
import com.pelmetro.dell.bean.TeailInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最新policy接口
 */
public class MyNewTeailService extends BaseService {
    private static final String TAG = "MyNewTeailService";

    /**
     * Each value is appended as given, with no URL encoding, so time and sign must already be
     * valid in a query string; page_size 10, for example, ends the query with &page_size=10.
     */
    public MyNewTeailService(int page_size, String time, String sign, List<BasicNameValuePair> params, ServiceListener serviceListener) {
        super(params, serviceListener);
        url.append("http://service.example").append("/api/policy/list?time=")
                .append(time).append("&sign=").append(sign).append("&page_size=").append(page_size);
    }

    @Override
    public void request(int requestCode) {
        super.request(requestCode);
        // Only the URL is passed, so the params list given to the constructor is not part of this
        // request.
        baseHttp.GetRequest_2(url.toString(), this);
    }

    @Override
    public void onReponse(String reponse) {
        super.onReponse(reponse);
        // Created before parsing so that a reply without status "1" still hands the listener an
        // empty list rather than null.
        TeailInfoList teailInfoList = new TeailInfoList();
        try {
            JSONObject json = new JSONObject(reponse);
            // A missing status, or a status other than "1", skips parsing and is reported below
            // as a failure.
            if (json != null && json.has("status")) {
                if (json.getString("status").equals("1")) {
                    // 拿到集合信息的json数组
                    JSONArray data = new JSONArray(json.getString("result"));

                    int count = data.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject json_info = data.getJSONObject(i);
                        Teail teail = new Teail();
                        if (json_info != null) {
                            // A missing or non-numeric field throws JSONException, which reaches
                            // the listener as a failure.
                            teail.setId(json_info.getInt("id"));
                            teail.setTitle(json_info.getString("title"));
                            teail.setDescription(json_info.getString("description"));
                            teail.setCreate_time(json_info.getString("create_time"));
                            teail.setPage_count(json_info.getInt("page_count"));
                            teailInfoList.addTeailInfoList(teail);
                        }
                    }
                    // 保存总查询条数
                    SharedPreferencesManager.saveIntInfo("PolicyCount", Integer.parseInt(json.getJSONObject("pages").getString("record_count")));
                }
            }
            if (serviceListener != null) {
                // The status test is repeated here so the same list object serves both the success
                // report and the failure report.
                serviceListener.analysisData(json.has("status") && json.getString("status").equals("1"), requestCode, teailInfoList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (serviceListener != null) {
                // The exception text replaces the list, so callers must check the flag before
                // using the data as a list.
                serviceListener.analysisData(false, requestCode, e.toString());
            }
        }
    }

    @Override
    public void onFailReponse(String des) {
        super.onFailReponse(des);
        if (serviceListener != null) {
            // Transport failures pass on the description, in the same shape as the parse-error
            // report.
            serviceListener.analysisData(false, requestCode, des);
        }
    }

}
