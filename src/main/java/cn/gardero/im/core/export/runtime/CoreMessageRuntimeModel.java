/*
 * Mirrors one conversation's messages into a MessageRuntimeProvider. init stores the provider,
 * start and stop register and unregister the message listener, and loadBefore pages older messages
 * into the front of the list. Both paths find existing entries with same, which matches by server
 * message id or by local id. Both hand every list change and callback to the main thread through
 * MainLooperHandler.
 */
package cn.gardero.im.core.export.runtime;

import android.text.TextUtils;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.api.IMessageModule;
import cn.gardero.im.core.export.listener.OnMessageEventListener;
import cn.gardero.im.export.runtime.MessageRuntimeProvider;
import cn.gardero.im.sdk.export.IMSdk;
import cn.gardero.im.sdk.export.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Feeds a MessageRuntimeProvider from the user's message module: pages of older messages are
 * inserted at the start of the list; while started, messages sent or received in the conversation
 * are applied at once (a message already in the list, found by server or local id, is replaced in
 * place, e.g. when a send completes; a new one is appended). All list changes run on the main thread.
 */
public class CoreMessageRuntimeModel {

    public interface LoadCallback {
        void onLoaded(List<MessageInfo> page);

        void onError(int code, String msg);
    }

    private final String uid;
    private final ConversationIdentity identity;
    /**
     * Set by init and read inside main-thread runnables, where null makes loadBefore fail with -2
     * and apply skip the change.
     */
    private MessageRuntimeProvider provider;

    private final OnMessageEventListener listener = new OnMessageEventListener() {
        @Override
        public void onReceiveMessage(List<MessageInfo> messageInfoList) {
            apply(messageInfoList);
        }

        @Override
        public void onSendMessage(List<MessageInfo> messageInfoList) {
            apply(messageInfoList);
        }

        @Override
        public void onRecallMessage(List<MessageInfo> messageInfoList) {
            apply(messageInfoList);
        }
    };

    public CoreMessageRuntimeModel(String uid, ConversationIdentity identity) {
        this.uid = uid;
        this.identity = identity;
    }

    /**
     * Needed before loadBefore, which otherwise reports -2, and before events can be applied.
     */
    public void init(MessageRuntimeProvider provider) {
        this.provider = provider;
    }

    private IMessageModule module() {
        ServiceManager manager = IMSdk.getInstance().getServiceManager(uid);
        return manager == null ? null : manager.getService(IMessageModule.class);
    }

    /**
     * Events arrive only between start and stop; nothing is registered when the user has no
     * message module at this moment.
     */
    public void start() {
        IMessageModule module = module();
        if (module != null) {
            module.addMessageEventListener(listener);
        }
    }

    public void stop() {
        IMessageModule module = module();
        if (module != null) {
            module.removeMessageEventListener(listener);
        }
    }

    /** Inserts up to {@code count} messages older than the first one in the list. */
    public void loadBefore(final int count, final LoadCallback callback) {
        IMessageModule module = module();
        if (module == null) {
            // Even this error is posted, so every callback of loadBefore runs on the main thread
            // and never inside this call.
            MainLooperHandler.instance().post(() -> callback.onError(-1, "IM user not logged in"));
            return;
        }
        module.listMessages(identity, new IDataCallback<List<MessageInfo>>() {
            @Override
            public void onData(final List<MessageInfo> all) {
                MainLooperHandler.instance().post(() -> {
                    MessageRuntimeProvider p = provider;
                    if (p == null) {
                        callback.onError(-2, "provider released");
                        return;
                    }
                    List<MessageInfo> source = all == null ? new ArrayList<>() : all;
                    // With 50 source messages and an empty list, end is 50 and count 20 gives
                    // start 30, so messages 30 to 49 are inserted. The next call finds the list's
                    // first message at 30, giving messages 10 to 29. If that first message is not
                    // in the source, end is 0 and the page is empty; count 0 or less takes
                    // everything before end.
                    int end = source.size();
                    if (!p.getList().isEmpty()) {
                        int first = indexOf(source, p.getList().get(0));
                        end = first < 0 ? 0 : first;
                    }
                    int start = count > 0 ? Math.max(0, end - count) : 0;
                    List<MessageInfo> page = new ArrayList<>(source.subList(start, end));
                    // Inserted at index 0 so older messages precede those already shown; the same
                    // copied page goes to the callback.
                    p.getList().insertAll(0, page);
                    callback.onLoaded(page);
                });
            }

            @Override
            public void onError(final int code, final String message, Object... extras) {
                MainLooperHandler.instance().post(() -> callback.onError(code, message));
            }
        });
    }

    /**
     * Linear scan returning the first index that same matches, or -1.
     */
    private static int indexOf(List<MessageInfo> list, MessageInfo message) {
        for (int i = 0; i < list.size(); i++) {
            if (same(list.get(i), message)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Server ids are compared first; a message still being sent has no server id, so its local id
     * links the listed sending copy to the later sent or failed copy. A null or empty local id
     * never matches.
     */
    private static boolean same(MessageInfo a, MessageInfo b) {
        if (a.getMessageId() != null && a.getMessageId().equals(b.getMessageId())) {
            return true;
        }
        return !TextUtils.isEmpty(a.getLocalId()) && a.getLocalId().equals(b.getLocalId());
    }

    private void apply(final List<MessageInfo> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Filtering runs on the calling thread, so events for other conversations post nothing;
        // only targetId is compared, not bizType, and a null identity accepts no message.
        final List<MessageInfo> mine = new ArrayList<>();
        for (MessageInfo m : messages) {
            if (m != null && identity != null && TextUtils.equals(identity.getTargetId(), m.getConversationIdentity().getTargetId())) {
                mine.add(m);
            }
        }
        if (mine.isEmpty()) {
            return;
        }
        MainLooperHandler.instance().post(() -> {
            MessageRuntimeProvider p = provider;
            if (p == null) {
                return;
            }
            // A message already listed is replaced at its position, e.g. a sending copy becomes
            // the sent one without moving; otherwise it is appended after the messages already
            // shown.
            for (MessageInfo m : mine) {
                int index = indexOf(p.getList(), m);
                if (index >= 0) {
                    p.getList().setItem(index, m);
                } else {
                    p.getList().append(m);
                }
            }
        });
    }
}
