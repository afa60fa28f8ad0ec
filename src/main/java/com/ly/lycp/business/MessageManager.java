/*
 * Sends application messages over the access WebSocket and resends each one every two seconds
 * until removeSendMessage reports its result or the retry limit is reached. The public sendMessage
 * builds a Message with a unique mid and hands it to the private sendMessage. That method sends
 * the message, counts attempts in messageFutureMap and schedules the next resend on a
 * single-thread scheduler. removeSendMessage cancels the pending resend and notifies the caller's
 * listener, which is kept by mid. stopRetrySendMessage shuts the scheduler down and nulls both
 * maps, so later sends still go out once but are neither retried nor confirmed.
 */
package com.ly.lycp.business;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ly.lycp.beans.FutureCount;
import com.ly.lycp.beans.Message;
import com.ly.lycp.enums.ErrorType;
import com.ly.lycp.enums.MessageType;
import com.ly.lycp.listeners.OnSendMessageListener;
import com.ly.lycp.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class MessageManager extends BaseManager implements IMessage {
    private final static String TAG = MessageManager.class.getSimpleName();
    private final IWebSocket mWebSocketManager;
    /**
     * Caller listeners keyed by mid. Each one is removed and called once when removeSendMessage
     * reports that message's result.
     */
    private ConcurrentHashMap<String, OnSendMessageListener> sendListenerList = new ConcurrentHashMap<>();
    /**
     * Resend state keyed by mid, holding the attempt count and the pending resend future. New
     * entries stop once it holds 100.
     */
    private ConcurrentHashMap<String, FutureCount> messageFutureMap = new ConcurrentHashMap<>();
    //单线程，保证消息按队列顺序发送
    private ScheduledExecutorService executorService = Executors.newSingleThreadScheduledExecutor();
    /**
     * Last mid number issued, shared by all sends so that ids stay unique and increasing.
     */
    private final AtomicLong lastMid = new AtomicLong();

    public MessageManager(Context context, IWebSocket iWebSocketManager) {
        super(context);
        this.mWebSocketManager = iWebSocketManager;
    }

    /**
     * 发送消息
     * payload 消息内容
     * type    消息类型
     * listener  发送情况监听
     */
    @Override
    public void sendMessage(String payload, String from, String uid, MessageType type, OnSendMessageListener listener) {
        // Rejections go to the player listener's onError rather than the send listener, and
        // nothing is sent.
        if (type == MessageType.SYSTEM_TYPE) {
            mPlayerListener.onError(ErrorType.OTHER, "Application can not send system message");
            return;
        }
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(from)) {
            mPlayerListener.onError(ErrorType.OTHER, "Argument exceptions");
            return;
        }

        LogUtils.i(TAG, "sendPayMessage == >" + payload + "==type==" + type.ordinal());

        Message message = new Message();
        message.from = from;
        message.to = "m_" + from;
        message.payload = payload;
        // The prefix A plus a millisecond-based number forms the mid. It is the key in both maps
        // and is passed back to the result listener.
        message.mid = "A" + nextMid();
        message.uid = uid;
        message.ack = 0;
        // The wire type is the enum ordinal, so reordering the MessageType constants changes what
        // is sent.
        message.type = type.ordinal();
        sendMessage(message, listener);
    }

    /**
     * Returns the current time in milliseconds unless that is not above the last id, in which case
     * it returns the last id plus one. For example, two calls within millisecond 1000 give 1000
     * and then 1001. The compare-and-set loop retries if another thread moved lastMid in between.
     */
    private long nextMid() {
        long now = System.currentTimeMillis();
        while (true) {
            long last = lastMid.get();
            long next = Math.max(now, last + 1);
            if (lastMid.compareAndSet(last, next)) {
                return next;
            }
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage(Message message, final OnSendMessageListener listener) {
        if (mWebSocketManager != null) {
            // The message goes out on every call, including the final attempt that is then
            // reported as failed.
            mWebSocketManager.sendTextMessage(WebSocketManager.WebSocketType.TYPE_ACCESS, JSON.toJSONString(message));
        }
        // The map is null after stopRetrySendMessage, so from then on a message is sent once, with
        // no retry and no result callback.
        if (messageFutureMap == null) {
            return;
        }
        FutureCount futureCount = messageFutureMap.get(message.mid);
        if (futureCount != null) {
            // Each resend raises the count. Once it reaches 3 or more, the send just made is the
            // last one and the result is reported as false.
            if (futureCount.count >= 3) {
                LogUtils.e(TAG, "tried three times,stop sending messageId：" + message.mid);
                removeSendMessage(false, message);
                return;
            } else {
                futureCount.count++;
            }
        } else {
            // When 100 messages are already waiting for a result, a new message is sent once but
            // is not tracked, and its listener is never called.
            if (messageFutureMap.size() >= 100) {
                return;
            }
            futureCount = new FutureCount();
        }
        //2秒后重发
        futureCount.future = resendMessage(message, listener);
        // On a resend the entry already exists, so put replaces it with the new future and
        // re-registers the listener under the same mid.
        if (messageFutureMap.size() < 100) {
            messageFutureMap.put(message.mid, futureCount);
            if (sendListenerList != null && listener != null) {
                sendListenerList.put(message.mid, listener);
            }
        }
    }

    /**
     * Runs the private sendMessage again after 2000 ms on the single thread, so resends keep their
     * order. Returns null once the scheduler has been cleared.
     */
    private Future resendMessage(final Message message, final OnSendMessageListener listener) {
        if (executorService == null) {
            return null;
        }
        return executorService.schedule(new Runnable() {
            @Override
            public void run() {
                sendMessage(message, listener);
            }
        }, 2000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void removeSendMessage(boolean result, Message message) {
        LogUtils.i(TAG, "sendMessageResult-" + result + "-" + message.mid);
        FutureCount futureCount = messageFutureMap.get(message.mid);
        if (futureCount != null) {
            Future future = futureCount.future;
            // Cancelling the pending resend stops further attempts, and the tracking entry is
            // dropped along with it.
            if (future != null) {
                future.cancel(true);
                messageFutureMap.remove(message.mid);
            }
        }
        // Because remove returns the listener only once, the callback fires at most once per mid,
        // even if the result is reported twice.
        OnSendMessageListener sendListener = sendListenerList.remove(message.mid);
        if (sendListener != null) {
            sendListener.result(result, message.mid);
        }
    }

    @Override
    public void stopRetrySendMessage() {
        if (executorService != null) {
            // shutdownNow drops queued resends. The fields are then nulled, and the null checks in
            // sendMessage and resendMessage depend on that.
            executorService.shutdownNow();
            sendListenerList.clear();
            sendListenerList = null;
            messageFutureMap.clear();
            messageFutureMap = null;
            executorService = null;
        }
    }
}
