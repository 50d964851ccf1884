/*
 * Acts as a dispatcher for the app's network calls. Each async method builds a new service object
 * from its own arguments plus the caller's params list and ServiceListener, then starts it with
 * request(requestCode). No async method reads this instance's fields, so the one object from
 * instance() can serve every caller. The base request only records the code, and the three
 * RequestListener callbacks are empty, so a plain BaseService does nothing with any response.
 */
package com.pelmetro.dell.base;

import com.pelmetro.dell.listener.RequestListener;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.service.HomeBackGroundImage;
import com.pelmetro.service.MyAppRecommendService;
import com.pelmetro.service.MyCheckAppVersionService;
import com.pelmetro.service.MyCourseListCountService;
import com.pelmetro.service.MyCourseListService;
import com.pelmetro.service.MyCourseService;
import com.pelmetro.service.MyHomeImageService;
import com.pelmetro.service.MyNewCourseListService;
import com.pelmetro.service.MyNewNotification;
import com.pelmetro.service.MyNewNotificationService;
import com.pelmetro.service.MyNewTeailService;
import com.pelmetro.service.MyNewTestListInfoService;
import com.pelmetro.service.MyNotificationCountService;
import com.pelmetro.service.MyNotificationService;
import com.pelmetro.service.MyPolicyListCountService;
import com.pelmetro.service.MySaveActionService;
import com.pelmetro.service.MyTeailService;
import com.pelmetro.service.MyTestContentService;
import com.pelmetro.service.MyTestListCountService;
import com.pelmetro.service.MyTestListInfoService;
import com.pelmetro.service.MyTestResultService;
import com.pelmetro.service.MyTestTypeService;
import com.pelmetro.service.MyUpdateUserInfoService;
import com.pelmetro.service.MyUserInfoService;
import com.pelmetro.service.MyUserLoginService;
import com.pelmetro.service.mySearchService;

