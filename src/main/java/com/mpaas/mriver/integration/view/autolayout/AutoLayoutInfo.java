/*
 * Turns a view's XML attributes into a list of size attributes (text size, padding, width, height
 * and margins) held as pixel values, and later applies them to a view with a scale factor.
 * generateAutoLayoutInfo first reads a not-change bit mask from the AutoLayout_Layout styleable.
 * It then walks the attributes present from AttrsConst.ATTR_ARRAY and creates one AutoAttr per
 * recognised index. apply skips each attribute whose attrType bit is set in that mask and scales
 * and applies the rest, in the order they were parsed.
 */
package com.mpaas.mriver.integration.view.autolayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.integration.ResourceIds;
import com.mpaas.mriver.integration.view.autolayout.attr.AttrsConst;
import com.mpaas.mriver.integration.view.autolayout.attr.AutoAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.HeightAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.MarginAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.MarginBottomAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.MarginLeftAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.MarginRightAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.MarginTopAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.PaddingAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.PaddingBottomAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.PaddingLeftAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.PaddingRightAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.PaddingTopAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.TextSizeAttr;
import com.mpaas.mriver.integration.view.autolayout.attr.WidthAttr;

import java.util.ArrayList;
import java.util.List;

public class AutoLayoutInfo {
    private static final String TAG = "TinyMenu:AutoLayoutInfo";

    /**
     * Bit mask read from layout_auto_not_change. Any attribute whose attrType shares a bit with it
     * is left untouched by apply; the default 0 lets every parsed attribute through.
     */
    private int mNotChangeAttr;

    private List<AutoAttr> attrs = new ArrayList<>();

    /**
     * Positions within AttrsConst.ATTR_ARRAY. TypedArray.getIndex returns a position in the array
     * passed to obtainStyledAttributes, so these values must follow that array's order, or
     * attributes will be mapped to the wrong AutoAttr type.
     */
    private static final int INDEX_TEXT_SIZE        = 0;
    private static final int INDEX_PADDING          = 1;
    private static final int INDEX_PADDING_LEFT     = 2;
    private static final int INDEX_PADDING_TOP      = 3;
    private static final int INDEX_PADDING_RIGHT    = 4;
    private static final int INDEX_PADDING_BOTTOM   = 5;
    private static final int INDEX_WIDTH            = 6;
    private static final int INDEX_HEIGHT           = 7;
    private static final int INDEX_MARGIN           = 8;
    private static final int INDEX_MARGIN_LEFT      = 9;
    private static final int INDEX_MARGIN_TOP       = 10;
    private static final int INDEX_MARGIN_RIGHT     = 11;
    private static final int INDEX_MARGIN_BOTTOM    = 12;


    /**
     * True when val and bit share any set bit, e.g. val 0b0110 with bit 0b0100 gives true, while
     * bit 0b1000 gives false.
     */
    private boolean contains(int val, int bit){
        return (val & bit) != 0;
    }

    public static AutoLayoutInfo generateAutoLayoutInfo(Context context, AttributeSet attributeSet){
        TypedArray autoTypedArray = context.obtainStyledAttributes(attributeSet, ResourceIds.styleable.AutoLayout_Layout);
        int notChange = autoTypedArray.getInt(ResourceIds.styleable.AutoLayout_Layout_layout_auto_not_change, 0);
        // The first TypedArray is recycled before the second is obtained, so only the mask value
        // outlives it.
        autoTypedArray.recycle();

        AutoLayoutInfo autoLayoutInfo = new AutoLayoutInfo();
        autoLayoutInfo.setNotChangeAttr(notChange);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, AttrsConst.ATTR_ARRAY);
        // getIndexCount counts only the attributes actually present, so attributes left unset in
        // XML produce no AutoAttr.
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = typedArray.getIndex(i);
            int pixelOffset = 0;
            try {
                // The dimension is converted to whole pixels by truncation, e.g. 10.7px becomes
                // 10.
                pixelOffset = typedArray.getDimensionPixelOffset(index, 0);
            } catch (Exception e) {
                // skip attributes whose value cannot be read as a dimension
                continue;
            }

            AutoAttr attr;
            switch (index) {
                case INDEX_TEXT_SIZE:
                    attr = new TextSizeAttr(pixelOffset);
                    break;
                case INDEX_PADDING:
                    attr = new PaddingAttr(pixelOffset);
                    break;
                case INDEX_PADDING_LEFT:
                    attr = new PaddingLeftAttr(pixelOffset);
                    break;
                case INDEX_PADDING_TOP:
                    attr = new PaddingTopAttr(pixelOffset);
                    break;
                case INDEX_PADDING_RIGHT:
                    attr = new PaddingRightAttr(pixelOffset);
                    break;
                case INDEX_PADDING_BOTTOM:
                    attr = new PaddingBottomAttr(pixelOffset);
                    break;
                case INDEX_WIDTH:
                    attr = new WidthAttr(pixelOffset);
                    break;
                case INDEX_HEIGHT:
                    attr = new HeightAttr(pixelOffset);
                    break;
                case INDEX_MARGIN:
                    attr = new MarginAttr(pixelOffset);
                    break;
                case INDEX_MARGIN_LEFT:
                    attr = new MarginLeftAttr(pixelOffset);
                    break;
                case INDEX_MARGIN_TOP:
                    attr = new MarginTopAttr(pixelOffset);
                    break;
                case INDEX_MARGIN_RIGHT:
                    attr = new MarginRightAttr(pixelOffset);
                    break;
                case INDEX_MARGIN_BOTTOM:
                    attr = new MarginBottomAttr(pixelOffset);
                    break;
                // Indices outside 0 to 12 are skipped without adding anything.
                default:
                    continue;
            }
            autoLayoutInfo.addAttr(attr);
        }
        // Recycling after the loop is reached on every path, since the continue statements only
        // skip to the next index.
        typedArray.recycle();

        return autoLayoutInfo;
    }

    public void addAttr(AutoAttr attr){
        attrs.add(attr);
    }

    /**
     * The scale is set on each stored AutoAttr just before it is applied, so those objects keep
     * the scale from the latest call; apply can be run again with a different scale.
     */
    public void apply(View view, float scale){
        for (AutoAttr attr : attrs) {
            if (contains(mNotChangeAttr, attr.attrType())) {
                // Skipped attributes are only logged, so the view keeps whatever value it already
                // has for them.
                RVLogger.d(TAG, attr + " " + attr.getValue() + " not need change.");
                continue;
            }
            attr.setScale(scale);
            attr.apply(view);
        }
    }


    public void setNotChangeAttr(int notChangeAttr) {
        this.mNotChangeAttr = notChangeAttr;
    }
}
