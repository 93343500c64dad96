/*
 * Implements a compound login form with a mobile-number field and, depending on a show type, an
 * SMS or voice code row or an ID-card row, plus a submit button. Construction inflates the layout,
 * binds children through ButterKnife, reads styled attributes and applies them in initViewUI,
 * which every public setter reruns. Each text edit goes through onTextChanged, which sets
 * clear-icon visibility and enables the send-code and submit buttons from exact input lengths and
 * the countdown field. startCountDown drives a 60-second resend timer from a background scheduler
 * whose ticks are posted to the main thread; stopCountDown, close, detaching or a type change end
 * it. Clicks are reported to three listener interfaces, and submit packs all fields into a
 * ViewData.
 */
package com.cytavel.userbundle.business.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.cytavel.publicbundle.utils.CollectionUtils2;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.user.service.UserServiceLocator;
import com.caltalor.hzk.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lombok.Data;

public class MobileCodeView extends LinearLayout {
    /**
     * The four show types choose which rows initViewUI makes visible and which length checks
     * onTextChanged applies; any other value matches none of those branches.
     */
    public static final int TYPE_MOBILE_VOICECODE = 1;//语音验证码
    public static final int TYPE_MOBILE_CODE = 2;//短信验证码
    public static final int TYPE_MOBILE = 3;//不带验证码
    public static final int TYPE_MOBILE_ID_CARD_CODE = 4;//证件号

    /**
     * Length of the resend timer in seconds; ticks keep running while countdown stays at or below
     * it.
     */
    private static final int MAX_COUNT_DOWN = 60;//秒
    /**
     * These are exact lengths compared with String.length(), so shorter or longer input keeps the
     * matching button disabled; a 10-character mobile number never enables send or submit.
     */
    private static final int MOBILE_LENGTH = 11;
    private static final int VERCODE_LENGTH = 4;
    private static final int IDCARD_LENGTH = 6;
    @BindView(R.id.idcard_edt)
    EditText idCardEdtView;
    @BindView(R.id.id_card_llt)
    RelativeLayout idCardLlView;
    @BindView(R.id.voice_code_llt)
    LinearLayout voiceCodeLltView;
    @BindView(R.id.mobile_edt)
    EditText mobileEdtView;     //手机号，身份证号码
    @BindView(R.id.call_service_llt)
    LinearLayout callServiceLlt;
    @BindView(R.id.code_llt)
    RelativeLayout codeLltView;
    @BindView(R.id.code_edt)
    EditText codeEdtView;   //验证码，短信验证码，或验证码
    @BindView(R.id.code_txt)
    TextView codeTxtView;       //发送短信验证码，重新发送或倒计时结束点击重新获取验证码按钮
    @BindView(R.id.submit_txt)
    TextView submitTxtView;     //提交按钮
    @BindView(R.id.mobile_phone_clear_iv)
    ImageView mobilePhoneClearIv;   //手机号清除
    @BindView(R.id.idcard_clear_iv)
    ImageView idCardClearIv;
    @BindView(R.id.mobile_code_clear_iv)
    ImageView mobileCodeClearIv;    //验证码清除
    /**
     * Zero means no countdown is running, and onTextChanged requires that before enabling the
     * send-code button. While the timer runs it holds the tick to show next, from 1 to 61, and it
     * is only touched on the main thread.
     */
    private int countdown;
    private OnCodeClickListener onCodeClickListener;
    private OnVoiceCodeClickListener onVoiceCodeClickListener;
    private OnMobileCodeSubmitListener onMobileCodeSubmitListener;

