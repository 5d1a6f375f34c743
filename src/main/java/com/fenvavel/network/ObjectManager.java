/*
 * Turns table operations into signed REST requests on a shared Volley queue. saveObject sends a
 * JSON body by POST or PUT, deleteObject sends DELETE, and objectQuery lists rows, optionally
 * answering first from a cache keyed by the request URL. Responses are parsed with fastjson into a
 * ResponseEntity or a typed list, and parseJBObject rebuilds nested maps as JBObjects. Each
 * request takes its headers from createRequestHeader, which reads the time offset stored by
 * JBCloud.syncTimestamp through JBCloud.applicationContext, so JBCloud.init must have run first.
 * The static host is also used by JBCloud.
 */
package com.fenvavel.network;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.fenvavel.network.cache.JBCacheManager;
import com.fenvavel.network.callback.DeleteCallback;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.callback.ResponseListener;
import com.fenvavel.network.entity.JBAcl;
import com.fenvavel.network.entity.JBFile;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.entity.JBUser;
import com.fenvavel.network.entity.ResponseEntity;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectManager{

    private Context context;
    private static String key = "YOUR_JB_KEY";   //开发者Key
    private static String appId = "YOUR_JB_APP_ID";         //对应应用ID
    /**
     * Chooses the URL path; "_User" is sent to the user endpoint in save and delete, while
     * objectQuery always uses the object path.
     */
    private String tableName;
    public static String host = "https://api.javabaas.com/api"; //host:域名加端口号或者IP和端口号
    public ObjectManager(Context context, String tableName) {
        this.tableName = tableName;
        this.context = context;
    }

    /**
     * Each call returns a new instance; nothing is shared between instances except the static
     * settings.
     */
    public static ObjectManager getInstance(Context context, String tableName ) {
        return new ObjectManager(context,tableName);
    }

    public <T>void saveObject(final T object, final String objectId, final ResponseListener<ResponseEntity> responseListener){
        String url;
        int requestType;
        // Users are saved through the user endpoint, and every other table through the object
        // endpoint.
        if(tableName.equals("_User")){
            url = host + "/user";
        }else{
            url = host + "/object/" + tableName;
        }
        if(!TextUtils.isEmpty(objectId)){   //判断是更新,还是新增操作
            url += "/"+objectId;
            requestType = Request.Method.PUT;
        }else{
            requestType = Request.Method.POST;
        }
        Map<String, Object> params = null;
        // A JBObject is already a map and is copied; any other bean is turned into a map of its
        // properties.
        if(object instanceof JBObject){
            params = new HashMap<>((Map<String, Object>) object);    // the caller's object stays as it is
        }else{
            params = Utils.bean2Map(object);     //通过对象获取属性作为参数传入
        }
        // This rewrites values into server structures in params, a copy of the object. Files become
        // file references, JBObjects become pointers, and ACL entries are merged into the top level
        // rather than kept under their own key. The loop walks a snapshot, since merging adds keys.
        for(Map.Entry<String,Object> entry: new ArrayList<>(params.entrySet()) ){  //将单独的文件对象转化为javabaas对应的数据结构
            Object value = entry.getValue();
            if(value instanceof JBFile || (value instanceof Map && ((Map<String, Object>) value).get("__type") != null && ((Map<String, Object>) value).get("__type").equals("File"))) {
                JBFile jbFile = new JBFile();
                jbFile.putAll((Map<? extends String, ?>) value);
                params.put(entry.getKey(), Utils.mapFromFileObject(jbFile));
            }else if(value instanceof JBObject){         //这个指的是对象类型
                params.put(entry.getKey(),Utils.mapFromPointerObject((JBObject) value));
            }else if(value instanceof JBAcl){            //这个类型是权限设定类型,其值直接与javabaas的key对应
                params.putAll(((JBAcl) value).getACLMap());
            }
        }
        // fastjson's ordered JSONObject keeps the keys in the order params yields them.
        JSONObject jsonObject = new JSONObject(true);
        jsonObject.putAll(params);
        String paramsStr = jsonObject.toString();
        customJsonRequest(context, responseListener, url,requestType,paramsStr);
    }

    /**
     * Shared by all JSON calls here and in JBCloud: paramsStr is the body, or null for GET. A null
     * listener is allowed, and the response is then dropped.
     */
    public static void customJsonRequest(Context context, final ResponseListener<ResponseEntity> responseListener, String url, final int requestType, final String paramsStr){
        JsonRequest jsonRequest = new JsonRequest<ResponseEntity>(requestType, url,paramsStr,new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                if(responseListener != null){
                    responseListener.onResponse(response);

                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(responseListener != null){
                            responseListener.onError(new JBException(error));

                        }
                    }
                }){

            @Override
            protected Response<ResponseEntity> parseNetworkResponse(NetworkResponse response) {
                String jsonString = new String(response.data);
                Response<ResponseEntity> result;
                JSONObject jsonObject = JSON.parseObject(jsonString);
                ResponseEntity responseEntity = new ResponseEntity();
                // Missing or mistyped code, message or data fields leave those parts of the entity
                // unset instead of failing the parse; the whole body is still copied below.
                try {
                    responseEntity.setCode(jsonObject.getInteger("code")); //这里要区分是正常返回还普通的返回数据
                    responseEntity.setMessage(jsonObject.getString("message"));
                    responseEntity.setData(jsonObject.getJSONObject("data"));
                }catch (Exception e){
                }
                JBObject jbObject = new JBObject();
                // The full body is also kept as a JBObject, with nested maps rebuilt, for callers
                // that need more than the data field.
                jbObject.putAll(jsonObject);
                parseJBObject(jbObject);
                responseEntity.setJbObject(jbObject);
                // Only status 200 is a success; any other status that reaches the parser becomes
                // an error carrying the body's code and message.
                if(response.statusCode == 200) {
                    result = Response.success(responseEntity, HttpHeaderParser.parseCacheHeaders(response));
                }else{
                    result = Response.error(new VolleyError(responseEntity.getCode()+"  "+responseEntity.getMessage()));
                }
                return result;
            }

            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built for each request, so the timestamp is current and the session
                // token matches whoever is logged in when the request is sent.
                return createRequestHeader();
            }
        };
        JbRequestQueue
                .getInstance(context)
                .add(jsonRequest);
    }

    public void deleteObject(String objectId, final DeleteCallback deleteCallback){
        String url = host + "/object/" + tableName + "/" + objectId;
        if(tableName.equals("_User")){
            url = host + "/user/" + objectId;
        }
        // Unlike customJsonRequest, the parse here reads code, message and data with no try, and
        // it never turns a status into an error.
        JsonRequest jsonRequest = new JsonRequest<ResponseEntity>(Request.Method.DELETE, url,null,new Response.Listener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                if(deleteCallback != null){
                    deleteCallback.done(response);
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(deleteCallback != null){
                            deleteCallback.error(new JBException(error));

                        }
                    }
                }){

            @Override
            protected Response<ResponseEntity> parseNetworkResponse(NetworkResponse response) {
                String jsonString = new String(response.data);
                JSONObject jsonObject = JSON.parseObject(jsonString);
                ResponseEntity responseEntity = new ResponseEntity();
                responseEntity.setCode(jsonObject.getInteger("code"));
                responseEntity.setMessage(jsonObject.getString("message"));
                responseEntity.setData(jsonObject.getJSONObject("data"));
                return Response.success(responseEntity, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createRequestHeader();
            }
        };
        // Volley is told not to cache the delete response.
        jsonRequest.setShouldCache(false);
        JbRequestQueue
                .getInstance(context)
                .add(jsonRequest);
    }

    /**
     * Values are URL-encoded in the request URL, and that full URL also serves as the cache key
     * for both reading and saving.
     */
    public <T>void objectQuery(Map<String, String> params, final Class<T> clazz, final FindCallback<T> findCallback, JBQuery.CachePolicy cachePolicy){
        final StringBuilder stringBuilder = new StringBuilder(host + "/object/" + tableName);  //主要url
        final StringBuilder paramString = new StringBuilder();
        if(params != null){
            stringBuilder.append("?");
            for(String key: params.keySet()){
                String value = params.get(key);
                stringBuilder.append(key).append("=").append(Uri.encode(value)).append("&");
                paramString.append(key).append("=").append(value).append("&");
            }
        }
        // With CACHE_THEN_NETWORK the cached copy is requested first and the network request is
        // still sent, so findCallback can receive done twice: once from the cache and once from
        // the server.
        if (cachePolicy == JBQuery.CachePolicy.CACHE_THEN_NETWORK) {
            JBCacheManager.sharedInstance().get(stringBuilder.toString(), -1L, tableName, clazz,findCallback);
        }
        Request request = new Request<List<T>>(Request.Method.GET, stringBuilder.toString(),  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (findCallback != null) {
                    findCallback.error(new JBException(error));
                }
            }
        }) {
            @Override
            protected Response<List<T>> parseNetworkResponse(NetworkResponse response) {
                String jsonString = new String(response.data);
                Response<List<T>> result;
                if(response.statusCode == 200) {
                    // A 200 response body must be a JSON array of rows.
                    List<T> rt = JSON.parseArray(jsonString, clazz);
                    // This is true when clazz is JBObject or a supertype of it; then each row gets
                    // the table name and has its nested maps rebuilt.
                    if(clazz.isInstance(new JBObject())){
                        for (T o : rt) {
                            JBObject jbObj = (JBObject) o;
                            jbObj.setClassName(tableName);
                            parseJBObject(jbObj);
                        }
                    }
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    // The raw body is saved under the URL after every 200, whatever the policy,
                    // and this is what a later CACHE_THEN_NETWORK query reads.
                    JBCacheManager.sharedInstance().save(stringBuilder.toString(), jsonString, null);
                    // A null parse result becomes an empty list, so done is never handed null on
                    // this path.
                    if(rt == null){
                        rt = new ArrayList<>();
                    }
                    result = Response.success(rt, cacheEntry);
                }else{
                    result = Response.error(new VolleyError(jsonString));
                }
                return result;
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            // The anonymous Request has no success listener, so the result is sent to findCallback
            // here.
            @Override
            protected void deliverResponse(List<T> response) {
                if (findCallback != null) {
                    findCallback.done(response);
                }
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return createRequestHeader();
            }
        };
        // Volley's own cache is off; caching goes through JBCacheManager instead.
        request.setShouldCache(false);
        JbRequestQueue
                .getInstance(context)
                .add(request);
    }

    /**
     * Converts values in place: the "acl" value is always wrapped in a JBAcl and must be a map,
     * and any other map becomes a JBObject named by its "className", converted recursively. For
     * {"author":{"className":"_User","name":"x"}}, author becomes a _User JBObject; lists and
     * plain values are left alone.
     */
    public static void parseJBObject(JBObject jbObj){
        for(String key : jbObj.keySet()){
            Object value = jbObj.get(key);
            if(key.equals("acl")){
                JBAcl jbAcl = new JBAcl((Map<String, Object>) value);
                jbObj.put(key, jbAcl);
            }else if( value instanceof Map){
                Map map = (Map)value;
                JBObject jbObject = new JBObject((String)map.get("className"));
                jbObject.putAll(map);
                parseJBObject(jbObject);
                jbObj.put(key, jbObject);
            }
        }
    }

    /**
     * The file name and storage platform are fixed in the query; the token comes back through the
     * listener's ResponseEntity.
     */
    public static void getUploadToken(Context context, ResponseListener<ResponseEntity> responseListener) {
        String url = ObjectManager.host + "/file/getToken?fileName=Android_File&platform=qiniu";
        customJsonRequest(context, responseListener, url, Request.Method.GET, null);
    }
    @NonNull
    private static Map<String, String> createRequestHeader() {
        // Defaults to 0 when the time has never been synced, so the local clock is used unchanged.
        long timeDiff = (Long) SharedPreferencesUtils.get(JBCloud.applicationContext, "timeDiff", 0L);
        // The local clock is shifted toward server time: a local 1000 plus a timeDiff of 250 sends
        // "1250".
        String timestamp = String.valueOf(System.currentTimeMillis() + timeDiff);
        Map<String, String> header = new HashMap<>();
        header.put("JB-AppId", appId);
        header.put("JB-Timestamp", timestamp);
        header.put("JB-Plat", "android");
        // The signature is the MD5 of the key, ":" and the exact timestamp string sent above.
        header.put("JB-Sign", Utils.MD5(key + ":" + timestamp));
        header.put("Content-Type", "application/json;charset=UTF-8");
        // Only a logged-in user adds a session token; anonymous requests send the app headers
        // alone.
        if(JBUser.getCurrentUser() != null){
            header.put("JB-SessionToken", JBUser.getCurrentUser().getSessionToken());
        }
        return header;
    }
}
