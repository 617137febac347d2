// Stand-in for the Diablo GundamX SDK's page result callback (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;

/** Receives the result Bundle a page set with setResultBundle when it closes (null when none was set). */
public abstract class IResultListener {
    public abstract void onResult(Bundle result);
}
