package com.cytavel.bundlelibrary;

/**
 * The base library's constant resource ids (the R2 that its ButterKnife bindings name), the same
 * values as the app's R.
 */
public final class R2 {
    public static final class id {
        public static final int msgErrorBikeNoTV = com.caltalor.hzk.R.id.msgErrorBikeNoTV;
        public static final int inputGroup = com.caltalor.hzk.R.id.inputGroup;
        public static final int openLockInfoTV = com.caltalor.hzk.R.id.openLockInfoTV;
        public static final int inputCodeInfoTV = com.caltalor.hzk.R.id.inputCodeInfoTV;
        public static final int slideLockView = com.caltalor.hzk.R.id.slideLockView;
        public static final int missBikeErrorTipTv = com.caltalor.hzk.R.id.missBikeErrorTipTv;
    }
}
