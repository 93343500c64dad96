/*
 * Assigns EmptyCardView's three bound fields by looking views up in a source view, and nulls them
 * on unbind; the one-argument constructor uses the view itself as the source.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EmptyCardView_ViewBinding
        implements Unbinder
{
    private EmptyCardView target;

    public EmptyCardView_ViewBinding(EmptyCardView target)
    {
        this(target, target);
    }

    public EmptyCardView_ViewBinding(EmptyCardView target, View source)
    {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent or the view has another type, so a
        // layout lacking any of these ids fails here, at binding time.
        target.rlCard = Utils.findRequiredViewAsType(source, 2131296932, "field 'rlCard'", RelativeLayout.class);
        target.tvPrompt = Utils.findRequiredViewAsType(source, 2131300059, "field 'tvPrompt'", TextView.class);
        target.bOperate = Utils.findRequiredViewAsType(source, 2131296581, "field 'bOperate'", Button.class);
    }

    @Override
    public void unbind()
    {
        EmptyCardView target = this.target;
        // A second unbind throws instead of passing silently, because the first call nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.rlCard = null;
        target.tvPrompt = null;
        target.bOperate = null;
    }
}
