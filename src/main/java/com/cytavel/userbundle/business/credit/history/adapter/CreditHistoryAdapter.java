/*
 * Binds each credit history entry into a row laid out by ubt_adapter_credit_history_list: the
 * slogan as title, the date as time, a trend icon from the score change, and the total score as
 * text; the adapter starts with no data, and convert casts every item to NewCredit.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.credit.history.model.entity.NewCredit;

public class CreditHistoryAdapter extends BaseQuickAdapter {

    public CreditHistoryAdapter() {
        super(R.layout.ubt_adapter_credit_history_list, null);
    }

    @Override protected void convert(BaseViewHolder holder, Object object) {
        bindCredit(holder, (NewCredit) object);
    }

    protected void bindCredit(BaseViewHolder holder, NewCredit credit) {
        holder.setText(R.id.ubt_credit_title, credit.getSlogan());
        holder.setText(R.id.ubt_credit_time, credit.getBzDate());
        int point = credit.getSumCreditScoreChange();
        // A positive change picks the added icon and a negative one the subbed icon, while zero
        // passes resource 0; for example, a change of -3 gives ubt_cp_ic_subbed.
        holder.setImageResource(R.id.ubt_point_trend, point > 0 ? R.drawable.ubt_cp_ic_added : (point < 0 ? R.drawable.ubt_cp_ic_subbed : 0));
        holder.setText(R.id.ubt_credit_point_tv, "" + credit.getSumCreditScore());
    }
}
