/*
 * Four getters, one for each passport component interface: security, connect, member and oauth. A
 * caller takes whichever component it needs from the adapter in place.
 */
package com.r2.diablo.sdk.unified_account.export.downgrade;

import com.r2.diablo.sdk.unified_account.export.service.PassportConnectInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportMemberInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface;
import com.r2.diablo.sdk.unified_account.export.service.PassportSecurityInterface;

/** Supplies the components used while the passport is downgraded. */
public interface IDowngradeAdapter {
    PassportSecurityInterface getSecurityComponent();

    PassportConnectInterface getConnectComponent();

    PassportMemberInterface getMemberComponent();

    PassportOauthInterface getOauthComponent();
}
