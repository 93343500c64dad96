/*
 * Requests a verify response through ServerRequester and, when it carries a token, tags it with
 * the key, stores it as the latest entry in ResultCache and passes it to the callback. A null
 * response or one without a token is reported as success with null, and request errors go straight
 * to onFailure.
 */
package com.mob.secverify.pure.core;

import com.mob.secverify.common.callback.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.log.VerifyLog;
import com.mob.secverify.model.VerifyResponse;

public class ResultCacheLoader {

    private static ResultCacheLoader instance;
    private int status = -1;

    /**
     * Double-checked locking creates the single instance on first use.
     */
    public static ResultCacheLoader getInstance() {
        if (instance == null) {
            synchronized (ResultCacheLoader.class) {
                if (instance == null) {
                    instance = new ResultCacheLoader();
                }
            }
        }
        return instance;
    }

    private ResultCacheLoader() {

    }

    public void loadResult(final String key, String secret,
                           final VerifyCallback<VerifyResponse> callback) {
        ServerRequester.getInstance().request(key, secret, new VerifyCallback<VerifyResponse>() {

            @Override
            public void onSuccess(VerifyResponse response) {
                if (response != null) {
                    VerifyLog.getInstance().log("[SecPure] ==>%s", "response cache =" + response.cache);
                    if (response.token) {
                        // The key is set before caching, so the stored response records which key
                        // fetched it.
                        response.key = key;
                        ResultCache.getInstance().latest.set(response);
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                        // Returns early so the null success below is not sent as well.
                        return;
                    }
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailure(VerifyException throwable) {
                if (callback != null) {
                    callback.onFailure(throwable);
                }
            }
        });
    }


}
