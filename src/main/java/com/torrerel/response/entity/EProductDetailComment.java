package com.torrerel.response.entity;

/**
 * @Description 评论
 */
public class EProductDetailComment {
}
