// Stand-in for RongCloud IM (io.rong.imlib.model.MessageContent): the body of a chat message.
package io.rong.imlib.model;

public abstract class MessageContent {
}
