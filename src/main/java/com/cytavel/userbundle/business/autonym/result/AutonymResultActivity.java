/*
 * Shows the outcome of an identity verification flow and the actions that follow from it. Callers
 * open it through start or startWithCode, which pack the result code, cert type, two flags, title
 * and reason into Intent extras. getExtendValue binds the views, registers the page with
 * AutonymActivityManager, builds the presenter and passes the extras to presenter.showResult. The
 * presenter then drives the screen through showResultStatus, setReasonText and
 * showReasonAndActions. Going back closes every page registered with the manager, not just this
 * one.
 */
package com.cytavel.userbundle.business.autonym.result;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.result.presenter.AutonymResultContract;
import com.cytavel.userbundle.business.autonym.result.presenter.AutonymResultPresenter;
import com.mpaas.mriver.jsapi.R;

/**
 * 认证结果页面
 */
public class AutonymResultActivity extends BaseBackActivity implements AutonymResultContract.AutonymResultView {

    //认证结果
    public static final String AUTONYM_RESULT_EXTRA = "autonymResult";
    public static final String AUTONYM_CERT_RESULT_EXTRA = "autonymCertResult";
    public static final String CHECK_AUTONYM_RESULT_EXTRA = "checkAutonymResult";
    //认证结果标题
    public static final String AUTONYM_TITLE_EXTRA = "autonymTitle";
    //认证失败缘由
    public static final String AUTONYM_FAILED_REASON_EXTRA = "autonymFailedReason";
    //认证方式，true一键认证，false非一键认证
    public static final String OPEN_AUTONYM_FAST_EXTRA = "openAutoymFast";
    //认证主流程拦截后码
    public static final String OPEN_AUTONYM_CODE_EXTRA = "openAutoymCode";

    /**
     * Stays 0 unless startWithCode supplied a value. It is read in getExtendValue before
     * presenter.showResult, so showReasonAndActions already sees it when the presenter calls back.
     */
    private int openAutonymCode = 0;

    /**
     * Puts no OPEN_AUTONYM_CODE_EXTRA in the Intent, so the page reads the default 0 and
     * showReasonAndActions hides the re-auth and associated-account buttons.
     */
    public static void start(Context context, int autonymResult,
                             int autonymCertResult,
                             boolean checkAutonymResult,
                             boolean openAutoymFast,
                             String autonymTitle,
                             String autonymFailedReason) {
        Intent intent = new Intent(context, AutonymResultActivity.class);

        intent.putExtra(AUTONYM_RESULT_EXTRA, autonymResult);
        intent.putExtra(AUTONYM_CERT_RESULT_EXTRA, autonymCertResult);
        intent.putExtra(CHECK_AUTONYM_RESULT_EXTRA, checkAutonymResult);
        intent.putExtra(AUTONYM_FAILED_REASON_EXTRA, autonymFailedReason);
        intent.putExtra(AUTONYM_TITLE_EXTRA, autonymTitle);
        intent.putExtra(OPEN_AUTONYM_FAST_EXTRA, openAutoymFast);

        context.startActivity(intent);
    }

    /**
     * Sends the same extras as start, plus the code. For example, passing 2017 makes
     * showReasonAndActions show both extra buttons and report an exposure event.
     */
    public static void startWithCode(Context context, int autonymResult,
                                     int autonymCertResult,
                                     boolean checkAutonymResult,
                                     boolean openAutoymFast,
                                     String autonymTitle,
                                     String autonymFailedReason,
                                     int openAutonymCode) {
        Intent intent = new Intent(context, AutonymResultActivity.class);

        intent.putExtra(AUTONYM_RESULT_EXTRA, autonymResult);
        intent.putExtra(AUTONYM_CERT_RESULT_EXTRA, autonymCertResult);
        intent.putExtra(CHECK_AUTONYM_RESULT_EXTRA, checkAutonymResult);
        intent.putExtra(AUTONYM_FAILED_REASON_EXTRA, autonymFailedReason);
        intent.putExtra(AUTONYM_TITLE_EXTRA, autonymTitle);
        intent.putExtra(OPEN_AUTONYM_FAST_EXTRA, openAutoymFast);
        intent.putExtra(OPEN_AUTONYM_CODE_EXTRA, openAutonymCode);

        context.startActivity(intent);
    }

