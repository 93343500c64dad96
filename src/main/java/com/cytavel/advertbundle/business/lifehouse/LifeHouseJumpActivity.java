/*
 * A screen with no layout of its own that reads login and redirect parameters from its launching
 * Intent and passes them to a presenter, which requests an auto-login link and closes the screen
 * afterwards. The static helpers build the Intent whose four extras getExtendValue later reads
 * back, and they add a slide-in animation when the caller is an Activity. finish applies the
 * matching slide-out.
 */
package com.cytavel.advertbundle.business.lifehouse;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cytavel.advertbundle.R;
import com.cytavel.advertbundle.business.lifehouse.presenter.LifeHouseJumpPresenter;
import com.cytavel.advertbundle.business.lifehouse.presenter.LifeHouseJumpPresenterImpl;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;

public class LifeHouseJumpActivity extends BaseActivity implements LifeHouseJumpPresenter.View {
    /**
     * These keys are shared by createIntent, which writes them, and getExtendValue, which reads
     * them; changing one side alone makes the reader fall back to its defaults.
     */
    public static final String EXTRA_IS_YOUZAN_MALL = "isYouzanMall";
    public static final String EXTRA_LOGIN_TYPE = "loginType";
    public static final String EXTRA_REDIRECT_URL = "redirectUrl";
    public static final String EXTRA_REDIRECT_TYPE = "redirectType";
    private LifeHouseJumpPresenter presenter;

    public static void launchYouzan(Context context, int loginType, String redirectUrl, int redirectType) {
        // Setting isYouzan to true sends the presenter down its loadYouzanLogin branch with the
        // caller's loginType.
        context.startActivity(createIntent(context, true, loginType, redirectUrl, redirectType));
        // overridePendingTransition exists only on Activity, so any other Context starts with the
        // default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, 0);
        }
    }

    public static void launchDuiba(Context context, String redirectUrl, int redirectType) {
        context.startActivity(createDuibaIntent(context, redirectUrl, redirectType));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, 0);
        }
    }

    public static Intent createDuibaIntent(Context context, String redirectUrl, int redirectType) {
        // With isYouzan false the presenter takes the other login request, and the login type is
        // fixed to LOGIN_TYPE_DUIBA.
        return createIntent(context, false, LifeHouseJumpPresenter.LOGIN_TYPE_DUIBA, redirectUrl, redirectType);
    }

    public static Intent createIntent(Context context, boolean isYouzan, int loginType, String redirectUrl, int redirectType) {
        Intent intent = new Intent(context, LifeHouseJumpActivity.class);
        // Starting an activity from an Application context needs FLAG_ACTIVITY_NEW_TASK; an
        // Activity context keeps the caller's task.
        if (context instanceof Application) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_IS_YOUZAN_MALL, isYouzan);
        intent.putExtra(EXTRA_LOGIN_TYPE, loginType);
        intent.putExtra(EXTRA_REDIRECT_URL, redirectUrl);
        intent.putExtra(EXTRA_REDIRECT_TYPE, redirectType);
        return intent;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // The presenter must exist before jump is called below; setPresenter registers it with the
        // base activity.
        setPresenter(presenter = new LifeHouseJumpPresenterImpl(this, this));
        // Missing extras fall back to 0 and false, so a bare Intent takes the non-Youzan branch
        // with redirect type 0, which is REDIRECT_TYPE_DEFAULT.
        int loginType = getIntent().getIntExtra(EXTRA_LOGIN_TYPE, 0);
        String redirectUrl = getIntent().getStringExtra(EXTRA_REDIRECT_URL);
        int redirectType = getIntent().getIntExtra(EXTRA_REDIRECT_TYPE, 0);
        boolean isYouzanMall = getIntent().getBooleanExtra(EXTRA_IS_YOUZAN_MALL, false);
        presenter.jump(isYouzanMall, loginType, redirectUrl, redirectType);
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    public void finish() {
        super.finish();
        // The presenter closes the screen through View.finish, which lands here, so every close
        // path plays this slide-out after super.finish.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }
}
