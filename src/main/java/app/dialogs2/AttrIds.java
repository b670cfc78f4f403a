package app.dialogs2;

/**
 * Each array is in ascending order, which lookups such as obtainStyledAttributes require. The
 * value 2130969264 appears in both the third and the fourth array.
 */
public abstract class AttrIds {

    public static final int[] attrIdsFirst = {2130969183, 2130969252, 2130969262, 2130969986};
    public static final int[] attrIdsSecond = {2130969250, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969265,
            2130969270, 2130969576, 2130969631, 2130969632, 2130969985};
    public static final int[] attrIdsThird = {2130968860, 2130969191, 2130969217, 2130969218, 2130969219, 2130969251, 2130969253,
            2130969254, 2130969255, 2130969264, 2130969574, 2130969575};
    public static final int[] attrIdsFourth = {2130969264, 2130969615};
}
