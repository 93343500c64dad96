/*
 * Vertical list of tip rows, one inflated row per item, each with an optional icon and an optional
 * line of text. setItem clears the earlier rows before rebuilding, so calling it again replaces
 * the list rather than appending to it.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.certificatephone.model.UserCameraContentTipItem;

import java.util.List;

public class UserCameraContentTipView extends LinearLayout {
    private Context context;

    public UserCameraContentTipView(Context context) {
        this(context, null);
    }

    public UserCameraContentTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCameraContentTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setItem(List<UserCameraContentTipItem> items) {
        // A null list leaves the current rows untouched, because this return comes before
        // removeAllViews.
        if (items == null || context == null
                ) {
            return;
        }
        removeAllViews();
        for (UserCameraContentTipItem item : items) {
            // A null item ends the whole loop instead of skipping that item: rows for earlier
            // items stay, and items after it are not shown.
            if (item == null
                    ) {
                return;
            }
            // Inflated with attachToRoot false so the row gets layout params from this
            // LinearLayout, then added explicitly.
            View view = LayoutInflater.from(context).inflate(R.layout.module_user_camera_tip_content_item, this, false);
            addView(view);
            ImageView imageView = view.findViewById(R.id.tip_icon);
            TextView textView = view.findViewById(R.id.content);
            // An icon id of 0 means no resource, so the image is set to GONE and takes no space.
            if (item.getIcon() == 0) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setVisibility(VISIBLE);
                imageView.setBackgroundResource(item.getIcon());
            }
            textView.setText(TextUtils.isEmpty(item.getContent()) ? "" : item.getContent());
            // Null or empty content hides the text view as well as clearing its text.
            textView.setVisibility(TextUtils.isEmpty(item.getContent()) ? GONE : VISIBLE);

        }
    }
}
