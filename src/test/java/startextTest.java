/*
 * Tests the startext applet end to end. open writes page.html, holding a 960 by 640 applet tag
 * plus the given param text, and a data file into a fresh temporary folder. It runs viewer.main on
 * a daemon thread and waits for that page's window. Tests then read and set the applet's fields,
 * some by reflection, and send it mouse and window events. whileAsleep catches the runner between
 * frames before a stop, and close undoes each open.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Test;

/** Each job of startext, started as the program does: viewer on a page in a temporary folder. */
public class startextTest {

    static final String PARAM = "<param name=\"\" value=\"26\">";
    /**
     * 26 is used as the parameter value, as the data file's name and as colour hex 26. 960 by 640
     * is the applet size on the page.
     */
    static final int V = 26, W = 960, H = 640, ORANGE = 0xFF8020;
    File dir;
    Thread host;
    Throwable failure;
    viewer v;
    startext a;

    /** Writes the page and its file into a new folder and runs viewer on it. */
    void open(String params, String name, byte[] file) throws Exception {
        dir = Files.createTempDirectory("startext").toFile();
        Files.write(new File(dir, name).toPath(), file);
        File page = new File(dir, "page.html");
        Files.write(page.toPath(), ("<html><applet code=startext width=" + W + " height=" + H + ">"
            + params + "</applet></html>").getBytes());
        // Any failure in viewer.main is kept in failure, because exceptions on this thread never
        // reach the test otherwise.
        host = new Thread(() -> {
            try { viewer.main(new String[] { page.getPath() }); } catch (Throwable e) { failure = e; }
        });
        host.setDaemon(true);
        host.start();
        // Polls every 20 ms for up to 10 s and runs only while v is null. Matching on the page URL
        // picks this open's window and not one left from an earlier page.
        for (long end = System.currentTimeMillis() + 10000; v == null; Thread.sleep(20)) {
            assertTrue(System.currentTimeMillis() < end);
            for (Frame f : Frame.getFrames())
                if (f instanceof viewer && f.isShowing() && page.toURI().toURL().equals(((viewer) f).page)) v = (viewer) f;
        }
        a = (startext) v.applet;
    }

    /** The example's image as file V, running. */
    void running() throws Exception {
        open(PARAM, "" + V, Files.readAllBytes(new File("example/26").toPath()));
        // viewer.main returns once init and start have, so this join waits for the applet to
        // finish starting, for up to 20 s.
        host.join(20000);
        assertNull(failure);
        assertNotNull(a.runner);
        Thread.sleep(300);
    }

    @After
    public void close() {
        if (v != null) {
            // Runs after every test and also mid-test before a second open. It does nothing if
            // open never found a window.
            whileAsleep(a::stop);
            a.destroy();
            v.dispose();
        }
    }

    /** Runs r while the runner sleeps between frames: the frame is whole then, and a stop
     *  there leaves none of the toolkit's own locks held by a dead thread. */
    void whileAsleep(Runnable r) {
        // Yields until the runner is null or dead, or is in a timed wait where the method one
        // frame below the top of its stack is waitsync.
        for (Thread t = a.runner; t != null && t.isAlive() && !(t.getState() == Thread.State.TIMED_WAITING
                && t.getStackTrace()[1].getMethodName().equals("waitsync")); )
            Thread.yield();
        r.run();
    }

    /** The frame as the applet paints it; the last whole one once the applet has stopped. */
    BufferedImage paint() {
        BufferedImage im = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics g = im.getGraphics();
        a.paint(g);
        g.dispose();
        return im;
    }

    /** The frame, one int a zoomed pixel. */
    int[] frame() {
        BufferedImage im = paint();
        // Each 8 by 8 block is one entry, so 960 by 640 becomes 120 by 80, which is 9600 entries.
        int[] f = new int[W * H / 64];
        // Samples each block's top-left pixel with alpha dropped. For example, entry 121 is column
        // 1, row 1, read from pixel (8, 8).
        for (int i = 0; i < f.length; i++) f[i] = im.getRGB(i % (W / 8) * 8, i / (W / 8) * 8) & 0xFFFFFF;
        return f;
    }

