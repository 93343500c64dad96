/*
 * Modal dialog that asks the user to accept an updated protocol. setupLayout inflates and binds
 * the views and must run before setProtocolContent, which fills the text and wires the link and
 * confirm buttons. The dialog cannot be cancelled by back or by an outside touch, and the close
 * button only shows a notice, so a successful confirm request is the only path here that dismisses
 * it.
 */
package com.cytavel.userbundle.business.userprotocol;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.userprotocol.model.api.ProtocolConfirmAction;
import com.cytavel.userbundle.network.ServiceFactory2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserProtocolUpdateDialog extends Dialog {
    private TextView contentView;
    private TextView confirmButton;
    private TextView linkView;

    public UserProtocolUpdateDialog(Context context) {
        this(context, R.style.user_RegisterProtocolDialog);
    }

    public UserProtocolUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The parameter shadows the contentView field, so this.contentView refers to the field while
     * the other lookups search the inflated layout.
     */
    private void bindViews(View contentView) {
        this.contentView = contentView.findViewById(R.id.content);
        confirmButton = contentView.findViewById(R.id.confirm_button);
        linkView = contentView.findViewById(R.id.tv_register_protocol);
        // Close shows a notice instead of dismissing. A tap that DoubleTapGuard flags as a double
        // tap is ignored.
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();
            @Override
            public void onClick(View v) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                HMUIToast.toast(getContext(),getContext().getString(R.string.user_modified_notice));
            }
        });
    }

    public UserProtocolUpdateDialog setupLayout() {
        // Inflating with a null parent drops the layout root's own size, so explicit layout params
        // are passed when the view is added.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.user_dialog_user_protocol_confirm, null);
        bindViews(view);
        float widthRatio = 0.8f;
        // Width is 80% of the screen and height wraps the content; a 1080-pixel-wide display gives
        // (int)(1080 * 0.8) = 864 pixels.
        int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
        addContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        return this;
    }

    public UserProtocolUpdateDialog setProtocolContent(final String protocolName, String content, final String url, final String type, final String version) {
        contentView.setText(content);
        // The protocol name is formatted into a string resource and parsed as HTML for the link
        // text.
        linkView.setText(Html.fromHtml(getContext().getString(R.string.user_agree_register_protocol, protocolName)));
        linkView.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();
            @Override
            public void onClick(View v) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                WebStarter.start(getContext(), url);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();
            @Override
            public void onClick(View v) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                // Sends the type and version passed to setProtocolContent; those captured values
                // are used for every tap.
                ProtocolConfirmAction action = new ProtocolConfirmAction(type, version);
                // Only onApiSuccess is overridden, so failures go to ApiResultObserver's own
                // handling and the dialog stays open.
                ServiceFactory2.INSTANCE.getService(UserProtocolService.class).confirmProtocol(action).a(AndroidSchedulers.mainThread()).subscribe(new ApiResultObserver<Object>() {
                    @Override
                    public void onApiSuccess(Object data) {
                        super.onApiSuccess(data);
                        UserProtocolUpdateDialog.this.dismiss();
                    }
                });
            }
        });
        return this;
    }
}
