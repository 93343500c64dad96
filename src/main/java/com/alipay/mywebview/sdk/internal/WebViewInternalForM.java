/*
 * Adds the structure callbacks for autofill, content capture and assist on top of WebViewInternal.
 * Each platform ViewStructure is wrapped in an IView.ViewStructureAdapter whose get() returns it
 * as an Object, and that adapter goes to the implementation.
 */
package com.alipay.mywebview.sdk.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewStructure;

import com.alipay.mywebview.sdk.intf.IView;

public class WebViewInternalForM extends WebViewInternal {

    public WebViewInternalForM(Context context) {
        this(context, null);
    }

    public WebViewInternalForM(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebViewInternalForM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The framework calls this for autofill on API 26 and above; init raises importantForAutofill
     * from AUTO to YES so the request is made.
     */
    @Override
    public void onProvideAutofillVirtualStructure(final ViewStructure structure, final int flags) {
        this.mWebViewImpl.onProvideAutofillVirtualStructure(new IView.ViewStructureAdapter() {
            @Override
            public Object get() {
                return structure;
            }
        }, flags);
    }

    /**
     * Called for content capture on API 29 and above; init opts in from AUTO on API 30 and above.
     */
    @Override
    public void onProvideContentCaptureStructure(final ViewStructure structure, final int flags) {
        this.mWebViewImpl.onProvideContentCaptureStructure(new IView.ViewStructureAdapter() {
            @Override
            public Object get() {
                return structure;
            }
        }, flags);
    }

    @Override
    public void onProvideVirtualStructure(final ViewStructure structure) {
        this.mWebViewImpl.onProvideVirtualStructure(new IView.ViewStructureAdapter() {
            @Override
            public Object get() {
                return structure;
            }
        });
    }

}
