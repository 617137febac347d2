/*
 * Deprecated helpers for the spm query parameter: replaceSpm sets or adds spm by editing the URL
 * as text, getSpm reads it back through Uri parsing, and addParams forwards to another helper.
 * Exceptions in the first two are logged; replaceSpm then returns the URL as it stood and getSpm
 * returns an empty string.
 */
package com.gallafen.mall.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import logging.AppLogger;

import java.util.Set;

@Deprecated
public class SpmUtils {

    private static transient ISurgeon $surgeonFlag;

    /**
     * 为字符串添加spm
     */
    public static String replaceSpm(String url, String spmStr){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1870403387")) {
            return (String) surgeon.surgeon$dispatch("1870403387", new Object[]{url, spmStr});
        }

        try {
            // Only URLs starting with "http" and a non-empty spm value are changed; anything else
            // comes back as given.
            if(!TextUtils.isEmpty(spmStr) && !TextUtils.isEmpty(url) && url.startsWith("http")){
                if(url.contains("?")){
                    if(url.contains("?spm=")){
                        String httpStr = url.substring(0, url.indexOf("?spm="));
                        int i = url.indexOf("&");
                        return  httpStr + "?spm=" + spmStr +  (i == -1 ? url.substring(url.length()) : url.substring(i));
                    }else if(url.contains("&spm=")){
                        String httpStr = url.substring(0, url.indexOf("&spm="));
                        String endStr = url.substring(url.indexOf("&spm="));
                        int i = endStr.indexOf("&", 1);
                        // spm 不是第一个参数，保留前面的 query，继续以 & 连接
                        return  httpStr + "&spm=" + spmStr +  (i == -1 ? endStr.substring(endStr.length()) : endStr.substring(i));
                    }else{
                        // A query without spm gets it appended; a URL without "?" starts its query
                        // with spm.
                        url = url + "&spm=" + spmStr;
                    }
                }else {
                    url = url + "?spm=" + spmStr;
                }
            }
        } catch (Exception e) {
            AppLogger.error(e);
        }
        return  url;
    }

    public static String getSpm(String url){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "95466986")) {
            return (String) surgeon.surgeon$dispatch("95466986", new Object[]{url});
        }

        try {
            // Returns the first spm value, or an empty string when there is none or parsing
            // throws, for example on a URI that is not hierarchical.
            Uri uri = Uri.parse(url);
            Set<String> params = uri.getQueryParameterNames();
            for (String key:params){
                if("spm".equals(key)){
                    return uri.getQueryParameter(key);
                }
            }
        }catch (Exception e){
            AppLogger.error(e);
        }
        return "";
    }

    public static String addParams(String url, String name, String value) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1920008051")) {
            return (String) surgeon.surgeon$dispatch("1920008051", new Object[]{url, name, value});
        }

        // Forwards unchanged to the shared helper of the same name in the common package.
        return com.gallafen.common.ext.SpmUtils.addParam(url, name, value);
    }
}
