/*
 * Pairs a view model class with the function the factory invokes, with creation extras, to build a
 * model of that class.
 */
package app.viewmodel.factory;

import androidx.lifecycle.n0_2;

import n6.Function1;

public final class ViewModelInitializer {
   public final Class viewModelClass;
   public final Function1 initializer;

   public ViewModelInitializer(Class viewModelClass) {
      // The initializer is always the shared n0_2 instance.
      n0_2 defaultInitializer = n0_2.c;
      this.viewModelClass = viewModelClass;
      this.initializer = defaultInitializer;
   }
}
