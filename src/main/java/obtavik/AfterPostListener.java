package obtavik;

import projektY.base.YException;

/**
 * Wird informiert nachdem ein Eintrag gepostet wurde.
 */
public interface AfterPostListener {
    /**
     * Implementations report failure by throwing YException; the callback returns nothing.
     */
    public void afterPost() throws YException;
}
