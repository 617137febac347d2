/*
 * Adapts the IM cloud message service of one uid to IMessageModule. sendMessage stamps the
 * message, keeps it in the unsent map and reports it as sending, then hands it to the cloud.
 * Failures go to listeners and the callback, successes only to the callback. The cloud listener
 * splits arriving messages into this user's own, which clear their unsent entry and are reported
 * as sent, and others', which are reported as received and marked read when DingConversationModule
 * says their conversation is entered.
 */
package cn.gardero.im.core.module;

import android.text.TextUtils;

import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.callback.RequestCallback;
import cn.gardero.im.core.convert.DingMessageConverter;
import cn.gardero.im.core.convert.PassMessageConverter;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.UserIdentity;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.api.IMessageModule;
import cn.gardero.im.core.export.listener.OnMessageEventListener;
import cn.gardero.im.core.monitor.MessageMonitor;
import cn.gardero.im.core.monitor.PassMonitor;

import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.aim.AIMPubModule;
import com.alibaba.dingpaas.aim.AIMPubMsgListener;
import com.alibaba.dingpaas.aim.AIMPubMsgSendMessage;
import com.alibaba.dingpaas.aim.AIMPubMsgSendMsgListener;
import com.alibaba.dingpaas.base.DPSError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One user's messages in the IM cloud. A send is first reported as "sending" (the message shows at
 * once), then, once the cloud stored it, as sent; a refused send is reported as failed and kept on
 * this device until it is resent. Messages of others arrive as received; in an entered
 * conversation they are marked read at once.
 */
public class DingMessageModule implements IMessageModule {
    private final String uid;
    /**
     * Null when the cloud has no module for this uid; send and list then report -1.
     */
    private final AIMPubModule aim;
    /**
     * When null, received messages are never marked read on arrival.
     */
    private final DingConversationModule conversationModule;
    private final CopyOnWriteArrayList<OnMessageEventListener> listeners = new CopyOnWriteArrayList<>();
    /** Unsent messages of this device by local id, per conversation. */
    private final Map<String, LinkedHashMap<String, MessageInfo>> unsent = Collections.synchronizedMap(new LinkedHashMap<>());

    private final AIMPubMsgListener msgListener = new AIMPubMsgListener() {
        @Override
        public void onAddedMessages(ArrayList<AIMPubMessage> messages) {
            List<MessageInfo> received = new ArrayList<>();
            List<MessageInfo> sent = new ArrayList<>();
            for (AIMPubMessage m : messages) {
                // A message whose sender is this uid is the cloud's record of a send: the unsent
                // copy is dropped and the converted message is reported as sent.
                if (uid.equals(m.getSender())) {
                    forgetUnsent(m.getCid(), m.getLocalid());
                    sent.add(DingMessageConverter.convert(uid, m));
                } else {
                    // Each message of an entered conversation is marked read on its own as it
                    // arrives; messages of other conversations stay unread.
                    if (conversationModule != null && conversationModule.isInConversation(new ConversationIdentity(m.getCid()))) {
                        ArrayList<String> mids = new ArrayList<>();
                        mids.add(m.getMid());
                        aim.getMsgService().updateMessageToRead(m.getCid(), mids);
                    }
                    received.add(DingMessageConverter.convert(uid, m));
                }
            }
            // Within one batch, sent messages are dispatched before received ones; an empty group
            // dispatches nothing.
            if (!sent.isEmpty()) {
                dispatchSend(sent);
            }
            if (!received.isEmpty()) {
                for (OnMessageEventListener l : listeners) {
                    l.onReceiveMessage(received);
                }
            }
        }
    };

    public DingMessageModule(String uid, DingConversationModule conversationModule) {
        this.uid = uid;
        this.conversationModule = conversationModule;
        // Registered here and removed only by destroy.
        this.aim = AIMPubModule.getModuleInstance(uid);
        if (aim != null) {
            aim.getMsgService().addMsgListener(msgListener);
        }
    }

    private void dispatchSend(List<MessageInfo> list) {
        for (OnMessageEventListener l : listeners) {
            l.onSendMessage(list);
        }
    }

    private void forgetUnsent(String cid, String localId) {
        // A null cid or local id cannot key the map, so nothing is removed.
        if (cid == null || localId == null) {
            return;
        }
        // Locks the synchronized map itself, the same lock its own methods use, so the get, create
        // and put steps run as one against concurrent sends and cloud callbacks.
        synchronized (unsent) {
            LinkedHashMap<String, MessageInfo> map = unsent.get(cid);
            if (map != null) {
                map.remove(localId);
            }
        }
    }

    private void keepUnsent(MessageInfo info) {
        synchronized (unsent) {
            String cid = info.getConversationIdentity().getTargetId();
            LinkedHashMap<String, MessageInfo> map = unsent.get(cid);
            if (map == null) {
                map = new LinkedHashMap<>();
                unsent.put(cid, map);
            }
            // Keyed by local id: a resend of the same message replaces its entry and keeps its
            // first position, so no duplicate appears.
            map.put(info.getLocalId(), info);
        }
    }

