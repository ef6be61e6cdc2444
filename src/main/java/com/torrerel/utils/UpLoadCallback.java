/*
 * Turns upload HTTP responses into UpLoadListener calls tagged with the request id, so one
 * listener can track several uploads. A 200 body whose JSON err is 0, or absent since optInt
 * defaults to 0, counts as success and passes on the parsed object; every other outcome reports
 * failure with the server's errMsg, the raw failure body, or an empty string.
 */
package com.torrerel.utils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadCallback extends AsyncHttpResponseHandler {
    private UpLoadListener listener;
    private int requestId;
    public UpLoadCallback (UpLoadListener listener,int requestId){
        this.listener = listener;
        this.requestId = requestId;
    }
    @Override
    public void onSuccess(int i, Header[] headers, byte[] bytes) {
        if (200 != i){
            listener.uploadFailed(requestId,"");
            return;
        }
        if (bytes != null) {
            JSONObject result;
            try {
                result = new JSONObject(new String(bytes));
                int err = result.optInt("err");
                if (err == 0) {
                    listener.uploadSuccess(requestId,result);
                } else {
                    listener.uploadFailed(requestId,result.optString("errMsg"));
                }
            } catch (JSONException e) {
                listener.uploadFailed(requestId,"");
                e.printStackTrace();
            }
        }else {
            listener.uploadFailed(requestId,"");
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
        String s="";
        if(bytes!=null){
            s=new String(bytes);
        }
        listener.uploadFailed(requestId,s);
    }

    @Override
    public void onProgress(long bytesWritten, long totalSize) {
        super.onProgress(bytesWritten, totalSize);
        // Skipping a zero or unknown total avoids dividing by it; otherwise progress is a whole
        // percent, for example 512 of 2048 bytes gives 25.
        if (totalSize <= 0) {
            return;
        }
        int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
        L.e(requestId+"",count+"");
        listener.upLoadProgress(requestId,count);
    }
}
