package app.ui.attrs;

/** Attribute resource id arrays used for styled attribute lookups. */
public abstract class AttrIds {
    /**
     * Both arrays hold their ids in ascending order.
     */
    public static final int[] themeAttrs = {2130969378, 2130969379, 2130969380, 2130969381, 2130969382,
            2130969383, 2130969384, 2130969385, 2130969386, 2130969387};
    public static final int[] layoutAttrs = {2130968991, 2130968992, 2130969159, 2130969567, 2130969568,
            2130969611, 2130969928};
}
