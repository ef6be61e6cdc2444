package com.torrerel.response.entity;

/**
 * The chat token reply (getChatToken.do); RYUtil reads the token from the raw JSON, so no
 * field of this class is read.
 */
public class ERongYunToken {
}
