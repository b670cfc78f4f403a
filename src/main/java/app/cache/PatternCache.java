package app.cache;

import app.adapter.CacheHolder;
import kotlin.jvm.internal.Intrinsics;
import app.timeout.TimeoutTimer;
import app.timing.TimeoutDefaults;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class PatternCache {

    /**
     * Its type depends on the constructor. getPattern casts it to CacheHolder, so only the
     * PatternCache(int size) form supports it.
     */
    public final Object cache;

    // Constructor para la caché de patrones con el tamaño indicado
    public PatternCache(int size) {
        this.cache = new CacheHolder(size);
    }

    // Constructor que inicializa según el parámetro 'type'
    public PatternCache(int type, int unused) {
        // Only type 2 gives a LinkedHashSet, and the second argument is ignored.
        if (type != 2) {
            this.cache = new TimeoutTimer(TimeoutDefaults.DEFAULT, TimeUnit.MINUTES);
            return;
        }
        this.cache = new LinkedHashSet<>();
    }

    // Constructor para 'TimeoutTimer' con una unidad de tiempo
    public PatternCache(TimeUnit timeUnit) {
        Intrinsics.checkNotNull(timeUnit, "timeUnit");
        this.cache = new TimeoutTimer(TimeoutDefaults.DEFAULT, timeUnit);
    }

    // Devuelve el patrón compilado, usando la caché
    public final Pattern getPattern(String stringRes) {
        CacheHolder holder = (CacheHolder) this.cache;
        Object cached;
        // Lookup and insert take the lock separately. Two threads that miss the same key both
        // compile it, and the later put replaces the earlier one.
        synchronized (holder) {
            cached = ((LinkedHashMap) holder.map).get(stringRes);
        }
        Pattern pattern = (Pattern) cached;
        if (pattern == null) {
            pattern = Pattern.compile(stringRes);
            CacheHolder holder2 = (CacheHolder) this.cache;
            synchronized (holder2) {
                ((LinkedHashMap) holder2.map).put(stringRes, pattern);
            }
        }
        return pattern;
    }
}
