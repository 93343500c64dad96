/*
 * Shows a popup anchored at the bottom that lists certificate types, one row per certDataList
 * entry, with a cancel button. Tapping a row passes its value and info to the registered
 * CertificateClickListener, then dismisses the popup; cancel only dismisses. Rows read the list
 * both when bound and when tapped, so it should not change while the popup is open. The popup
 * slides up from below on show and back down on dismiss, each over 500 ms. Each click path has its
 * own DoubleTapGuard, and taps it rejects are ignored.
 */
package com.cytavel.userbundle.business.autonym.status.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.autonym.status.listener.CertificateClickListener;
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public class CertificatePopup extends BasePopupWindow implements View.OnClickListener {
    private final Context context;
    private CertificateClickListener onItemClickListener;
    /**
     * Holds the caller's list by reference, so the row count and every row's data come from
     * whatever that list contains.
     */
    private final ArrayList<CertificateInfo> certDataList;
    private final DoubleTapGuard doubleTap;

    public CertificatePopup(Context context, ArrayList<CertificateInfo> certDataList) {
        super(context);
        this.context = context;
        this.certDataList = certDataList;

        // The cancel view must be present in the layout, whereas the list view is null-checked
        // before it is set up.
        findViewById(R.id.ms_autonym_type_cancel_tv).setOnClickListener(this);
        RecyclerView certRv = (RecyclerView) findViewById(R.id.ms_autonym_type_cert_rv);

        if (certRv != null) {
            certRv.setOnClickListener(this);
            certRv.setLayoutManager(new LinearLayoutManager(context));
            certRv.setAdapter(new CertificateAdapter());
            // Disabling nested scrolling and fixing the size keep the list inside the popup's own
            // layout; adapter changes do not re-measure the RecyclerView.
            certRv.setNestedScrollingEnabled(false);
            certRv.setHasFixedSize(true);
        }

        // No blur behind the popup, a tap outside dismisses it, and it is anchored at the bottom.
        setBlurBackgroundEnable(false);
        setOutSideDismiss(true);
        setPopupGravity(Gravity.BOTTOM);

        doubleTap = new DoubleTapGuard();
    }

    @Override
    public void onClick(View v) {
        if (!doubleTap.isNotDoubleTap()) {
            return;
        }
        // Only the cancel view acts here; any other view using this listener does nothing on
        // click.
        if (v.getId() == R.id.ms_autonym_type_cancel_tv) {
            dismiss();
        }
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.autonym_type_layout);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Y goes from 1f, one parent height below, to 0, its resting place, with no horizontal
        // movement.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0
        );
        anim.setDuration(500);
        return anim;
    }

    @Override
    protected Animation onCreateDismissAnimation(int width, int height) {
        // The reverse of the show animation: Y goes from 0 to 1f, sliding the popup down out of
        // view.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 1f);
        anim.setDuration(500);
        return anim;
    }

    /**
     * Creates one row per list entry and shows each entry's info text.
     */
    class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.autonym_type_item_layout, parent, false);
            return new MyViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.certificate.setText(certDataList.get(position).getInfo());
            // Each bind attaches a new listener with a fresh guard, so a rebound row starts with
            // no tap history.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                private final DoubleTapGuard doubleTap = new DoubleTapGuard();
                @Override
                public void onClick(View v) {
                    if (!doubleTap.isNotDoubleTap()) {
                        return;
                    }
                    //监听器使用方法
                    if (onItemClickListener != null) {
                        // A null entry or a null value skips the callback, but the popup is still
                        // dismissed below.
                        CertificateInfo certificateInfo = certDataList.get(position);
                        if (certificateInfo != null) {
                            // The null check is needed because the Integer is unboxed to int in
                            // the callback; a null would throw NullPointerException.
                            Integer value = certificateInfo.getValue();
                            if (value != null) {
                                onItemClickListener.onCertificateClick(value, certDataList.get(position).getInfo());
                            }
                        }
                    }
                    // Every tap the guard accepts dismisses the popup, whether or not a listener
                    // is set.
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return certDataList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView certificate;

            public MyViewHolder(View view) {
                super(view);
                certificate = view.findViewById(R.id.ms_autonym_type_item_tv);
            }
        }
    }

    //暴露给外部的点击事件接口
    public CertificatePopup setUserCertificatePopClickListener(CertificateClickListener onItemClickListener) {
        // Returns this so the call can be chained. Rows read the field when tapped, so a new
        // listener applies even to rows already bound.
        this.onItemClickListener = onItemClickListener;
        return this;
    }
}
