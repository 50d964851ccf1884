/*
 * Fetches a page of assessment tests in one category and builds a TestInfoList for the
 * ServiceListener. The constructor fixes the query from cate_id, sign and page_size, request sends
 * it, and onReponse or onFailReponse reports the outcome. With status "1" each element of result
 * becomes a TestInfo that also carries the overall record count from pages. That count is also
 * stored under TestListCount in shared preferences.
 */
package com.pelmetro.service;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.TestInfo;
import com.pelmetro.dell.bean.TestInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评估测试信息列表获取请求
 */
public class MyNewTestListInfoService extends BaseService {
    private static final String TAG = "MyNewTestListInfoService";

    public MyNewTestListInfoService(String cate_id, int page_size,
                                    String sign, List<BasicNameValuePair> params, ServiceListener serviceListener) {
        super(params, serviceListener);
        // Values are joined without encoding; cate_id "3" and page_size 20 give a query of
        // cate_id=3&sign=...&page_size=20.
        url.append("http://service.example").append("/api/test/list?cate_id=")
                .append(cate_id).append("&sign=").append(sign).append("&page_size=").append(page_size);

    }

    @Override
    public void request(int requestCode) {
        super.request(requestCode);
        baseHttp.GetRequest_2(url.toString(), this);
    }

    @Override
    public void onReponse(String reponse) {
        super.onReponse(reponse);
        // Built up front so a reply with a missing or non-"1" status still hands the listener a
        // list, empty in that case.
        TestInfoList testInfoLists = new TestInfoList();
        try {
            JSONObject json = new JSONObject(reponse);
            if (json != null && json.has("status")) {
                if (json.getString("status").equals("1")) {
                    // 拿到集合信息的json数组
                    JSONArray data = new JSONArray(json.getString("result"));
                    // Read before the loop so every item shares one total; a reply without pages
                    // throws here, even when result is empty.
                    JSONObject totalDataInfo = json.getJSONObject("pages");

                    int count = data.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject json_info = data.getJSONObject(i);
                        TestInfo testInfo = new TestInfo();
                        if (json_info != null) {
                            testInfo.setId(Integer.parseInt(json_info
                                    .getString("id")));
                            testInfo.setSubject(json_info.getString("subject"));
                            // An empty image is replaced by the literal text "null", so every item
                            // carries a non-empty image value.
                            if (json_info.getString("image") != null && !"".equals(json_info.getString("image"))) {
                                testInfo.setImage(json_info.getString("image"));
                            } else {
                                testInfo.setImage("null");
                            }
                            testInfo.setDescription(json_info
                                    .getString("description"));
                            testInfo.setMonth(json_info.getString("month"));
                            testInfo.setCreateTime(json_info.getString("create_time"));
                            // Each item gets the same overall total, not its own position;
                            // record_count 42 gives every TestInfo a record of 42.
                            testInfo.setRecord(totalDataInfo.getInt("record_count"));
                            testInfo.setKeyWord(json_info.getString("keyword"));
                            testInfoLists.addTestInfo(testInfo);


                        }
                    }
                    // 保存总查询条数
                    SharedPreferencesManager.saveIntInfo("TestListCount", Integer.parseInt(json.getJSONObject("pages").getString("record_count")));
                }
            }
            // A missing status, or a status other than "1", reaches the listener as a failure.
            if (serviceListener != null) {
                serviceListener.analysisData(json.has("status") && json.getString("status").equals("1"), requestCode, testInfoLists);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (serviceListener != null) {
                // The exception text replaces the list, so the listener must check the flag before
                // treating the data as a list.
                serviceListener.analysisData(false, requestCode, e.toString());
            }
        }
    }

    @Override
    public void onFailReponse(String des) {
        super.onFailReponse(des);
        if (serviceListener != null) {
            // Transport failures report the description handed over by the HTTP layer.
            serviceListener.analysisData(false, requestCode, des);
        }
    }

}
