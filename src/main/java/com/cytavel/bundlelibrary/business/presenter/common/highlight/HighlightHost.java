/*
 * Declares what a highlight host exposes: the highlight view, the target view, and the current,
 * next and previous HighLight entries. It also nests one-method callback interfaces for dismissal,
 * layout readiness, cancellation, highlight clicks, resolved positions and completion.
 */
package com.cytavel.bundlelibrary.business.presenter.common.highlight;

import android.graphics.RectF;
import android.view.View;

public interface HighlightHost {
    //高亮View
    HightLightView getHighlightView();

    HighLight getHighLight();

    //目标View, 以此来定位
    View getTargetView();

    HighLight getHighLightNext();

    HighLight getHighLightPrevious();

    interface DismissListener {
        void onDismiss();
    }

    interface LayoutListener {
        void onLayoutReady(HightLightView highLightView, View targetView, View finderLayout);
    }

    interface CancelListener {
        void onCancel();
    }

    interface HighlightClickListener {
        void onHighlightClick(HightLightView materialView);
    }

    interface PositionListener {
        void onPositionResolved(float x, float y, RectF marginLeftTop, HighLight.HighLightPosition position);
    }

    interface CompleteListener {
        void onComplete();
    }
}
