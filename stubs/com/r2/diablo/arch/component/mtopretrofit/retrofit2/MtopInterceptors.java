// Stand-in for the mtop retrofit client's interceptor registry (per mtop instance).
package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import mtopsdk.mtop.intf.Mtop;

public final class MtopInterceptors {
    private static final Map<String, List<Interceptor>> INTERCEPTORS = new ConcurrentHashMap<>();

    private MtopInterceptors() {
    }

    /** Every later call made through this mtop instance passes the interceptor. */
    public static void addInterceptor(Mtop mtop, Interceptor interceptor) {
        if (mtop == null || interceptor == null) {
            return;
        }
        List<Interceptor> list = INTERCEPTORS.computeIfAbsent(mtop.getInstanceId(), k -> new CopyOnWriteArrayList<>());
        if (!list.contains(interceptor)) {
            list.add(interceptor);
        }
    }

    public static void removeInterceptor(Mtop mtop, Interceptor interceptor) {
        if (mtop == null) {
            return;
        }
        List<Interceptor> list = INTERCEPTORS.get(mtop.getInstanceId());
        if (list != null) {
            list.remove(interceptor);
        }
    }

    public static List<Interceptor> getInterceptors(Mtop mtop) {
        List<Interceptor> list = mtop == null ? null : INTERCEPTORS.get(mtop.getInstanceId());
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
