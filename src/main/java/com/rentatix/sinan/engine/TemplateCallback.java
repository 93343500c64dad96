/*
 * Callback variant with an onStart hook; onTemplate receives a TemplateModelWrapperV2 and returns
 * false unless overridden.
 */
package com.rentatix.sinan.engine;

public abstract class TemplateCallback {

    public abstract void onStart();

    public abstract void onError(ErrorInfo errorInfo);

    public abstract void onView(TemplateView templateView);

    public boolean onTemplate(TemplateModelWrapperV2 model) {
        return false;
    }

}
