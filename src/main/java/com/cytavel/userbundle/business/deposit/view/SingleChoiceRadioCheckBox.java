/*
 * A check box that switches its background between a selected and an unselected shape to match its
 * checked state. It sets the background once at construction and again on every setChecked.
 */
package com.cytavel.userbundle.business.deposit.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.caltalor.hzk.R;

public class SingleChoiceRadioCheckBox extends AppCompatCheckBox {
  public SingleChoiceRadioCheckBox(Context context) {
    super(context);
    init(context);
  }
  
  public SingleChoiceRadioCheckBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }
  
  public SingleChoiceRadioCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }
  
  private void init(Context context) {
    // Uses the state left by the super constructor, so a box declared checked in XML starts with
    // the selected shape.
    setBackgroundResource(isChecked() ? R.drawable.deposit_bg_shape_cb_checked_radio_select : R.drawable.deposit_bg_shape_cb_checked_radio);
  }
  
  @Override
  public void setChecked(boolean checked) {
    // Taps reach this override as well, because CompoundButton's toggle calls setChecked, so the
    // background follows every change of state.
    super.setChecked(checked);
    if (checked) {
      setBackgroundResource(R.drawable.deposit_bg_shape_cb_checked_radio_select);
    } else {
      setBackgroundResource(R.drawable.deposit_bg_shape_cb_checked_radio);
    } 
  }
}
