package com.torrerel.response.entity;

/**
 * WeChat's access-token reply. No caller reads a field of it.
 */
public class EWXLoginToken {
}
