/*
 * A vertical stack that builds one AdvertGroupView per advert group and forwards tile clicks to a
 * single AdvertWidgetListener. Each group view gets the business type before its data, full width,
 * and a 6dp bottom gap. Clicks on the padding item are dropped here.
 */
package com.cytavel.advertbundle.business.bikebottombanner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertGroup;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertItem;
import com.cytavel.publicbundle.utils.DensityUtils;

import java.util.List;

public class BottomAdvertWidget extends LinearLayout {

    private AdvertWidgetListener listener;

    public BottomAdvertWidget(Context context) {
        this(context, null);
    }

    public BottomAdvertWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomAdvertWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setAdvertWidgetListener(AdvertWidgetListener listener) {
        this.listener = listener;
    }

    public void setData(List<AdvertGroup> advertGroups) {
        // Uses the default business type 1.
        setData(advertGroups, 1);
    }

    /**
     * Appends views without removing existing ones, so calling it again adds more groups below the
     * current ones.
     */
    public void setData(List<AdvertGroup> advertGroups, int businessType) {
        for (AdvertGroup advertGroup : advertGroups) {
            AdvertGroupView advertGroupView = new AdvertGroupView(getContext());
            // This must come before setAdvertGroupData, because the tracking ids are built while
            // the data is set.
            advertGroupView.setBusinessType(businessType);
            advertGroupView.setAdvertGroupData(advertGroup);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = DensityUtils.dipToPx(getContext(), 6.0f);
            advertGroupView.setLayoutParams(layoutParams);
            advertGroupView.setAdvertListener(new AdvertGroupView.AdvertListener() {
                @Override
                public void onAdvertClick(AdvertItem advertItem) {
                    // An identity check against the shared padding item filters out the filler
                    // tile added for odd two-column groups.
                    if (advertItem == AdvertItem.Companion.getEMPTY()) {
                        return;
                    }
                    // The listener is read at click time, so it may be set before or after
                    // setData.
                    if (listener != null) {
                        listener.onAdvertItemClick(advertItem);
                    }
                }
            });
            addView(advertGroupView);
        }
    }

    public interface AdvertWidgetListener {
        void onAdvertItemClick(AdvertItem advertItem);
    }

}
