// Stand-in for the Ali member (havana) sign-in SDK's server environment (not served by any registry).
package com.ali.user.open.core.config;

public enum Environment {
    ONLINE, PRE, TEST
}
