package app.dialogs2;

/**
 * Each array is in ascending order, which lookups such as obtainStyledAttributes require. The
 * keyboardMode attribute appears in both the third and the fourth array.
 */
public abstract class AttrIds {

    // The keypad XML (res/xml/keyboard_*) takes the framework's Keyboard attributes, in ascending id order:
    // keyWidth, keyHeight, horizontalGap, verticalGap.
    public static final int[] attrIdsFirst = {android.R.attr.keyWidth, android.R.attr.keyHeight, android.R.attr.horizontalGap, android.R.attr.verticalGap};
    public static final int[] attrIdsSecond = {2130969250, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969265,
            2130969270, 2130969576, 2130969631, 2130969632, 2130969985};
    // codes, popupKeyboard, popupCharacters, keyEdgeFlags, isModifier, isSticky, isRepeatable, iconPreview, keyOutputText,
    // keyLabel, keyIcon, keyboardMode
    public static final int[] attrIdsThird = {android.R.attr.codes, android.R.attr.popupKeyboard, android.R.attr.popupCharacters,
            android.R.attr.keyEdgeFlags, android.R.attr.isModifier, android.R.attr.isSticky, android.R.attr.isRepeatable, android.R.attr.iconPreview,
            android.R.attr.keyOutputText, android.R.attr.keyLabel, android.R.attr.keyIcon, android.R.attr.keyboardMode};
    // rowEdgeFlags, keyboardMode
    public static final int[] attrIdsFourth = {android.R.attr.rowEdgeFlags, android.R.attr.keyboardMode};
}
