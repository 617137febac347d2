package com.r2.diablo.sdk.passport.account.api.dto.request;

/** Base of the passport's request bodies: the scene the request runs in and a step token from a verification page. */
public class CommonStepBaseReqDTO {
    private String sceneCode;
    private String stepToken;

    public String getSceneCode() {
        return sceneCode;
    }

    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
    }

    public String getStepToken() {
        return stepToken;
    }

    public void setStepToken(String stepToken) {
        this.stepToken = stepToken;
    }

    @Override
    public String toString() {
        return "CommonStepBaseReqDTO{" + "sceneCode=" + sceneCode + ", " + "stepToken=" + stepToken + "}";
    }
}
