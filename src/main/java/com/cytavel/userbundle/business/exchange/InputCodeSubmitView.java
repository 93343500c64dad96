/*
 * A compound view that puts an input field and a submit button into this LinearLayout, and passes
 * the typed text to a listener when the button is clicked. Clicks go through NoDoubleClickListener
 * first. The listener is read at click time, so one set after construction still receives the
 * text. The setters change the hint and the button label at any time. The nested Builder collects
 * a label, a hint and a listener, and applies only the non-null ones to a view built from a
 * Context alone.
 */
package com.cytavel.userbundle.business.exchange;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.userbundle.R;

/**
 * 描述: 验证码组件
 *
 */
public class InputCodeSubmitView extends LinearLayout {

    /**
     * Null until setOnSubmitListener is called; clicks before then do nothing.
     */
    private OnSubmitListener submitListener;
    private TextView submitButton;
    private EditText inputEditText;

    public interface OnSubmitListener {
        void onSubmit(String value);
    }

    public InputCodeSubmitView(Context context) {
        this(context, null);
    }

    public InputCodeSubmitView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Every constructor ends here, so initViews runs exactly once whichever way the view is
     * created, whether from code or from XML.
     */
    public InputCodeSubmitView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated with this view as its root and attached to it, so the returned
        // view is this view itself and the lookups below search its new children.
        View rootview = LayoutInflater.from(context).inflate(R.layout.user_input_code_submit, this);
        submitButton = rootview.findViewById(R.id.ll_input_code_submit_button);
        inputEditText = rootview.findViewById(R.id.ll_input_code_input);

        // The current text is read only when a click arrives, not when the listener is set.
        submitButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (submitListener != null) {
                    submitListener.onSubmit(getInputTxt());
                }
            }
        });
    }

    /**
     * Returns the raw text, which may be empty; nothing is trimmed or checked here.
     */
    private String getInputTxt() {
        return inputEditText.getText().toString();
    }


    public void clearInput() {
        // After this, a submit passes an empty string to the listener.
        inputEditText.setText("");
    }

    /**
     * Takes a string resource id; the overload below takes literal text.
     */
    public void setInputHintText(int hintRes) {
        inputEditText.setHint(hintRes);
    }

    public void setInputHintText(String hintString) {
        inputEditText.setHint(hintString);
    }

    public void setOnSubmitListener(OnSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public void setSubmitBtnText(int textRes) {
        submitButton.setText(textRes);
    }

    public void setSubmitBtnText(String text) {
        submitButton.setText(text);
    }

    /**
     * Fields left null are skipped in build, so the view keeps the layout's own label and hint and
     * has no listener.
     */
    public static class Builder {
        private Context context;
        private OnSubmitListener listener;
        private String submitText;
        private String hintText;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setListener(OnSubmitListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public InputCodeSubmitView build() {
            // Uses the one-argument constructor, so no AttributeSet or style attribute is applied.
            InputCodeSubmitView submitView = new InputCodeSubmitView(context);
            if (submitText != null) {
                submitView.setSubmitBtnText(submitText);
            }

            if (hintText != null) {
                submitView.setInputHintText(hintText);
            }

            if (listener != null) {
                submitView.setOnSubmitListener(listener);
            }

            return submitView;
        }

        public Builder setHintText(String hintText) {
            this.hintText = hintText;
            return this;
        }
    }

}
