package com.r2.diablo.sdk.passport.account.base.dto;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

/**
 * The body of a passport mtop call: {"requestDTO": {...}} plus the scene the call runs in.
 */
public class MtopApiRequestObject {
    private Object requestDTO;
    private String sceneCode;

    public MtopApiRequestObject() {
    }

    public MtopApiRequestObject(Object requestDTO) {
        this.requestDTO = requestDTO;
    }

    public Object getRequestDTO() {
        return requestDTO;
    }

    public void setRequestDTO(Object requestDTO) {
        this.requestDTO = requestDTO;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    /** The scene of the call, also written into the request DTO when it has the field. */
    public void setSceneCode(String sceneCode) {
        this.sceneCode = sceneCode;
        if (requestDTO instanceof CommonStepBaseReqDTO) {
            ((CommonStepBaseReqDTO) requestDTO).setSceneCode(sceneCode);
        }
    }
}
