/*
 * Base for commands that need a stored login: run parses the account JSON from AccountManager into
 * a UserInfo and either hands it to the subclass's onUserInfo or, when parsing yields null,
 * reports a not-logged-in or invalid-token error to the optional callback on the main thread.
 */
package com.cytavel.bundlelibrary.business.command.impl;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.inter.LoginCallbacks;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.publicbundle.utils.JsonUtils2;

/**
 * 抽象的必须需要登录才能使用的命令类
 *
 * @see AbstractMustLoginApiCommandImpl
 */
public abstract class AbstractMustLoginCommandImpl extends AbstractIOCommand implements LoginCallbacks {

    /**
     * Kept for subclasses, such as the version lookup and the NetErrorCommand built by the API
     * subclass.
     */
    protected Context context;

    private LoginCallbacks.LoginFailureCallbacks callback;

    public AbstractMustLoginCommandImpl(Context context) {
        this(context, null);
    }

    public AbstractMustLoginCommandImpl(Context context, LoginCallbacks.LoginFailureCallbacks callback) {
        super(context);
        this.context = context;
        this.callback = callback;
    }

    protected void notifyNotLoggedIn() {
        if (callback != null) {
            if (!callback.isDestroy()) {
                callback.notLoginOrTokenInvalidError();
            }
        }
    }

    @Override
    public void run() {
        //在子线程执行的时候，需要将用户登录信息读取出来
        UserInfo userInfo = JsonUtils2.fromJson(AccountManager.getInstance().getAccountDao().getAccountJson(), UserInfo.class);
        // A missing account and JSON that parses to null both land here, and onUserInfo is
        // skipped.
        if (userInfo == null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        if (!callback.isDestroy()) {
                            notifyNotLoggedIn();
                        }
                    }
                }
            });
        } else {
            // onUserInfo runs on the same thread as run, not through runOnMainThread.
            onUserInfo(userInfo);
        }
    }
}
