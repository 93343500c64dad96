/*
 * Connects SuccessShowMsgActivity's fields to views in its layout and wires three click listeners,
 * in the form ButterKnife generates. The constructor looks each view up by R.id, assigns it to the
 * activity's field, and installs DebouncingOnClickListener instances that call the activity's
 * click methods. unbind reverses this by clearing the fields and detaching the listeners, and it
 * works only once per binding.
 */
package com.cytavel.userbundle.scsshow;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.mpaas.mriver.jsapi.R;

public class SuccessShowMsgActivity_ViewBinding implements Unbinder
{
    private SuccessShowMsgActivity target;

    private View messageClickView;
    private View confirmClickView;
    private View jumpClickView;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set
     * before this binding is built.
     */
    public SuccessShowMsgActivity_ViewBinding(SuccessShowMsgActivity activity)
    {
        this(activity, activity.getWindow().getDecorView());
    }

    public SuccessShowMsgActivity_ViewBinding(final SuccessShowMsgActivity activity, View source)
    {
        target = activity;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type; the quoted text names the field in that error message.
        activity.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
        activity.subTitleTxtView = Utils.findRequiredViewAsType(source, R.id.sub_title_txt_view, "field 'subTitleTxtView'", TextView.class);
        activity.iconImgView = Utils.findRequiredViewAsType(source, R.id.icon_img_view, "field 'iconImgView'", ImageView.class);
        activity.imgLeftView = Utils.findRequiredViewAsType(source, R.id.img_left_view, "field 'imgLeftView'", ImageView.class);
        // Each clickable view is looked up once, cast for the activity field, and kept in its own
        // field so unbind can remove its listener.
        View view = Utils.findRequiredView(source, R.id.message_txt_view, "field 'messageTxtView' and method 'onMessageClick'");
        activity.messageTxtView = Utils.castView(view, R.id.message_txt_view, "field 'messageTxtView'", TextView.class);
        messageClickView = view;
        // DebouncingOnClickListener suppresses a rapid second click, so a quick double tap reaches
        // onMessageClick once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                activity.onMessageClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.confirm_txt_view, "field 'confirmTxtView' and method 'onConfirmClick'");
        activity.confirmTxtView = Utils.castView(view, R.id.confirm_txt_view, "field 'confirmTxtView'", TextView.class);
        confirmClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                activity.onConfirmClick();
            }
        });
        activity.jumpDetailTxtView = Utils.findRequiredViewAsType(source, R.id.jump_detail_txt_view, "field 'jumpDetailTxtView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.jump_click_txt_view, "field 'jumpClickTxtView' and method 'onJumpClick'");
        activity.jumpClickTxtView = Utils.castView(view, R.id.jump_click_txt_view, "field 'jumpClickTxtView'", TextView.class);
        jumpClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View view)
            {
                activity.onJumpClick();
            }
        });
    }

    @Override
    public void unbind()
    {
        SuccessShowMsgActivity activity = target;
        // target is cleared on the first call, so a second unbind call throws.
        if (activity == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        activity.topBar = null;
        activity.subTitleTxtView = null;
        activity.iconImgView = null;
        activity.imgLeftView = null;
        activity.messageTxtView = null;
        activity.confirmTxtView = null;
        activity.jumpDetailTxtView = null;
        activity.jumpClickTxtView = null;

        // The listeners are removed because each anonymous listener holds the activity, and the
        // views could otherwise keep it reachable after unbinding.
        messageClickView.setOnClickListener(null);
        messageClickView = null;

        confirmClickView.setOnClickListener(null);
        confirmClickView = null;

        jumpClickView.setOnClickListener(null);
        jumpClickView = null;
    }
}
