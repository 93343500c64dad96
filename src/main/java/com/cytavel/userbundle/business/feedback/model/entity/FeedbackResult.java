/*
 * Carries the one yes-or-no flag returned for a feedback submission, and JSON properties this
 * class does not know are skipped on reading.
 */
package com.cytavel.userbundle.business.feedback.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FeedbackResult {
    private boolean ok;

    public boolean canEqual(Object o) {
        return o instanceof FeedbackResult;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FeedbackResult)) {
            return false;
        }
        FeedbackResult result = (FeedbackResult) o;
        if (!result.canEqual(this)) {
            return false;
        }
        return isOk() == result.isOk();
    }

    @Override
    public int hashCode() {
        // Gives 138 when ok is true and 156 when it is false, so the two states never share a
        // hash.
        return 59 + (isOk() ? 79 : 97);
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    @Override
    public String toString() {
        return "FeedbackResult(ok=" + isOk() + ")";
    }
}
