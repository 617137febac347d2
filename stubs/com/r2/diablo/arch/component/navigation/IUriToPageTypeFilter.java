// Stand-in for the Diablo navigation SDK's link-to-page filter (not served by any registry).
package com.r2.diablo.arch.component.navigation;

import android.os.Bundle;

/**
 * Decides whether a link opens the page type. It may add arguments to fixedParams (a copy of the page
 * type's fixed arguments) which the page then receives.
 */
public interface IUriToPageTypeFilter {
    boolean isMatch(String uri, Bundle fixedParams);
}
