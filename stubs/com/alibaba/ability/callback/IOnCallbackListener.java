// Stand-in for the Alibaba ability (MegaAbility) SDK's callback listener (not served by any registry).
package com.alibaba.ability.callback;

import com.alibaba.ability.result.ErrorResult;
import com.alibaba.ability.result.ExecutingResult;
import com.alibaba.ability.result.FinishResult;

/** Hears an ability call: its end, its failure, or a step while it runs. */
public interface IOnCallbackListener {
    void onCallback(FinishResult result);

    void onErrorCallback(ErrorResult result);

    void ongoingCallback(ExecutingResult result);
}
