package com.torrerel.response;

/**
 * The envelope of every server reply: err 0 means success, any other value comes with errMsg
 * to show. Subclasses add the reply's result.
 */
public class BaseResponse {

    int err;

    String errMsg;

    public int getErr() {
        return err;
    }

    public String getErrMsg() {
        return errMsg;
    }

}
