/*
 * Shows one advert group as a rounded, transparent card that holds a grid of image tiles, and
 * passes tile clicks to a listener. setAdvertGroupData clears the grid and picks a layout from the
 * group's position type: type 4 uses one column, and type 5 uses two columns with the list padded
 * to an even count. setImageRation then builds one fixed-ratio image view per item, with spacing
 * margins and, for items that have a guid, tracking ids and an image load. Tracking ids are built
 * while the data is set, so setBusinessType must be called before setAdvertGroupData for the ids
 * to use the new business type.
 */
package com.cytavel.advertbundle.business.bikebottombanner.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.gridlayout.widget.GridLayout;

import com.bumptech.glide.Glide;
import com.cytavel.advertbundle.R;
import com.cytavel.advertbundle.business.bikebottombanner.helper.AdvertUbtHelper;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertGroup;
import com.cytavel.advertbundle.business.bikebottombanner.model.entity.AdvertItem;
import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.publicbundle.utils.DensityUtils;

import java.util.List;

public class AdvertGroupView extends CardView {

    private GridLayout gridLayout;
    private AdvertListener advertListener;
    /**
     * Drawable resource passed into each tile's image load; setAdvertGroupData sets it per
     * position type before any tile is built.
     */
    private int defaultDrawable;
    /**
     * Business type passed to AdvertUbtHelper when tracking ids are built; stays 1 unless set
     * first.
     */
    private int businessType = 1;


    public AdvertGroupView(Context context) {
        this(context, null);
    }

    public AdvertGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.advertbundle_bottom_game_advert, this, true);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
        setRadius(DensityUtils.dipToPx(getContext(), 6.0f));
        setPreventCornerOverlap(true);
        gridLayout = findViewById(R.id.gridLayout);
    }

    /**
     * Adds one tile per item in row-major order: item i goes to row i / column and column i %
     * column, and both specs carry weight 1 so cells share space evenly.
     */
    private void setImageRation(final int posType, List<AdvertItem> advertItems, int column, int row, double ration) {
        for (int i = 0; i < advertItems.size(); i++) {
            GridLayout.Spec columnSpec = GridLayout.spec(i % column, 1f);
            GridLayout.Spec rowSpec = GridLayout.spec(i / column, 1f);
            GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(rowSpec, columnSpec);
            int currentIndex = i + 1;
            // currentRow is the 1-based row (ceiling of currentIndex / column), and currentColumn
            // is 0 only for the last column. Example with 4 items in 2 columns and 2 rows: item 1
            // gets bottom and right margins, item 2 only a bottom margin, item 3 only a right
            // margin, and item 4 none. Gaps therefore appear only between cells.
            int currentRow = currentIndex / column + (currentIndex % column > 0 ? 1 : 0);
            int currentColumn = currentIndex % column;
            // A width of 0 lets the column weight set the width, so each tile is an equal share of
            // the grid.
            layoutParams.width = 0;
            if (currentRow < row) {
                layoutParams.bottomMargin = DensityUtils.dipToPx(getContext(), 6.0f);
            }
            if (currentColumn > 0) {
                layoutParams.rightMargin = DensityUtils.dipToPx(getContext(), 6.0f);
            }
            final AdvertItem advertItem = advertItems.get(i);
            AdvertImageView advertImageView = new AdvertImageView(getContext());
            advertImageView.setRatio(ration);
            advertImageView.setOnClickListener(new View.OnClickListener() {
                // The guard is created once per tile, so repeated taps are checked per tile; a
                // click is dropped when isNotDoubleTap returns false.
                private final DoubleTapGuard doubleTap = new DoubleTapGuard();

                @Override
                public void onClick(View v) {
                    if (!doubleTap.isNotDoubleTap()) {
                        return;
                    }
                    if (advertListener != null) {
                        advertListener.onAdvertClick(advertItem);
                    }
                }
            });
            // An item without a guid still takes a grid cell, but it gets no tracking ids and no
            // image load.
            if (advertItem.getGuid() != null) {
                setUbtId(posType, currentIndex, advertItem);
                Glide.with(getContext()).a(advertItem.getPosPicUrl()).g().d(defaultDrawable).j(defaultDrawable).d().a(advertImageView);
            }
            advertImageView.setLayoutParams(layoutParams);
            gridLayout.addView(advertImageView);
        }
    }

    /**
     * Index is 1-based. For type 4 with index 3 the resource id ends in "_sl_03". For type 5 the
     * page id gains "_03" and the resource id ends in "_sl_0_03". Any other type leaves the item
     * unchanged.
     */
    private void setUbtId(int posType, int index, AdvertItem advertItem) {
        switch (posType) {
            case 4:
                advertItem.setUbtPageId(getContext().getResources().getString(R.string.advert_ubt_bicycle_bottom, AdvertUbtHelper.pageName(getContext(), businessType)));
                advertItem.setUbtResourceId(AdvertUbtHelper.resourceName(getContext(), businessType) + "_sl_0" + index);
                break;
            case 5:
                advertItem.setUbtPageId(getContext().getResources().getString(R.string.advert_ubt_bike_bottom, AdvertUbtHelper.pageName(getContext(), businessType)) + "_0" + index);
                advertItem.setUbtResourceId(AdvertUbtHelper.resourceName(getContext(), businessType) + "_sl_0_0" + index);
                break;
        }
    }

    public void setAdvertGroupData(AdvertGroup advertGroup) {
        // Clearing first means each call replaces the earlier tiles; a null or empty list leaves
        // the card empty.
        gridLayout.removeAllViews();
        List<AdvertItem> advertItems = advertGroup.getAdvertItems();
        if (advertItems == null) {
            return;
        }
        int size = advertItems.size();
        if (size == 0) {
            return;
        }
        // Position types other than 4 and 5 add nothing, so the grid stays empty.
        switch (advertGroup.getPosType()) {
            case 4: {
                gridLayout.setColumnCount(1);
                gridLayout.setRowCount(size);
                defaultDrawable = R.drawable.advertbundle_ic_bg_yellow_7mgame;
                // One tile per row, each with a height of width / 3.75.
                setImageRation(advertGroup.getPosType(), advertItems, 1, size, 1d / 3.75d);
            }
            break;
            case 5: {
                // pad to an even count so the two-column grid stays filled
                if (size % 2 > 0) {
                    // The padding item is appended to the list obtained from the group.
                    // BottomAdvertWidget ignores clicks on this item.
                    advertItems.add(AdvertItem.Companion.getEMPTY());
                    size = size + 1;
                }
                gridLayout.setColumnCount(2);
                // size is even here, so this yields size / 2 rows. Example: 5 items are padded to
                // 6, which gives 3 rows.
                size = size / 2 + ((size % 2) > 0 ? 1 : 0);
                gridLayout.setRowCount(size);
                defaultDrawable = R.drawable.advertbundle_ic_bg_blue;
                setImageRation(advertGroup.getPosType(), advertItems, 2, size, 1d / 1.9);
            }
            break;
        }
    }

    public void setAdvertListener(AdvertListener advertListener) {
        this.advertListener = advertListener;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public interface AdvertListener {

        void onAdvertClick(AdvertItem advertItem);

    }
}
