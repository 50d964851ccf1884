/*
 * Builds signed parameter sets for the user endpoints and passes them to the inherited request,
 * which adds the token and runs the call on a background thread that reports through the listener.
 * Each method adds a sign field: an MD5 of the identifying value (passport or uid) joined with
 * GlobalVariable.key.
 */
package com.pelmetro.netword.api;

import android.content.Context;

import com.pelmetro.abstracts.RequestListener;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.network.CharsetHandle;
import com.pelmetro.network.HttpParameters;
import com.pelmetro.network.NetworkBase;

public class ApiRequest extends NetworkBase {

    public ApiRequest(Context mContext) {
        super(mContext);
    }

    /**
     * 登录
     * @param passport 账号
     * @param password 密码
     * @param listener 回调接口
     */
    public void login(String passport, String password,
                      RequestListener listener) {
        HttpParameters params = new HttpParameters();
        params.add("passport", passport);
        params.add("password", password);
        // The signature covers only the passport, never the password.
        params.add("sign", CharsetHandle.getMD5(passport + GlobalVariable.key));
        // POST makes HttpController send the credentials in a UTF-8 form body rather than in the
        // query string.
        request(API_SERVER + "user?", params, METHOD_POST, listener);
    }
    
    /**
     * 获取个人资料
     * @param uid
     * @param listener
     */
    public void getUserInfo(String uid,RequestListener listener){
    	 HttpParameters params = new HttpParameters();
         params.add("uid", uid);
         params.add("sign", CharsetHandle.getMD5(uid + GlobalVariable.key));
         request(API_SERVER + "api/user/info?", params, METHOD_GET, listener);
    }
    
    /**
     * 获取个人积分详单
     * @param uid
     * @param type
     * @param listener
     */
    public void getScore(String uid,int type,RequestListener listener){
    	HttpParameters params = new HttpParameters();
        params.add("uid", uid);
        params.add("sign", CharsetHandle.getMD5(uid + GlobalVariable.key));
        // integral_type is added after sign is computed, so the signature does not cover it.
        params.add("integral_type", type);
        request(API_SERVER + "api/user/integral?", params, METHOD_GET, listener);
    }
    
    /**
     * Sends the same signed uid as the typed overload, but to the integraltotal endpoint and with
     * no integral_type.
     */
    public void getScore(String uid,RequestListener listener){
    	HttpParameters params = new HttpParameters();
        params.add("uid", uid);
        params.add("sign", CharsetHandle.getMD5(uid + GlobalVariable.key));
        request(API_SERVER + "api/user/integraltotal?", params, METHOD_GET, listener);
    }
}
