/*
 * Map that evicts its least recently accessed entry whenever an insert leaves it above
 * limits.maxSize.
 */
package app.cache;

import app.adapter.CacheHolder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMap extends LinkedHashMap
{
    public final CacheHolder limits;
    
    public LruMap(final CacheHolder limits, final int n) {
        // The true flag orders entries by access, not insertion.
        super(n, 0.75f, true);
        this.limits = limits;
    }
    
    @Override
    public final boolean removeEldestEntry(final Map.Entry entry) {
        return this.size() > this.limits.maxSize;
    }
}
