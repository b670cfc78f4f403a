/*
 * Adds a suppressed exception through the method that SuppressedMethods looked up, and creates a
 * fallback random source.
 */
package app.suppressed;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public class ThrowableStrategy {
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Object addSuppressedAsMember;
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            addSuppressedAsMember = SuppressedMethods.throwableAddSuppressed;
            // When no method was found the call does nothing, so the exception is simply not
            // recorded.
            if (addSuppressedAsMember == null) {
                ;
            } else {
                ((Method)addSuppressedAsMember).invoke(cause, new Object[]{exception});
            }
        } catch (Throwable th) {
            // Any failure, including a null argument or an exception from invoke, escapes
            // unchanged and undeclared.
            throw ThrowableStrategy.rethrow(th);
        }
    }

    public Random createStrategy() {
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable, checked or not, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        // The cast to T is erased at runtime, so it never fails and the original object is what
        // gets thrown.
        throw (T) exception;
    }
}
