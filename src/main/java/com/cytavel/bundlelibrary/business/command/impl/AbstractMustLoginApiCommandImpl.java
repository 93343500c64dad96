/*
 * Runs an API request for a logged-in user and routes each outcome to one CompleteCallbacks. After
 * the parent loads the user, onUserInfo calls the subclass's executeRequest with a NetCallback:
 * responses ResponseChecker accepts go to handleResponse, not-logged-in or invalid-token ones to
 * notifyNotLoggedIn, other errors to handleBusinessError and then notifyFailure. Transport
 * failures and exceptions while starting the request report a failure and also run a
 * NetErrorCommand with the listener from setListener.
 */
package com.cytavel.bundlelibrary.business.command.impl;

import android.content.Context;
import android.text.TextUtils;

import com.talrelia.cknetworking.api.BaseApiResponse;
import com.talrelia.cknetworking.socketmanager.NetCallback;
import com.cytavel.bundlelibrary.business.command.inter.MustLoginCallbacks;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.corebundle.helper.ResponseChecker;
import com.cytavel.corebundle.net.command.inter.CommandContract;
import com.cytavel.corebundle.net.command.impl.NetErrorCommand;
import com.cytavel.publicbundle.logger.Logger2;

import java.util.Date;

/**
 * 抽象的必须需要登录才能使用的API命令类
 *
 * @see AbstractMustLoginCommandImpl
 */
public abstract class AbstractMustLoginApiCommandImpl<Response extends BaseApiResponse> extends AbstractMustLoginCommandImpl implements MustLoginCallbacks {

    /**
     * Passed to ResponseChecker.isSuccess; true unless a constructor sets it.
     */
    protected boolean dataRequired = true;

    /**
     * Same object as the callback given to the parent constructor, kept with its wider type so
     * failures and cancellation can reach it; null with the no-callback constructors, in which
     * case both are dropped.
     */
    private MustLoginCallbacks.CompleteCallbacks callback2;

    private static final String LOG_TAG = "AbstractMustLoginApiCom";

    @Override
    public void onUserInfo(UserInfo userInfo) {
        try {
            executeRequest(userInfo, new NetCallback<Response>() {
                @Override
                public void onSuccess(Object result) {
                    processResponse((Response) result);
                }

                @Override
                public void onFail(int errCode, String msg) {
                    // The transport code and message are only logged; the callback always receives
                    // -10001 with a message from getString.
                    notifyFailure(-10001, getString(2131822496));
                    Logger2.warn(AbstractMustLoginApiCommandImpl.this.getClass().getName(), "errCode: " + String.valueOf(errCode) + " msg: " + msg);
                    runLegacyCommand();
                }

                @Override
                public void onCancel() {
                    if (callback2 != null) {
                        if (!callback2.isDestroy()) {
                            // Cancellation is delivered on the thread that calls onCancel, while
                            // failures go through runOnMainThread.
                            callback2.onCanceled();
                        }
                    }
                }

                public void processResponse(final Response response) {
                    if (ResponseChecker.isSuccess(response, dataRequired)) {
                        try {
                            // An exception from the subclass handler becomes failure -999999
                            // instead of propagating into the networking callback.
                            handleResponse(response);
                        } catch (Exception e) {
                            Logger2.error(AbstractMustLoginApiCommandImpl.this.getClass().getName(), "must login api command callback error!", e);
                            notifyFailure(-999999, "");
                        }
                    } else {
                        if (ResponseChecker.isNotLoginOrTokenInvalid(response)) {
                            notifyNotLoggedIn();
                        } else {
                            // For a non-null error response with, say, code 500 and message m,
                            // handleBusinessError returning false leads to onFailed(500, m); a
                            // null response gives -10002 with an empty message.
                            if (response != null) {
                                if (!handleBusinessError(response)) {
                                    notifyFailure(response.getCode(), response.getMsg());
                                }
                            } else {
                                if (!handleBusinessError(null)) {
                                    notifyFailure(-10002, "");
                                }
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            Logger2.error(getClass().getName(), "must login api command call api error!", e);
            // Here the NetErrorCommand runs before the failure is reported, the reverse of the
            // order in onFail.
            runLegacyCommand();
            notifyFailure(-999999, "");
        }
    }

    private String action;

    private String actionParam;

    /**
     * Epoch milliseconds of the last recordAction call whose action was non-empty; unchanged
     * otherwise.
     */
    private long lastActionTime;

    private void recordActionTime() {
        if (!TextUtils.isEmpty(action)) {
            lastActionTime = new Date().getTime();
        }
    }

    private CommandContract.NetCallback2 listener;

    private void runLegacyCommand() {
        // listener is passed as it stands, null if setListener was never called.
        new NetErrorCommand(context, listener).execute();
    }

    /**
     * 设置请求出错时使用的监听器
     */
    public void setListener(CommandContract.NetCallback2 listener) {
        this.listener = listener;
    }

    /**
     * 处理业务失败的情况，已处理返回true，否则返回false
     */
    protected boolean handleBusinessError(Response response) {
        // Returns false by default, so each business error reaches notifyFailure unless a subclass
        // handles it and returns true.
        return false;
    }

    /**
     * 记录动作及其参数和时间
     */
    protected void recordAction(String action, String param) {
        this.action = action;
        this.actionParam = param;
        recordActionTime();
    }

    /**
     * 执行请求命令
     *
     * @param listener NetCallback 回调
     */
    protected abstract void executeRequest(UserInfo userInfo, NetCallback<Response> listener);

    /**
     * 处理返回结果
     */
    protected abstract void handleResponse(Response response);

    /**
     * 主线程处理失败回调
     */
    protected void notifyFailure(final int errCode, final String errMsg) {
        // Checked before posting and again inside the Runnable, so a callback destroyed in between
        // receives nothing.
        if (callback2 != null) {
            if (!callback2.isDestroy()) {
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback2 != null) {
                            if (!callback2.isDestroy()) {
                                callback2.onFailed(errCode, errMsg);
                            }
                        }
                    }
                });
            }
        }
    }

    public AbstractMustLoginApiCommandImpl(Context context) {
        super(context);
    }

    public AbstractMustLoginApiCommandImpl(Context context, boolean dataRequired) {
        super(context);
        this.dataRequired = dataRequired;
    }

    public AbstractMustLoginApiCommandImpl(Context context, CompleteCallbacks callback) {
        super(context, callback);
        callback2 = callback;
    }

    public AbstractMustLoginApiCommandImpl(Context context, boolean dataRequired, CompleteCallbacks callback) {
        super(context, callback);
        callback2 = callback;
        this.dataRequired = dataRequired;
    }
}
