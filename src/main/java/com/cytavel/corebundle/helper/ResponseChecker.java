package com.cytavel.corebundle.helper;

import com.talrelia.cknetworking.api.BaseApiResponse;

/**
 * Reads the gateway's reply codes: 0 is success, 103 means not logged in or the token expired.
 */
public final class ResponseChecker {

    public static final int CODE_SUCCESS = 0;

    public static final int CODE_NOT_LOGIN_OR_TOKEN_INVALID = 103;

    private ResponseChecker() {
    }

    /**
     * A reply with code 0. Whether its data may be missing (dataRequired) is decided where the
     * data is read, so a code-0 reply without data still counts as success here.
     */
    public static boolean isSuccess(BaseApiResponse response, boolean dataRequired) {
        return response != null && response.getCode() == CODE_SUCCESS;
    }

    public static boolean isNotLoginOrTokenInvalid(BaseApiResponse response) {
        return response != null && response.getCode() == CODE_NOT_LOGIN_OR_TOKEN_INVALID;
    }
}
