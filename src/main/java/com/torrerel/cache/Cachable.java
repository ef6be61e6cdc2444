/*
 * Lets an object hold an ImageCache that callers can set and read back.
 */
package com.torrerel.cache;

public interface Cachable {

    void setCache(ImageCache cache);

    ImageCache getCache();

}
