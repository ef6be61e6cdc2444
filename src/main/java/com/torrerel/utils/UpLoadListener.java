/*
 * Receives upload progress as a percent, the parsed result, or a failure message, each keyed by
 * request id.
 */
package com.torrerel.utils;

import org.json.JSONObject;

public interface UpLoadListener {
    void upLoadProgress(int requestId,int i);
    void uploadSuccess(int requestId,JSONObject result);
    void uploadFailed(int requestId,String errorMsg);
}