    /** Zoomed pixels in the text and star colour, hex V. */
    static int dark(int[] f) {
        int n = 0;
        for (int p : f) if (p == 0x26) n++;
        return n;
    }

    /** A frame with more pixels of hex V than the V stars can make: the text shows. */
    int[] textFrame() throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            int[] f = frame();
            // Polls every 20 ms for up to 10 s.
            if (dark(f) > V) return f;
        }
        throw new AssertionError("no text drawn");
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    void dispatch(int id) {
        // A single left-button press event at (10, 10). dispatchEvent handles it at once on the
        // test thread.
        a.dispatchEvent(new MouseEvent(a, id, System.currentTimeMillis(), 0, 10, 10, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void startsFromPageAndClosingEndsProgram() throws Exception {
        running();
        assertEquals(W, a.getWidth());
        assertEquals(H, a.getHeight());
        assertTrue(v.status.isShowing() && v.status.getY() >= a.getY() + H);
        Thread runner = a.runner;
        int[] exit = { -1 };
        // Allows everything but turns System.exit into a recorded status plus a SecurityException,
        // so closing the window cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkExit(int status) { exit[0] = status; throw new SecurityException(); }
        });
        try {
            whileAsleep(() -> v.dispatchEvent(new WindowEvent(v, WindowEvent.WINDOW_CLOSING)));
        } catch (SecurityException e) {
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(0, exit[0]);
        // After the close, the applet has dropped its runner and its registration window, and the
        // thread ends within 2 s.
        assertNull(a.runner);
        runner.join(2000);
        assertFalse(runner.isAlive());
        assertNull(a.lware);
        assertFalse(v.isDisplayable());
    }

    @Test
    public void withoutTheParameterTheStatusBlinksAndNothingStarts() throws Exception {
        open("", "" + V, new byte[0]);
        for (int i = 0; i < 2; i++) {
            Thread.sleep(200);
            // Each time, the text set here is blank again within 600 ms, so the applet keeps
            // clearing the status.
            v.status.setText("x");
            Thread.sleep(600);
            assertEquals("", v.status.getText());
        }
        // viewer.main has not returned, so init or start is still running, and no runner was made.
        assertTrue(host.isAlive());
        assertNull(a.runner);
    }

    @Test
    public void textIsDrawnInColourVAndScrolls() throws Exception {
        running();
        textFrame();
        double scrollPos = (Double) field(a, "scrollPos");
        Thread.sleep(200);
        double moved = (Double) field(a, "scrollPos") - scrollPos;
        assertTrue(moved > 0);
        // The distance scrolled is a whole number of 2.6 steps: IEEEremainder gives the gap to the
        // nearest multiple of V / 10.
        assertEquals(0, Math.IEEEremainder(moved, V / 10.0), 1e-6);
    }

    @Test
    public void starsAreProjectedInsideTheMarginAndComeNearer() throws Exception {
        running();
        whileAsleep(a::stop);
        float[] loc = a.loc;
        for (int i = 0; i < V; i++) loc[i * 3 + 2] = 0; // not drawn this frame
        float[] inside = { 6, 3, V }, outside = { -50, 0, V };
        System.arraycopy(inside, 0, loc, 0, 3);
        System.arraycopy(outside, 0, loc, 3, 3);
        a.updateStars();
        int[] pixels = (int[]) field(a, "pixels");
        double c = Math.cos(V), s = Math.sin(V);
        // turned V radians, then projected with focal length V from the middle of the 120x80 frame
        int x = 60 + (int) (6 * c - 3 * s), y = 40 + (int) (6 * s + 3 * c);
        // The projected pixel holds colour 26 with full alpha.
        assertEquals(0xFF000026, pixels[x + y * 120]);
        // One update brings the star nearer by a tenth of V, from 26 to 23.4.
        assertEquals(V - V / 10f, loc[2], 1e-4);
        int ox = 60 + (int) (-50 * c), oy = 40 + (int) (-50 * s);
        // The far star's spot still holds pixelBuffer's value, so that star was not drawn.
        assertEquals(a.pixelBuffer[ox + oy * 120], pixels[ox + oy * 120]);
    }

    @Test
    public void backgroundImageReplacesTheBackgroundColour() throws Exception {
        running();
        BufferedImage img = ImageIO.read(new File(dir, "" + V));
        whileAsleep(a::stop);
        int[] f = frame();
        int same = 0;
        // Entry i is compared with the image at column i % 120, row i / 120, at the frame's small
        // scale. Over half must match, which leaves room for stars, text and overlay.
        for (int i = 0; i < f.length; i++) if (f[i] == (img.getRGB(i % 120, i / 120) & 0xFFFFFF)) same++;
        assertTrue(same > f.length / 2);
        close();
        // wider and lower than the 120x80 frame: its rows keep their places, the colour fills below
        img = new BufferedImage(200, 20, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 200 * 20; i++) img.setRGB(i % 200, i / 200, 0x800000 | i % 200 << 8 | i / 200);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // Cleared so that open's polling loop runs again and takes the new window.
        v = null;
        open(PARAM, "" + V, png.toByteArray());
        host.join(20000);
        Thread.sleep(300);
        assertTrue(a.runner.isAlive());
        whileAsleep(a::stop);
        f = frame();
        int colour = same = 0;
        // Rows 0 to 19 are checked against the image, and every entry in rows 50 to 79 must be
        // exactly colour 26.
        for (int i = 0; i < 120 * 20; i++) if (f[i] == (img.getRGB(i % 120, i / 120) & 0xFFFFFF)) same++;
        for (int i = 120 * 50; i < f.length; i++) if (f[i] == 0x26) colour++;
        assertTrue(same > 120 * 20 / 2 && colour == f.length - 120 * 50);
    }

    @Test
    public void overlayIsDrawnAtVV() throws Exception {
        running();
        whileAsleep(a::stop);
        // the image's orange mark is centred on (6, 6)
        assertEquals(ORANGE, frame()[V + 6 + (V + 6) * 120]);
    }

    @Test
    public void sceneIsComputedSmallAndDrawnZoomed() throws Exception {
        running();
        whileAsleep(a::stop);
        BufferedImage im = paint();
        // x & ~7 rounds down to a multiple of 8, so (13, 21) must match (8, 16).
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) assertEquals(im.getRGB(x & ~7, y & ~7), im.getRGB(x, y));
    }

    @Test
    public void delayGcAndPriority() throws Exception {
        running();
        assertEquals(10, a.runner.getPriority());
        int frames = 0;
        long last = a.instant;
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(1)) {
            assertTrue(a.gc_count <= V);
            if (a.instant != last) frames++;
            last = a.instant;
        }
        // A frame is counted each time instant changes, polled about every 1 ms. At most 1000 / 26
        // + 1 = 39 frames a second means one every 26 ms at the fastest.
        assertTrue("" + frames, frames > 5 && frames <= 1000 / V + 1);
    }

    @Test
    public void hoverShowsVAndLeavingClearsIt() throws Exception {
        running();
        dispatch(MouseEvent.MOUSE_MOVED);
        assertEquals("" + V, v.status.getText());
        v.status.setText("x");
        // Status and cursor are reset first, so the entered event alone must set them again.
        v.setCursor(Frame.DEFAULT_CURSOR);
        dispatch(MouseEvent.MOUSE_ENTERED);
        assertEquals("" + V, v.status.getText());
        assertEquals(Frame.HAND_CURSOR, v.getCursorType());
        dispatch(MouseEvent.MOUSE_EXITED);
        assertEquals("", v.status.getText());
    }

    /** What a click prints, where showDocument would browse. */
    String click() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush lets showDocument's println reach the buffer before System.out is restored.
        System.setOut(new PrintStream(printed, true));
        try {
            dispatch(MouseEvent.MOUSE_PRESSED);
        } finally {
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    @Test
    public void clickFollowsTheLinkOnlyWhenRegistered() throws Exception {
        running();
        // On the registered file page, the click prints the link resolved beside the page, and the
        // registration window stays hidden.
        assertEquals(new File(dir, "" + V).toURI().toURL().toString(), click());
        assertFalse(a.lware.isVisible());
        // With noenc cleared, the same click prints nothing and shows the registration window.
        a.noenc = false;
        assertEquals("", click());
        assertTrue(a.lware.isVisible());
    }

    @Test
    public void filePageIsRegisteredAndNoKeyRegistersAHost() throws Exception {
        running();
        assertTrue(a.noenc);
        a.lware.dck();
        Lware unregistered = new Lware(a, "");
        assertNull(unregistered.dr("key", 0, false));
        // Mode 1 with false marks the page unregistered, so dck must throw.
        unregistered.dr("", 1, false);
        try {
            unregistered.dck();
            fail("an unregistered page followed its link");
        } catch (Exception expected) {
        } finally {
            unregistered.dispose();
        }
    }

    @Test
    public void anfyMakesEveryFrame() throws Exception {
        running();
        assertTrue(field(a, "producer") instanceof anfy);
        int[] first = textFrame();
        Thread.sleep(200);
        assertFalse(java.util.Arrays.equals(first, frame()));
    }

    @Test
    public void anImageThatCannotLoadShowsItsNameAndIsSkipped() throws Exception {
        open(PARAM, "" + V, "not an image\n".getBytes());
        // Each time the status is overwritten, 26 is back within 300 ms, because the name of the
        // image that will not load keeps being shown.
        for (int i = 0; i < 3; i++) { // shown again and again
            v.status.setText("x");
            Thread.sleep(300);
            assertEquals("" + V, v.status.getText());
        }
        host.join(30000);
        assertNull(field(a, "overlayImage"));
        assertNull(failure); // the background colour stays
        assertNotNull(a.runner);
    }

    @Test
    public void stopEndsTheThreadAndDestroyFreesTheWindowAndImages() throws Exception {
        running();
        // An unregistered click opens the registration window, so the test can check that destroy
        // hides it.
        a.noenc = false;
        click();
        Lware window = a.lware;
        Thread runner = a.runner;
        whileAsleep(a::stop);
        runner.join(2000);
        assertFalse(runner.isAlive());
        a.destroy();
        assertFalse(window.isVisible());
        assertNull(field(a, "overlayImage"));
        window.dispose();
    }

    @Test
    public void linesEndAtLfWithoutCrAndTheUnterminatedLastIsDropped() throws Exception {
        running();
        // A CR before LF is stripped, the blank line between two LFs stays as an empty string, and
        // last, which has no LF, is dropped.
        Files.write(new File(dir, "lines").toPath(), "one\r\ntwo\n\nlast".getBytes());
        a.loadLines("lines");
        assertEquals(3, a.lineCount);
        assertArrayEquals(new String[] { "one", "two", "" }, (String[]) field(a, "lines"));
    }

    @Test
    public void starsPastTheNearPlaneRespawnAtTheFarPlane() throws Exception {
        running();
        whileAsleep(a::stop);
        // z = 1 is past the near plane, so one update must respawn the star at z 26 within fex and
        // fey.
        a.loc[2] = 1;
        a.updateStars();
        assertEquals(V, a.loc[2], 0);
        assertTrue(Math.abs(a.loc[0]) <= a.fex && Math.abs(a.loc[1]) <= a.fey);
    }

    @Test
    public void zoomAndPriorityAreClampedFromBelow() throws Exception {
        // Value 0 with a data file named 0: zoom and priority both come out as 1.
        open("<param name=\"\" value=\"0\">", "0", Files.readAllBytes(new File("example/26").toPath()));
        host.join(20000);
        assertEquals(1, a.zoom);
        assertEquals(1, a.priority);
    }
}
