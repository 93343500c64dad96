/*
 * Screen listing red-packet records page by page. It binds its views, creates the presenter and
 * loads the first page, and each later pull on the list asks the presenter for the next page. The
 * presenter replies through the view methods: rows to append, a switch between the list and the
 * empty view, and an end-of-data signal. Tapping a record that has a failure reason opens a tip
 * dialog showing that reason and a rule link. The detail button routes to the home path.
 */
package com.cytavel.userbundle.business.redpacket.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.redpacket.detail.adapter.RedPacketDetailAdapter;
import com.cytavel.userbundle.business.redpacket.detail.model.entity.RedPacketDetailInfo;
import com.cytavel.userbundle.business.redpacket.detail.presenter.RedPacketDetailPresenter;
import com.cytavel.userbundle.business.redpacket.detail.presenter.RedPacketDetailPresenterImpl;
import com.cytavel.router.Router;
import com.cytavel.userbundle.R;

import java.util.ArrayList;
import java.util.List;

public class RedPacketDetailActivity extends BaseBackActivity
    implements RedPacketDetailPresenter.RedPacketDetailView {

  @BindView(R2.id.red_packet_detail_activity_detail)
  PullListView detailListView;
  @BindView(R2.id.empty_view)
  LinearLayout emptyLltView;

  private RedPacketDetailAdapter adapter;

  private RedPacketDetailPresenter presenter;

  public static void start(Context context) {
    context.startActivity(new Intent(context, RedPacketDetailActivity.class));
  }

  @Override
  protected void getExtendValue() {
    super.getExtendValue();
    // Binding has to come first, because the following lines use detailListView.
    setUnbinder(ButterKnife.bind(this));
    presenter = new RedPacketDetailPresenterImpl(this, this);
    setPresenter(presenter);
    detailListView.setOnPullToRefreshListener(refreshListener);
    // The adapter is created only after this call. showDetails uses the adapter, so this order
    // depends on the result arriving after this method returns.
    presenter.loadDetails();

    topBar.setBottomSplit(false);

    adapter = new RedPacketDetailAdapter(this, new ArrayList<RedPacketDetailInfo>());
    adapter.setListener(new RedPacketDetailAdapter.ItemClickListener() {

      @Override
      public void onItemClick(RedPacketDetailInfo command) {
        if (!TextUtils.isEmpty(command.getFailReason())) {
          RedPacketTipDialog dialog = new RedPacketTipDialog(RedPacketDetailActivity.this, command.getFailReason(), command.getRuleUrl());
          dialog.show();
        }
      }
    });
    detailListView.setAdapter(adapter);
  }

  private PullListView.OnPullToRefreshListener refreshListener = new PullListView.OnPullToRefreshListener() {


    @Override
    public void onPull() {
      presenter.loadDetails();
    }

    @Override
    public void onRefreshEnabled(boolean b) {

    }
  };

  @Override
  public void showDetails(List<RedPacketDetailInfo> detailInfos) {
    if (detailInfos != null) {
      // The adapter is never cleared here; each page the presenter returns is passed straight to
      // addSource.
      adapter.addSource(detailInfos);
      adapter.notifyDataSetChanged();
    }
    // Ends the pull indicator even when the list is null.
    detailListView.onPullFinish();
  }

  @Override
  public void setEmptyVisible(boolean visible) {
    detailListView.setVisibility(visible ? View.GONE : View.VISIBLE);
    emptyLltView.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_red_packet_detail;
  }

  @Override
  public int getTopBarId() {
    return R.id.top_bar;
  }

  @Override
  public void showNoMoreData() {
    detailListView.onPullNoMoreData();
  }

  @Override
  protected boolean useTransparentStatusBar() {
    return true;
  }

  @Override
  protected void onDestroy() {
    presenter = null;
    super.onDestroy();
  }


  @OnClick(R2.id.detail_click)
  public void onDetailClick() {
    try {
      // If routing throws, the error is printed and finish is skipped, so the screen stays open.
      Router.openPath(this, "/app/home");
      finish();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void showError(String error) {
    super.showError(error);
    // Also ends the pull, so a failed load does not leave the indicator running.
    detailListView.onPullFinish();
  }
}
