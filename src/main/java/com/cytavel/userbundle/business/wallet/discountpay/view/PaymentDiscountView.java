/*
 * Shows deposit discount options as a two-column grid of tappable cells, one per RuleInfo. Each
 * cell shows its deposit amount and, when the computed bonus is nonzero, that bonus too.
 * setRuleInfos stores the list and rebuilds the grid through init, which selects the first cell at
 * once. Selection runs through initViewClick: it notifies the listener, returns the previous cell
 * to its unselected background and text style, and highlights the new one. The three cur fields
 * carry that state between calls, so a listener set before setRuleInfos also hears the initial
 * selection.
 */
package com.cytavel.userbundle.business.wallet.discountpay.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.publicbundle.utils.DensityUtils;
import com.cytavel.publicbundle.util.FloatFormatter;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.RuleInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PaymentDiscountView extends LinearLayout {

    private ArrayList<RuleInfo> ruleInfos;
    /**
     * Currently selected cell, its text view and its plain label; all are null until the first
     * selection, and the label is kept as plain text so it can be restyled later.
     */
    private RelativeLayout currRltView;
    private TextView curTextView;
    private String curText;

    private OnDiscountChangeListener onDiscountChangeListener;


    public PaymentDiscountView(Context context) {
        this(context, null);
    }

    public PaymentDiscountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaymentDiscountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 返回折扣数值。
     */
    private double getDiscountValue(float depositMoney, float discount) {
        // Going through strings keeps float noise out of BigDecimal; money times discount is
        // shifted two places and rounded half up to one decimal, e.g. 33.3 and 15 give 499.5, then
        // 4.995, then 5.0.
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(depositMoney))
                .multiply(new BigDecimal(String.valueOf(discount))).movePointLeft(2);
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }


    /**
     * 初始化。
     */
    private void init() {
        // A null or empty list returns before removeAllViews, so the existing cells stay on
        // screen.
        if (ruleInfos == null || ruleInfos.size() == 0) {
            return;
        }
        removeAllViews();
        int viewCols = 2;
        int viewLines;
        // Rows are the ceiling of count over two, e.g. five rules give three rows.
        if (ruleInfos.size() % viewCols > 0) viewLines = ruleInfos.size() / viewCols + 1;
        else viewLines = ruleInfos.size() / viewCols;
        //初始化行。
        for (int i = 0; i < viewLines; i++) {
            LinearLayout ll = new LinearLayout(getContext());
            LayoutParams paramsLine = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(ll, paramsLine);
            if (i != 0) paramsLine.topMargin = DensityUtils.dp2px(getContext(), 10);
            //初始化列。
            for (int j = 0; j < viewCols; j++) {
                int index = i * 2 + j;
                final RelativeLayout subRltView = new RelativeLayout(getContext());
                // Width MATCH_PARENT with weight 1 splits each row evenly between two 60dp-high
                // cells, and the 5dp inner margins below leave a 10dp gap between the columns.
                final LayoutParams subRltViewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(getContext(), 60), 1);
                subRltViewParams.gravity = Gravity.CENTER;
                ll.addView(subRltView, subRltViewParams);
                int margin = DensityUtils.dp2px(getContext(), 5);
                if (j != 0) subRltViewParams.leftMargin = margin;
                else subRltViewParams.rightMargin = margin;
                subRltView.setBackgroundResource(R.drawable.payment_discount_unselected_item_shape);
                final TextView subTxtView = new TextView(getContext());
                RelativeLayout.LayoutParams subTxtViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                subRltView.addView(subTxtView, subTxtViewParams);
                if (j != 0) subTxtViewParams.leftMargin = DensityUtils.dp2px(getContext(), 10);
                subTxtView.setGravity(Gravity.CENTER);
                // Ids start at 1 so each label gets a distinct positive id.
                subTxtView.setId(index + 1);
                subTxtView.setTextColor(getResources().getColor(R.color.main_color));


                // Only the last cell of an odd-length list can be past the end, so hiding it and
                // returning finishes the build.
                if (index >= ruleInfos.size()) {
                    subRltView.setVisibility(INVISIBLE);
                    return;
                }
                RuleInfo ruleInfo = ruleInfos.get(index);
                double discountValue = getDiscountValue(ruleInfo.getMoney(), ruleInfo.getDiscount());
                // A zero bonus shows just the deposit text; otherwise the bonus text is appended
                // to it.
                String text = discountValue == 0 ?
                        getResources().getString(R.string.user_payment_discount_text_1, FloatFormatter.format(ruleInfo.getMoney())) :
                        getResources().getString(R.string.user_payment_discount_text_1, FloatFormatter.format(ruleInfo.getMoney()))
                                + getResources().getString(R.string.user_payment_discount_text_2, FloatFormatter.format((float) discountValue));
                onTextSelected(false, text, subTxtView);

                final RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                iconParams.addRule(RelativeLayout.ALIGN_BOTTOM, subTxtView.getId());

                //默认选中第一个
                if (i == 0 && j == 0)
                    initViewClick(subRltView, index, subTxtView);

                final int finalIndex = index;
                subRltView.setOnClickListener(new OnClickListener() {
                    // Each cell keeps its own guard, and the click is handled only when the guard
                    // reports it is not a double tap.
                    private final DoubleTapGuard doubleTap = new DoubleTapGuard();
                    @Override
                    public void onClick(View v) {
                        if(!doubleTap.isNotDoubleTap()){
                            return;
                        }
                        initViewClick(subRltView, finalIndex, subTxtView);
                    }
                });
            }
        }
    }

    /**
     * 设置第i个View被选中。
     */
    private void initViewClick(RelativeLayout subRltView, int i, TextView subTxtView) {

        // The listener fires first, and it also fires when the already-selected cell is tapped
        // again.
        if (onDiscountChangeListener != null)
            onDiscountChangeListener.onChange(ruleInfos.get(i));
        if (currRltView != null)
            currRltView.setBackgroundResource(R.drawable.payment_discount_unselected_item_shape);
        // The previous label is rebuilt from curText in the unselected style before the new one is
        // highlighted.
        if (curTextView != null && curText != null)
            onTextSelected(false, curText, curTextView);
        onTextSelected(true, subTxtView.getText().toString(), subTxtView);
        subRltView.setBackgroundResource(R.drawable.payment_discount_selected_item_shape);
        currRltView = subRltView;
        curTextView = subTxtView;
        curText = subTxtView.getText().toString();

    }

    /**
     * 通过颜色区分已选择和未选择的状态。
     */
    private void onTextSelected(boolean selected, String text, TextView txtView) {
        // The head span runs through the first character of the unit string, e.g. a unit at
        // position 2 gives endIndex 3; if the unit is absent, indexOf gives -1, endIndex is 0 and
        // the whole text takes the tail style.
        int endIndex = text.indexOf(getContext().getString(R.string.user_payment_discount_text_unit)) + 1;
        int length = text.length();
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 18)), 0, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // Only the head's colour marks selection; the tail stays blue in both states, and the head
        // is always 18sp against the tail's 14sp.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(selected ? "#0B82F1" : "#333333")), 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(getContext(), 14)), endIndex, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#0B82F1")), endIndex, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtView.setText(spannableString);
    }


    public void setOnDiscountChangeListener(OnDiscountChangeListener onDiscountChangeListener) {
        this.onDiscountChangeListener = onDiscountChangeListener;
    }

    /**
     * Nothing is shown until this is called; a non-empty list rebuilds all cells, and the first
     * new cell's selection replaces the old cur fields.
     */
    public void setRuleInfos(ArrayList<RuleInfo> ruleInfos) {
        this.ruleInfos = ruleInfos;
        init();
    }


    /**
     * Receives the RuleInfo of each newly selected cell, including the first cell chosen during a
     * rebuild.
     */
    public interface OnDiscountChangeListener {
        void onChange(RuleInfo ruleInfo);
    }

}
