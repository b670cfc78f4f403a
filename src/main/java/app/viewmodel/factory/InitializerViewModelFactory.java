/*
 * View model factory that creates a model by looking up the initializer registered for the
 * requested class and invoking it with the creation extras.
 */
package app.viewmodel.factory;

import androidx.lifecycle.t0_2;
import androidx.lifecycle.v0_2;

import kotlin.jvm.internal.Intrinsics;

public final class InitializerViewModelFactory implements v0_2 {
   public final ViewModelInitializer[] initializers;

   public InitializerViewModelFactory(ViewModelInitializer... initializers) {
      Intrinsics.checkNotNullParameter(initializers, "initializers");
      this.initializers = initializers;
   }

   @Override
   public final t0_2 j(Class modelClass, MutableCreationExtras extras) {
      ViewModelInitializer[] initializers = this.initializers;
      t0_2 viewModel = null;

      // Every matching initializer is run; the last match decides the result.
      for (ViewModelInitializer initializer : initializers) {
         if (Intrinsics.areEqual(initializer.viewModelClass, modelClass)) {
            Object created = initializer.initializer.invoke(extras);
            // A result that is not a t0_2 clears any earlier match, so it ends in the exception
            // below unless a later initializer matches.
            if (created instanceof t0_2) {
               viewModel = (t0_2) created;
            } else {
               viewModel = null;
            }
         }
      }

      // Thrown both when no initializer matches and when the last match produced no t0_2.
      if (viewModel == null) {
         throw new IllegalArgumentException("No initializer set for given class ".concat(modelClass.getName()));
      }
      return viewModel;
   }
}
