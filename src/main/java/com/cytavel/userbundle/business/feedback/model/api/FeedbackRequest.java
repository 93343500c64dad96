/*
 * Describes the feedback call: the constructor gives the base UserApiRequest the action name
 * user.account.feedback, and getDataClazz names FeedbackResult, the same type as the generic
 * parameter. Callers fill content and mobile through setters that return the request, so the calls
 * can be chained. equals and hashCode take in the base class state before the two fields declared
 * here.
 */
package com.cytavel.userbundle.business.feedback.model.api;

import com.cytavel.userbundle.business.feedback.model.entity.FeedbackResult;
import com.cytavel.userbundle.netapi.UserApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedbackRequest extends UserApiRequest<FeedbackResult> {
    private String content;
    private String mobile;

    @Override
    public Class<FeedbackResult> getDataClazz() {

        return FeedbackResult.class;
    }

    public FeedbackRequest() {
        super("user.account.feedback");
    }

    @Override
    public boolean canEqual(Object o) {
        return o instanceof FeedbackRequest;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FeedbackRequest)) {
            return false;
        }
        FeedbackRequest request = (FeedbackRequest) o;
        // Both the canEqual check and super.equals must pass before content and mobile are
        // compared, so requests that differ only in base state are unequal.
        if (!request.canEqual(this)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        String content = getContent();
        String otherContent = request.getContent();
        if (content == null ? otherContent != null : !content.equals(otherContent)) {
            return false;
        }
        String mobile = getMobile();
        String otherMobile = request.getMobile();
        if (mobile == null ? otherMobile != null : !mobile.equals(otherMobile)) {
            return false;
        }
        return true;
    }

    public String getContent() {
        return content;
    }

    public String getMobile() {
        return mobile;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash plus 59, so a change in base state also changes this hash, as
        // equals requires.
        int result = super.hashCode() + 59;
        String content = getContent();
        result = result * 59 + (content == null ? 0 : content.hashCode());
        String mobile = getMobile();
        return result * 59 + (mobile != null ? mobile.hashCode() : 0);
    }

    public FeedbackRequest setContent(String content) {
        this.content = content;
        return this;
    }

    public FeedbackRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    @Override
    public String toString() {
        // Prints only content and mobile, so two requests that print alike may still be unequal
        // through base state.
        return "FeedbackRequest(content=" + getContent() + ", mobile=" + getMobile() + ")";
    }
}
