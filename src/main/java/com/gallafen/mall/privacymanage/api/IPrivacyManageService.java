package com.gallafen.mall.privacymanage.api;

import androidx.annotation.Keep;

/** The user's privacy choices other modules read. */
@Keep
public interface IPrivacyManageService {
    /** The personalised recommendation switch as stored ("" when the user never chose). */
    String getPersonalRecommendSwitchState();
}
