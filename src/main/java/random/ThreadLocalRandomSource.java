package random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import rng.RandomProvider;

public final class ThreadLocalRandomSource extends RandomProvider {
   @Override
   public final Random getRandom() {
      // Each thread gets its own generator, so don't pass it to another thread.
      ThreadLocalRandom random = ThreadLocalRandom.current();
      return random;
   }
}
