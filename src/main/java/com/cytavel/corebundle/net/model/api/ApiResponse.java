package com.cytavel.corebundle.net.model.api;

import com.talrelia.cknetworking.api.BaseApiResponse;

/**
 * The answer of an ApiRequest: code and message, and its data still unparsed; the request's
 * getDataClazz names the type the data is read as.
 */
public class ApiResponse extends BaseApiResponse {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
