/*
 * Single shared builder that collects a context, URL, parameters, request id and listener through
 * chained setters, after which request() starts an HttpTask with them. After starting a task it
 * clears all those values, so each request needs its setters called again. If the URL or context
 * is missing, request() returns without doing anything and keeps the earlier values.
 */
package com.torrerel.utils;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class HttpPlug {
    private static HttpPlug httpPlug;
    private RequestParams params;
    private HttpTask httpTask;
    private HttpListener aListener;
    private HttpListener2 jListener;
    private Context context;
    private String url;
    private int requestId;

    private HttpPlug() {

    }

    public static HttpPlug getInstance() {
        if (httpPlug == null) {
            httpPlug = new HttpPlug();
        }
        return httpPlug;
    }

    public void request() {
        if (url == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (params == null) {
            params = new RequestParams();
        }
        if (aListener != null) {
            httpTask = new HttpTask(context, aListener);
        }

        // When both listeners are set, the JSON listener wins, because its task is built second
        // and replaces the first.
        if (jListener != null) {
            httpTask = new HttpTask(context, jListener);
        }

        if (aListener == null && jListener == null) {
            httpTask = new HttpTask(context);
        }

        // The three arguments are passed in the order HttpTask.doInBackground unpacks them: id,
        // URL, parameters.
        httpTask.execute(requestId, url, params);
        reset();
    }

    public HttpPlug init(Context context) {
        this.context = context;
        return this;
    }

    public HttpPlug setArrayListener(HttpListener listener) {
        this.aListener = listener;
        return this;
    }

    public HttpPlug setJsonListener(HttpListener2 listener) {
        this.jListener = listener;
        return this;
    }

    public HttpPlug setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpPlug setParam(RequestParams params) {
        this.params = params;
        return this;
    }

    public HttpPlug setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    private void reset() {
        params = null;
        aListener = null;
        jListener = null;
        url = null;
        context = null;
        requestId = 0;
    }
}
