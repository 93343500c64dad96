/*
 * Connects HelloBiRecordActivity to its layout: the constructor looks up each required view by id,
 * stores it in the activity's fields, and installs click listeners that call the activity's
 * handlers. The views that get listeners are also kept here, so unbind can remove those listeners
 * and clear every field it filled.
 */
package com.cytavel.userbundle.business.hellobi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.PullListView;
import com.mpaas.mriver.jsapi.R;

public class HelloBiRecordActivity_ViewBinding implements Unbinder {
    private HelloBiRecordActivity target;

    private View helloRuleView;

    private View lifeHouseView;

    private View backView;

    /**
     * Binds against the window's decor view, so each id is looked up across the activity's whole
     * view tree.
     */
    public HelloBiRecordActivity_ViewBinding(HelloBiRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HelloBiRecordActivity_ViewBinding(final HelloBiRecordActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws, naming the quoted field or method, if the id is missing or the view
        // has the wrong type, so a layout mismatch shows at bind time and not later as a null.
        target.detailListView = Utils.findRequiredViewAsType(source, R.id.detailListView, "field 'detailListView'", PullListView.class);
        target.countTxtView = Utils.findRequiredViewAsType(source, R.id.countTxtView, "field 'countTxtView'", TextView.class);
        target.tvOverdueEOM = Utils.findRequiredViewAsType(source, R.id.tv_overdue_eom, "field 'tvOverdueEOM'", TextView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.ivRedPoint = Utils.findRequiredViewAsType(source, R.id.iv_red_point, "field 'ivRedPoint'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.helloRuleTv, "field 'helloRuleTv' and method 'onHellobRuleClick'");
        target.helloRuleTv = Utils.castView(view, R.id.helloRuleTv, "field 'helloRuleTv'", TextView.class);
        helloRuleView = view;
        // The debouncing listener ignores clicks that follow the first too closely, so a quick
        // double tap reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHellobRuleClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'onTvBackClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTvBackClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.lifeHouseView, "method 'onLifeHouseClicked'");
        lifeHouseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLifeHouseClicked();
            }
        });
    }

    @Override
    public void unbind() {
        HelloBiRecordActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.detailListView = null;
        target.countTxtView = null;
        target.tvOverdueEOM = null;
        target.tvEmpty = null;
        target.ivRedPoint = null;
        target.helloRuleTv = null;

        // The listeners hold the target, so clearing them and the view references lets the
        // activity be released.
        helloRuleView.setOnClickListener(null);
        helloRuleView = null;
        backView.setOnClickListener(null);
        backView = null;
        lifeHouseView.setOnClickListener(null);
        lifeHouseView = null;
    }
}
