/*
 * A payment-choice dialog configured in builder style. backCancelable and touchOutsideCancelable
 * only store flags, and setupView applies them, so they must be called before setupView. setupView
 * inflates the layout and wires three buttons. btnConfirm reports onConfirm, tvWechatPay reports
 * onCancel, and tvCancel reports nothing; each of them dismisses the dialog. The listener is read
 * at click time, so it may be set before or after setupView, and a null listener just means the
 * dialog closes silently.
 */
package com.cytavel.userbundle.business.scancode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.userbundle.R;

public class BalancePayDialog extends Dialog {
    /**
     * Defaults: touching outside does not cancel the dialog, and the back key does.
     */
    private boolean canceledOnTouchOutside;
    private boolean cancelable = true;
    private OnPayOptionListener payListener;

    public interface OnPayOptionListener {
        void onCancel();

        void onConfirm();
    }

    public BalancePayDialog(Context context) {
        this(context, 2131886964);
    }

    public BalancePayDialog(Context context, int i) {
        super(context, i);
    }

    protected BalancePayDialog(Context context, boolean z, DialogInterface.OnCancelListener onCancelListener) {
        super(context, z, onCancelListener);
    }

    public BalancePayDialog setupView() {
        // The layout is inflated with no parent, so its root has no layout params. They are
        // supplied on the next line: -1 (MATCH_PARENT) width and -2 (WRAP_CONTENT) height.
        View inflate = ((LayoutInflater) getContext().getApplicationContext().getSystemService("layout_inflater")).inflate(2131493818, null);
        // addContentView adds to the existing content, so calling setupView twice would stack a
        // second copy of the layout.
        addContentView(inflate, new ViewGroup.LayoutParams(-1, -2));
        // The flags are read at this moment. Changing them through the builder methods afterwards
        // has no effect on this dialog.
        setCancelable(this.cancelable);
        setCanceledOnTouchOutside(this.canceledOnTouchOutside);
        inflate.findViewById(R.id.btnConfirm).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (BalancePayDialog.this.payListener != null) {
                    BalancePayDialog.this.payListener.onConfirm();
                }
                BalancePayDialog.this.dismiss();
            }
        });
        // This button reports onCancel to the listener, so a listener cannot tell it apart from
        // any other path that calls onCancel.
        inflate.findViewById(R.id.tvWechatPay).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (BalancePayDialog.this.payListener != null) {
                    BalancePayDialog.this.payListener.onCancel();
                }
                BalancePayDialog.this.dismiss();
            }
        });
        // Closes the dialog without calling the listener at all.
        inflate.findViewById(R.id.tvCancel).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                BalancePayDialog.this.dismiss();
            }
        });
        return this;
    }

    public BalancePayDialog touchOutsideCancelable(boolean z) {
        this.canceledOnTouchOutside = z;
        return this;
    }

    /**
     * Unlike the other setters it returns nothing, so it cannot be chained.
     */
    public void setPayListener(OnPayOptionListener onPayOptionListener) {
        this.payListener = onPayOptionListener;
    }

    public BalancePayDialog backCancelable(boolean z) {
        this.cancelable = z;
        return this;
    }
}
