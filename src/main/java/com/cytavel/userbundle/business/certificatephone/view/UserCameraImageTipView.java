/*
 * Horizontal strip of tip images whose sources come from a string-array resource. setItem clears
 * the strip, inflates one image row per array entry and hands each entry string to ImageLoader2 to
 * load into that row.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytavel.imageloader.ImageLoader2;
import com.cytavel.userbundle.R;

public class UserCameraImageTipView extends LinearLayout {

    private Context context;

    public UserCameraImageTipView(Context context) {
        this(context, null);
    }

    public UserCameraImageTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCameraImageTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setItem(int id) {
        if (context == null) {
            return;
        }
        removeAllViews();
        // Any exception, such as an id that is not a string-array resource, is swallowed, so rows
        // added before it stay and the strip may be empty or partial.
        try {
            String[] items = context.getResources().getStringArray(id);
            for (String item : items) {
                View view = LayoutInflater.from(context).inflate(R.layout.module_user_camera_tip_image_item, this, false);
                addView(view);
                ImageView imageView = view.findViewById(R.id.tip);
                ImageLoader2.INSTANCE.load(item, imageView);

            }
        } catch (Exception ignored) {

        }
    }
}
