/*
 * Contract for sending application messages with a result listener, reporting each message's
 * outcome by its id, and stopping pending resends. MessageManager implements it.
 */
package com.ly.lycp.business;

import com.ly.lycp.beans.Message;
import com.ly.lycp.enums.MessageType;
import com.ly.lycp.listeners.OnSendMessageListener;

public interface IMessage {
    abstract void sendMessage(final String payload, final String from, final String uid, MessageType type, final OnSendMessageListener listener);

    void removeSendMessage(boolean result, Message message);

    void stopRetrySendMessage();
}
