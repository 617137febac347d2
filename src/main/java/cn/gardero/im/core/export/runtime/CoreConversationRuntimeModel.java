/*
 * Keeps a ConversationRuntimeProvider's list in step with one user's IConversationModule. load
 * reads the list once, sorted and trimmed for the caller. attach stores the provider and registers
 * a change listener whose events are merged into the provider's list, and detach undoes both. The
 * module is looked up again on every call through IMSdk, so it can appear or disappear with the
 * user's session.
 */
package cn.gardero.im.core.export.runtime;

import android.os.Looper;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.entity.ConversationInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.api.IConversationModule;
import cn.gardero.im.core.export.listener.OnConversationChangeListener;
import cn.gardero.im.export.runtime.ConversationRuntimeProvider;
import cn.gardero.im.sdk.export.IMSdk;
import cn.gardero.im.sdk.export.ServiceManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Feeds a ConversationRuntimeProvider from the user's conversation module: loads the conversation
 * list and, while attached, applies added, changed and deleted conversations to it (on the main
 * thread: at once when the change arrives there, else posted), keeping the most recently changed first.
 */
public class CoreConversationRuntimeModel {

    public interface LoadCallback {
        void onLoaded(List<ConversationInfo> page);

        void onError(int code, String msg);
    }

    /**
     * Orders by modifyTime descending: b is compared to a, so times 9 and 5 sort as 9, 5.
     */
    private static final Comparator<ConversationInfo> RECENT_FIRST =
            (a, b) -> Long.compare(b.getModifyTime(), a.getModifyTime());

    private final String uid;
    /**
     * Null while detached; each queued update rereads it and does nothing once it is null.
     */
    private ConversationRuntimeProvider provider;

    private final OnConversationChangeListener listener = new OnConversationChangeListener() {
        @Override
        public void onAdd(List<ConversationInfo> entities) {
            apply(entities, false);
        }

        @Override
        public void onUpdate(List<ConversationInfo> entities) {
            apply(entities, false);
        }

        @Override
        public void onDelete(List<ConversationInfo> entities) {
            apply(entities, true);
        }

        // Clearing messages changes no entry of the list, so it is ignored here.
        @Override
        public void onClearMessage(List<ConversationIdentity> entities) {
        }
    };

    public CoreConversationRuntimeModel(String uid) {
        this.uid = uid;
    }

    /**
     * Null when IMSdk has no service manager for this uid, which callers treat as not logged in.
     */
    private IConversationModule module() {
        ServiceManager manager = IMSdk.getInstance().getServiceManager(uid);
        return manager == null ? null : manager.getService(IConversationModule.class);
    }

    /**
     * The provider is set before the listener is registered so that an early change finds it; if
     * the module is absent at this moment, no listener is added and later changes are not applied.
     */
    public void attach(ConversationRuntimeProvider provider) {
        this.provider = provider;
        IConversationModule module = module();
        if (module != null) {
            module.addConversationChangeListener(listener);
        }
    }

    public void detach() {
        IConversationModule module = module();
        if (module != null) {
            module.removeConversationChangeListener(listener);
        }
        // Cleared after unregistering; updates already posted to the main thread then find no
        // provider and return.
        provider = null;
    }

    /** The first {@code count} conversations (all when count is not positive). */
    public void load(final int count, final LoadCallback callback) {
        IConversationModule module = module();
        if (module == null) {
            callback.onError(-1, "IM user not logged in");
            return;
        }
        module.listConversations(new IDataCallback<List<ConversationInfo>>() {
            @Override
            public void onData(List<ConversationInfo> data) {
                // Copies the data so sorting never reorders the module's own list; null data
                // becomes an empty page.
                List<ConversationInfo> list = data == null ? new ArrayList<>() : new ArrayList<>(data);
                list.sort(RECENT_FIRST);
                // E.g. 30 conversations with count 20 keep the 20 most recent, while count 0 or -1
                // keeps all 30; the sublist is copied so the result holds no view into the full
                // list.
                if (count > 0 && list.size() > count) {
                    list = new ArrayList<>(list.subList(0, count));
                }
                callback.onLoaded(list);
            }

            @Override
            public void onError(int code, String message, Object... extras) {
                callback.onError(code, message);
            }
        });
    }

    private void apply(final List<ConversationInfo> entities, final boolean delete) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // Builds the new list on a copy and writes it back with one replaceAll call. List.remove
        // matches through ConversationInfo.equals, so an added or updated entry replaces an equal
        // old one, a deleted one is dropped, and the whole list is then resorted.
        Runnable update = () -> {
            ConversationRuntimeProvider p = provider;
            if (p == null) {
                return;
            }
            List<ConversationInfo> next = new ArrayList<>(p.getList());
            for (ConversationInfo info : entities) {
                next.remove(info);
                if (!delete) {
                    next.add(info);
                }
            }
            next.sort(RECENT_FIRST);
            p.getList().replaceAll(next);
        };
        // A change already on the main thread is applied at once, so the listeners called after
        // this one (ConversationManager) read the list with it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            update.run();
        } else {
            MainLooperHandler.instance().post(update);
        }
    }
}
