/*
 * A RelativeLayout footer that inflates user_view_credit_footer into itself and offers one setter
 * for its notice text. All three constructors chain to the three-argument one, so inflation runs
 * exactly once however the view is created, including from XML.
 */
package com.cytavel.userbundle.business.credit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.userbundle.R;

public class CreditFooterView extends RelativeLayout {
  private TextView tvNotice;

  public CreditFooterView(Context context) {
    this(context, null);
  }

  public CreditFooterView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CreditFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    setupView(context);
  }

  private void setupView(Context context) {
    inflate(context, R.layout.user_view_credit_footer, this);
    tvNotice = this.findViewById(R.id.tv_notice);
  }

  public void setTvNotice(String notice) {
    // Null or empty text is ignored, so the text already shown stays in place.
    if (TextUtils.isEmpty(notice)) return;
    tvNotice.setText(notice);
  }
}
