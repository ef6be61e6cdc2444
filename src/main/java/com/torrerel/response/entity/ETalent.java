/*
 * An empty class with no fields or methods; its instances carry no data.
 */
package com.torrerel.response.entity;

public class ETalent {
}
