package com.torrerel.response.entity;

/**
 * @Description 发现tab banner
 */
public class EHomeBanner {
}
