/*
 * Loads one test with all its questions and answer options and delivers it as a one-entry
 * TestContentInfoList to the ServiceListener. The constructor puts id, uid and sign into the GET
 * URL, and request sends it. onReponse builds a three-level tree: the test, its questions from
 * items, and each question's options. A JSONException anywhere in the tree turns the whole reply
 * into a failure carrying the exception text. A reply without status gives no callback.
 */
package com.pelmetro.service;

import android.util.Log;

import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.Options;
import com.pelmetro.dell.bean.OptionsInfoList;
import com.pelmetro.dell.bean.Question;
import com.pelmetro.dell.bean.QuestionInfoList;
import com.pelmetro.dell.bean.TestContent;
import com.pelmetro.dell.bean.TestContentInfoList;
import com.pelmetro.dell.listener.ServiceListener;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTestContentService extends BaseService {
    private static final String TAG = "MyTestContentService";

    public MyTestContentService(String id, String uid, String sign, List<BasicNameValuePair> params, ServiceListener serviceListener) {
        super(params, serviceListener);

        // A null uid falls back to "1", so the query always carries a uid value.
        if (uid == null)
            uid = "1";

        url.append("http://service.example").append("/api/test/content?id=")
                .append(id).append("&uid=")
                .append(uid).append("&sign=")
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
        // The full raw reply is logged at debug level before parsing.
        Log.d(TAG, reponse);
        try {
            JSONObject json = new JSONObject(reponse);
            TestContentInfoList testContentInfoList = new TestContentInfoList();
            if (json != null && json.has("status")) {
                if (json.getString("status").equals("1")) {
                    // The test object is re-parsed from its text form.
                    JSONObject data = new JSONObject(json.getString("test"));
                    TestContent testContent = new TestContent();

                        // id arrives as text and is converted with Integer.parseInt.
                        testContent.setId(Integer.parseInt(data.getString("id")));
                        testContent.setCateName(data.getString("cate_name"));
                        testContent.setSubject(data.getString("subject"));
                        testContent.setImage(data.getString("image"));
                        testContent.setDescription(data.getString("description"));
                        testContent.setMonth(data.getString("month"));
                        // isCompleted and items are read from the top-level reply, not from the
                        // test object.
                        testContent.setIsCompleted(json.getInt("isCompleted"));
                        // 再把每一个课程的item拿到 for循环取出所有对饮的问题

                        JSONArray questions = new JSONArray(json.getString("items"));
                        QuestionInfoList questionInfoList = new QuestionInfoList();
                        int question_count = questions.length();
                        // Questions keep the order of items; an empty items array means
                        // setQuestionInfoList is never called for this test.
                        for (int j = 0; j < question_count; j++) {
                            Question question = new Question();
                            JSONObject question_info = questions.getJSONObject(j);
                            question.setId(question_info.getInt("id"));
                            question.setSubject(question_info.getString("subject"));
                            question.setImage(question_info.getString("image"));
                            question.setIntegral(question_info.getInt("integral"));

                            // Each question's options are re-parsed from text; a question missing
                            // options makes the whole reply a failure.
                            JSONArray options = new JSONArray(question_info.getString("options"));
                            OptionsInfoList optionInfoList = new OptionsInfoList();
                            int options_count = options.length();
                            for (int k = 0; k < options_count; k++) {
                                Options option = new Options();
                                JSONObject option_info = options.getJSONObject(k);
                                option.setId(option_info.getInt("id"));
                                option.setIs_right(option_info.getInt("is_right"));
                                option.setOption(option_info.getString("option"));
                                // Each option stores the parent question's id as a string, taken
                                // again from question_info; question id 7 gives "7".
                                option.setQuestion_id(String.valueOf(question_info.getInt("id")));
                                optionInfoList.addOptionsInfo(option);
                            }
                            question.setOptionsInfoList(optionInfoList);
                            questionInfoList.addQuestionInfo(question);
                            // The same list object is set on every pass, so after the loop the
                            // test holds all the questions.
                            testContent.setQuestionInfoList(questionInfoList);
                        }


                        // Only one TestContent is added, so on success the list holds a single
                        // entry.
                        testContentInfoList.addTestContentInfo(testContent);

                    if (serviceListener != null) {
                        serviceListener.analysisData(true, requestCode, testContentInfoList);
                    }
                } else {
                    if (serviceListener != null) {
                        // A status other than "1" reports a fixed error text instead of any
                        // message from the server.
                        serviceListener.analysisData(false, requestCode, "获取数据失败");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (serviceListener != null) {
                // The exception text replaces the list in the failure report.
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
