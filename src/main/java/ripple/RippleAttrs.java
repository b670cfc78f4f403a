/*
 * Holds one shared constant array of twelve integer resource ids, ascending.
 */
package ripple;

public abstract class RippleAttrs {
   public static final int[] attrs = {2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514,
         2130969515, 2130969516, 2130969517, 2130969518, 2130969519};
}
