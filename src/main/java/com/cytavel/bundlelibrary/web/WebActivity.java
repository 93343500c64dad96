/*
 * Hosts a single WebFragment under a fixed tag in its container and applies status-bar settings
 * from the launch extras. On setup it reuses a fragment the manager already holds under that tag
 * and feeds it the extras, or builds a new one from them. Later intents are forwarded to the same
 * fragment, and back presses go to the fragment first.
 */
package com.cytavel.bundlelibrary.web;

import android.content.Intent;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.web.util.StatusBarUtil;

public class WebActivity extends BaseActivity{

	private static final String TAG = "WebActivity";

	private static final String FRAGMENT_TAG = "TAG_WEB_HTTP_FRAGMENT";

	public static int STYLE_WEB_DEFAULT = 0;

	public static int STYLE_WEB_FLAT = 1; // 平铺效果

	public static int STYLE_DISCOUNT_FLAT = 2; // 平铺效果

	public static int STYLE_TOPBAR_GONE = 3;

	private WebFragment fragment;

	@Override
	protected int getLayoutId() {
		return 2131493063;
	}

	@Override
	protected void getExtendValue() {
		super.getExtendValue();

		StatusBarUtil.applyStatusBarFromBundle(getIntent().getExtras(), this);

		// The tag lookup finds a fragment already held by the fragment manager, so this activity
		// does not stack a second one.
		fragment = (WebFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (fragment == null) {
			fragment = WebFragment.newInstance(getIntent().getExtras());
		} else {
			fragment.processBundle(getIntent().getExtras());
		}
		// The commit runs now instead of being queued, so the fragment is attached before
		// getWebFragment or back handling use it. Allowing state loss lets the commit run even
		// after state is saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatusBarUtil.destroyStatusBar(this);
	}

	public WebFragment getWebFragment(){
		return fragment;
	}

	@Override public void onBackPressed() {
		// The fragment returns true when it went back in web history or showed the exit dialog.
		// When it returns false, it has already asked the activity to finish.
		if (fragment != null && fragment.isAdded() && fragment.handleOnBack()) {
			return;
		}
		super.onBackPressed();
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (fragment != null) {
			fragment.processBundle(intent.getExtras());
		}
	}
}
