/*
 * Abstract base for the passport account service. Subclasses supply initialization, listener
 * registration, the gray switch and the downgrade flag, while this class picks which security,
 * connect, member and oauth component to hand out. Each getter asks isDowngrade(). When that is
 * true it takes the component from the stored downgrade adapter, or returns null if none was set.
 * Otherwise it returns the singleton from the passportcomponents package.
 */
package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.util.Supplier;

import com.r2.diablo.sdk.unified_account.export.callback.IPassportInitCallBack;
import com.r2.diablo.sdk.unified_account.export.downgrade.IDowngradeAdapter;
import com.r2.diablo.sdk.unified_account.export.entity.AccountEventListener;

import org.json.JSONObject;

import passportcomponents.ConnectComponents;
import passportcomponents.MemberComponents;
import passportcomponents.OauthComponents;
import passportcomponents.SecurityComponents;

/**
 * Passport的通用API接口
 *
 */
@Keep
public abstract class PassportAccountServiceInterface {

    /**
     * Only read by the downgrade branch of the component getters; set it before those getters run
     * in downgrade mode, or they return null.
     */
    private IDowngradeAdapter downgradeAdapter;

    /**
     * 设置降级适配器
     * @param adapter
     */
    public void setDowngradeAdapter(IDowngradeAdapter adapter) {
        this.downgradeAdapter = adapter;
    }

    /**
     * 获取降级适配器
     * @return
     */
    public IDowngradeAdapter getDowngradeAdapter() {
        return downgradeAdapter;
    }

    /**
     * 账号系统初始化
     * @param context
     * @param debugEnabled
     * @param initInfo
     * @param initCallBack
     */
    public abstract void initialize(Context context, boolean debugEnabled, JSONObject initInfo,
                                    IPassportInitCallBack initCallBack);

    /**
     * 是否正在使用降级组件
     * @return
     */
    public abstract boolean isDowngrade();

    /**
     * 账号系统是否初始化成功
     * @return
     */
    public abstract boolean isInitialized();

    /**
     * 对账号系统注入账号事件监听器
     * @param accountInitInfoList
     * @param eventListener
     */
    public abstract void registerListener(@NonNull String[] accountInitInfoList,
                                          @NonNull AccountEventListener eventListener);

    /**
     * 设置本地灰度开关
     */
    public abstract void setLocalPassportGray();


    /**
     * In downgrade mode the result may be null, so callers cannot assume a component is returned.
     */
    public PassportSecurityInterface getSecurityComponent() {
        if (isDowngrade()) {
            return getDowngradeComponent(() -> downgradeAdapter.getSecurityComponent());
        }
        return SecurityComponents.getInstance();
    }

    public PassportConnectInterface getConnectComponent() {
        if (isDowngrade()) {
            return getDowngradeComponent(() -> downgradeAdapter.getConnectComponent());
        }
        return ConnectComponents.getInstance();
    }

    public PassportMemberInterface getMemberComponent() {
        if (isDowngrade()) {
            return getDowngradeComponent(() -> downgradeAdapter.getMemberComponent());
        }
        return MemberComponents.getInstance();
    }

    public PassportOauthInterface getOauthComponent() {
        if (isDowngrade()) {
            return getDowngradeComponent(() -> downgradeAdapter.getOauthComponent());
        }
        return OauthComponents.getInstance();
    }

    /**
     * Runs the supplier only when an adapter is stored, since each supplier lambda dereferences
     * downgradeAdapter; without one the result is null.
     */
    private <T> T getDowngradeComponent(Supplier<T> supplier) {
        return downgradeAdapter != null ? supplier.get() : null;
    }
}
