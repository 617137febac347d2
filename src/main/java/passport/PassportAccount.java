package passport;

/** The component locator under the name some passport code uses (same instance as PassportComponents). */
public final class PassportAccount {
    private PassportAccount() {
    }

    public static PassportComponents getInstance() {
        return PassportComponents.instance();
    }
}