    //视图展示的类型
    private int showType = MobileCodeView.TYPE_MOBILE_VOICECODE;
    //手机号输入框提示文字
    private String mobileHint;
    //验证码输入框提示文字
    private String codeHint;
    //发送验证码文字
    private String codeDetail;
    //提交按钮文字
    private String submitDetail;
    //提交按钮距离顶部的高度
    private int confirmBtnMarginTop;
    //输入框显示的默认手机号
    private String mobilePhone;
    /**
     * Bound to the main looper, so ticks produced on the scheduler thread touch views on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    //倒计时线程池
    private ScheduledExecutorService executorService;
    /**
     * Runs on the scheduler thread once per second and only hands the work to the main thread.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Worked example: starting shows "59s" and leaves countdown at 2. Each tick shows 60 -
            // countdown, so the tick at 60 shows "0s" and the next one, at 61, stops. countdown is
            // read on the main thread, where it is written.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // stopCountDown does not remove ticks already posted to the handler, so a tick
                    // arriving after a stop sees zero and does nothing.
                    if (countdown == 0) {
                        return;
                    }
                    if (countdown <= MAX_COUNT_DOWN) {
                        updateCountdown();
                    } else {
                        stopCountDown();
                    }
                }
            });
        }
    };

    public MobileCodeView(Context context) {
        super(context);
        init(context, null);
    }

    public MobileCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MobileCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * ButterKnife.bind must follow inflate because the binding looks up the inflated children by
     * id. Without attributes the method returns before initViewUI, so the layout's own
     * visibilities and texts stay and the hint and label fields keep null.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context)
                .inflate(R.layout.user_mobile_code_view_layout, this);
        ButterKnife.bind(this);
        if (null == attrs) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MobileCodeView);
        if (null == typedArray) {
            return;
        }
        // Attributes are read by position in the R.styleable.MobileCodeView array, so each index
        // must match that styleable's order. A missing string attribute falls back to the default
        // resource named in the same call.
        showType = typedArray.getInt(5,
                TYPE_MOBILE_VOICECODE);
        mobileHint = getContext().getString(typedArray.getResourceId(4,
                R.string.user_login_phone_tips));
        codeHint = getContext().getString(typedArray.getResourceId(1,
                R.string.user_login_code_tips));
        codeDetail = getContext().getString(typedArray.getResourceId(0,
                R.string.user_login_sent_voice_code));
        submitDetail = getContext().getString(typedArray.getResourceId(6,
                R.string.user_to_login));
        confirmBtnMarginTop = (int) typedArray.getDimension(2, 0);
        // A zero resource id means the attribute was not given, so mobilePhone stays null and no
        // number is prefilled.
        int messageId = typedArray.getResourceId(3, 0);
        if (messageId != 0) {
            mobilePhone = getContext().getString(messageId);
        }
        initViewUI();
        // The strings were already copied into fields, so the array can be recycled once
        // initViewUI has run.
        typedArray.recycle();
    }

    /**
     * Reapplies the stored configuration to the views and is rerun by every setter. Null or empty
     * strings are skipped, so a setter cannot blank a hint or label. A non-empty mobilePhone is
     * written into the mobile field again on each run, replacing whatever was typed.
     */
    private void initViewUI() {
        // The ID row is hidden first and shown only for the ID-card type. That branch leaves the
        // code row's visibility as it was, and an unknown type changes neither row.
        idCardLlView.setVisibility(GONE);
        if (showType == TYPE_MOBILE_VOICECODE) {
            codeLltView.setVisibility(VISIBLE);
            voiceCodeLltView.setVisibility(VISIBLE);
        } else if (showType == TYPE_MOBILE_CODE) {
            codeLltView.setVisibility(VISIBLE);
            voiceCodeLltView.setVisibility(GONE);
        } else if (showType == TYPE_MOBILE) {
            codeLltView.setVisibility(GONE);
            voiceCodeLltView.setVisibility(GONE);
        } else if (showType == TYPE_MOBILE_ID_CARD_CODE) {
            voiceCodeLltView.setVisibility(GONE);
            idCardLlView.setVisibility(VISIBLE);
        }
        if (!TextUtils.isEmpty(mobileHint)) {
            mobileEdtView.setHint(mobileHint);
        }
        if (!TextUtils.isEmpty(codeHint)) {
            codeEdtView.setHint(codeHint);
        }
        if (!TextUtils.isEmpty(codeDetail)) {
            codeTxtView.setText(codeDetail);
        }
        if (!TextUtils.isEmpty(submitDetail)) {
            submitTxtView.setText(submitDetail);
        }
        if (!TextUtils.isEmpty(mobilePhone)) {
            mobileEdtView.setText(mobilePhone);
        }
        // Zero keeps the layout's own top margin. The cast requires the submit button's parent to
        // be a LinearLayout; only the top margin is replaced and the other three are kept.
        if (confirmBtnMarginTop != 0) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) submitTxtView.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.setMargins(layoutParams.leftMargin, confirmBtnMarginTop, layoutParams.rightMargin, layoutParams.bottomMargin);
                submitTxtView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the field does not shift when text
     * appears.
     */
    private void setClearIvVisibility(String s, ImageView v) {
        int vis = CollectionUtils2.isNotEmpty(s) ? VISIBLE : INVISIBLE;
        v.setVisibility(vis);
    }

