/*
 * A DefaultUriRequest subtype built only through package-private constructors, such as Router's
 * factory methods. Its setCallback adapts a RouterListener onto the library's completion listener.
 */
package com.cytavel.router;

import android.content.Context;
import android.net.Uri;

import com.cytavel.router.listener.RouterListener;
import com.sankuai.waimai.router.common.DefaultUriRequest;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.HashMap;

public class RouterRequest extends DefaultUriRequest {

    RouterRequest(Context context, Uri res) {
        super(context, res);
    }

    RouterRequest(Context context, String path, HashMap<String, Object> rawQuery) {
        super(context, path, rawQuery);
    }
    /**
     * A non-null listener is stored and an OnCompleteListener is registered that casts the request
     * back and calls it. That listener reads the field when completion happens, not at
     * registration. A null argument just stores null and registers nothing.
     */
    public RouterRequest setCallback(final RouterListener callback) {
        this.callback = callback;
        if (callback != null) {
            onComplete(new com.sankuai.waimai.router.core.OnCompleteListener() {

                @Override
                public void onSuccess(UriRequest request) {
                    if (request instanceof RouterRequest) {
                        RouterRequest.this.callback.onSuccess(((RouterRequest) request));
                    }
                }

                @Override
                public void onError(UriRequest request, int resultCode) {
                    if (request instanceof RouterRequest) {
                        RouterRequest.this.callback.onError(((RouterRequest) request), resultCode);
                    }
                }
            });
        }
        return this;
    }

    private RouterListener callback;
}
