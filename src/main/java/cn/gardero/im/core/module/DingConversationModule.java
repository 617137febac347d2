/*
 * Adapts the IM cloud conversation service of one uid to IConversationModule. The constructor
 * registers a cloud listener whose added and updated conversations are converted and passed on to
 * the registered change listeners. Lookups go to the cloud service and call back inside the same
 * call. Two shared sets hold state: localCids gates LOCAL lookups, and enteredCids is what
 * DingMessageModule checks through isInConversation when messages arrive; destroy unregisters from
 * the cloud.
 */
package cn.gardero.im.core.module;

import cn.gardero.im.common.strategy.SourceStrategy;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.convert.DingConversationConverter;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.api.IConversationModule;
import cn.gardero.im.core.export.listener.OnConversationChangeListener;

import com.alibaba.dingpaas.aim.AIMPubConvListener;
import com.alibaba.dingpaas.aim.AIMPubConversation;
import com.alibaba.dingpaas.aim.AIMPubMessage;
import com.alibaba.dingpaas.aim.AIMPubModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One user's conversations in the IM cloud. Conversations become local (on this device) when they
 * are listed, fetched remotely, created or changed; LOCAL lookups see only those. While a
 * conversation is entered, the messages arriving in it are marked read.
 */
public class DingConversationModule implements IConversationModule {
    private final String uid;
    /**
     * Null when the cloud has no module for this uid; lookups then report -1 and marking read does
     * nothing.
     */
    private final AIMPubModule aim;
    private final CopyOnWriteArrayList<OnConversationChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Conversation ids seen during this module's life: listed, found by a cloud lookup, or
     * reported by the cloud listener. It is synchronized because both the cloud listener and
     * callers write it.
     */
    private final Set<String> localCids = Collections.synchronizedSet(new HashSet<>());
    /**
     * A set, so entering a conversation twice and leaving it once leaves it not entered.
     */
    private final Set<String> enteredCids = Collections.synchronizedSet(new HashSet<>());

    /**
     * Each cloud batch is converted once and the same list instance is passed to every listener,
     * so a change one listener makes to it is seen by the next.
     */
    private final AIMPubConvListener convListener = new AIMPubConvListener() {
        @Override
        public void onAddedConversations(ArrayList<AIMPubConversation> conversations) {
            List<ConversationInfo> list = convert(conversations);
            for (OnConversationChangeListener l : listeners) {
                l.onAdd(list);
            }
        }

        @Override
        public void onUpdatedConversations(ArrayList<AIMPubConversation> conversations) {
            List<ConversationInfo> list = convert(conversations);
            for (OnConversationChangeListener l : listeners) {
                l.onUpdate(list);
            }
        }
    };

    public DingConversationModule(String uid) {
        this.uid = uid;
        this.aim = AIMPubModule.getModuleInstance(uid);
        if (aim != null) {
            aim.getConvService().addConvListener(convListener);
        }
    }

    public String getUid() {
        return uid;
    }

    /**
     * Records every cid as local while converting; a null batch gives an empty list.
     */
    private List<ConversationInfo> convert(List<AIMPubConversation> conversations) {
        List<ConversationInfo> out = new ArrayList<>();
        if (conversations != null) {
            for (AIMPubConversation c : conversations) {
                localCids.add(c.getCid());
                out.add(DingConversationConverter.convert(uid, c));
            }
        }
        return out;
    }

    @Override
    public void listConversationByTarget(ConversationIdentity identity, SourceStrategy strategy, IDataCallback<ConversationInfo> callback) {
        if (callback == null) {
            return;
        }
        if (aim == null) {
            callback.onError(-1, "IM user not logged in");
            return;
        }
        String cid = identity == null ? null : identity.getTargetId();
        if (cid == null) {
            callback.onError(-2, "conversation id is empty");
            return;
        }
        // LOCAL answers null without asking the cloud for an id not yet seen; any other strategy,
        // or a known id, queries the cloud service and records the id once found. The result goes
        // through the converter even when the cloud returns null.
        if (strategy == SourceStrategy.LOCAL && !localCids.contains(cid)) {
            callback.onData(null);
            return;
        }
        AIMPubConversation conversation = aim.getConvService().getConversation(cid);
        if (conversation != null) {
            localCids.add(cid);
        }
        callback.onData(DingConversationConverter.convert(uid, conversation));
    }

    @Override
    public void listConversations(IDataCallback<List<ConversationInfo>> callback) {
        if (callback == null) {
            return;
        }
        if (aim == null) {
            callback.onError(-1, "IM user not logged in");
            return;
        }
        // Every listed conversation becomes local; no sorting happens here, whereas
        // CoreConversationRuntimeModel sorts by modifyTime.
        callback.onData(convert(aim.getConvService().listLocalConversations()));
    }

    @Override
    public void enterConversation(ConversationIdentity identity) {
        if (identity == null || identity.getTargetId() == null) {
            return;
        }
        // Recorded before marking read, so messages that arrive during the scan are also marked
        // read by DingMessageModule.
        enteredCids.add(identity.getTargetId());
        markAllRead(identity.getTargetId());
    }

    @Override
    public void leaveConversation(ConversationIdentity identity) {
        if (identity != null) {
            enteredCids.remove(identity.getTargetId());
        }
    }

    @Override
    public boolean isInConversation(ConversationIdentity identity) {
        return identity != null && enteredCids.contains(identity.getTargetId());
    }

    /** Marks every message of the conversation read by this user. */
    void markAllRead(String cid) {
        if (aim == null) {
            return;
        }
        // Collects the mid of every locally stored message; for a conversation with none, the
        // cloud is not called.
        ArrayList<String> mids = new ArrayList<>();
        for (AIMPubMessage m : aim.getMsgService().listLocalMessages(cid)) {
            mids.add(m.getMid());
        }
        if (!mids.isEmpty()) {
            aim.getMsgService().updateMessageToRead(cid, mids);
        }
    }

    @Override
    public void modifyConversationLocalData(ConversationIdentity identity, Map<String, Object> localData,
                                            IDataCallback<ConversationInfo> callback) {
        if (identity == null || identity.getTargetId() == null) {
            if (callback != null) {
                callback.onError(-2, "conversation id is empty");
            }
            return;
        }
        // Merged first, even when the cloud module is absent; then the conversation is read again
        // and converted, and listeners receive it as an update so their lists reorder. Without a
        // conversation the listeners are skipped, but the callback still gets the possibly null
        // result.
        LocalConversationStore.merge(uid, identity.getTargetId(), localData);
        AIMPubConversation conversation = aim == null ? null : aim.getConvService().getConversation(identity.getTargetId());
        ConversationInfo info = DingConversationConverter.convert(uid, conversation);
        if (info != null) {
            List<ConversationInfo> list = new ArrayList<>();
            list.add(info);
            for (OnConversationChangeListener l : listeners) {
                l.onUpdate(list);
            }
        }
        if (callback != null) {
            callback.onData(info);
        }
    }

    @Override
    public void addConversationChangeListener(OnConversationChangeListener listener) {
        // addIfAbsent keeps one registration per listener, so each event reaches it once.
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    @Override
    public void removeConversationChangeListener(OnConversationChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Unregisters from the cloud and drops listeners and entered ids; localCids is kept.
     */
    public void destroy() {
        if (aim != null) {
            aim.getConvService().removeConvListener(convListener);
        }
        listeners.clear();
        enteredCids.clear();
    }
}
