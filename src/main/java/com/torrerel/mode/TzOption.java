/*
 * Holds a single image string and nothing else.
 */
package com.torrerel.mode;

public class TzOption {
    public String img;

}
