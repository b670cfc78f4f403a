/*
 * Holds a one-element array containing a single resource id constant.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int[] ids = {2130969784};
}
