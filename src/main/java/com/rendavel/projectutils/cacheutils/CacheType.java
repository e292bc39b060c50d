/*
 * Three cache categories: data, media and other.
 */
package com.rendavel.projectutils.cacheutils;

public enum CacheType {
    DataCache,MediaCache,OtherCache;
}
