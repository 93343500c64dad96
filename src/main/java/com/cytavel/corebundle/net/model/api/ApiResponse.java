package com.cytavel.corebundle.net.model.api;

import com.talrelia.cknetworking.api.BaseApiResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Gateway reply with its payload: data is read as plain JSON values (a map, a list, a string,
 * a number or a boolean) and converted to the request's data class by the command.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ApiResponse extends BaseApiResponse {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
