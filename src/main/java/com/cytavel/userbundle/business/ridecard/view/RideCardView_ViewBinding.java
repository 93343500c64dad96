/*
 * Assigns RideCardView's ten bound fields from a source view by id and nulls them on unbind; every
 * lookup is required, so the layout must contain all ten ids with matching view types.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RideCardView_ViewBinding
        implements Unbinder
{
    private RideCardView target;

    public RideCardView_ViewBinding(RideCardView target)
    {
        // The target serves as its own source, which matches RideCardView, since it inflates its
        // layout into itself.
        this(target, target);
    }

    public RideCardView_ViewBinding(RideCardView target, View source)
    {
        this.target = target;
        // An absent id or a wrong view type makes findRequiredViewAsType throw, so binding fails
        // before any field is used; the string names the field in that error.
        target.cardBuyDescTv = Utils.findRequiredViewAsType(source, 2131296831, "field 'cardBuyDescTv'", TextView.class);
        target.cardNameTv = Utils.findRequiredViewAsType(source, 2131296836, "field 'cardNameTv'", TextView.class);
        target.cardTimeTv = Utils.findRequiredViewAsType(source, 2131296846, "field 'cardTimeTv'", TextView.class);
        target.cardAutoPayTv = Utils.findRequiredViewAsType(source, 2131296830, "field 'cardAutoPayTv'", TextView.class);
        target.cardStateTv = Utils.findRequiredViewAsType(source, 2131296844, "field 'cardStateTv'", TextView.class);
        target.cardRightContainer = Utils.findRequiredViewAsType(source, 2131296841, "field 'cardRightContainer'", LinearLayout.class);
        target.cardUnUseTv = Utils.findRequiredViewAsType(source, 2131296847, "field 'cardUnUseTv'", TextView.class);
        target.cardOperationTv = Utils.findRequiredViewAsType(source, 2131296837, "field 'cardOperationTv'", TextView.class);
        target.cardRltView = Utils.findRequiredViewAsType(source, 2131296845, "field 'cardRltView'", RelativeLayout.class);
        target.cardApp = Utils.findRequiredViewAsType(source, 2131296829, "field 'cardApp'", TextView.class);
    }

    @Override
    public void unbind()
    {
        RideCardView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first makes any repeat call fail the check above; the lines below then
        // drop the view references held by the target.
        this.target = null;
        target.cardBuyDescTv = null;
        target.cardNameTv = null;
        target.cardTimeTv = null;
        target.cardAutoPayTv = null;
        target.cardStateTv = null;
        target.cardRightContainer = null;
        target.cardUnUseTv = null;
        target.cardOperationTv = null;
        target.cardRltView = null;
        target.cardApp = null;
    }
}
