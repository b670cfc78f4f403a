/*
 * Creation extras that start with a copy of every entry from another instance's map.
 */
package app.viewmodel.factory;

import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {
   public MutableCreationExtras(CreationExtras initialExtras) {
      super();
      Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
      this.map.putAll(initialExtras.map);
   }
}
