/*
 * Keeps one conversation's messages for the UI. onCreate starts the core model and onDestroy stops
 * it. load always asks the model for older messages, whatever direction the param holds. It passes
 * the page or error straight to the caller's callback.
 */
package cn.gardero.im.export.runtime;

import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.runtime.CoreMessageRuntimeModel;
import cn.gardero.im.export.runtime.base.RuntimeLoadParam;
import cn.gardero.im.export.runtime.base.RuntimeProvider;

import java.util.List;

/**
 * The live message list of one conversation, oldest first. Loads page backwards (older messages
 * are inserted at the start); new and changed messages are applied as they happen.
 */
public class MessageRuntimeProvider extends RuntimeProvider<MessageInfo> {
    private final ConversationIdentity identity;
    private final CoreMessageRuntimeModel model;

    public MessageRuntimeProvider(String uid, ConversationIdentity identity, CoreMessageRuntimeModel model) {
        super(uid);
        this.identity = identity;
        this.model = model;
    }

    public ConversationIdentity getIdentity() {
        return identity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The model starts only after super marks the provider created.
        model.start();
    }

    @Override
    public void onDestroy() {
        // The model stops before super clears the created flag.
        model.stop();
        super.onDestroy();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void load(final RuntimeLoadParam param) {
        // A null param requests a count of 0, and the direction is not read.
        model.loadBefore(param == null ? 0 : param.getCount(), new CoreMessageRuntimeModel.LoadCallback() {
            @Override
            public void onLoaded(List<MessageInfo> page) {
                // This runs on whatever thread the model calls onLoaded from, and the list itself
                // is not changed here.
                deliverSuccess(param, page);
            }

            @Override
            public void onError(int code, String msg) {
                deliverError(param, code, msg);
            }
        });
    }
}