    /**
     * Called after any of the three fields changes, including programmatic setText calls, and
     * always recomputes from all three fields.
     */
    @OnTextChanged(value = {R.id.mobile_edt, R.id.code_edt, R.id.idcard_edt},
            callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged() {
        String mobile = mobileEdtView.getText().toString();
        String code = codeEdtView.getText().toString();
        String idCard = idCardEdtView.getText().toString();
        // While the mobile field is disabled its clear icon is left alone, so the INVISIBLE state
        // set by setMobileEnable stays.
        if (mobileEdtView.isEnabled()) {
            setClearIvVisibility(mobile, mobilePhoneClearIv);
        }
        setClearIvVisibility(code, mobileCodeClearIv);
        setClearIvVisibility(idCard, idCardClearIv);
        switch (showType) {
            case TYPE_MOBILE_CODE:
            case TYPE_MOBILE_VOICECODE:
                // The send button needs a full-length number and no running countdown. For
                // example, 11 characters with countdown at 5 keeps it disabled until stopCountDown
                // resets countdown to 0.
                codeTxtView.setEnabled(mobile.length() == MOBILE_LENGTH && countdown == 0);
                submitTxtView.setEnabled(mobile.length() == MOBILE_LENGTH && code.length() == VERCODE_LENGTH);
                break;
            // This type has no code row, so the send button is not touched.
            case TYPE_MOBILE:
                submitTxtView.setEnabled(mobile.length() == MOBILE_LENGTH);
                break;
            case TYPE_MOBILE_ID_CARD_CODE:
                codeTxtView.setEnabled(mobile.length() == MOBILE_LENGTH && countdown == 0);
                // idCardEdtView.length() counts the field's current characters, so this type needs
                // 11, 4 and 6 characters at the same time.
                submitTxtView.setEnabled(mobile.length() == MOBILE_LENGTH && code.length() == VERCODE_LENGTH
                        && idCardEdtView.length() == IDCARD_LENGTH);
                break;
        }
    }

    /**
     * 倒计时
     */
    public void startCountDown() {
        // Setting countdown before the first tick makes onTextChanged keep the send button
        // disabled while the user goes on typing.
        countdown = 1;
        codeTxtView.setEnabled(false);
        // A restart shuts the old scheduler down and drops its queued main-thread ticks, so only
        // one timer counts at a time.
        if (executorService != null) {
            executorService.shutdownNow();
            handler.removeCallbacksAndMessages(null);
        }
        executorService = Executors.newScheduledThreadPool(1);
        // The first value is shown at once because the schedule's first tick comes one second
        // later.
        updateCountdown();
        executorService.scheduleAtFixedRate(countDownRunnable, 1, 1, TimeUnit.SECONDS);
    }

    /**
     * 手机号完全正确，并且获取验证码倒计时完成后，调用此方法后可以正常获取验证码
     */
    public void stopCountDown() {
        // Resetting to zero lets onTextChanged enable the send button again and makes pending
        // ticks do nothing. The button is enabled here even if the mobile field is not full
        // length, until the next text change recomputes it.
        countdown = 0;
        codeTxtView.setEnabled(true);
        codeTxtView.setText(codeDetail);
        if (executorService != null) {
            // Clearing the reference after shutdown marks the timer idle, so the next start
            // creates a fresh scheduler.
            executorService.shutdownNow();
            executorService = null;
        }
    }

    /**
     * 倒计时步骤
     */
    private void updateCountdown() {
        // Must run on the main thread because it writes the label and the shared countdown. The
        // post-increment means countdown always holds the next tick to show.
        String countdownTxt = MAX_COUNT_DOWN - countdown + "s";
        codeTxtView.setText(countdownTxt);
        countdown++;
    }

    public void setMobileShowSoftInput() {
        // Gets the input method service through the application context and asks it to show the
        // keyboard for the mobile field.
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mobileEdtView, 0);
    }

