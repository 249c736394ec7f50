/*
 * Stand-in for the projektY framework (not available): base exception of all
 * projektY errors. Its text goes straight into the error dialogs.
 */
package projektY.base;

public class YException extends Exception {

    public YException(String message) {
        super(message);
    }

    public YException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
