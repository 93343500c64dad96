/*
 * Callback for one template load; onError and onView must be implemented, while onModel returns
 * false unless overridden.
 */
package com.rentatix.sinan.engine;

public abstract class  BaseCallback {

    public abstract void onError(ErrorInfo errorInfo);

    public abstract void onView(TemplateView templateView);

    public boolean onModel(TemplateModelWrapper model) {
        return false;
    }

}
