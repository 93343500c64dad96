/*
 * Assigns TimesCardView's five bound fields from a source view and nulls them on unbind; every
 * lookup is required, so a layout without one of these ids fails at binding.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TimesCardView_ViewBinding
        implements Unbinder
{
    private TimesCardView target;

    public TimesCardView_ViewBinding(TimesCardView target)
    {
        // The view is its own source, which matches init inflating the layout into the view
        // itself.
        this(target, target);
    }

    public TimesCardView_ViewBinding(TimesCardView target, View source)
    {
        this.target = target;
        // The rlCard and bOperate ids are the same ones EmptyCardView's binding looks up.
        target.rlCard = Utils.findRequiredViewAsType(source, 2131296932, "field 'rlCard'", RelativeLayout.class);
        target.tvPastTimes = Utils.findRequiredViewAsType(source, 2131300047, "field 'tvPastTimes'", TextView.class);
        target.tvPastDate = Utils.findRequiredViewAsType(source, 2131300046, "field 'tvPastDate'", TextView.class);
        target.bOperate = Utils.findRequiredViewAsType(source, 2131296581, "field 'bOperate'", Button.class);
        target.tvUnUse = Utils.findRequiredViewAsType(source, 2131300105, "field 'tvUnUse'", TextView.class);
    }

    @Override
    public void unbind()
    {
        TimesCardView target = this.target;
        // A second call throws, since the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rlCard = null;
        target.tvPastTimes = null;
        target.tvPastDate = null;
        target.bOperate = null;
        target.tvUnUse = null;
    }
}
