package app.viewmodel.factory;

import kotlin.jvm.internal.Intrinsics;

public final class MutableCreationExtras extends CreationExtras {
   public MutableCreationExtras(CreationExtras initialExtras) {
      Intrinsics.checkNotNullParameter(initialExtras, "initialExtras");
      super();
      // Starts with every entry already present in initialExtras.
      this.map.putAll(initialExtras.map);
   }
}
