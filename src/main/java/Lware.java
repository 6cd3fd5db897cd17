import java.applet.Applet;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** The registration window, shown on a click from a page that is not registered. */
public class Lware extends Frame {

    boolean registered = false; // did the page start registered?

    public Lware(Applet owner, String text) {
        add(new Label(text));
        pack();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) { hide(); }
        });
    }

    /** Mode 1 notes whether the page started registered; mode 0 would decode a key
     *  to the host it registers. No key decoder is here, so no key names a host. */
    public String dr(String text, int mode, boolean noenc) {
        if (mode == 1) registered = noenc;
        return null;
    }

    /** Throws unless the page started registered, so the link is not followed. */
    public void dck() throws Exception {
        if (!registered) throw new Exception();
    }
}
