package com.torrerel.response.entity;

/**
 * The reply entry of a sign-in by a third-party open id. No caller reads a field of it.
 */
public class ELoginOpenID {
}
