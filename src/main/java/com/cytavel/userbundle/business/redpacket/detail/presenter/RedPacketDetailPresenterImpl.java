/*
 * Loads red-packet records in pages keyed by a time cursor. Each loadDetails call sends the
 * current referenceTime to the detail service, observes the reply on the main thread and hands it
 * to handleRecord. handleRecord moves the cursor past the oldest record and updates the view's
 * list, empty state and end-of-data state.
 */
package com.cytavel.userbundle.business.redpacket.detail.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.redpacket.detail.model.RedPacketDetailService;
import com.cytavel.userbundle.business.redpacket.detail.model.api.RedPacketDetailAction;
import com.cytavel.userbundle.business.redpacket.detail.model.entity.RedPacketDetailInfo;
import com.cytavel.userbundle.business.redpacket.detail.model.entity.RedPacketRecord;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Date;
import java.util.List;

public class RedPacketDetailPresenterImpl extends AbstractPresenter implements RedPacketDetailPresenter {

  private RedPacketDetailView view;
  /**
   * Starts at construction time, so the first page is fetched relative to when the presenter was
   * created.
   */
  private long referenceTime;
  public static final int PAGE_SIZE = 20;
  /**
   * Becomes false once any page has rows and stays false, so a later empty page keeps the list
   * visible instead of the empty view.
   */
  private boolean empty = true;

  public RedPacketDetailPresenterImpl(Context context, RedPacketDetailView view) {
    super(context, view);
    referenceTime = new Date().getTime();
    this.view = view;
  }

  @Override
  public void loadDetails() {
    view.showLoading();
    RedPacketDetailAction action = new RedPacketDetailAction();
    action.setReferenceTime(referenceTime);
    ServiceLocator.INSTANCE.getService(RedPacketDetailService.class)
        .getRedpacketDetail(action)
        .observeOn(AndroidSchedulers.mainThread())
        .as(autoDispose())
        .subscribe(new ApiResultObserver(this) {
          @Override public void onApiSuccess(Object o) {
            handleRecord((RedPacketRecord) o);
          }
        });
  }

  public void handleRecord(RedPacketRecord record) {
    view.hideLoading();
    List<RedPacketDetailInfo> detailInfos = record.getResult();
    updateReferenceTime(detailInfos);
    if (detailInfos != null && !detailInfos.isEmpty()) {
      empty = false;
      view.showDetails(detailInfos);
    }
    view.setEmptyVisible(empty);
    // A short page signals the end of data. A page of 15 rows triggers showNoMoreData and a page
    // of 20 does not, but the next pull returning 0 rows does.
    if (detailInfos != null && detailInfos.size() < PAGE_SIZE) {
      view.showNoMoreData();
    }
  }

  // The next page starts just before the oldest loaded record
  private void updateReferenceTime(List<RedPacketDetailInfo> detailInfos) {
    if (detailInfos != null && detailInfos.size() > 0) {
      referenceTime = detailInfos.get(detailInfos.size() - 1).getTime() - 1;
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.view = null;
  }
}
