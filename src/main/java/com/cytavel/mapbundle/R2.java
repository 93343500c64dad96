package com.cytavel.mapbundle;

/**
 * The map bundle's constant resource ids (the R2 that ButterKnife-style library code names), the
 * same values as the app's R.
 */
public final class R2 {
    public static final class mipmap {
        public static final int bundle_mylocation_oval_small = com.caltalor.hzk.R.mipmap.bundle_mylocation_oval_small;
    }
}
