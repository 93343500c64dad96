/*
 * Contract for the record list. The screen calls loadDetails once per page, and the presenter
 * answers through the nested view with the rows, the empty state and an end-of-data signal.
 */
package com.cytavel.userbundle.business.redpacket.detail.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.userbundle.business.redpacket.detail.model.entity.RedPacketDetailInfo;

import java.util.List;

public interface RedPacketDetailPresenter extends Presenter {

  void loadDetails();

  interface RedPacketDetailView extends PresenterView, ErrorView {

    void showDetails(List<RedPacketDetailInfo> detailInfos);

    void setEmptyVisible(boolean visible);

    void showNoMoreData();
  }
}
