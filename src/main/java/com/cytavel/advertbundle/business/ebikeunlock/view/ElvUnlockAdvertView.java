/*
 * A frame showing an advert title with a leading icon above a rounded image. It stays hidden until
 * a title is set. Taps on the whole frame go through a NoDoubleClickListener and are passed to an
 * optional callback.
 */
package com.cytavel.advertbundle.business.ebikeunlock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytavel.advertbundle.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.makeramen.roundedimageview.RoundedImageView;

public class ElvUnlockAdvertView extends FrameLayout {
    private TextView titleView;
    private RoundedImageView imageView;
    private ElvUnlockAdvertOnClickListener elvUnlockAdvertOnClickListener;

    public ElvUnlockAdvertView(Context context) {
        this(context, null);
    }

    public ElvUnlockAdvertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElvUnlockAdvertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.adv_ebikeunlock_advertview, this, true);
        titleView = findViewById(R.id.advert_title_view);
        imageView = findViewById(R.id.advert_img_view);
        // Starts hidden. Only setAdvertTitle makes it visible; setting the image alone leaves it
        // hidden.
        setVisibility(GONE);
        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The callback is optional; taps made before it is set are dropped.
                if (elvUnlockAdvertOnClickListener != null) {
                    elvUnlockAdvertOnClickListener.onAdvertClick();
                }
            }
        });
    }

    public void setAdvertImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setAdvertTitle(String title, Drawable icon) {
        setVisibility(VISIBLE);
        titleView.setText(title);
        // Places the icon at the left of the text at its intrinsic size; a null icon leaves the
        // text with no drawable.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setElvUnlockAdvertOnClickListener(ElvUnlockAdvertOnClickListener elvUnlockAdvertOnClickListener) {
        this.elvUnlockAdvertOnClickListener = elvUnlockAdvertOnClickListener;
    }

    public interface ElvUnlockAdvertOnClickListener {
        void onAdvertClick();
    }
}
