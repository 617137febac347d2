// Stand-in for the security guard SDK's device-risk ("security body") component (not served by any registry).
package com.alibaba.wireless.security.open.securitybody;

/** The security guard's device-risk component; callers only check that it is there. */
public interface ISecurityBodyComponent {
}
