/*
 * Binds SetInfoActivity's annotated fields and click methods. The constructor finds each required
 * view in the source hierarchy, casts it into the activity's field, and attaches debouncing
 * listeners that call the activity's handlers. It keeps the three clickable views so unbind can
 * detach their listeners and clear every field; a second unbind call throws.
 */
package com.cytavel.userbundle.business.setinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mpaas.mriver.jsapi.R;

public class SetInfoActivity_ViewBinding implements Unbinder {
    private SetInfoActivity target;

    private View nickNameView;
    private View changeHeadImageView;
    private View changeNickNameView;

    public SetInfoActivity_ViewBinding(SetInfoActivity target) {
        // With no source given, lookups start at the window's decor view, so the layout must
        // already be set. A missing required view makes the lookup throw.
        this(target, target.getWindow().getDecorView());
    }

    public SetInfoActivity_ViewBinding(final SetInfoActivity target, View source) {
        this.target = target;

        target.headImgView = Utils.findRequiredViewAsType(source, R.id.setinfo_head_edit, "field 'headImgView'", ImageView.class);

        // One lookup serves both the field and the click handler. The description string appears
        // in the error if the view is missing.
        View view = Utils.findRequiredView(source, R.id.setinfo_nickname, "field 'nickNameTxtView' and method 'onChangeNickName'");
        target.nickNameTxtView = Utils.castView(view, R.id.setinfo_nickname, "field 'nickNameTxtView'", TextView.class);
        nickNameView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks before calling through to the
        // activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeNickName();
            }
        });
        target.setinfoAutonymLl = Utils.findRequiredViewAsType(source, R.id.setinfo_autonym_ll, "field 'setinfoAutonymLl'", LinearLayout.class);
        target.autonymTxtView = Utils.findRequiredViewAsType(source, R.id.setinfo_autonym, "field 'autonymTxtView'", TextView.class);
        target.timeTxtView = Utils.findRequiredViewAsType(source, R.id.head_time, "field 'timeTxtView'", TextView.class);
        target.setinfoDrvingLicenssLl = Utils.findRequiredViewAsType(source, R.id.setinfo_driving_licenss_ll, "field 'setinfoDrvingLicenssLl'", LinearLayout.class);

        // This view only gets a click handler, not a field.
        view = Utils.findRequiredView(source, R.id.setinfo_head_more, "method 'changeUserHeadImage'");
        changeHeadImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeUserHeadImage();
            }
        });

        view = Utils.findRequiredView(source, R.id.setinfo_nickname_more, "method 'onChangeNickName'");
        changeNickNameView = view;
        // This is the same handler as the nickname text, so either view starts the nickname
        // change.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeNickName();
            }
        });
    }

    @Override
    public void unbind() {
        SetInfoActivity target = this.target;
        // Because target is cleared right after this check, any later call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timeTxtView = null;
        target.headImgView = null;
        target.nickNameTxtView = null;
        target.setinfoAutonymLl = null;
        target.autonymTxtView = null;
        target.setinfoDrvingLicenssLl = null;

        // The listeners capture target, so they are detached to stop the views from keeping the
        // activity reachable.
        nickNameView.setOnClickListener(null);
        nickNameView = null;
        changeHeadImageView.setOnClickListener(null);
        changeHeadImageView = null;
        changeNickNameView.setOnClickListener(null);
        changeNickNameView = null;
    }
}
