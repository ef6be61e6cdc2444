package com.torrerel.response.entity;

/**
 * @Description 发现tab 内容
 */
public class EDiscoveryItem {
}
