package component;

import passport.PassportComponents;

/** The component locator under the name the JS bridges use (same instance as PassportComponents). */
public final class ComponentManager {
    private ComponentManager() {
    }

    public static PassportComponents getInstance() {
        return PassportComponents.instance();
    }
}
