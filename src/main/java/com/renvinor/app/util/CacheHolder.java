/*
 * Shares one static raw-typed HashMap across the app as a cache.
 */
package com.renvinor.app.util;

import java.util.HashMap;

public abstract class CacheHolder
{
    public static final HashMap cache = new HashMap<>();
}
