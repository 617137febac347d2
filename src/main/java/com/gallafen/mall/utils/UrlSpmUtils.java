/*
 * Deprecated helper that adds spm, trace_id and recid query parameters to a URL. appendSpmParams
 * either rebuilds the URL with the new spm first, when forced and spm already exists, or appends
 * only what the URL lacks. appendSpm is the unforced call with spm alone, and an empty or null URL
 * yields an empty string.
 */
package com.gallafen.mall.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.Set;

/**
 * 作用：拼装spm和trace_id到url
 */
@Deprecated
public class UrlSpmUtils {

    private static transient ISurgeon $surgeonFlag;

    /**
     * 拼装spm和trace_id到url
     *
     * @param isForce 如果url有spm和trace_id，是否需要再次添加
     */
    public static String appendSpmParams(String originalUrl, String spmCode, String traceId,
                                         String recId, boolean isForce) {
        //isForce = true 代表无论后台报文是否有spm 都以 前端埋点的spm为准
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-34081340")) {
            return (String) surgeon.surgeon$dispatch("-34081340", new Object[]{originalUrl, spmCode, traceId, recId, isForce});
        }

        if (!TextUtils.isEmpty(originalUrl)) {
            Uri uri = Uri.parse(originalUrl);

            Set<String> keys = uri.getQueryParameterNames();
            StringBuilder appendParams = new StringBuilder();
            // The rebuild runs only when forcing, the URL already has spm and spmCode is
            // non-empty; otherwise the append path below runs.
            if (isForce && keys.contains("spm") && !TextUtils.isEmpty(spmCode)) {
                StringBuilder stringBuilder = new StringBuilder();
                // Built from scheme, host and path only. Values come from getQueryParameter, which
                // gives each name's decoded first value, and are appended as they are.
                stringBuilder.append(uri.getScheme()).append("://").append(uri.getHost());
                if(!TextUtils.isEmpty(uri.getPath())){
                    stringBuilder.append(uri.getPath()).append("?");
                }else {
                    // An empty path becomes "/" so the query follows a path separator.
                    stringBuilder.append("/").append("?");
                }
                stringBuilder.append("spm").append("=").append(spmCode);
                for(String key:keys){
                    if(key.equals("spm")){
                        continue;
                    }
                    stringBuilder.append("&").append(key).append("=").append(uri.getQueryParameter(key));
                }
                if (!TextUtils.isEmpty(traceId) && !keys.contains("trace_id")) {
                    stringBuilder.append("&").append("trace_id").append("=").append(traceId);
                }
                if (!TextUtils.isEmpty(recId) && !keys.contains("recid")) {
                    stringBuilder.append("&").append("recid").append("=").append(recId);
                }
                return stringBuilder.toString();
            }
            // spm is added whenever the URL lacks it, even if spmCode is empty; trace_id and recid
            // need a value and must be absent.
            if (!keys.contains("spm")) {
                appendParams.append("spm").append("=").append(spmCode);
            }
            if (!TextUtils.isEmpty(traceId) && !keys.contains("trace_id")) {
                appendParams.append("&").append("trace_id").append("=").append(traceId);
            }
            if (!TextUtils.isEmpty(recId) && !keys.contains("recid")) {
                appendParams.append("&").append("recid").append("=").append(recId);
            }

            if(keys.isEmpty()){
                return originalUrl + "?" + appendParams.toString();
            }
            return originalUrl + "&" + appendParams.toString();
        }
        return "";
    }

    public static String appendSpm(String originalUrl, String spmCode) {

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1022524604")) {
            return (String) surgeon.surgeon$dispatch("1022524604", new Object[]{originalUrl, spmCode});
        }

        return appendSpmParams(originalUrl, spmCode, "", "", false);
    }
}
