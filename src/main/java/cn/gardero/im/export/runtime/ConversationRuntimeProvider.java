/*
 * Keeps the live conversation list for the UI. onCreate attaches the core model and onDestroy
 * detaches it. Each load asks the model for up to the requested count and hands the result to the
 * main thread. There the whole list is replaced before the caller's callback runs.
 */
package cn.gardero.im.export.runtime;

import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.export.runtime.CoreConversationRuntimeModel;
import cn.gardero.im.export.runtime.base.RuntimeLoadParam;
import cn.gardero.im.export.runtime.base.RuntimeProvider;

import java.util.List;

/** The live list of the user's conversations, the most recently changed first. */
public class ConversationRuntimeProvider extends RuntimeProvider<ConversationInfo> {
    private final CoreConversationRuntimeModel model;

    public ConversationRuntimeProvider(String uid, CoreConversationRuntimeModel model) {
        super(uid);
        // The model is attached or detached only in the create and destroy calls below.
        this.model = model;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        model.attach(this);
    }

    @Override
    public void onDestroy() {
        model.detach();
        super.onDestroy();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public void load(final RuntimeLoadParam param) {
        // A null param asks for a count of 0.
        model.load(param == null ? 0 : param.getCount(), new CoreConversationRuntimeModel.LoadCallback() {
            @Override
            public void onLoaded(List<ConversationInfo> page) {
                // The model may answer on another thread, while the list may change only on the
                // main thread.
                mainHandler().post(() -> {
                    // The list is replaced before deliverSuccess, so the callback already sees the
                    // new contents.
                    getList().replaceAll(page);
                    deliverSuccess(param, page);
                });
            }

            @Override
            public void onError(int code, String msg) {
                mainHandler().post(() -> deliverError(param, code, msg));
            }
        });
    }
}
