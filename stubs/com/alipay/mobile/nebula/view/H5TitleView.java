// Stand-in for mPaaS Nebula's H5TitleView: a custom title bar that a page shows above its web view.
package com.alipay.mobile.nebula.view;

import android.view.View;

public interface H5TitleView {

    View getContentView();

    void setTitle(String title);
}
