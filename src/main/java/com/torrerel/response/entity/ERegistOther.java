package com.torrerel.response.entity;

/**
 * @Description 记录第三方登录返回
 */
public class ERegistOther {
}
