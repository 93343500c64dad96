// Stand-in for MobTech's one-click login SDK (com.mob.secverify), which no registry serves: the
// result callback of its requests.
package com.mob.secverify.common.callback;

import com.mob.secverify.common.exception.VerifyException;

public abstract class OperationCallback<T> {

    public abstract void onComplete(T data);

    public abstract void onFailure(VerifyException e);
}
