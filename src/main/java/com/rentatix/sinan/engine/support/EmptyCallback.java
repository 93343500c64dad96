/*
 * BaseCallback base that ignores errors, so subclasses need only implement onView.
 */
package com.rentatix.sinan.engine.support;

import com.rentatix.sinan.engine.BaseCallback;
import com.rentatix.sinan.engine.ErrorInfo;

public abstract class EmptyCallback extends BaseCallback {
    @Override
    public void onError(ErrorInfo errorInfo) {

    }
}
