/*
 * Gives callers, through IEmbedViewContainerBridge, access to two embed containers and an internal
 * view: one container renders in page, the other is the top container. Scroll queries and scrollTo
 * act only on the top container, whichever one getView hands out, and layer-type changes go to the
 * internal view.
 */
package com.alipay.mywebview.sdk.embedview;

import android.graphics.Paint;
import android.view.View;

import com.alipay.mywebview.sdk.intf.IEmbedViewContainerBridge;

public class EmbedViewContainerBridge implements IEmbedViewContainerBridge {

    private final EmbedViewContainer mInPageRenderContainer;
    private final EmbedViewContainer mTopViewContainer;
    private final View mInternalView;

    public EmbedViewContainerBridge(EmbedViewContainer embedViewContainer, EmbedViewContainer topViewContainer, View internalView) {
        this.mInPageRenderContainer = embedViewContainer;
        this.mTopViewContainer = topViewContainer;
        this.mInternalView = internalView;
    }

    @Override
    public EmbedViewContainer getView(boolean isGroupRenderContainer) {
        // True selects the top container; false selects the in-page one.
        return isGroupRenderContainer ? mTopViewContainer : mInPageRenderContainer;
    }

    @Override
    public int getScrollX() {
        return mTopViewContainer.getScrollX();
    }

    @Override
    public int getScrollY() {
        return mTopViewContainer.getScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        mTopViewContainer.scrollTo(x, y);
    }

    @Override
    public void setInternalLayerType(int layerType, Paint paint) {
        // With no internal view this call does nothing.
        if (mInternalView != null) {
            mInternalView.setLayerType(layerType, paint);
        }
    }
}
