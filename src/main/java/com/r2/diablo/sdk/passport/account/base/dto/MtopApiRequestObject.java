package com.r2.diablo.sdk.passport.account.base.dto;

import com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO;

/**
 * The body of a passport mtop call: {"requestDTO": {...}} plus the scene the call runs in.
 */
public class MtopApiRequestObject {
    private Object requestDTO;
    private String sceneCode;
    private String requestId;

    public MtopApiRequestObject() {
    }

    public MtopApiRequestObject(Object requestDTO) {
        this.requestDTO = requestDTO;
    }

    /** A request of a multi-step flow: [requestId] ties its calls together (see generateRequestId). */
    public MtopApiRequestObject(Object requestDTO, String requestId) {
        this.requestDTO = requestDTO;
        this.requestId = requestId;
    }

    /** A new id for one flow of calls (a real-name application, a face check, ...). */
    public static String generateRequestId() {
        return java.util.UUID.randomUUID().toString().replace("-", "");
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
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
