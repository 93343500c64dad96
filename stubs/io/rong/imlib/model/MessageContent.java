// Stand-in for RongCloud's io.rong.imlib.model.MessageContent (not served): a message body that
// encodes itself to bytes.
package io.rong.imlib.model;

public abstract class MessageContent {
    public abstract byte[] encode();
}
