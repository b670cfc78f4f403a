/*
 * Gives Kotlin's platform-backed Random the calling thread's ThreadLocalRandom, fetched anew on
 * each getImpl call.
 */
package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.random.AbstractPlatformRandom;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {
   @Override
   public final Random getImpl() {
      ThreadLocalRandom random = ThreadLocalRandom.current();
      return random;
   }
}
