/*
 * A RelativeLayout heading that inflates user_view_credit_head into itself. All three constructors
 * chain to the three-argument one, so inflation runs once however the view is built. Its setter,
 * setTvNotice, writes the tvHead TextView.
 */
package com.cytavel.userbundle.business.credit.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.userbundle.R;

public class CreditHeadView extends RelativeLayout {
  private TextView tvHead;

  public CreditHeadView(Context context) {
    this(context, null);
  }

  public CreditHeadView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CreditHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    setupView(context);
  }

  private void setupView(Context context) {
    inflate(context, R.layout.user_view_credit_head, this);
    tvHead = this.findViewById(R.id.tv_credit_head);
  }

  public void setTvNotice(String notice) {
    // Null or empty text is ignored, leaving the current heading unchanged.
    if (TextUtils.isEmpty(notice)) return;
    tvHead.setText(notice);
  }
}
