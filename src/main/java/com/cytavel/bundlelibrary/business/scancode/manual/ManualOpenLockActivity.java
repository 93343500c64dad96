/*
 * A screen where the user types a bike number and then slides to unlock. The activity reads its
 * launch extras, hands the API URL and receiver flag to the presenter, and forwards input events,
 * slider completion and activity results to it. The presenter answers through the View2 callbacks,
 * mainly setMode, which switches which tip, error and slider views are visible. The mode field
 * mirrors the last setMode value so that the presenter's Bluetooth receiver can read it back
 * through getMode.
 */
package com.cytavel.bundlelibrary.business.scancode.manual;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.R2;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.scancode.manual.contract.ManualOpenLockContract;
import com.cytavel.bundlelibrary.business.scancode.manual.contract.ManualOpenLockPresenter;
import com.cytavel.bundlelibrary.business.scancode.view.SlideLockView;
import com.cytavel.bundlelibrary.business.view.InputGroup;
import com.cytavel.bundlelibrary.util.ContextUtils;
import com.mpaas.mriver.jsapi.R;

/**
 * 手动开锁
 *
 */
public class ManualOpenLockActivity
        extends BaseBackActivity
        implements ManualOpenLockContract.View2 {

    private static final String TAG = "ManualOpenLockActivity";

    @BindView(R2.id.msgErrorBikeNoTV)
    TextView msgErrorBikeNoTV;
    @BindView(R2.id.inputGroup)
    InputGroup inputGroup;
    @BindView(R2.id.openLockInfoTV)
    TextView openLockInfoTV;
    @BindView(R2.id.inputCodeInfoTV)
    TextView inputCodeInfoTV;
    @BindView(R2.id.slideLockView)
    SlideLockView slideLockView;
    @BindView(R2.id.missBikeErrorTipTv)
    TextView missBikeErrorTipTv;

    /**
     * Last value passed to setMode, starting at MODE_IDLE; the presenter's Bluetooth receiver
     * reads it to decide whether a state change should move the screen.
     */
    private int mode;
    private ManualOpenLockContract presenter;

    /**
     * Starts for result with a preset bike number; the isReceiverNo extra is absent, so
     * getExtendValue reads it as false.
     */
    public static void startForBikeNo(Activity activity, int requestCode, String bikeNo, String apiUrl) {
        Intent intent = new Intent(activity, ManualOpenLockActivity.class);
        intent.putExtra("bikeNo", bikeNo);
        intent.putExtra("apiUrl", apiUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Puts no bikeNo extra, so showBikeNo receives null and shows the prompt without a number.
     */
    public static void startForReceiverNo(Activity activity, boolean isReceiverNo, int requestCode, String apiUrl) {
        Intent intent = new Intent(activity, ManualOpenLockActivity.class);
        intent.putExtra("isReceiverNo", isReceiverNo);
        intent.putExtra("apiUrl", apiUrl);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Binding has to happen before anything touches the view fields, because showBikeNo and
        // both listeners below use them; the unbinder is handed to the base class.
        setUnbinder(ButterKnife.bind(this));
        presenter = new ManualOpenLockPresenter(this, this);
        setPresenter((ManualOpenLockPresenter) presenter);
        String apiUrl = getIntent().getStringExtra("apiUrl");
        // The URL is stored before any check can run, because every checkBikeNo builds its request
        // from it.
        presenter.setApiUrl(apiUrl);
        String bikeNo = getIntent().getStringExtra("bikeNo");
        boolean isReceiverNo = getIntent().getBooleanExtra("isReceiverNo", false);
        showBikeNo(bikeNo);
        setTopBarTitle(getString(isReceiverNo ? 2131823565 : 2131823564));
        mode = ManualOpenLockContract.MODE_IDLE;
        presenter.setReceiverNo(isReceiverNo);
        inputGroup.setInputListener(new InputGroup.InputListener() {
            @Override
            public void inputChanged(String input) {
                // An edit that leaves fewer than 10 characters sends the screen back to MODE_IDLE,
                // hiding the error and the slider; for example, deleting one digit from a 10-digit
                // number. The server check itself runs only on inputFinish.
                if (input.length() < 10) {
                    presenter.resetInput();
                }
            }

            @Override
            public void inputFinish(String input) {
                presenter.checkBikeNo(input);
            }
        });

        slideLockView.setLockListener(new SlideLockView.OnLockListener() {
            @Override
            public void onOpenLockSuccess() {
                // The presenter's openLock also resets the slider after it starts the unlock.
                presenter.openLock();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return 2131493061;
    }

    /**
     * Formats the number into the text when it is present; null or empty gets the fallback text.
     */
    public void showBikeNo(String bikeNo) {
        if (!TextUtils.isEmpty(bikeNo)) {
            inputCodeInfoTV.setText(getString(2131821934, bikeNo));
        } else {
            inputCodeInfoTV.setText(getString(2131821933));
        }
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void setMode(int mode) {
        // The two Bluetooth modes hide the input info, the error and the slider, show the
        // missing-bike tip with text chosen per mode, and reset the slider so it starts from the
        // beginning later. Every other mode hides the tip, shows the error only in
        // MODE_BIKE_NO_ERROR, and shows the slider and its info only in MODE_SLIDE_LOCK; MODE_IDLE
        // therefore hides all three.
        this.mode = mode;
        if (mode == ManualOpenLockContract.MODE_BLUETOOTH_OFF || mode == ManualOpenLockContract.MODE_NO_BLUETOOTH) {
            openLockInfoTV.setVisibility(View.GONE);
            openLockInfoTV.setText(2131821939);
            inputCodeInfoTV.setVisibility(View.GONE);
            msgErrorBikeNoTV.setVisibility(View.GONE);
            slideLockView.setVisibility(View.GONE);
            missBikeErrorTipTv.setVisibility(View.VISIBLE);
            missBikeErrorTipTv.setText(mode == ManualOpenLockContract.MODE_BLUETOOTH_OFF ? 2131821942 : 2131821943);
            slideLockView.reset();
        } else {
            missBikeErrorTipTv.setVisibility(View.GONE);
            openLockInfoTV.setText(2131821938);
            inputCodeInfoTV.setVisibility(View.VISIBLE);
            msgErrorBikeNoTV.setVisibility(mode == ManualOpenLockContract.MODE_BIKE_NO_ERROR ? View.VISIBLE : View.GONE);
            openLockInfoTV.setVisibility(mode == ManualOpenLockContract.MODE_SLIDE_LOCK ? View.VISIBLE : View.GONE);
            slideLockView.setVisibility(mode == ManualOpenLockContract.MODE_SLIDE_LOCK ? View.VISIBLE : View.GONE);
        }

    }

    @Override
    public void resetSlider() {
        slideLockView.reset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including the Bluetooth enable request (code 21) and the unlock loading
        // screen (code 1001), goes to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clearing the listener keeps late input callbacks from reaching the presenter field that
        // is nulled next.
        inputGroup.setInputListener(null);
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void activateInput() {
        inputGroup.active();
    }

    @Override
    public int getMode() {
        return this.mode;
    }

    @Override
    public void hideSoftKeyboard() {
        ContextUtils.hideKeyboard(ManualOpenLockActivity.this);
    }


}
