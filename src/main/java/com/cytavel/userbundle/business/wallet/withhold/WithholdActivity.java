/*
 * A screen that lists the user's withholding agreements. Setup binds the views, creates a
 * WithholdPresenter and attaches a WithholdAdapter that holds the same presenter, so row clicks go
 * straight to the presenter. The presenter pushes lists back through showWithholds. Activity
 * results are forwarded to the presenter, and the presenter is released when the activity
 * finishes. Exposure and dismiss tracking events with one shared key bracket each visible period.
 */
package com.cytavel.userbundle.business.wallet.withhold;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.wallet.withhold.model.entity.Withhold;
import com.cytavel.userbundle.business.wallet.withhold.presenter.WithholdPresenter;
import com.cytavel.userbundle.business.wallet.withhold.presenter.WithholdView;
import com.cytavel.userbundle.utils.EventTracker2;
import com.mpaas.mriver.jsapi.R;

import java.util.List;

public class WithholdActivity extends BaseBackActivity implements WithholdView.WithholdListView {

    @BindView(15218) RecyclerView rvWithhold;

    private WithholdAdapter adapter;
    private WithholdView presenter;

    public static void start(Context context) {
        Intent intent = new Intent(context, WithholdActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), WithholdActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The order matters here. Binding must come first because rvWithhold is used below. The
     * presenter must exist before the adapter, which stores it.
     */
    @Override protected void getExtendValue() {
        super.getExtendValue();

        setUnbinder(ButterKnife.bind(this));
        // Both keeps the presenter in the field used by later callbacks and registers it with the
        // base activity.
        setPresenter(presenter = new WithholdPresenter(this,this));

        rvWithhold.setLayoutManager(new LinearLayoutManager(this));

        adapter = new WithholdAdapter(this,presenter);
        rvWithhold.setAdapter(adapter);
    }

    @Override protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override protected int getLayoutId() {
        return 2131492933;
    }

    /**
     * The base class handles each result first, and then the presenter receives every request
     * code.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onResume() {
        super.onResume();
        // Paired with the dismiss event in onStop under the same key, so each resume-to-stop span
        // is reported once.
        EventTracker2.exposure("platform.agreementPay.management", null);
    }

    @Override protected void onStop() {
        super.onStop();
        EventTracker2.dismiss("platform.agreementPay.management", null);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    public Lifecycle getLifecycleCompat() {
        return super.getLifecycle();
    }

    /**
     * Replaces the whole list shown by the adapter. A null list clears it.
     */
    @Override public void showWithholds(List<Withhold> withholdList) {
        adapter.setItems(withholdList);
    }

    @Override public WithholdAdapter getAdapter() {
        return adapter;
    }

    public void displayLoading() {
        showLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    /**
     * The presenter is released before super.finish, while the activity is still whole.
     */
    @Override public void finish() {
        presenter.release(this);
        super.finish();
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }
}
