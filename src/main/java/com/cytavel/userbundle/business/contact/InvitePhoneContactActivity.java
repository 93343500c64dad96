/*
 * Shows the phone's contacts as a paged list, grouped under letter headers, with an invite button
 * on each row. PhoneContactPageLoader fetches the pages and reports back through showContacts,
 * showLoadError, showNoMoreData and showEmptyView, and each pull on the list asks it for the next
 * page. A tap on invite goes from the adapter's onInvite to InvitePresenter with the contact's
 * mobile number and the share data parsed from the launch intent. exitPage lets a presenter close
 * the page.
 */
package com.cytavel.userbundle.business.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talrelia.ckshare.ShareInfo;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.publicbundle.utils.ScreenUtils;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.contact.adapter.InvitePhoneContactAdapter;
import com.cytavel.userbundle.business.contact.presenter.ContactInvitePresenter;
import com.cytavel.userbundle.business.contact.presenter.ContactPageLoader;
import com.cytavel.userbundle.business.contact.presenter.InvitePresenter;
import com.cytavel.userbundle.business.contact.presenter.PhoneContactPageLoader;
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.List;

public class InvitePhoneContactActivity extends BaseBackActivity
        implements InvitePhoneContactAdapter.OnInviteListener, ContactInvitePresenter.ContactInviteView,
                   ContactPageLoader.ContactListView {

    @BindView(R2.id.list_view)
    PullListView             mPhoneContactsListView;
    private InvitePhoneContactAdapter contactAdapter;

    @BindView(R2.id.ll_empty)
    View mContactsEmptyView;

    private String         source;
    private String         shareProJson;
    private SharePro       sharePro;
    private ContactPageLoader      listPresenter;
    private ContactInvitePresenter invitePresenter;
    @BindView(R2.id.tv_empty)
    ImageView emptyImg;
    @BindView(R2.id.tv_invite_friend_empty_tips)
    TextView mEmptyTv;

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Views must be bound before anything below touches them, such as the Glide load into
        // emptyImg and the pull listener on the list.
        setUnbinder(ButterKnife.bind(this));

        // Both limits come from the launching intent, fall back to 40 and 3 when the extras are
        // missing, and go to the page loader as they are.
        int maxInviteContact = getIntent().getIntExtra("userInviteMaxQueryPhones", 40);
        int maxRepeat = getIntent().getIntExtra("maxRepeatQueryNums", 3);
        // rows that fit on one screen, at least 10
        int pageSize = Math.max(ScreenUtils.getScreenHeight(this) / getResources().getDimensionPixelSize(
                        2131166078) + 1, 10);



        UbtCustomEvent event = new UbtCustomEvent("triggerExpose_InvitePhoneContact", "platform");
        UbtTracker.getInstance().track(event);
        Glide.with(this)
                .load("https://resource.cdn.example/invite_user_bg_empty.webp")
                .into(emptyImg);
        // pageSize uses integer division. A 1920 px screen over a 96 px dimension gives 20, plus 1
        // is 21, and max(21, 10) keeps 21. A 600 px screen over 96 gives 6 + 1 = 7, which is
        // raised to 10.
        listPresenter = new PhoneContactPageLoader(this, this, maxInviteContact, maxRepeat, pageSize);
        // Registering the loader as a lifecycle observer lets it follow the activity's lifecycle;
        // onDestroy below releases only invitePresenter.
        getLifecycle().addObserver(listPresenter);
        // The loading indicator is shown before the first page is requested, and showContacts or
        // showLoadError hides it again.
        showLoading();
        listPresenter.loadNextPage();
        source = getIntent().getStringExtra("source");
        shareProJson = getIntent().getStringExtra("sharePro");
        // When the extra is absent, or parsing gives null, a new empty ShareInfo goes to the
        // presenter instead.
        if (shareProJson != null) {
            sharePro = JsonUtils2.fromJson(shareProJson, SharePro.class);
        }
        ShareInfo shareInfo = new ShareInfo();
        if (sharePro != null) {
            shareInfo = sharePro.convertToShareInfo();
        }
        invitePresenter = new InvitePresenter(this, shareInfo, source, this);
        mPhoneContactsListView.setOnPullToRefreshListener(new PullListView.OnPullToRefreshListener() {
            @Override
            public void onPull() {
                // A pull appends the next page rather than reloading, so contacts pile up in the
                // adapter.
                listPresenter.loadNextPage();
            }

            @Override
            public void onRefreshEnabled(boolean isEnabled) {

            }
        });
        UbtUtil.addPageView("APP_未注册好友列表页", "邀请好友", null);
    }

    @Override
    protected int getLayoutId() {
        return 2131493669;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    public void showContacts(List<ContactInfo> contactSet) {
        // The adapter is created only when the first page arrives, and that is also when pulling
        // is turned on; later pages are appended to the same adapter.
        if(mPhoneContactsListView.getAdapter() == null){
                initAdapter();
        }
        hideLoading();
        mPhoneContactsListView.onPullFinish();
        contactAdapter.addSource(contactSet);
        contactAdapter.notifyDataSetChanged();
    }

    private void initAdapter() {
        contactAdapter = new InvitePhoneContactAdapter();
        contactAdapter.setOnInviteListener(this);
        mPhoneContactsListView.setAdapter(contactAdapter);
        mPhoneContactsListView.setOpenPull(true);
    }

    @Override
    public void showLoadError() {
        // A failed load leaves the rows already shown and the empty view as they were, and only
        // clears the indicators and shows a message.
        hideLoading();
        showMessage(getResources().getString(2131823583));
        mPhoneContactsListView.onPullFinish();
    }

    @Override
    public void showNoMoreData() {
        mPhoneContactsListView.onPullNoMoreData();
        // The empty view appears only when paging ends with no rows at all; a list that already
        // holds contacts just shows the no-more-data state.
        if (contactAdapter == null || contactAdapter.getCount() == 0) {
            mContactsEmptyView.setVisibility(View.VISIBLE);
            mEmptyTv.setText(2131823351);
        }
    }

    @Override
    public void exitPage() {
        finish();
    }

    @Override
    public void showEmptyView() {
        mContactsEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInvite(ContactInfo contactInfo) {
        // Only the mobile number goes to the invite presenter, and the adapter calls this only for
        // contacts still flagged as unregistered.
        invitePresenter.invite(contactInfo.getMobilePhone());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // invitePresenter is still null if the activity is destroyed before getExtendValue created
        // it.
        if (invitePresenter != null) {
            invitePresenter.onDestroy();
        }
    }

}
