/*
 * Looks up, once at class load, Throwable's public addSuppressed method that takes a single
 * Throwable, and keeps it in a static field, null when the runtime lacks it. A second scan finds
 * getSuppressed by name only and discards the result.
 */
package app.suppressed;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class SuppressedMethods {
    public static final Method throwableAddSuppressed;

    static {
        Method[] throwableMethods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(throwableMethods, "throwableMethods");
        int length = throwableMethods.length;
        Method addSuppressed = null;

        // Finds the public addSuppressed(Throwable) method, if the runtime has one
        int index = 0;
        while (true) {
            // Running off the end of the array leaves the field null.
            if (index >= length) { addSuppressed = null; break; }
            Method method = throwableMethods[index];
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                Intrinsics.checkNotNull(parameterTypes, "it.parameterTypes");
                // A method counts only if it has exactly one parameter whose type is Throwable
                // itself; overloads with other signatures are skipped.
                Class parameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                if (Intrinsics.areEqual(parameterType, Throwable.class)) {
                    addSuppressed = method;
                    break;
                }
            }
            ++index;
        }

        throwableAddSuppressed = addSuppressed;

        // getSuppressed is searched for as well, but the result is not kept
        int length2 = throwableMethods.length;
        int i = 0;
        Method method;

        while (true) {
            if (i >= length2) { method = null; break; }
            Method candidate = throwableMethods[i];
            if (Intrinsics.areEqual(candidate.getName(), "getSuppressed")) { method = candidate; break; }
            ++i;
        }
    }
}
