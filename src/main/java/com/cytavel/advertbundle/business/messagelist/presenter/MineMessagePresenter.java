/*
 * Pages through the user's message list five at a time. loadMessages requests a page starting at
 * pageIndex * 5 and observes the result on the main thread. handleMessages then merges the page
 * into the accumulated list, moves to the next page only when the page was full, and updates the
 * view. A click opens the message URL, or the login screen for a signed-out user. onDestroy drops
 * the list and view references.
 */
package com.cytavel.advertbundle.business.messagelist.presenter;

import android.content.Context;

import com.cytavel.advertbundle.AdRouter;
import com.cytavel.advertbundle.R;
import com.cytavel.advertbundle.business.messagelist.model.api.MineMessageRequest;
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessage;
import com.cytavel.advertbundle.business.messagelist.model.entity.MineMessageList;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class MineMessagePresenter extends BasePresenter2 implements MineMessageContract {

    /**
     * Number of full pages received so far, which sets the next request's offset; for example, 2
     * gives an offset of 10.
     */
    private int pageIndex;

    private ArrayList<MineMessage> messages;

    private MineMessageView view;

    public MineMessagePresenter(Context context, MineMessageContract.MineMessageView messageView) {
        super(context, messageView);
        view = messageView;
    }

    /**
     * The first non-null page becomes the accumulator itself, not a copy, so later pages are
     * appended to that same list object.
     */
    private void handleMessages(ArrayList<MineMessage> newMessages) {
        if (messages == null) {
            messages = newMessages;
        } else if (newMessages != null) {
            messages.addAll(newMessages);
        }

        // a page with fewer than 5 entries is the last one
        if (newMessages != null && newMessages.size() != 0 && newMessages.size() >= 5) {
            pageIndex++;
        } else {
            view.showNoMoreData();
        }

        view.setEmptyVisible(messages == null || messages.size() == 0);
        // Only the newly received page is passed to the view, not the accumulated list.
        view.showMessages(newMessages);
    }

    @Override
    public void loadMessages() {
        AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class).loadMineMessageList(new MineMessageRequest(pageIndex * 5, 5))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose()).subscribe(new ApiResultObserver<MineMessageList>(MineMessagePresenter.this) {
            @Override
            public void onApiSuccess(MineMessageList result) {
                super.onApiSuccess(result);
                handleMessages(result);
            }

        });
    }

    @Override
    public void onMessageClick(MineMessage message) {
        if (!isLogin()) {
            view.showMessage(getString(R.string.lib_pub_Login_not));;
            AdRouter.openLogin(context);
        } else {
            UrlRouter.from(context).url(message.getUrl()).source("hdzx").start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        messages = null;
        view = null;
    }
}
