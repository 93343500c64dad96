/*
 * Serves as the Jackson-mapped base for typed network requests: subclasses name the payload class
 * through getDataClazz, while the response is always parsed as ApiResponse. buildCmd wraps the
 * request in an ApiCommand that gets its URL, dialog flag and callback, and registers the request
 * itself as that command's NetCallback2. Token, ticket, system code and the force flag are set
 * through chained setters that return this. All of these fields, plus the base class state, take
 * part in equality and hashing.
 */
package com.cytavel.corebundle.net.model.api;

import android.content.Context;

import com.talrelia.cknetworking.api.BaseApiRequest;
import com.cytavel.corebundle.net.command.inter.ApiCallback;
import com.cytavel.corebundle.net.command.inter.Command;
import com.cytavel.corebundle.net.command.inter.CommandContract;
import com.cytavel.corebundle.net.command.impl.ApiCommand;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 网络请求
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ApiRequest<Data> extends BaseApiRequest<ApiResponse> implements CommandContract.NetCallback2 {
    /**
     * Protected so subclasses can change it; buildCmd reads it when the command is created.
     */
    protected String apiUrl; // 请求url
    private String token;
    /**
     * Kept out of the JSON that Jackson writes and reads, unlike the token and ticket.
     */
    @JsonIgnore
    private boolean hasForce;
    private String ticket;
    /**
     * Marked transient, so Java serialization skips it even though equals and hashCode still
     * compare it.
     */
    private transient String systemCode;

    public ApiRequest(String actionFrom, String apiUrl) {
        super(actionFrom);
        this.apiUrl = apiUrl;
    }

    /**
     * 转化为数据返回bean类型
     */
    @JsonIgnore
    public abstract Class<Data> getDataClazz();

    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }


    /**
     * 构建命令
     *
     * @param context 上下文
     * @return 生成的命令
     */
    @JsonIgnore
    public Command buildCmd(Context context, ApiCallback<Data> callback) {
        // Defaults hasDialog to true, so callers wanting a silent request must use the
        // three-argument form.
        return buildCmd(context, true, callback);
    }

    /**
     * 构建命令
     *
     * @param context 上下文
     * @return 生成的命令
     */
    @JsonIgnore
    public Command buildCmd(Context context, boolean hasDialog, ApiCallback<Data> callback) {
        ApiCommand<Data> cmd = new ApiCommand<Data>(context, this, apiUrl, hasDialog, callback);
        // Hands this request to the command as its network callback, so a subclass's onNetError
        // override is the one the command holds.
        cmd.setNetCallback(this);
        return cmd;
    }

    /**
     * Part of the symmetric equality pattern: a subclass that adds fields should narrow this so
     * base and subclass instances never compare equal.
     */
    @Override
    protected boolean canEqual(Object o) {
        return o instanceof ApiRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ApiRequest)) {
            return false;
        }
        ApiRequest<?> other = (ApiRequest<?>) o;
        // Asks the other object, not this one, so a subclass that narrows canEqual rejects the
        // comparison from either side.
        if (!other.canEqual(this)) {
            return false;
        }
        // Brings the BaseApiRequest state into the comparison before the fields declared here.
        if (!super.equals(o)) {
            return false;
        }
        if (apiUrl == null ? other.apiUrl != null : !apiUrl.equals(other.apiUrl)) {
            return false;
        }
        String otherToken = other.getToken();
        if (getToken() == null ? otherToken != null : !getToken().equals(otherToken)) {
            return false;
        }
        if (isHasForce() != other.isHasForce()) {
            return false;
        }
        String otherSystemCode = other.getSystemCode();
        if (getSystemCode() == null ? otherSystemCode != null : !getSystemCode().equals(otherSystemCode)) {
            return false;
        }
        String otherTicket = other.getTicket();
        if (getTicket() == null ? otherTicket != null : !getTicket().equals(otherTicket)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash plus 59 and folds each field in as result * 59 + part, with 0
        // for null and 79 or 97 for true or false; a base hash of 0 and a null URL give 59, then
        // 3481. The fields match equals, so equal requests hash alike, and overflow wraps
        // silently.
        int result = super.hashCode() + 59;
        result = result * 59 + (apiUrl == null ? 0 : apiUrl.hashCode());
        result = result * 59 + (getToken() == null ? 0 : getToken().hashCode());
        result = result * 59 + (isHasForce() ? 79 : 97);
        result = result * 59 + (getSystemCode() == null ? 0 : getSystemCode().hashCode());
        result = result * 59 + (getTicket() == null ? 0 : getTicket().hashCode());
        return result;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public String getTicket() {
        return ticket;
    }

    public String getToken() {
        return token;
    }

    public boolean isHasForce() {
        return hasForce;
    }

    public ApiRequest<Data> setHasForce(boolean hasForce) {
        this.hasForce = hasForce;
        return this;
    }

    public ApiRequest<Data> setSystemCode(String systemCode) {
        this.systemCode = systemCode;
        return this;
    }

    public ApiRequest<Data> setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }

    public ApiRequest<Data> setToken(String token) {
        this.token = token;
        return this;
    }

    /**
     * Empty by default; subclasses override it to react when the command reports a network error.
     */
    @Override
    public void onNetError(Context context) {

    }

}
