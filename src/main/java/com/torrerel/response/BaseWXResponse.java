package com.torrerel.response;

/**
 * Base of the replies from WeChat's own servers, which don't use the app server's err/errMsg
 * envelope. Nothing reads more of them than what the subclass declares.
 */
public class BaseWXResponse {

}
