package com.cytavel.bundlelibrary.business.presenter.common;

import android.content.Intent;

/** A screen a presenter can close with a result (an activity satisfies it as it is). */
public interface BaseView {
    void setResult(int resultCode, Intent data);

    void finish();
}
