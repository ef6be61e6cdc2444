package com.torrerel.cache;

/**
 * The cache that a Cachable holder is given and hands back. Nothing in the app reads or fills it
 * beyond passing it through Cachable's accessors, so it declares no members of its own.
 */
public class ImageCache {
}
