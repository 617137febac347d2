// Stand-in for an obfuscated helper of the mtop retrofit client that attaches an interceptor to an mtop instance.
package com.r2.diablo.arch.component.mtopretrofit.retrofit2;

import com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.interceptor.Interceptor;

import mtopsdk.mtop.intf.Mtop;

public final class c_2 {
    private c_2() {
    }

    /** Registers the interceptor on the mtop instance (same as MtopInterceptors.addInterceptor). */
    public static void a(Mtop mtop, Interceptor interceptor) {
        MtopInterceptors.addInterceptor(mtop, interceptor);
    }
}
