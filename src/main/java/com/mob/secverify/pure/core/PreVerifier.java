/*
 * Starts pre-verification on every non-null operator given and routes each success or failure into
 * one shared ResultDispatcher, built from the listener and the full operator array.
 */
package com.mob.secverify.pure.core;

import com.mob.secverify.common.callback.ResultDispatcher;
import com.mob.secverify.common.callback.ResultListener;
import com.mob.secverify.common.callback.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.pure.core.ope.BaseOperator;
import com.mob.secverify.pure.entity.PreVerifyResult;

public class PreVerifier {

    private static PreVerifier instance;

    public static PreVerifier getInstance() {
        if (instance == null) {
            instance = new PreVerifier();
        }
        return instance;
    }

    public void verifyOperators(ResultListener<PreVerifyResult> result, boolean isGlobal, BaseOperator... operators) {
        final ResultDispatcher dispatcher = new ResultDispatcher(result, operators);
        // Walks the array from last to first, so operators start in reverse order; null entries
        // are skipped and never reach the dispatcher.
        for (int i = operators.length; i >= 1; i--) {
            final BaseOperator operator = operators[i - 1];
            if (operator != null) {
                operator.preVerify(new VerifyCallback<PreVerifyResult>() {
                    @Override
                    public void onSuccess(PreVerifyResult result) {
                        // Success reports the operator read from the result itself, while failure
                        // uses the operator object captured for this loop pass.
                        dispatcher.dispatchResult(result.getOperator(), result, isGlobal);
                    }

                    @Override
                    public void onFailure(VerifyException e) {
                        dispatcher.dispatchError(operator.getOperator(), e, isGlobal);
                    }
                });
            }
        }
    }
}
