/*
 * Stand-in for the projektY framework: the database refused the login, either
 * because of a wrong user name or password, or because the role may not log in.
 */
package projektY.base;

public class YAuthenticationException extends YException {
    private final boolean missingPermission;

    public YAuthenticationException(String message, boolean missingPermission) {
        super(message);
        this.missingPermission = missingPermission;
    }

    /** true: the account exists but may not log in; false: wrong user name or password */
    public boolean isMissingPermission() {
        return missingPermission;
    }
}
