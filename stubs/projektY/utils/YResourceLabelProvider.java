/*
 * Stand-in for the projektY framework: captions of the fields from a resource
 * bundle; a field without caption (or without bundle) shows its name.
 */
package projektY.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class YResourceLabelProvider {
    private ResourceBundle bundle;

    public YResourceLabelProvider(Locale locale, String baseName) {
        try {
            bundle = ResourceBundle.getBundle(baseName, locale);
        } catch (MissingResourceException e) {
            bundle = null;
        }
    }

    public String getLabel(String field) {
        return bundle != null && bundle.containsKey(field) ? bundle.getString(field) : field;
    }
}