    //回到首页
    private void goHome() {
        ModuleManager.start(this, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Assigned in getExtendValue and cleared in onDestroy. The three click handlers call through
     * it.
     */
    private AutonymResultContract presenter;
    /**
     * These fields are package-visible because the generated binding class assigns them directly.
     */
    @BindView(10786)
    ImageView resultImgView;
    @BindView(10788)
    TextView resultTxtView;
    @BindView(10787)
    TextView reasonTxtView;
    @BindView(15028)
    TextView reuploadTxtView;
    @BindView(10728)
    TextView associatedAccountTextView;
    @BindView(14939)
    TextView reAuthTextView;

    @Override
    protected int getLayoutId() {
        return 2131493639;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();

        // Binding has to happen before presenter.showResult, because the presenter's callbacks
        // write to these views. The unbinder is handed to the base class.
        setUnbinder(ButterKnife.bind(this));
        // Registration lets finishAll, called from both back paths, close this page together with
        // the other pages of the flow.
        AutonymActivityManager.getInstance().addActivity(this);
        presenter = new AutonymResultPresenter(this, this);
        setPresenter(presenter);

        openAutonymCode = getIntent().getIntExtra(OPEN_AUTONYM_CODE_EXTRA, 0);

        // Missing extras fall back to these defaults: result 2 (the failure branch of
        // showResultStatus), cert type 0 and both flags true. Reason and title may be null.
        int result = getIntent().getIntExtra(AUTONYM_RESULT_EXTRA, 2);
        int certType = getIntent().getIntExtra(AUTONYM_CERT_RESULT_EXTRA, 0);
        boolean checkAutonymResult = getIntent().getBooleanExtra(CHECK_AUTONYM_RESULT_EXTRA, true);
        boolean openAutoymFast = getIntent().getBooleanExtra(OPEN_AUTONYM_FAST_EXTRA, true);
        String reason = getIntent().getStringExtra(AUTONYM_FAILED_REASON_EXTRA);
        String title = getIntent().getStringExtra(AUTONYM_TITLE_EXTRA);

        presenter.showResult(result, certType, checkAutonymResult, openAutoymFast, title, reason);
    }

    @Override
    public void showResultStatus(int autonymResult, String autonymFailedReason) {
        // Only 3 and 2 change the screen. Any other value, for example 1, leaves the image and
        // texts as the layout defines them.
        switch (autonymResult) {
            case 3:
                showReupload(autonymFailedReason);
                break;
            case 2:
                showFailure(autonymFailedReason);
                break;
            default:
                break;
        }
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void setReasonText(String reasonText) {
        // An empty or null text hides the reason line instead of leaving a blank gap.
        if (TextUtils.isEmpty(reasonText)) {
            reasonTxtView.setVisibility(View.GONE);
        } else {
            reasonTxtView.setText(reasonText);
            reasonTxtView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On failure, a non-empty reason replaces the headline, a fixed string fills the reason line,
     * and the reupload button is hidden.
     */
    private void showFailure(String reasonText) {
        resultImgView.setImageResource(2131231889);
        if (TextUtils.isEmpty(reasonText)) {
            resultTxtView.setText(getString(2131820880));
        } else {
            resultTxtView.setText(reasonText);
        }
        reasonTxtView.setText(getString(2131820868));
        reasonTxtView.setVisibility(View.VISIBLE);
        reuploadTxtView.setVisibility(View.GONE);
    }

    /**
     * In the reupload state, the reason goes into the headline, the reason line is hidden, and the
     * reupload button (handled by onFialReset) is shown.
     */
    private void showReupload(String reasonText) {
        resultImgView.setImageResource(2131231890);
        if (TextUtils.isEmpty(reasonText)) {
            resultTxtView.setText(getString(2131820881));
        } else {
            resultTxtView.setText(reasonText);
        }
        reasonTxtView.setVisibility(View.GONE);
        reuploadTxtView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReasonAndActions(String reasonText) {
        // This overwrites whatever showFailure put in the reason line. So the order in which the
        // presenter calls the two methods decides which text stays visible.
        if (TextUtils.isEmpty(reasonText)) {
            reasonTxtView.setVisibility(View.GONE);
        } else {
            reasonTxtView.setText(reasonText);
            reasonTxtView.setVisibility(View.VISIBLE);
        }
        // Only this code shows the two extra buttons and hides reupload. The exposure event is
        // reported on every call that takes this branch.
        if (openAutonymCode == 2017) {
            reuploadTxtView.setVisibility(View.GONE);
            //显示重新认证按钮
            reAuthTextView.setText(getString(2131820852));
            reAuthTextView.setVisibility(View.VISIBLE);
            //显示关联账号按钮
            associatedAccountTextView.setText(getString(2131823707));
            associatedAccountTextView.setVisibility(View.VISIBLE);
            //2017 上报曝光埋点
            reportExposeEvent();
        } else {
            //隐藏重新认证按钮
            reAuthTextView.setVisibility(View.GONE);
            //隐藏关联账号按钮
            associatedAccountTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Removal is keyed by the simple class name and happens after super.finish.
        AutonymActivityManager.getInstance().removeActivity(AutonymResultActivity.class.getSimpleName());
    }

    @Override
    protected void onBackClick() {
        // Closes every activity registered with the manager, the same as onBackPressed.
        AutonymActivityManager.getInstance().finishAll();
    }

    @OnClick(15028)
    public void onFialReset() {
        presenter.finishAutonym();
    }

    @OnClick(14939)
    public void onReAuth() {
        //2017 情况，关闭界面
        presenter.closeAutonym();
    }

    @OnClick(10728)
    public void onAssociatedAccount() {
        //2017 点击上报关联账号埋点
        reportClickEvent();
        presenter.openH5Page();
    }

    //上报关联账号的曝光埋点
    private void reportExposeEvent() {
        // Reports one exposure for the associated-account entry under the user module's ID-card
        // completion page.
        ExposeEvent event = new ExposeEvent("usr", "usr_complete_idCard", "usr_accounts_exceeded",
                "usr_accounts_exceeded", 1);
        UbtTracker.getInstance().track(event);
    }

    //上报关联账号的点击埋点
    private void reportClickEvent() {
        ClickButtonEvent event = new ClickButtonEvent("usr", "usr_complete_idCard", "usr_accounts_exceeded_click");
        UbtTracker.getInstance().track(event);
    }

    @Override
    public void onBackPressed() {
        AutonymActivityManager.getInstance().finishAll();
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter, which was built with this activity as both its context and its
        // view.
        presenter = null;
        super.onDestroy();
    }
}