import java.io.InputStream;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class BaseService implements RequestListener {

    private static final String TAG = "BaseService";

    /**
     * Each BaseService object creates its own BaseHttp, not shared between instances.
     */
    protected BaseHttp baseHttp = new BaseHttp();

    protected List<BasicNameValuePair> params;
    protected ServiceListener serviceListener;
    /**
     * Stays -1 until request is called with a code.
     */
    protected int requestCode = -1;

    /**
     * Starts as an empty buffer.
     */
    protected StringBuffer url = new StringBuffer();

    /**
     * Holds the single object handed out by instance(), and is null until the first call.
     */
    private static BaseService baseService;

    public BaseService() {
    }

    /**
     * Keeps the given list and listener by reference, without checking either for null.
     */
    public BaseService(List<BasicNameValuePair> params, ServiceListener serviceListener) {
        this.params = params;
        this.serviceListener = serviceListener;
    }

    /**
     * Creates the object on the first call, and every later call returns that same object.
     */
    public static BaseService instance() {
        if (null == baseService) {
            baseService = new BaseService();
        }
        return baseService;
    }

    /**
     * Only stores the code here. The async methods below call request on the objects they create,
     * not on this one.
     */
    public void request(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * This callback is empty, as are the two below, so responses and failures delivered to a plain
     * BaseService are dropped.
     */
    @Override
    public void onReponse(InputStream is) {
    }

    @Override
    public void onReponse(String reponse) {
    }

    @Override
    public void onFailReponse(String des) {
    }


    /**
     * Passes time, sign, page and page_size in that order to a fresh MyNotificationService, then
     * starts it. Each call gets its own object, so two calls never share paging state.
     */
    public void asyncMyNotificationService(String time,
                                           String sign,
                                           int page,
                                           int page_size,
                                           List<BasicNameValuePair> params,
                                           ServiceListener serviceListener,
                                           int requestCode) {
        MyNotificationService myNotificationService = new MyNotificationService(time, sign, page, page_size, params, serviceListener);
        myNotificationService.request(requestCode);
    }


    /**
     * Forwards id, time and sign unchanged, with params and the listener, to a new MyCourseService
     * and starts it with the caller's requestCode.
     */
    public void asyncMyCourseService(String id,
                                     String time,
                                     String sign,
                                     List<BasicNameValuePair> params,
                                     ServiceListener serviceListener,
                                     int requestCode) {
        MyCourseService myCourseService = new MyCourseService(id, time, sign, params, serviceListener);
        myCourseService.request(requestCode);
    }

    /**
     * min_id and max_id pass through as given, with no check here that min_id is at most max_id or
     * that either is non-negative.
     */
    public void asyncMyCourseListService(String id,
                                         int min_id,
                                         int max_id,
                                         String sign,
                                         List<BasicNameValuePair> params,
                                         ServiceListener serviceListener,
                                         int requestCode) {
        MyCourseListService myCourseListService = new MyCourseListService(id, min_id, max_id, sign, params, serviceListener);
        myCourseListService.request(requestCode);
    }

    /**
     * Here page and page_size come before time and sign, matching the MyTeailService constructor,
     * whereas asyncMyNotificationService puts time first.
     */
    public void asyncMyTeailService(int page,
                                    int page_size,
                                    String time,
                                    String sign,
                                    List<BasicNameValuePair> params,
                                    ServiceListener serviceListener,
                                    int requestCode) {
        MyTeailService myTeailService = new MyTeailService(page, page_size, time, sign, params, serviceListener);
        myTeailService.request(requestCode);
    }


    /**
     * Takes sign before time and passes them in that same order, so swapping the two strings at a
     * call site would still compile.
     */
    public void asyncMyAppRecommendService(String sign,
                                           String time,
                                           List<BasicNameValuePair> params,
                                           ServiceListener serviceListener,
                                           int requestCode) {
        MyAppRecommendService myAppRecommendService = new MyAppRecommendService(sign, time, params, serviceListener);
        myAppRecommendService.request(requestCode);
    }

    /**
     * Passes time and then sign to a new MyTestTypeService and starts it. The method returns void,
     * so the caller gets nothing back here.
     */
    public void asyncMyTestTypeService(String time,
                                       String sign,
                                       List<BasicNameValuePair> params,
                                       ServiceListener serviceListener,
                                       int requestCode) {
        MyTestTypeService myTestTypeService = new MyTestTypeService(time, sign, params, serviceListener);
        myTestTypeService.request(requestCode);
    }

    /**
     * Sends the uid string and sign, with params and the listener, to a new MyUserInfoService, and
     * uid is neither parsed nor checked here.
     */
    public void asyncMyUserInfoService(String uid,
                                       String sign,
                                       List<BasicNameValuePair> params,
                                       ServiceListener serviceListener,
                                       int requestCode) {

        MyUserInfoService myUserInfoService = new MyUserInfoService(uid, sign, params, serviceListener);
        myUserInfoService.request(requestCode);

    }

    /**
     * page_size comes before page in both this signature and the constructor. Both are int, so a
     * swapped call compiles: passing (id, 1, 20, ...) asks for page size 1 and page 20.
     */
    public void asyncMyTestListInfoService(String id,
                                           int page_size,
                                           int page,
                                           String sign,
                                           List<BasicNameValuePair> params,
                                           ServiceListener serviceListener,
                                           int requestCode) {
        MyTestListInfoService myTestListInfoService = new MyTestListInfoService(id, page_size, page, sign, params, serviceListener);
        myTestListInfoService.request(requestCode);
    }

    /**
     * Passes the test id and then uid, both as strings, to a new MyTestContentService and starts
     * it.
     */
    public void asyncMyTestContentService(String id,
                                          String uid,
                                          String sign,
                                          List<BasicNameValuePair> params,
                                          ServiceListener serviceListener,
                                          int requestCode) {
        MyTestContentService myTestContentService = new MyTestContentService(id, uid, sign, params, serviceListener);
        myTestContentService.request(requestCode);
    }

    /**
     * Forwards time and sign to a new MyHomeImageService, in the same form as
     * asyncMyTestTypeService.
     */
    public void asyncMyHomeImageService(String time,
                                        String sign,
                                        List<BasicNameValuePair> params,
                                        ServiceListener serviceListener,
                                        int requestCode) {
        MyHomeImageService myHomeImageService = new MyHomeImageService(time, sign, params, serviceListener);
        myHomeImageService.request(requestCode);
    }

    /**
     * Hands all thirteen values, from data through integral and then params and the listener, to
     * the constructor in signature order. right, wrong, total_score and integral are ints, the two
     * times are strings, and none are validated here.
     */
    public void asyncMyTestResultService(String data,
                                         int right,
                                         int wrong,
                                         String id,
                                         String uid,
                                         String time,
                                         String sign,
                                         String start_time,
                                         String end_time,
                                         int total_score,
                                         int integral,
                                         List<BasicNameValuePair> params,
                                         ServiceListener serviceListener,
                                         int requestCode) {
        MyTestResultService myTestResultService = new MyTestResultService(data, right,
                wrong, id, uid,
                time, sign, start_time, end_time, total_score, integral,
                params, serviceListener);
        myTestResultService.request(requestCode);
    }

    /**
     * Passes passport, password, token and sign straight through to MyUserLoginService, with no
     * trimming or empty check at this layer.
     */
    public void asyncMyUserLoginService(String passport,
                                        String password,
                                        String token,
                                        String sign,
                                        List<BasicNameValuePair> params,
                                        ServiceListener serviceListener,
                                        int requestCode) {
        MyUserLoginService myUserLoginService = new MyUserLoginService(passport, password, token, sign, params, serviceListener);
        myUserLoginService.request(requestCode);
    }


    /**
     * Takes id and page_size but no page number, and forwards them with sign to a new
     * MyNewCourseListService.
     */
    public void asyncMyNewCourseListService(String id,
                                            int page_size,
                                            String sign,
                                            List<BasicNameValuePair> params,
                                            ServiceListener serviceListener,
                                            int requestCode) {
        MyNewCourseListService myNewCourseListService = new MyNewCourseListService(id,
                page_size, sign, params, serviceListener);
        myNewCourseListService.request(requestCode);
    }

    /**
     * Has the same shape as asyncMyNewCourseListService, with cate_id in place of id, for
     * MyNewTestListInfoService.
     */
    public void asyncMyNewTestListInfoService(String cate_id,
                                              int page_size,
                                              String sign,
                                              List<BasicNameValuePair> params,
                                              ServiceListener serviceListener,
                                              int requestCode) {
        MyNewTestListInfoService myNewTestListInfoService = new MyNewTestListInfoService(cate_id,
                page_size, sign, params, serviceListener);
        myNewTestListInfoService.request(requestCode);
    }

    /**
     * Here time comes first, and sign comes before page_size, in the call to
     * MyNewNotificationService.
     */
    public void asyncMyNewNotificationService(String time,
                                              String sign,
                                              int page_size,
                                              List<BasicNameValuePair> params,
                                              ServiceListener serviceListener,
                                              int requestCode) {
        MyNewNotificationService myNewNotificationService = new MyNewNotificationService(time,
                sign, page_size, params, serviceListener);
        myNewNotificationService.request(requestCode);
    }

    /**
     * Has the same argument list as asyncMyNewNotificationService but builds a MyNewNotification,
     * a different class, so choose by the class whose request is wanted.
     */
    public void asyncMyNewNotification(String time,
                                       String sign,
                                       int page_size,
                                       List<BasicNameValuePair> params,
                                       ServiceListener serviceListener,
                                       int requestCode) {
        MyNewNotification myNewNotification = new MyNewNotification(time,
                sign, page_size, params, serviceListener);
        myNewNotification.request(requestCode);
    }


    /**
     * Works like asyncMyTeailService without the page argument: page_size, time and sign go to
     * MyNewTeailService.
     */
    public void asyncMyNewTeailService(int page_size,
                                       String time,
                                       String sign,
                                       List<BasicNameValuePair> params,
                                       ServiceListener serviceListener,
                                       int requestCode) {
        MyNewTeailService myNewTeailService = new MyNewTeailService(page_size,
                time, sign, params, serviceListener);
        myNewTeailService.request(requestCode);
    }


    /**
     * Only uid and sign are passed as separate arguments, alongside params and the listener.
     */
    public void asyncMyUpdateUserInfoService(String uid, String sign, List<BasicNameValuePair> params,
                                             ServiceListener serviceListener, int requestCode) {
        MyUpdateUserInfoService myUpdateUserInfoService = new MyUpdateUserInfoService(uid, sign, params, serviceListener);
        myUpdateUserInfoService.request(requestCode);
    }

    /**
     * Forwards time and sign to a new MyNotificationCountService and starts it with requestCode.
     */
    public void asyncMyNotificationCountService(String time,
                                                String sign,
                                                List<BasicNameValuePair> params,
                                                ServiceListener serviceListener,
                                                int requestCode) {
        MyNotificationCountService myNotificationCountService = new MyNotificationCountService(time, sign,
                params, serviceListener);
        myNotificationCountService.request(requestCode);
    }

    /**
     * Takes a course id string and sign, with no time argument, for MyCourseListCountService.
     */
    public void asyncMyCourseListCountService(String id,
                                              String sign,
                                              List<BasicNameValuePair> params,
                                              ServiceListener serviceListener,
                                              int requestCode) {
        MyCourseListCountService myCourseListCountService = new MyCourseListCountService(id, sign, params, serviceListener);
        myCourseListCountService.request(requestCode);
    }

    /**
     * Uses the same time-and-sign shape as asyncMyNotificationCountService, building a
     * MyPolicyListCountService.
     */
    public void asyncMyPolicyListCountService(String time,
                                              String sign,
                                              List<BasicNameValuePair> params,
                                              ServiceListener serviceListener,
                                              int requestCode) {
        MyPolicyListCountService myPolicyListCountService = new MyPolicyListCountService(time, sign, params, serviceListener);
        myPolicyListCountService.request(requestCode);
    }

    /**
     * Mirrors asyncMyCourseListCountService: id and sign go to a new MyTestListCountService.
     */
    public void asyncMyTestListCountService(String id,
                                            String sign,
                                            List<BasicNameValuePair> params,
                                            ServiceListener serviceListener,
                                            int requestCode) {
        MyTestListCountService myTestListCountService = new MyTestListCountService(id, sign, params, serviceListener);
        myTestListCountService.request(requestCode);
    }

    /**
     * Takes no arguments besides params, listener and requestCode, so any data for this call must
     * travel in params.
     */
    public void asyncMySaveActionService(List<BasicNameValuePair> params,
                                         ServiceListener serviceListener,
                                         int requestCode) {
        MySaveActionService mySaveActionService = new MySaveActionService(params, serviceListener);
        mySaveActionService.request(requestCode);
    }

    /**
     * Uses the same params-only form as asyncMySaveActionService, for MyCheckAppVersionService.
     */
    public void asyncMyCheckAppVersionService(List<BasicNameValuePair> params,
                                              ServiceListener serviceListener,
                                              int requestCode) {
        MyCheckAppVersionService myCheckAppVersionService = new MyCheckAppVersionService(params, serviceListener);
        myCheckAppVersionService.request(requestCode);
    }

    /**
     * Unlike the other methods, params and the listener come first here, followed by keyWord, time
     * and the three type strings, matching the mySearchService constructor.
     */
    public void asyncMySearchService(List<BasicNameValuePair> params,
                                     ServiceListener serviceListener,
                                     String keyWord,
                                     String time,
                                     String type1,
                                     String type2,
                                     String type3,
                                     int requestCode) {
        // The local variable shares its name with the class mySearchService, so on the next line
        // the name means this new object and request is called on it.
        mySearchService mySearchService = new mySearchService(params,serviceListener,keyWord, time, type1,type2, type3);
         mySearchService.request(requestCode);
    }
    /**
     * Uses the params-only form again, building a HomeBackGroundImage and starting it with
     * requestCode.
     */
    public void asyncMyHomeBackGroundImage(List<BasicNameValuePair> params,
                                           ServiceListener serviceListener,
                                           int requestCode){
        HomeBackGroundImage homeBackGroundImage = new HomeBackGroundImage(params,serviceListener);
        homeBackGroundImage.request(requestCode);
    }
}