    @Override
    public void sendMessage(final ConversationIdentity identity, final MessageInfo messageInfo, final RequestCallback<MessageInfo> callback) {
        // Checked first, so an empty message is refused with ERROR_EMPTY_MESSAGE even when the
        // user is not logged in; both the data type and the data must be non-empty.
        if (messageInfo == null || TextUtils.isEmpty(messageInfo.getDataType()) || TextUtils.isEmpty(messageInfo.getData())) {
            if (callback != null) {
                callback.onError(ERROR_EMPTY_MESSAGE, "message content is empty");
            }
            return;
        }
        if (aim == null) {
            if (callback != null) {
                callback.onError(-1, "IM user not logged in");
            }
            return;
        }
        // A null identity keeps the conversation already set on the message.
        if (identity != null) {
            messageInfo.setConversationIdentity(identity);
        }
        // Stamped before conversion so the send carries this user, the current time and the
        // sending status; the same object is later updated in place on success or failure.
        messageInfo.setSender(new UserIdentity(uid));
        messageInfo.setSendTime(System.currentTimeMillis());
        messageInfo.setSendStatus(MessageInfo.SEND_STATUS_SENDING);
        final AIMPubMsgSendMessage send = PassMessageConverter.convertSendMessage(uid, messageInfo);
        // A null conversion is reported as a missing conversation id before anything is kept or
        // dispatched.
        if (send == null) {
            if (callback != null) {
                callback.onError(-2, "conversation id is empty");
            }
            return;
        }
        messageInfo.getLocalExtension().put("messageId", messageInfo.getLocalId());
        // Kept and reported before the cloud call, so the message shows as sending and
        // listMessages returns it at once.
        keepUnsent(messageInfo);
        List<MessageInfo> sending = new ArrayList<>();
        sending.add(messageInfo);
        dispatchSend(sending);

        // The two monitor handles are captured so the later success or failure events pair with
        // this send.
        final long monitor = MessageMonitor.sendMessage(messageInfo.getConversationIdentity(), messageInfo);
        final long passStart = PassMonitor.sendMessageStart(messageInfo.getConversationIdentity(), messageInfo);
        aim.getMsgService().sendMessage(send, new AIMPubMsgSendMsgListener() {
            @Override
            public void onProgress(double progress) {
                if (callback != null) {
                    // The cloud progress is scaled by 100 and rounded, e.g. 0.456 gives 46.
                    callback.onProgress((int) Math.round(progress * 100));
                }
            }

            @Override
            public void onSuccess(AIMPubMessage message) {
                // Only the callback hears of success here; listeners learn of the sent message
                // from onAddedMessages, which also removes its unsent entry.
                MessageMonitor.sendMessageSuccess(monitor, message);
                PassMonitor.sendMessageSuccess(passStart, message);
                messageInfo.setMessageId(message.getMid());
                messageInfo.setSendStatus(MessageInfo.SEND_STATUS_SUCCESS);
                if (callback != null) {
                    callback.onData(DingMessageConverter.convert(uid, message));
                }
            }

            @Override
            public void onFailure(DPSError error) {
                MessageMonitor.sendMessageFail(monitor, messageInfo.getConversationIdentity(), error);
                PassMonitor.sendMessageFail(passStart, messageInfo.getConversationIdentity(), error);
                // The message stays in the unsent map with failed status, so listMessages keeps
                // returning it; listeners get it again, now failed, and the callback receives the
                // cloud's code, reason and error object.
                messageInfo.setSendStatus(MessageInfo.SEND_STATUS_FAILED);
                List<MessageInfo> failed = new ArrayList<>();
                failed.add(messageInfo);
                dispatchSend(failed);
                if (callback != null) {
                    callback.onError(error.getCode(), error.getReason(), error);
                }
            }
        }, null);
    }

    /** Sends a failed message again, under its local id. */
    @Override
    public void resendMessage(ConversationIdentity identity, MessageInfo messageInfo, RequestCallback<MessageInfo> callback) {
        // Takes the same path, so the message is stamped again with a new send time and sending
        // status and, under the same local id, replaces its unsent entry.
        sendMessage(identity, messageInfo, callback);
    }

    @Override
    public void listMessages(ConversationIdentity identity, IDataCallback<List<MessageInfo>> callback) {
        if (callback == null) {
            return;
        }
        // A null identity is reported with the same -1 code as a missing cloud module.
        if (aim == null || identity == null) {
            callback.onError(-1, "IM user not logged in");
            return;
        }
        List<MessageInfo> list = DingMessageConverter.convert(uid, aim.getMsgService().listLocalMessages(identity.getTargetId()));
        // Unsent messages are appended after the stored ones in the order they were first kept, so
        // they sit at the end, where CoreMessageRuntimeModel.loadBefore takes its first page.
        synchronized (unsent) {
            LinkedHashMap<String, MessageInfo> map = unsent.get(identity.getTargetId());
            if (map != null) {
                list.addAll(map.values());
            }
        }
        callback.onData(list);
    }

    @Override
    public void markMessageToRead(ConversationIdentity identity, List<String> messageIds) {
        if (aim == null || identity == null || messageIds == null) {
            return;
        }
        ArrayList<String> mids = new ArrayList<>();
        // Null ids are dropped, e.g. [a, null, b] becomes [a, b]; if none remain, the cloud is not
        // called.
        for (String id : messageIds) {
            if (id != null) {
                mids.add(id);
            }
        }
        if (!mids.isEmpty()) {
            aim.getMsgService().updateMessageToRead(identity.getTargetId(), mids);
        }
    }

    @Override
    public void addMessageEventListener(OnMessageEventListener listener) {
        if (listener != null) {
            // addIfAbsent prevents a second registration, so each event reaches a listener once.
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeMessageEventListener(OnMessageEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unregisters from the cloud and drops listeners; the unsent map is kept.
     */
    public void destroy() {
        if (aim != null) {
            aim.getMsgService().removeMsgListener(msgListener);
        }
        listeners.clear();
    }
}
