/*
 * Stand-in for the projektY framework: an error caused by the user's input.
 */
package projektY.base;

public class YUserException extends YException {

    public YUserException(String message) {
        super(message);
    }
}
