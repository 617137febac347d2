// Stand-in for the DingTalk PaaS (AIM) SDK's image file type (not served by any registry).
package com.alibaba.dingpaas.aim;

public enum AIMMsgImageFileType {
    IMAGE_FILE_TYPE_UNKNOWN(-1),
    IMAGE_FILE_TYPE_WEBP(1),
    IMAGE_FILE_TYPE_PNG(2),
    IMAGE_FILE_TYPE_JPG(3),
    IMAGE_FILE_TYPE_GIF(4);

    public final int value;

    AIMMsgImageFileType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AIMMsgImageFileType forValue(int value) {
        for (AIMMsgImageFileType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return IMAGE_FILE_TYPE_UNKNOWN;
    }
}
