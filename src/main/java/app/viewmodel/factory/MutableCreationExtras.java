package app.viewmodel.factory;

import o6.AppUtils;

public final class MutableCreationExtras extends CreationExtras {
   public MutableCreationExtras(CreationExtras initialExtras) {
      AppUtils.checkNotNullParameter(initialExtras, "initialExtras");
      super();
      // Starts with every entry already present in initialExtras.
      this.map.putAll(initialExtras.map);
   }
}
