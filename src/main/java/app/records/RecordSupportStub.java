/*
 * Stands in for record reflection on runtimes without records. isRecord answers false for every
 * class, and the three lookup methods throw UnsupportedOperationException, so callers must check
 * isRecord first and reach the lookups only for record classes, which never happens here.
 */
package app.records;

import app.compat.TypefaceTarget;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Record helper for runtimes without record support: nothing is a record.
 */
public final class RecordSupportStub extends TypefaceTarget {
    /**
     * Passes null to the TypefaceTarget constructor; the stub keeps no state of its own.
     */
    public RecordSupportStub() { super(null); }

    @Override
    public final boolean isRecord(Class cls) { return false; }

    @Override
    public final String[] getComponentNames(Class cls) {
        throw new UnsupportedOperationException(
                "Records are not supported on this JVM, this method should not be called");
    }

    @Override
    public final Method getAccessor(Class recordClass, Field field) {
        throw new UnsupportedOperationException(
                "Records are not supported on this JVM, this method should not be called");
    }

    @Override
    public final Constructor getCanonicalConstructor(Class cls) {
        throw new UnsupportedOperationException(
                "Records are not supported on this JVM, this method should not be called");
    }
}
