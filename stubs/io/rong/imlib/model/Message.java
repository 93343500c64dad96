// Stand-in for RongCloud's io.rong.imlib.model.Message (not served): a received message with its
// sender, target, type name, unique id, send time and content.
package io.rong.imlib.model;

public class Message {
    private String objectName;
    private String uId;
    private String senderUserId;
    private String targetId;
    private long sentTime;
    private MessageContent content;

    public String getObjectName() { return objectName; }

    public void setObjectName(String objectName) { this.objectName = objectName; }

    public String getUId() { return uId; }

    public void setUId(String uId) { this.uId = uId; }

    public String getSenderUserId() { return senderUserId; }

    public void setSenderUserId(String senderUserId) { this.senderUserId = senderUserId; }

    public String getTargetId() { return targetId; }

    public void setTargetId(String targetId) { this.targetId = targetId; }

    public long getSentTime() { return sentTime; }

    public void setSentTime(long sentTime) { this.sentTime = sentTime; }

    public MessageContent getContent() { return content; }

    public void setContent(MessageContent content) { this.content = content; }
}
