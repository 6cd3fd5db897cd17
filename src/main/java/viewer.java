/*
 * Runs the first applet of an HTML file in a window. The constructor reads the file, takes the
 * class name and size from the applet tag and the name-value pairs from the param tags, then
 * builds the applet and lays it out above a status label. begin must follow construction. The
 * window is both stub and context, so parameters, status text and link requests all come back to
 * it.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a browser's applet host: java viewer PAGE.html runs the page's first
 * applet in a window with a status line under it. It cannot browse: showDocument
 * prints the URL (and the target).
 */
public class viewer extends Frame implements AppletStub, AppletContext {

    /**
     * Matches name = value, with the value in double quotes (group 2), in single quotes (group 3)
     * or bare up to whitespace or '>' (group 4). For width=960, group 4 is 960.
     */
    static final Pattern ATTR = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
    URL page;
    Map<String, String> params = new HashMap<>();
    Applet applet;
    Label status = new Label();

    public static void main(String[] args) throws Exception {
        new viewer(new File(args[0]).toURI().toURL()).begin();
    }

    viewer(URL page) throws Exception {
        this.page = page;
        String html = new String(Files.readAllBytes(new File(page.toURI()).toPath()));
        String lower = html.toLowerCase();
        // Only the text from the first <applet up to the next </applet is scanned. Without a
        // closing tag, the slice runs to the end of the file.
        int at = lower.indexOf("<applet"), end = lower.indexOf("</applet", at);
        Map<String, String> attrs = null;
        Matcher tag = Pattern.compile("<(\\w+)([^>]*)>").matcher(html.substring(at, end < 0 ? html.length() : end));
        while (tag.find()) {
            Map<String, String> a = new HashMap<>();
            for (Matcher m = ATTR.matcher(tag.group(2)); m.find(); ) {
                String v = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
                // Attribute names are lower-cased, so WIDTH and width both match. Param names keep
                // their case as written.
                a.put(m.group(1).toLowerCase(), v);
            }
            if (tag.group(1).equalsIgnoreCase("applet")) attrs = a;
            else if (tag.group(1).equalsIgnoreCase("param") && a.containsKey("name")) params.put(a.get("name"), a.get("value"));
        }
        String code = attrs.get("code").replaceAll("\\.class$", "");
        applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        applet.setStub(this);
        // pack uses this preferred size, so the applet gets exactly the page's width and height.
        applet.setPreferredSize(new Dimension(Integer.parseInt(attrs.get("width")), Integer.parseInt(attrs.get("height"))));
        setTitle(page.toString());
        add(applet, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                dispose();
                System.exit(0);
            }
        });
    }

    void begin() {
        pack();
        setVisible(true);
        // init and start run on the caller's thread once the window is showing, so viewer.main
        // returns only after both have returned.
        applet.init();
        applet.start();
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }
    /**
     * The document base and the code base are both the page URL, so a relative name such as 26
     * resolves to a file beside the page.
     */
    public URL getCodeBase() { return page; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singleton(applet)); }
    /**
     * Prints instead of browsing, so any link the applet follows shows up on standard output.
     */
    public void showDocument(URL url) { System.out.println(url); }
    public void showDocument(URL url, String target) { System.out.println(url + " " + target); }
    public void showStatus(String text) { status.setText(text); }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
