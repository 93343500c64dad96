/*
 * Connects PersonDetailActivity's layout to its fields and click handlers. The constructor looks
 * up each required view in the source tree and stores the two field views on the target. It also
 * attaches a debouncing click listener to each clickable view that calls the matching handler
 * method. It keeps its own references to the four clickable views, so unbind can detach their
 * listeners and drop every reference between the activity and its views.
 */
package com.cytavel.userbundle.business.wallet.persondetail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class PersonDetailActivity_ViewBinding implements Unbinder {
    private PersonDetailActivity target;
    private View billListView;
    private View payDetailView;
    private View redPacketDetailView;
    private View helloCardDetailView;

    /**
     * Uses the window's decor view as the search root, so the bound ids can sit anywhere in the
     * activity's content.
     */
    public PersonDetailActivity_ViewBinding(PersonDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PersonDetailActivity_ViewBinding(final PersonDetailActivity target, View source) {
        this.target = target;
        View view;
        // The findRequired lookups fail at bind time with the quoted description if an id is
        // missing or has the wrong view type, rather than leaving a null field.
        target.parentView = Utils.findRequiredViewAsType(source, R.id.ll_parent, "field 'parentView'", LinearLayout.class);
        // The right button is both a field and a click target, so it is looked up once and then
        // cast for the field.
        view = Utils.findRequiredView(source, R.id.tv_right_btn, "field 'billListTV' and method 'onBillList'");
        target.billListTV = Utils.castView(view, R.id.tv_right_btn, "field 'billListTV'", TextView.class);
        billListView = view;
        // The debouncing listener suppresses rapid repeat taps, so a quick double tap does not
        // open the target screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBillList();
            }
        });
        view = Utils.findRequiredView(source, R.id.llhello_card_detail, "method 'onHelloCardDetailClick'");
        helloCardDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHelloCardDetailClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pay_detail, "method 'onPayDetail'");
        payDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPayDetail();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_red_packet_detail, "method 'onRedPacketDetail'");
        redPacketDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRedPacketDetail();
            }
        });
    }

    @Override
    public void unbind() {
        PersonDetailActivity target = this.target;
        // A second unbind is an error rather than a no-op; the null target marks that the bindings
        // have already been cleared.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;
        target.parentView = null;
        target.billListTV = null;
        billListView.setOnClickListener(null);
        billListView = null;
        helloCardDetailView.setOnClickListener(null);
        helloCardDetailView = null;
        payDetailView.setOnClickListener(null);
        payDetailView = null;
        redPacketDetailView.setOnClickListener(null);
        redPacketDetailView = null;
    }
}
