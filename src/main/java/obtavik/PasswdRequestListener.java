/*
 * Callback for password requests; receives a character vector and a name, returns boolean.
 */
package obtavik;

import java.util.Vector;

public interface PasswdRequestListener {
    public boolean requestPassword(Vector<Character> passwd, String name) ;
}
