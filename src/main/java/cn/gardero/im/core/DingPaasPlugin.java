/*
 * Configured by chained setters, then driven through the SdkPlugin lifecycle. onInit checks that
 * the app id, app key and long-link address are present and sets the initialized flag.
 * onCreateServiceManager then registers a conversation module and a message module built on it for
 * the manager's user. onReleaseServiceManager destroys and unregisters both. Creation fails with
 * -11 unless onInit succeeded and onUnInit has not run since.
 */
package cn.gardero.im.core;

import android.text.TextUtils;

import cn.gardero.im.common.config.SdkPlugin;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.core.callback.BooleanCallback;
import cn.gardero.im.core.export.api.IConversationModule;
import cn.gardero.im.core.export.api.IMessageModule;
import cn.gardero.im.core.module.DingConversationModule;
import cn.gardero.im.core.module.DingMessageModule;
import cn.gardero.im.sdk.export.ServiceManager;
import cn.gardero.im.sdk.export.config.IMSdkConfig;

import java.util.ArrayList;

/**
 * The link to the DingTalk PaaS IM cloud (AIM): its addresses and keys, and the conversation and
 * message services of each user, which work on the cloud's conversations and messages.
 */
public class DingPaasPlugin implements SdkPlugin {
    private static final String TAG = "DingPaasPlugin";

    private String passAppId;
    private String fileAddr;
    /**
     * Never null, since setMediaHosts turns null into a new empty list. The getter returns this
     * same list, so changes made through it show up here.
     */
    private ArrayList<String> mediaHosts = new ArrayList<>();
    private String longLinkAddr;
    private String appKey;
    private boolean initialized;

    public DingPaasPlugin setPassAppId(String passAppId) {
        this.passAppId = passAppId;
        return this;
    }

    public DingPaasPlugin setFileAddr(String fileAddr) {
        this.fileAddr = fileAddr;
        return this;
    }

    public DingPaasPlugin setMediaHosts(ArrayList<String> mediaHosts) {
        this.mediaHosts = mediaHosts == null ? new ArrayList<>() : mediaHosts;
        return this;
    }

    public DingPaasPlugin setLongLinkAddr(String longLinkAddr) {
        this.longLinkAddr = longLinkAddr;
        return this;
    }

    public DingPaasPlugin setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getPassAppId() {
        return passAppId;
    }

    public String getFileAddr() {
        return fileAddr;
    }

    public ArrayList<String> getMediaHosts() {
        return mediaHosts;
    }

    public String getLongLinkAddr() {
        return longLinkAddr;
    }

    public String getAppKey() {
        return appKey;
    }

    /** Fails when the PaaS app id, app key or long-link address is missing. */
    @Override
    public void onInit(IMSdkConfig config, BooleanCallback cb) {
        if (TextUtils.isEmpty(passAppId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(longLinkAddr)) {
            // Only whether the app key is set gets logged, not the key itself. The file address
            // and media hosts are not checked and may be empty.
            IMLog.e(TAG, "init failed: passAppId=%s, appKey set=%s, longLinkAddr=%s", passAppId,
                    !TextUtils.isEmpty(appKey), longLinkAddr);
            cb.onError(-10, "DingPaas config incomplete");
            return;
        }
        // Set only once all three checks pass. A failed onInit does not clear the flag, so an
        // earlier success still stands.
        initialized = true;
        IMLog.i(TAG, "init passAppId=%s longLink=%s media=%s file=%s", passAppId, longLinkAddr, mediaHosts, fileAddr);
        cb.onSuccess();
    }

    @Override
    public void onUnInit() {
        initialized = false;
    }

    @Override
    public void onCreateServiceManager(ServiceManager serviceManager, BooleanCallback cb) {
        if (!initialized) {
            cb.onError(-11, "DingPaas plugin not initialized");
            return;
        }
        // The message module is built with this conversation module instance, so each service
        // manager's two modules share one conversation module.
        DingConversationModule conversationModule = new DingConversationModule(serviceManager.getUid());
        serviceManager.registerService(IConversationModule.class, conversationModule);
        serviceManager.registerService(IMessageModule.class, new DingMessageModule(serviceManager.getUid(), conversationModule));
        cb.onSuccess();
    }

    @Override
    public void onReleaseServiceManager(ServiceManager serviceManager) {
        // Each module is destroyed only if it is the Ding type this plugin registers. Any other
        // implementation found under the same interface is not destroyed, but it is still
        // unregistered below.
        IMessageModule messageModule = serviceManager.getService(IMessageModule.class);
        if (messageModule instanceof DingMessageModule) {
            ((DingMessageModule) messageModule).destroy();
        }
        IConversationModule conversationModule = serviceManager.getService(IConversationModule.class);
        if (conversationModule instanceof DingConversationModule) {
            ((DingConversationModule) conversationModule).destroy();
        }
        // The message module is unregistered before the conversation module it was built with.
        serviceManager.unregisterService(IMessageModule.class);
        serviceManager.unregisterService(IConversationModule.class);
    }
}
