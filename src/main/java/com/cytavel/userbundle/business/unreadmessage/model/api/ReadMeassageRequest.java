/*
 * Describes the logged-in request for the "use.msg.tab.getMessageList" call, and its response is
 * parsed into MessageList. The user guid, the first and last message ids, and a direction string
 * are the query fields. Setters return this, so a request can be built in one chained expression.
 * equals, hashCode and toString all cover the four fields, and equals and hashCode also include
 * the parent's state.
 */
package com.cytavel.userbundle.business.unreadmessage.model.api;

import com.cytavel.userbundle.business.unreadmessage.model.entity.MessageList;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson skips JSON properties that have no matching field instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReadMeassageRequest extends UserMustLoginApiRequest<MessageList> {

  private String userGuid;

  private String firstMsgId;

  private String lastMsgId;

  private String direction;

  public ReadMeassageRequest() {
    super("use.msg.tab.getMessageList");
  }

  /**
   * A subclass can override this to refuse equality with plain instances, which keeps equals
   * symmetric across the hierarchy.
   */
  @Override
  public boolean canEqual(Object other) {
    return other instanceof ReadMeassageRequest;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ReadMeassageRequest)) {
      return false;
    }
    ReadMeassageRequest other = (ReadMeassageRequest) o;
    // Asks the other object whether it accepts this one, so a subclass that narrows canEqual is
    // honoured from both sides.
    if (!other.canEqual((Object) this)) {
      return false;
    }
    // Parent fields take part in equality, so two requests with equal own fields can still differ.
    if (!super.equals(o)) {
      return false;
    }
    String this$userGuid = this.getUserGuid();
    String other$userGuid = other.getUserGuid();
    if (this$userGuid == null ? other$userGuid != null : !this$userGuid.equals(other$userGuid)) {
      return false;
    }
    String this$firstMsgId = this.getFirstMsgId();
    String other$firstMsgId = other.getFirstMsgId();
    if (this$firstMsgId == null ? other$firstMsgId != null
        : !this$firstMsgId.equals(other$firstMsgId)) {
      return false;
    }
    String this$lastMsgId = this.getLastMsgId();
    String other$lastMsgId = other.getLastMsgId();
    if (this$lastMsgId == null ? other$lastMsgId != null : !this$lastMsgId.equals(other$lastMsgId)) {
      return false;
    }
    String this$direction = this.getDirection();
    String other$direction = other.getDirection();
    if (this$direction == null ? other$direction != null : !this$direction.equals(other$direction)) {
      return false;
    }
    return true;
  }

  /**
   * Starts from the parent hash plus 59, then multiplies by 59 and adds each field's hash in turn,
   * with null counting as 0. With all four fields null, the result is (parent + 59) × 59⁴,
   * wrapping on int overflow. It hashes the same fields that equals compares, so equal requests
   * give equal hashes.
   */
  @Override
  public int hashCode() {
    int PRIME = 59;
    int result = super.hashCode() + PRIME;
    String $userGuid = this.getUserGuid();
    result = result * PRIME + ($userGuid == null ? 0 : $userGuid.hashCode());
    String $firstMsgId = this.getFirstMsgId();
    result = result * PRIME + ($firstMsgId == null ? 0 : $firstMsgId.hashCode());
    String $lastMsgId = this.getLastMsgId();
    result = result * PRIME + ($lastMsgId == null ? 0 : $lastMsgId.hashCode());
    String $direction = this.getDirection();
    result = result * PRIME + ($direction == null ? 0 : $direction.hashCode());
    return result;
  }

  /**
   * Tells the request base which class to parse the response into.
   */
  @Override
  public Class<MessageList> getDataClazz() {
    return MessageList.class;
  }

  public String getUserGuid() {
    return this.userGuid;
  }

  public String getFirstMsgId() {
    return this.firstMsgId;
  }

  public String getLastMsgId() {
    return this.lastMsgId;
  }

  public String getDirection() {
    return this.direction;
  }

  public ReadMeassageRequest setUserGuid(String userGuid) {
    this.userGuid = userGuid;
    return this;
  }

  public ReadMeassageRequest setFirstMsgId(String firstMsgId) {
    this.firstMsgId = firstMsgId;
    return this;
  }

  public ReadMeassageRequest setLastMsgId(String lastMsgId) {
    this.lastMsgId = lastMsgId;
    return this;
  }

  public ReadMeassageRequest setDirection(String direction) {
    this.direction = direction;
    return this;
  }

  @Override
  public String toString() {
    return "ReadMeassageRequest(userGuid=" + this.getUserGuid() + ", firstMsgId=" + this
        .getFirstMsgId() + ", lastMsgId=" + this.getLastMsgId() + ", direction=" + this
        .getDirection() + ")";
  }
}
