/*
 * Looks up each view of an AutonymUploadPictureActivity by resource id, stores it in the matching
 * activity field, and attaches click handlers to the two image views. unbind undoes all of this.
 * The one-argument constructor binds against the window's decor view, so it can only find these
 * views once the activity's content has been set. Every lookup is required, so a missing id or a
 * view of the wrong type fails while binding rather than later.
 */
package com.cytavel.userbundle.business.autonym.person;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class AutonymUploadPictureActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity only until unbind, which sets it to null to mark the binding as cleared.
     */
    private AutonymUploadPictureActivity target;
    /**
     * These keep their own reference to the clickable views so that unbind can still remove the
     * listeners after it has nulled the activity's fields.
     */
    private View viewFrontImgVeiw;
    private View viewHandImgView;

    public AutonymUploadPictureActivity_ViewBinding(AutonymUploadPictureActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AutonymUploadPictureActivity_ViewBinding(final AutonymUploadPictureActivity target, View source) {
        this.target = target;

        View view;
        target.addFrontImgView = Utils.findRequiredViewAsType(source, R.id.addFrontImgView, "field 'addFrontImgView'", ImageView.class);
        target.addFrontTv = Utils.findRequiredViewAsType(source, R.id.addFrontTv, "field 'addFrontTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.frontImgVeiw, "field 'frontImgVeiw' and method 'onFrontCarNoClick'");
        target.frontImgVeiw = Utils.castView(view, R.id.frontImgVeiw, "field 'frontImgVeiw'", RoundedImageView.class);
        viewFrontImgVeiw = view;
        // A debouncing listener drops rapid repeated taps before they reach onFrontCarNoClick, and
        // the same kind of listener guards the hand image below.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFrontCarNoClick();
            }
        });
        target.addHandImgView = Utils.findRequiredViewAsType(source, R.id.addHandImgView, "field 'addHandImgView'", ImageView.class);
        target.addHandTv = Utils.findRequiredViewAsType(source, R.id.addHandTv, "field 'addHandTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.handImgView, "field 'handImgView' and method 'onHandCarNoClick'");
        target.handImgView = Utils.castView(view, R.id.handImgView, "field 'handImgView'", RoundedImageView.class);
        viewHandImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHandCarNoClick();
            }
        });
        target.confirmTvView = Utils.findRequiredViewAsType(source, R.id.confirmTvView, "field 'confirmTvView'", TextView.class);
        target.passportIv = Utils.findRequiredViewAsType(source, R.id.passportIv, "field 'passportIv'", RoundedImageView.class);
        target.frontpageIv = Utils.findRequiredViewAsType(source, R.id.frontpageIv, "field 'frontpageIv'", RoundedImageView.class);
    }

    @Override
    public void unbind() {
        AutonymUploadPictureActivity target = this.target;
        // Calling unbind a second time throws instead of doing nothing, because the first call
        // already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addFrontImgView = null;
        target.addFrontTv = null;
        target.frontImgVeiw = null;
        target.addHandImgView = null;
        target.addHandTv = null;
        target.handImgView = null;
        target.confirmTvView = null;
        target.passportIv = null;
        target.frontpageIv = null;

        // The listeners are removed through the stored views, which still exist after the activity
        // fields are cleared, so the listeners no longer hold the activity.
        viewFrontImgVeiw.setOnClickListener(null);
        viewFrontImgVeiw = null;
        viewHandImgView.setOnClickListener(null);
        viewHandImgView = null;
    }
}
