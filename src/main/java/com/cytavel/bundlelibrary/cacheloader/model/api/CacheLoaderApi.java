package com.cytavel.bundlelibrary.cacheloader.model.api;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.MustLoginApiCommand;
import com.cytavel.bundlelibrary.business.command.ResultCallback;
import com.cytavel.bundlelibrary.business.command.inter.MustLoginCallbacks;
import com.cytavel.bundlelibrary.business.command.model.api.MustLoginApiRequest;
import com.cytavel.bundlelibrary.cacheloader.LoaderItem;
import com.cytavel.bundlelibrary.cacheloader.model.entity.LoaderResult;
import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.model.api.ApiResponse;
import com.cytavel.dbbundle.model.HistoryRecord;
import com.cytavel.publicbundle.utils.JsonUtils2;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A must-login request for one page of a record list that is kept by time: it asks for the records
 * before lastItemTimestamp (0: the newest) and hands the page's records to the callback, with
 * whether the page replaces the list (refresh) or is added to it (load more). The answer's data is
 * read as the request's result class; its table and time tag name where the list is kept.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class CacheLoaderApi<Item extends LoaderItem, Table extends HistoryRecord, Result extends LoaderResult<Item>>
        extends MustLoginApiRequest<Item> {

    @JsonIgnore
    private final String userGuid;
    @JsonIgnore
    private boolean refreshOrLoadMore;
    private long lastItemTimestamp;
    @JsonIgnore
    private String lastLoaderTimeTag;

    public CacheLoaderApi(String action, String userGuid) {
        super(action, null);
        this.userGuid = userGuid;
    }

    @JsonIgnore
    public abstract Class<Result> getResultClazz();

    @JsonIgnore
    public abstract Class<Table> getTableClazz();

    @JsonIgnore
    public String getUserGuid() {
        return userGuid;
    }

    /** true: the page replaces the list; false: it is added after it. */
    public CacheLoaderApi<Item, Table, Result> setRefreshOrLoadMore(boolean refresh) {
        this.refreshOrLoadMore = refresh;
        return this;
    }

    @JsonIgnore
    public boolean isRefreshOrLoadMore() {
        return refreshOrLoadMore;
    }

    public CacheLoaderApi<Item, Table, Result> setLastItemTimestamp(long lastItemTimestamp) {
        this.lastItemTimestamp = lastItemTimestamp;
        return this;
    }

    public long getLastItemTimestamp() {
        return lastItemTimestamp;
    }

    public CacheLoaderApi<Item, Table, Result> setLastLoaderTimeTag(String lastLoaderTimeTag) {
        this.lastLoaderTimeTag = lastLoaderTimeTag;
        return this;
    }

    @JsonIgnore
    public String getLastLoaderTimeTag() {
        return lastLoaderTimeTag;
    }

    @JsonIgnore
    public Command buildCmd(Context context, final LoaderCallback<Item> callback) {
        ResultCallback<Result> resultCallback = new ResultCallback<Result>() {
            @Override
            public void onApiSuccess(Result result) {
                List<Item> items = result.getResult();
                callback.onLoaded(items == null ? new ArrayList<Item>() : items, refreshOrLoadMore);
            }

            @Override
            public boolean isDestroy() {
                return callback.isDestroy();
            }

            @Override
            public void notLoginOrTokenInvalidError() {
                callback.notLoginOrTokenInvalidError();
            }

            @Override
            public void onFailed(int errCode, String msg) {
                callback.onFailed(errCode, msg);
            }

            @Override
            public void onCanceled() {
                callback.onCanceled();
            }
        };
        MustLoginApiCommand<Result> cmd = new MustLoginApiCommand<Result>(context, apiUrl, this, null, true, resultCallback) {
            @Override
            protected void handleResponse(ApiResponse response) {
                if (resultCallback.isDestroy()) {
                    return;
                }
                Result result = null;
                try {
                    result = JsonUtils2.fromJson(JsonUtils2.toJson(response.getData()), getResultClazz());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (result == null) {
                    resultCallback.onFailed(-99, "");
                } else {
                    resultCallback.onApiSuccess(result);
                }
            }
        };
        cmd.setListener(this);
        return cmd;
    }

    /** Told a page's records, or why there are none. */
    public interface LoaderCallback<Item> extends MustLoginCallbacks.CompleteCallbacks {
        void onLoaded(List<Item> items, boolean refresh);
    }
}