    public void close() {
        InputMethodManager imm = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only the mobile and code fields are asked to hide the keyboard before the countdown is
        // stopped.
        imm.hideSoftInputFromWindow(mobileEdtView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(codeEdtView.getWindowToken(), 0);
        stopCountDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping here shuts the scheduler down when the view leaves its window, so ticks stop
        // updating a detached view.
        stopCountDown();
    }

    public int getShowType() {
        return showType;
    }

    /**
     * 设置显示的形式
     *
     * @param showType 验证码显示的形式
     */
    public void setShowType(int showType) {
        // On a real change both fields are cleared first, which fires onTextChanged while showType
        // still holds the old type, so button states for the new type are set on the next edit.
        // Only leaving the SMS or voice type stops the countdown, and the ID-card field is not
        // cleared.
        if (this.showType != showType) {
            mobileEdtView.setText(null);
            codeEdtView.setText(null);
            if (this.showType == TYPE_MOBILE_CODE || this.showType == TYPE_MOBILE_VOICECODE) {
                stopCountDown();
            }
        }
        // initViewUI runs even when the type is unchanged, reapplying labels and the prefilled
        // number.
        this.showType = showType;
        initViewUI();
    }

    /**
     * 设置电话号码编辑栏是否可以编辑
     *
     * @param enable true：可以 false：不可以
     */
    public void setMobileEnable(boolean enable) {
        // The text colour follows the enabled state. While the field is disabled the clear icon
        // stays hidden because onTextChanged skips it.
        mobileEdtView.setEnabled(enable);
        if (enable) {
            mobileEdtView.setTextColor(getResources().getColor(R.color.H1));
            setClearIvVisibility(mobileEdtView.getText().toString(), mobilePhoneClearIv);
        } else {
            mobileEdtView.setTextColor(getResources().getColor(R.color.H4));
            mobilePhoneClearIv.setVisibility(INVISIBLE);
        }
    }

    public void setMobileHint(String mobileHint) {
        this.mobileHint = mobileHint;
        initViewUI();
    }

    public void setCodeHint(String codeHint) {
        this.codeHint = codeHint;
        initViewUI();
    }

    public void setCodeDetail(String codeDetail) {
        this.codeDetail = codeDetail;
        initViewUI();
    }

    /**
     * Sets the state directly; the next text change recomputes it from the inputs and the
     * countdown.
     */
    public void setSendCodeBtnEnable(boolean enable) {
        codeTxtView.setEnabled(enable);
    }

    public void setSubmitDetail(String submitDetail) {
        this.submitDetail = submitDetail;
        initViewUI();
    }

    /**
     * Stored and written into the mobile field by initViewUI now and on every later setter call,
     * unless it is null or empty.
     */
    public void setMobilePhone(String phone) {
        this.mobilePhone = phone;
        initViewUI();
    }

    public void setOnCodeClickListener(OnCodeClickListener onCodeClickListener) {
        this.onCodeClickListener = onCodeClickListener;
    }

    public void setOnVoiceCodeClickListener(OnVoiceCodeClickListener onVoiceCodeClickListener) {
        this.onVoiceCodeClickListener = onVoiceCodeClickListener;
    }

    public void setOnMobileCodeSubmitListener(OnMobileCodeSubmitListener onMobileCodeSubmitListener) {
        this.onMobileCodeSubmitListener = onMobileCodeSubmitListener;
    }

    @OnClick({R.id.mobile_code_clear_iv})
    public void mobileCodeClearIv() {
        if (null != codeEdtView) {
            codeEdtView.setText("");
        }
    }

    @OnClick({R.id.mobile_phone_clear_iv})
    public void onMobilePhoneClearClick() {
        if (null != mobileEdtView) {
            mobileEdtView.setText("");
        }
    }

    @OnClick({R.id.idcard_clear_iv})
    public void onIdCardClearClick() {
        if (null != idCardEdtView) {
            idCardEdtView.setText("");
        }
    }

    @OnClick({R.id.code_txt})
    public void onCodeClick() {
        // The number is passed as typed, with no length check; only the send button's enabled
        // state gates this call.
        if (null != onCodeClickListener) {
            String mobile = mobileEdtView.getText().toString();
            onCodeClickListener.onCodeClick(mobile);
        }
    }

    @OnClick({R.id.submit_txt})
    public void onMobileCodeSubmit() {
        if (null != onMobileCodeSubmitListener) {
            String mobile = mobileEdtView.getText().toString();
            String code = codeEdtView.getText().toString();
            String idCard = idCardEdtView.getText().toString();
            // All three fields are packed whatever the show type, so a hidden field can still
            // carry earlier text. ViewData is an inner class, so it is created through this view
            // instance.
            ViewData data = new ViewData();
            data.setMobile(mobile);
            data.setCode(code);
            data.setIdCard(idCard);
            onMobileCodeSubmitListener.onSubmitClick(data);
        }
    }

    @OnClick({R.id.voice_code_txt})
    public void onVoiceCodeClick() {
        // With no listener set nothing happens, not even the toast. A number of the wrong length
        // shows mobileHint as a toast instead of calling the listener, and shows nothing if that
        // hint is empty.
        if (null != onVoiceCodeClickListener) {
            String mobile = mobileEdtView.getText().toString();
            if (TextUtils.isEmpty(mobile) || mobile.length() != MOBILE_LENGTH) {
                if (!TextUtils.isEmpty(mobileHint)) {
                    HMUIToast.toast(getContext(), mobileHint);
                }
            } else {
                onVoiceCodeClickListener.onVoiceClick(mobile);
            }
        }
    }

    @OnClick({R.id.call_service_llt})
    public void onCallServicePhone() {
        // Opens the entry returned by getCustomService, using this view's context.
        UserServiceLocator.getUserServices().getCustomService().openService(getContext(), 99);
    }

    /**
     * GONE removes the row from the layout entirely, unlike the INVISIBLE used for the clear
     * icons.
     */
    public void setCallServiceVisible(boolean visiable) {
        callServiceLlt.setVisibility(visiable ? VISIBLE : GONE);
    }

    @Data
    public class ViewData {
        private String mobile;  //手机号，身份证号等
        private String code;    //验证码
        private String idCard;
    }

    /**
     * Receives a new ViewData on each submit click.
     */
    public interface OnMobileCodeSubmitListener {
        void onSubmitClick(MobileCodeView.ViewData data);
    }

    /**
     * Receives the mobile text, already checked to be exactly 11 characters.
     */
    public interface OnVoiceCodeClickListener {
        void onVoiceClick(String s);
    }

    /**
     * Receives the mobile text exactly as typed.
     */
    public interface OnCodeClickListener {
        void onCodeClick(String s);
    }
}
