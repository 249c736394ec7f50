/*
 * Lets tests operate Swing from outside. It reads private fields by reflection, runs clicks and
 * other actions on the event thread and waits for them, and answers option dialogs automatically.
 * A daemon thread started when the class loads polls every window every 30 ms. It records each
 * unanswered pane's message in meldungen and answers it with the next queued answer or a default,
 * so a test that raises a dialog does not block. Answers therefore have to be queued with
 * antworten before the action that opens the dialog.
 */
package obtavik;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Bedienung der Oberfläche in Tests (unter Xvfb): Felder der Panels lesen, Knöpfe
 * drücken, Meldungsdialoge (JOptionPane) mitschreiben und beantworten.
 */
public final class Gui {
    /** Texte der beantworteten Meldungen */
    public static final List<String> meldungen = Collections.synchronizedList(new ArrayList<>());
    /**
     * Answers queued by tests, taken one per dialog in order. When the queue is empty, the default
     * answer applies.
     */
    private static final ConcurrentLinkedQueue<Object> antworten = new ConcurrentLinkedQueue<>();

    static {
        Thread beobachter = new Thread(() -> {
            for (;;) {
                for (Window w : Window.getWindows()) {
                    // Only showing dialogs that contain an option pane are considered, and a value
                    // still at UNINITIALIZED_VALUE marks the pane as unanswered.
                    JOptionPane p = w instanceof JDialog && w.isShowing() ? optionPane(w) : null;
                    if (p != null && p.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                        meldungen.add(String.valueOf(p.getMessage()));
                        Object a = antworten.poll();
                        // A queued answer becomes the value unless the pane wants input. Otherwise
                        // the value is the first option if options exist, or else OK, and an input
                        // pane gets the queued answer as its input text.
                        Object wert = a != null && !p.getWantsInput() ? a
                                      : p.getOptions() != null ? p.getOptions()[0] : JOptionPane.OK_OPTION;
                        // Setting the value on the event thread lets the pane's dialog react and
                        // close.
                        SwingUtilities.invokeLater(() -> {
                            if (p.getWantsInput())
                                p.setInputValue(a);
                            p.setValue(wert);
                        });
                    }
                }
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        beobachter.setDaemon(true);
        beobachter.start();
    }

    private Gui() {
    }

    /**
     * Searches nested containers depth first and returns the first option pane found.
     */
    private static JOptionPane optionPane(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) {
                return (JOptionPane) k;
            }
            if (k instanceof Container) {
                JOptionPane p = optionPane((Container) k);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    /** das Textfeld mit diesem Namen (dem Feldnamen der Bindung) im Container */
    public static javax.swing.JTextField textfeld(Container c, String name) {
        for (Component k : c.getComponents()) {
            if (k instanceof javax.swing.JTextField && name.equals(k.getName()))
                return (javax.swing.JTextField) k;
            javax.swing.JTextField f = k instanceof Container ? textfeld((Container) k, name) : null;
            if (f != null)
                return f;
        }
        return null;
    }

    /** die nächsten Dialoge bekommen diese Antworten (sonst OK bzw. die erste Option; bei Eingaben der Text) */
    public static void antworten(Object... a) {
        Collections.addAll(antworten, a);
    }

    /** wurde eine Meldung mit diesem Text beantwortet? */
    public static boolean gemeldet(String text) {
        // Streaming over a synchronized list needs the list's own lock, because the observer
        // thread may add entries at the same time.
        synchronized (meldungen) {
            return meldungen.stream().anyMatch(m -> m.contains(text));
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T feld(Object o, String name) throws Exception {
        // Walks up the superclasses so inherited fields are found. Because of the unchecked cast,
        // a wrong type only fails where the caller assigns the result.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // in der Oberklasse weitersuchen
            }
        }
        throw new NoSuchFieldException(name);
    }

    public static void setzeFeld(Object o, String name, Object wert) throws Exception {
        // Unlike feld, only finds fields declared in the object's own class.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, wert);
    }

    public interface Aktion {
        void run() throws Exception;
    }

    /** führt die Aktion im Event-Thread aus und wartet auf ihr Ende */
    public static void aufEdt(Aktion aktion) throws Exception {
        // Checked exceptions cannot leave the Runnable, so the exception is kept and rethrown on
        // the calling thread. invokeAndWait must not be called from the event thread itself.
        Exception[] fehler = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                aktion.run();
            } catch (Exception e) {
                fehler[0] = e;
            }
        });
        if (fehler[0] != null) {
            throw fehler[0];
        }
    }

    /** drückt den Knopf, der im Feld des Objekts steht */
    public static void klick(Object o, String knopf) throws Exception {
        // doClick runs the action listeners synchronously, so this returns only after they have
        // finished on the event thread.
        AbstractButton b = feld(o, knopf);
        aufEdt(b::doClick);
    }
}
