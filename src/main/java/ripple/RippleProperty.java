/*
 * Exposes two animatable values of a ripple layout through android.util.Property so animators can
 * read and write them. The type picks the getter and setter pair.
 */
package ripple;

import android.util.Property;

import com.balysv.materialripple.MaterialRippleLayout;

// Type 0 animates the ripple radius, any other type the ripple alpha.
public final class RippleProperty extends Property {
   public final int type;

   public RippleProperty(Class valueType, String name, int type) {
      super(valueType, name);
      this.type = type;
   }

   @Override
   public final Object get(Object object) {
      switch (this.type) {
         case 0:
            // Reads through the layout's static a accessor.
            return MaterialRippleLayout.a((MaterialRippleLayout) object);
         default:
            return ((MaterialRippleLayout) object).getRippleAlpha();
      }
   }

   @Override
   public final void set(Object object, Object value) {
      switch (this.type) {
         case 0:
            ((MaterialRippleLayout) object).setRadius((Float) value);
            return;
         default:
            ((MaterialRippleLayout) object).setRippleAlpha((Integer) value);
            return;
      }
   }
}
