/*
 * Connects MobileCodeView's package-private view fields and annotated handlers to its inflated
 * children; ButterKnife.bind hands this work to a class of this name. The constructor looks up
 * each required child by id, stores it in the target and keeps its own reference to children with
 * listeners, so unbind can detach them after the target's fields are cleared. The three edit
 * fields get separate TextWatchers that all call the same target.onTextChanged after each change,
 * and clickable children get DebouncingOnClickListeners that forward to the matching handler.
 * unbind reverses all of this once, and a second call throws.
 */
package com.cytavel.userbundle.business.login.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.caltalor.hzk.R;

public class MobileCodeView_ViewBinding implements Unbinder {

    private MobileCodeView target;
    /**
     * Each child that gets a listener is also held here, because unbind needs it after it has set
     * the target's fields to null.
     */
    private View mobileEdtRef;
    /**
     * Each watcher is kept so the same instance can be passed to removeTextChangedListener in
     * unbind.
     */
    private TextWatcher mobileEdtWatcher;
    private View codeEdtRef;
    private TextWatcher codeEdtWatcher;
    private View codeTxtRef;
    private View submitTxtRef;
    private View idCardEdtRef;
    private TextWatcher idCardEdtWatcher;
    private View mobilePhoneClearRef;
    private View idCardClearRef;
    private View mobileCodeClearRef;
    private View callServiceRef;
    private View voiceCodeRef;

    /**
     * The view is its own source because its children were inflated into it.
     */
    public MobileCodeView_ViewBinding(MobileCodeView target) {
        this(target, target);
    }

    public MobileCodeView_ViewBinding(final MobileCodeView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, so each of these ids must exist in the
        // inflated layout; the string only names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.mobile_edt, "field 'mobileEdtView' and method 'onTextChanged'");
        target.mobileEdtView = Utils.castView(view, R.id.mobile_edt, "field 'mobileEdtView'", EditText.class);
        mobileEdtRef = view;
        // Only afterTextChanged forwards, matching the AFTER_TEXT_CHANGED callback on the target;
        // the other two methods are empty.
        mobileEdtWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(mobileEdtWatcher);
        // Children with no handler are looked up and cast in one step and need no stored reference
        // for unbind.
        target.codeLltView = Utils.findRequiredViewAsType(source, R.id.code_llt, "field 'codeLltView'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.code_edt, "field 'codeEdtView' and method 'onTextChanged'");
        target.codeEdtView = Utils.castView(view, R.id.code_edt, "field 'codeEdtView'", EditText.class);
        codeEdtRef = view;
        codeEdtWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(codeEdtWatcher);
        view = Utils.findRequiredView(source, R.id.code_txt, "field 'codeTxtView' and method 'onCodeClick'");
        target.codeTxtView = Utils.castView(view, R.id.code_txt, "field 'codeTxtView'", TextView.class);
        codeTxtRef = view;
        // DebouncingOnClickListener ignores clicks that come in before it re-enables itself, so a
        // fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCodeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.submit_txt, "field 'submitTxtView' and method 'onMobileCodeSubmit'");
        target.submitTxtView = Utils.castView(view, R.id.submit_txt, "field 'submitTxtView'", TextView.class);
        submitTxtRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMobileCodeSubmit();
            }
        });
        target.voiceCodeLltView = Utils.findRequiredViewAsType(source, R.id.voice_code_llt, "field 'voiceCodeLltView'", LinearLayout.class);
        target.idCardLlView = Utils.findRequiredViewAsType(source, R.id.id_card_llt, "field 'idCardLlView'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.idcard_edt, "field 'idCardEdtView' and method 'onTextChanged'");
        target.idCardEdtView = Utils.castView(view, R.id.idcard_edt, "field 'idCardEdtView'", EditText.class);
        idCardEdtRef = view;
        idCardEdtWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                target.onTextChanged();
            }
        };
        ((TextView) view).addTextChangedListener(idCardEdtWatcher);
        // The clear handlers empty their field, which fires that field's watcher and so refreshes
        // the button states.
        view = Utils.findRequiredView(source, R.id.mobile_phone_clear_iv, "field 'mobilePhoneClearIv' and method 'onMobilePhoneClearClick'");
        target.mobilePhoneClearIv = Utils.castView(view, R.id.mobile_phone_clear_iv, "field 'mobilePhoneClearIv'", ImageView.class);
        mobilePhoneClearRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMobilePhoneClearClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.idcard_clear_iv, "field 'idCardClearIv' and method 'onIdCardClearClick'");
        target.idCardClearIv = Utils.castView(view, R.id.idcard_clear_iv, "field 'idCardClearIv'", ImageView.class);
        idCardClearRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIdCardClearClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.mobile_code_clear_iv, "field 'mobileCodeClearIv' and method 'mobileCodeClearIv'");
        target.mobileCodeClearIv = Utils.castView(view, R.id.mobile_code_clear_iv, "field 'mobileCodeClearIv'", ImageView.class);
        mobileCodeClearRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.mobileCodeClearIv();
            }
        });
        // The call-service row is both a bound field, used by setCallServiceVisible, and a click
        // target.
        view = Utils.findRequiredView(source, R.id.call_service_llt, "field 'callServiceLlt' and method 'onCallServicePhone'");
        target.callServiceLlt = Utils.castView(view, R.id.call_service_llt, "field 'callServiceLlt'", LinearLayout.class);
        callServiceRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCallServicePhone();
            }
        });
        // The voice-code text has no field in the target, only a click handler, so it is looked up
        // without a cast.
        view = Utils.findRequiredView(source, R.id.voice_code_txt, "method 'onVoiceCodeClick'");
        voiceCodeRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVoiceCodeClick();
            }
        });
    }

    /**
     * Clears target first, so a second call fails with IllegalStateException instead of detaching
     * everything twice.
     */
    @Override
    public void unbind() {
        MobileCodeView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, target methods that read these fields throw NullPointerException, except the
        // clear handlers, which check for null.
        target.mobileEdtView = null;
        target.codeLltView = null;
        target.codeEdtView = null;
        target.codeTxtView = null;
        target.submitTxtView = null;
        target.voiceCodeLltView = null;
        target.idCardLlView = null;
        target.idCardEdtView = null;
        target.mobilePhoneClearIv = null;
        target.idCardClearIv = null;
        target.mobileCodeClearIv = null;
        target.callServiceLlt = null;

        ((TextView) mobileEdtRef).removeTextChangedListener(mobileEdtWatcher);
        // The watcher is removed through the stored view reference, since the target's field is
        // already null.
        mobileEdtWatcher = null;
        mobileEdtRef = null;
        ((TextView) codeEdtRef).removeTextChangedListener(codeEdtWatcher);
        codeEdtWatcher = null;
        codeEdtRef = null;
        // Setting the click listeners to null stops these views from calling into the target.
        codeTxtRef.setOnClickListener(null);
        codeTxtRef = null;
        submitTxtRef.setOnClickListener(null);
        submitTxtRef = null;
        ((TextView) idCardEdtRef).removeTextChangedListener(idCardEdtWatcher);
        idCardEdtWatcher = null;
        idCardEdtRef = null;
        mobilePhoneClearRef.setOnClickListener(null);
        mobilePhoneClearRef = null;
        idCardClearRef.setOnClickListener(null);
        idCardClearRef = null;
        mobileCodeClearRef.setOnClickListener(null);
        mobileCodeClearRef = null;
        callServiceRef.setOnClickListener(null);
        callServiceRef = null;
        voiceCodeRef.setOnClickListener(null);
        voiceCodeRef = null;
    }
}
