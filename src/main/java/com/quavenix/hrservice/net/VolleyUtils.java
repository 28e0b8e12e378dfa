/*
 * Wraps one app-wide Volley RequestQueue, created from the application context on the first
 * getInstance call. It offers tagged POST and GET string requests and cancellation by tag; post is
 * the method MyRequestManager uses.
 */
package com.quavenix.hrservice.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.quavenix.hrservice.app.App;

import java.util.Map;

public class VolleyUtils {

    private static VolleyUtils mInstnce;
    private RequestQueue mRequestQueue;

    private VolleyUtils() {
        mRequestQueue = Volley.newRequestQueue(App.getApp());
        mRequestQueue.start();
    }

    public static VolleyUtils getInstance() {
        if (mInstnce == null) {
            mInstnce = new VolleyUtils();
        }
        return mInstnce;
    }

    /**
     * 取消当前上下文中的全部网络请求
     *
     * @param tag 对应标签
     */
    public void cancelAllTag(Object tag) {
        mRequestQueue.cancelAll(tag);
    }

    /**
     * @param url URL
     * @param params post参数
     * @param tag 对应标签
     * @param listener 成功时回调
     * @param errorListener 失败时回调
     */
    public void post(String url, final Map<String, String> params, Object tag, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // getParams is overridden so that the map becomes the form body of the POST; a null map
        // falls back to Volley's default of no parameters.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params != null ? params : super.getParams();
            }
        };
        // A request without a tag cannot be removed by cancelAllTag, because cancellation matches
        // on the tag.
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    /**
     * @param url URL
     * @param tag 对应标签
     * @param listener 成功时回调
     * @param errorListener 失败时回调
     */
    public void get(String url, Object tag, Response.Listener listener, Response.ErrorListener errorListener) {
        // A GET request carries no body parameters, so any query must already be part of url.
        // Unlike post, this method sets the tag even when it is null.
        StringRequest request = new StringRequest(Request.Method.GET, url, listener, errorListener);
        request.setTag(tag);
        mRequestQueue.add(request);
    }

}
