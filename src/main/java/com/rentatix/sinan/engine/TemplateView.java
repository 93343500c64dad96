/*
 * Handle to a rendered template: it exposes the template's Android View and lets callers show or
 * hide it.
 */
package com.rentatix.sinan.engine;

import android.view.View;

public interface TemplateView {

    View getView();

    void show();

    void hide();
}
