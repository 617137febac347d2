// Stand-in for the DingTalk PaaS (AIM) SDK's single-chat creation parameters (not served by any registry).
package com.alibaba.dingpaas.aim;

import java.util.ArrayList;
import java.util.HashMap;

public class AIMPubConvCreateSingleConvParam {
    public ArrayList<String> uids = new ArrayList<>();
    public HashMap<String, String> ext = new HashMap<>();
}
