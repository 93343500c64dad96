/*
 * Shared constants: three resource ids set in a static initializer, plus default height, width and
 * padding in dp and a default line count of one.
 */
package com.cytavel.ui.util;

public   class HMUIConstant {
    public static final int DRAWABLE_BACKGROUND_RES;
    public static final int DRAWABLE_ICON_RES;
    public static final int COLOR_TEXT_RES;
    public static final int DEFAULT_HEIGHT_DP = 40;
    public static final int DEFAULT_WIDTH_DP = 320;
    public static final int DEFAULT_PADDING_DP = 16;
    public static final int DEFAULT_LINE_COUNT = 1;

    static {
        DRAWABLE_BACKGROUND_RES = 2131231368;
        COLOR_TEXT_RES = 2131100213;
        DRAWABLE_ICON_RES = 2131231375;
    }
}
