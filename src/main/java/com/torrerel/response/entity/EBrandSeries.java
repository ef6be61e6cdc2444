package com.torrerel.response.entity;

/**
 * One series of a brand. No caller reads a field of it.
 */
public class EBrandSeries {
}
