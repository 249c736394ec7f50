/*
 * Stand-in for the projektY framework: an error of the program, with the object
 * in which it happened.
 */
package projektY.base;

public class YProgramException extends YException {

    public YProgramException(Object source, String message) {
        super(message + " (" + (source == null ? "?" : source.getClass().getName()) + ")");
    }

    public YProgramException(Object source, String message, Throwable cause) {
        super(message + " (" + (source == null ? "?" : source.getClass().getName()) + ")", cause);
    }
}
