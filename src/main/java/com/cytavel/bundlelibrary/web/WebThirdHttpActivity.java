/*
 * Hosts a WebThridHttpFragment under a fixed tag and applies status-bar settings from the launch
 * extras. It creates, configures and commits a fragment only when none is held under the tag, so a
 * reused fragment keeps the arguments it had before. Back presses are offered to the fragment
 * first.
 */
package com.cytavel.bundlelibrary.web;

import android.os.Bundle;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.web.util.StatusBarUtil;

public class WebThirdHttpActivity extends BaseBackActivity{

	private static final String FRAGMENT_TAG = "TAG_WEB_HTTP_FRAGMENT";

	private WebThridHttpFragment fragment;

	@Override
	protected int getLayoutId() {
		return 2131493063;
	}

	@Override
	protected void getExtendValue() {
		super.getExtendValue();

		StatusBarUtil.applyStatusBarFromBundle(getIntent().getExtras(), this);

		fragment = (WebThridHttpFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (fragment == null) {
			fragment = new WebThridHttpFragment();
			fragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatusBarUtil.destroyStatusBar(this);
	}

	@Override public void onBackPressed() {
		// When the fragment returns true, the activity's own back handling is skipped.
		if (fragment != null && fragment.onBackPressedHandle()) {
			return;
		}
		super.onBackPressed();
	}
}
