/*
 * Animates lines of text scrolling up a tilted perspective plane over a moving starfield, drawing
 * each frame into an int pixel array. init runs initParameters, then starfieldInit, then
 * setupText, and that order matters: setupText needs the angle, distance, size and pixel arrays
 * set up earlier. The runner thread loops over tilt, updateStars (which first copies pixelBuffer
 * over pixels), drawFlatField and producefixed. It then draws any overlay image, repaints and
 * paces itself with waitsync. Mouse handlers pause the scroll, show status text, and either show
 * the lware window or open linkUrl, depending on noenc.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class startext extends Applet implements Runnable {

    int[] pixelBuffer; // background copied into the frame every tick
    /**
     * Number of LF bytes found by readLines, which is also the number of entries kept in lines.
     */
    int lineCount;
    final String emptyText = decryptString("");
    /**
     * Set only when a background image was grabbed into pixelBuffer; setupText then leaves
     * pixelBuffer as it is.
     */
    boolean hasBackground = false;
    /**
     * Set in run by CheckAniGIF; while true, prepaniframe waits for each new overlay frame before
     * drawing it.
     */
    boolean animatedGif = false;
    /**
     * The animation thread; run keeps looping while this is non-null, and stop clears it.
     */
    Thread runner;

    private Image textImage; // Result of url2image()
    /**
     * Image fed from imageSource or producer, both built over the pixels array, so each new frame
     * in pixels reaches this image.
     */
    private Image frameImage;
    private Image spareImage;
    /**
     * Off-screen image of width x height; frameImage and the overlay are drawn into it through
     * frameGraphics, and paint blits it, stretched by zoom.
     */
    private Image scaledImage;
    private Graphics textGraphics;
    private Graphics frameGraphics;
    private Color textColor, backColor;
    private MemoryImageSource imageSource;
    /**
     * Image producer used in place of imageSource when aniok is false.
     */
    private anfy producer;
    private int[] pixels; // array of pixels
    /**
     * Logical frame size, the applet size divided by zoom; every pixel array is width*height long.
     */
    private int width, height;
    private int textPixels[]; // Pixels from textImage
    private int textWidth, textHeight; // size of textImage
    /**
     * Extra pixels added to the font height between rendered text lines.
     */
    private int lineSpacing;
    private int maxTextWidth;
    private int maxTextHeight;
    private double scrollPos; // current scroll position of the text
    /**
     * Added to scrollPos each frame unless paused; the parameter value divided by 10, default 0.5.
     */
    private double txtStep;
    /**
     * Tilt angle in radians; cosa and sina cache its cosine and sine and must be recomputed
     * whenever angl changes.
     */
    private double cosa, sina, angl;
    /**
     * Projection factor that sets how many text rows map to one screen row offset; derived in
     * setupText when not given.
     */
    private double textScale;
    /**
     * Viewer distance; cosa * distance is the constant part of the per-row projection denominator.
     */
    private double distance;
    /**
     * Size of the rendered text image as computed in url2image.
     */
    private int textImageHeight, textImageWidth;
    private String[] lines;

    // angle oscillation
    boolean tilting = false;
    /**
     * Direction of the tilt swing; it flips when angl reaches tiltMax or tiltMin.
     */
    boolean tiltUp = true;
    /**
     * Radians added to or taken from angl each frame while tilting.
     */
    double tiltStep = 0.003;
    double tiltMax = 1.55;
    double tiltMin = 1.1;

    /**
     * When true, each line is centred in the text image; otherwise it is drawn at an indent equal
     * to the font height.
     */
    private boolean centered = false;
    /**
     * scrollPos value at which scrollForever restarts the text: the start plus the text height
     * plus zfarclip.
     */
    private double wrapGap;
    /**
     * Initial scrollPos, restored when the scroll wraps.
     */
    private double scrollStart;
    private boolean scrollForever = false;
    /**
     * Extra scroll distance past the end of the text before a wrap.
     */
    private int zfarclip = 300;
    private int nothing;
    private int nothing2;

    //  Starfield values
    int[] textShades;
    /**
     * 256-step ramp from the far colour to the star colour, indexed by star depth when starlow is
     * set.
     */
    int[] starShades;
    /**
     * Star coordinates packed as x, y, z per star, so the length is 3 * starcount.
     */
    float[] loc;
    int starcount;
    /**
     * Far plane depth; stars start with z in [0, sfar) and respawn at sfar.
     */
    int sfar;
    /**
     * Half-extent of the square in which star x and y are spawned, the larger of width and height.
     */
    int fex, fey;
    /**
     * Perspective multiplier: a star projects to centre + focalLength * x / z.
     */
    float focalLength;
    /**
     * Radians each star is rotated per frame around the view axis; 0 skips the rotation.
     */
    float rotation;
    /**
     * Depth removed from each star per frame; the parameter divided by 10.
     */
    float starspeed;
    /**
     * Border in pixels that a projected star must stay inside; it also caps the blocky square
     * size.
     */
    int starmarg;
    boolean blocky = false;
    /**
     * When true, stars are shaded by depth; otherwise they all use the full star colour.
     */
    boolean starlow = false;
    Color star;
    int semaphore;
    int bCol;
    int mCol;
    int fez3;
    /**
     * Background colour as ARGB, used to fill pixels and pixelBuffer.
     */
    int backRgb;
    /**
     * Text colour with the alpha byte forced to opaque.
     */
    int textRgb;

    boolean pauseOnHover = false;
    /**
     * Set by mouseEnter and cleared by mouseExit when pauseOnHover is on; drawFlatField skips the
     * scroll step while it is set.
     */
    boolean scrollpaused = false;
    /**
     * Resolved against the document base; null turns off click navigation.
     */
    URL linkUrl;
    /**
     * When true, mouseDown passes a target name parameter to showDocument.
     */
    boolean useTarget = false;
    boolean port = false;
    String hcol = decryptString("");
    /**
     * Status-bar text shown while the mouse is over the applet.
     */
    String hoverStat;
    /**
     * Nearest enclosing Frame, used for cursor changes.
     */
    Frame myFrame;
    /**
     * Frame size times zoom; it can fall short of the applet size by the remainder of the
     * division.
     */
    int scaledWidth, scaledHeight;
    /**
     * Window shown by mouseDown while noenc is false; it is created hidden in initParameters.
     */
    Lware lware;
    /**
     * When true, clicks follow linkUrl instead of showing lware; set from the document-base
     * protocol and host checks in initParameters.
     */
    boolean noenc = false;
    private Image overlayImage;
    /**
     * Position of the overlay image in frame coordinates; both default to 0.
     */
    int overlayX, overlayY;
    /**
     * Set by imageUpdate when the overlay reports a completed frame, and cleared by prepaniframe
     * after waiting on it.
     */
    boolean gifnow = false;
    /**
     * True when the animated MemoryImageSource path is in use rather than the producer.
     */
    boolean aniok = false;
    /**
     * Milliseconds slept each frame after the 10 ms pacing in waitsync.
     */
    int extraDelay;
    /**
     * Time of the last pacing point in waitsync.
     */
    long instant;
    /**
     * Frames between System.gc calls; with 0 the counter starts above it, so the collection never
     * runs.
     */
    int gc_thresh;
    /**
     * Thread priority for runner, clamped to the Thread priority range.
     */
    int priority;
    Toolkit toolkit;
    int gc_count;
    int zoom = 1; // scale factor
    public static int dot;

    /**
     * Creates the thread only when none exists, so repeated start calls never run two animation
     * loops.
     */
    public void start() {
        if (runner == null) {
            runner = new Thread(this);
            runner.start();
        }
    }

    /**
     * Ends the thread and clears runner, which is also the loop condition in run.
     */
    public void stop() {
        if (runner != null && runner.isAlive()) {
            runner.stop();
        }

        runner = null;
    }

    /**
     * Holds each frame to at least 10 ms since the last call: with 4 ms elapsed it sleeps 6 ms,
     * and with 12 ms elapsed it sleeps 1 ms. instant is reset before the extraDelay sleep, so that
     * delay counts toward the next window; any extraDelay of 10 or more makes the pacing sleep 1
     * ms.
     */
    public synchronized void waitsync() {
        Thread.yield();
        // This makes an attempt to really sync things with the screen refresh.
        toolkit.sync();
        long remaining = 10L - (System.currentTimeMillis() - instant);
        if (remaining > 0L) {
            try {
                Thread.sleep(remaining);
            } catch (InterruptedException e) {}
        } else
            try { Thread.sleep(1L); } catch (InterruptedException e) {}

        instant = System.currentTimeMillis();

        try {
            Thread.sleep(extraDelay);
        } catch (InterruptedException e3) {}
    }

    /**
     * Starts a scaled preparation and spins until checkImage reports FRAMEBITS, ALLBITS, ERROR or
     * ABORT (the 0xF0 bits). notifyAll wakes any thread waiting on this applet's monitor
     * meanwhile.
     */
    public synchronized void prepscaled() {
        int ok = 0;
        prepareImage(scaledImage, scaledWidth, scaledHeight, this);
        notifyAll();
        while ((ok & 0xF0) == 0) {
            Thread.yield();
            ok = checkImage(scaledImage, scaledWidth, scaledHeight, this);
        }
    }

    /**
     * At zoom 1 the image is drawn as is; otherwise it is stretched to scaledWidth x scaledHeight
     * after the scaled version is prepared.
     */
    public void paint(Graphics cg) {
        if (zoom == 1) {
            cg.drawImage(scaledImage, 0, 0, this);
        } else {
            prepscaled();
            cg.drawImage(scaledImage, 0, 0,
                         scaledWidth, scaledHeight, this);
        }
    }

    /**
     * A null or non-decimal value gives the default; for example, "12x" returns default_value.
     */
    private int parseIntOrDefault(String dom, int default_value) {
        if (dom == null) return default_value;
        int ANS = default_value;
        try {
            ANS = Integer.parseInt(dom, 10);
        } catch (Exception e) {}
        return ANS;
    }

    /**
     * Reads a hex RRGGBB value and adds 0xFF000000 (-16777216) for full alpha, so "FF0000" gives
     * opaque red. A null or non-hex value gives the default.
     */
    private Color parseColorOrDefault(String value, Color default_value) {
        Color ANS;
        if (value == null) ANS = default_value;
        else try {
            ANS = new Color(-16777216 + Integer.parseInt(value, 16));
        } catch (NumberFormatException e) { ANS = default_value; }
        return ANS;
    }

    /**
     * Renders the text lines, grabs them as pixels, and rebuilds textImage from that array. It
     * then derives textScale and the start position and fills the background. It relies on cosa,
     * sina, distance, width, height and pixels from initParameters.
     */
    public void setupText() {
        textImage = url2image(createFont(this.getParameter(decryptString("")),
                                         this.getParameter(decryptString("")),
                                         this.getParameter(decryptString("")),
                                         this.getParameter(decryptString("")),
                                         decryptString(""),
                                         Font.PLAIN, 12));
        textWidth = textImage.getWidth(this);
        textHeight = textImage.getHeight(this);

        textPixels = getPixels(textImage);

        textImage = createImage(new MemoryImageSource(
            textWidth, textHeight, textPixels, 0, textWidth));

        // Read as an integer, so a given scale can't be fractional.
        textScale = parseIntOrDefault(this.getParameter(decryptString("")), -1);
        // Missing or negative: derive it so the text fills the width at the near edge.
        if (textScale < 0) {
            // Chosen so that at screen row b = height the horizontal step x2 times width/2 equals
            // textWidth/2, meaning the whole text width spans the screen there.
            textScale = (cosa * distance +
                 (height - height / 4.0) * sina) *
                (textWidth / 2.0) /
                (width / 2.0 * cosa);
        }
        // Puts text row 0 exactly at row offset height - height/4 (just past the bottom row), so
        // the text enters from the bottom as scrollPos grows.
        scrollPos = -(height - height / 4.0) * (textScale / (cosa * distance + (height - height / 4.0) * sina));

        // Without a background image, this fill becomes the per-frame background that updateStars
        // copies back into pixels.
        for (int i = 0; i < width * height; i++) pixels[i] = backRgb;
        if (!hasBackground) {
            System.arraycopy(pixels, 0, pixelBuffer, 0, width * height);
        }

        scrollStart = scrollPos;
        // With scrollForever on, drawFlatField restarts once scrollPos has moved textHeight +
        // zfarclip past the start.
        wrapGap = scrollStart + textHeight + zfarclip;
    }

    /** Projects the text image onto a tilted plane, row by row. */
    private void drawFlatField() {
        int pixels[] = this.pixels;
        int tPixels[] = this.textPixels;
        int height = this.height;
        int width = this.width;
        double rows = this.height;
        // The horizon sits a quarter of the way down; row offsets are measured from it, so the top
        // rows have negative offsets.
        double horizon = rows / 4.0;
        // Offsets of the top and bottom rows; drawFlatField uses them to normalise each row to a
        // 0..255 shade index.
        double nearRow = -horizon;
        double farRow = rows - 1.0 - horizon;
        double dStep = cosa * distance;
        double hW = this.textWidth / 2.0;
        double vW = this.width / 2.0;
        int maxTextScan = this.textHeight - 1;
        int ftw = this.textWidth;

        for (int b = 0; b < height; b++) {
            double rowOffset = b - horizon;
            // Text units per row offset for screen row b; the denominator shrinks toward the top,
            // so rows there cover more text.
            double dd2 = textScale / (dStep + rowOffset * sina);
            double textOffset = rowOffset * dd2;
            // Text row sampled for this screen row; it moves with scrollPos.
            int txtY = (int) (scrollPos + textOffset);
            double farOffset = farRow * dd2;
            double nearOffset = nearRow * dd2;
            // dd2 cancels out, so the index is b * 255 / (height - 1): the top row gets the far
            // colour and the bottom row the text colour. With height 100, row 50 gets shade 128.
            int p = textShades[(int) ((textOffset - nearOffset) * 255.0 / (farOffset - nearOffset))];
            // Screen rows that map before the text or onto its last row draw nothing, leaving the
            // stars and background.
            if (txtY >= 0 && txtY < maxTextScan) {
                // x2 is the text-column step per screen pixel; txtX is the text column at screen x
                // = 0, centring the text, clamped at 0.
                double x2 = cosa * dd2;
                double txtX = hW - vW * x2;
                if (txtX < 0) txtX = 0;
                // x1 is the screen column where the text's left edge lands; drawing runs from x1
                // to width - x1, symmetric about the centre.
                int x1 = (int) (-hW / x2 + vW);
                if (x1 < 0) x1 = 0;
                int edx = width - x1;
                int fff = x1 + b * width;
                double tPtr = txtY * ftw + txtX;
                for (int x = x1; x < edx; x++) {
                    // -1 is opaque white, the fill url2image puts behind the glyphs; every other
                    // pixel is glyph and takes this row's shade.
                    if (tPixels[(int) tPtr] != -1) pixels[fff++] = p;
                    else fff++;
                    tPtr += x2;
                }
            }
        }
        // Pausing stops only the motion; frames keep being drawn.
        if (!scrollpaused) scrollPos += txtStep;
        // Without scrollForever, scrollPos keeps growing and the text leaves the plane for good.
        if (scrollPos >= wrapGap && scrollForever) {
            scrollPos = scrollStart;
        }
    }

    /**
     * Calls readLines and calls it once more if it throws NoSuchMethodError.
     */
    public void loadLines(String fileName) {
        try {
            readLines(fileName);
        } catch (NoSuchMethodError ne) {
            readLines(fileName);
        }
    }

    /**
     * Reads the whole file into memory in 512-byte chunks and splits it at LF bytes. Only
     * LF-terminated lines are kept: "a\nb" gives one line "a", and "a\nb\n" gives "a" and "b". Any
     * failure returns quietly and leaves lines and lineCount as they were.
     */
    public void readLines(String fileName) {
        URL url;
        int total_read, lines2;
        try {
            url = new URL(getDocumentBase(), fileName);
            try {
                final DataInputStream dis = new DataInputStream(url.openStream());
                if (dis != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                    byte buf[] = new byte[512];
                    int amt_read = 0;
                    boolean done = false;
                    try {
                        total_read = 0;
                        while (!done) {
                            amt_read = dis.read(buf, 0, 512);
                            if (amt_read == -1) {
                                done = true;
                            } else {
                                baos.write(buf, 0, amt_read);
                                baos.flush();
                                total_read += amt_read;
                            }
                        }
                        byte ar[] = baos.toByteArray();
                        baos.close();
                        baos = null;
                        dis.close();
                        System.gc();
                        int i1;
                        lines2 = 1;
                        for (i1 = 0; i1 < total_read; i1++) {
                            if (ar[i1] == 0x0a) lines2++;
                        }
                        this.lineCount = lines2 - 1;
                        lines = new String[lines2 - 1];
                        // Sized lines2 + 1 so that the starts[l + 1] write after the last LF still
                        // fits.
                        int starts[] = new int[lines2 + 1];
                        int cols[] = new int[lines2 + 1];
                        starts[0] = 0;
                        byte b, a;
                        int i, l;
                        l = 0;
                        a = 0;
                        for (i = 0; i < total_read; i++) {
                            b = ar[i];
                            if (b == 0x0a) {
                                starts[l + 1] = i + 1;
                                // drop the carriage return of CRLF line ends
                                if (a == 0x0d) cols[l] = i - starts[l] - 1;
                                else cols[l] = i - starts[l];
                                l++;
                            }
                            a = b;
                        }
                        cols[l] = total_read - starts[l + 1] - 1;
                        lines2--;
                        try {
                            for (i1 = 0; i1 < lines2; i1++) {
                                try {
                                    lines[i1] = new String(ar, starts[i1], cols[i1]);
                                } catch (NoSuchMethodError ne) {
                                    // Falls back to the four-argument byte constructor (high byte
                                    // 0) when the other constructor is missing.
                                    lines[i1] = new String(ar, 0, starts[i1], cols[i1]);
                                }
                            }
                        } catch (StringIndexOutOfBoundsException ae) {
                            // A bad offset or length drops every line, not just the faulty one.
                            lines = null;
                        }
                    } catch (IOException e) {
                        try { dis.close(); } catch (IOException ce) {}
                        return;
                    }
                }
            } catch (IOException e) { return; }
        } catch (MalformedURLException m) { }
    }

    /**
     * Draws the loaded lines as black text on white into a new off-screen image sized to the
     * widest line. The height is (font height + lineSpacing) times the line count, and the image
     * is returned.
     */
    public Image url2image(Font tfont) {
        int i, LC, px;
        FontMetrics fm;
        fm = getFontMetrics(tfont);
        loadLines(getParameter(decryptString("")));
        LC = lineCount;
        textImageWidth = 0;
        for (i = 0; i < LC; i++) {
            if ((px = fm.stringWidth(lines[i])) > textImageWidth) textImageWidth = px;
        }
        textImageHeight = (fm.getHeight() + lineSpacing) * LC;

        textImage = createImage(textImageWidth, textImageHeight);

        textGraphics = textImage.getGraphics();

        textGraphics.setColor(Color.white);
        textGraphics.fillRect(0, 0, textImageWidth, textImageHeight);

        textGraphics.setColor(Color.black);
        textGraphics.setFont(tfont);
        for (i = 0; i < LC; i++) {
            int baseline = (i + 1) * (fm.getHeight() + lineSpacing) - 3 - fm.getMaxDescent();
            if (!centered) textGraphics.drawString(lines[i], fm.getHeight(), baseline);
            else textGraphics.drawString(lines[i], (textImageWidth - fm.stringWidth(lines[i])) / 2, baseline);
        }
        return textImage;
    }

    /**
     * Paints straight away without the default background clear, since paint always covers the
     * area with a full frame.
     */
    public void update(Graphics gdw) {
        paint(gdw);
    }

    /**
     * Maps the name to one of four fixed family names, else def. A null style gives dstyle;
     * otherwise bold and italic are added when their parameters match, and italic is checked only
     * when style is non-null. The size is parsed as an integer, and dsize is used on any failure.
     */
    private Font createFont(String name, String style, String italic, String sizeText, String def, int dstyle, int dsize) {
        int size;
        int fontStyle;
        String fn;
        fontStyle = 0;
        fn = new String();
        if (name == null) {
            fn = def;
        } else {
            if (name.equalsIgnoreCase(decryptString(""))) fn = decryptString("");
            else if (name.equalsIgnoreCase(decryptString(""))) fn = decryptString("");
            else if (name.equalsIgnoreCase(decryptString(""))) fn = decryptString("");
            else if (name.equalsIgnoreCase(decryptString(""))) fn = decryptString("");
            else fn = def;
        }

        if (style == null) {
            fontStyle = dstyle;
        } else {
            if (style.equalsIgnoreCase(decryptString("")))
                fontStyle = fontStyle + Font.BOLD;
            if ((italic != null) && (italic.equalsIgnoreCase(decryptString(""))))
                fontStyle = fontStyle + Font.ITALIC;
        }
        try {
            size = new Integer(sizeText).intValue();
        } catch (Exception e) {
            size = dsize;
        }
        return new Font(fn, fontStyle, size);
    }

    /**
     * Copies the image into a default-RGB int array with scan width equal to its width. The
     * image's size must already be known; if the grab is interrupted, the array stays zero-filled
     * and the error is shown in the status bar.
     */
    public int[] getPixels(Image k) {
        int[] l = new int[k.getWidth(this) * k.getHeight(this)];

        PixelGrabber pg = new PixelGrabber(k, 0, 0, k.getWidth(this), k.getHeight(this),
            l, 0, k.getWidth(this));
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            showStatus(e.toString());
        }

        return l;
    }

    /**
     * Never returns; it shows the same status text every 500 ms, so a call from initParameters
     * keeps init from finishing.
     */
    private final void blinkStatus() {
        for (;;) {
            showStatus(decryptString(""));
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) { }
        }
    }

    public void run() {
        // Called on the new thread, so the priority applies to the animation loop.
        runner.setPriority(priority);
        showStatus("");

        System.gc();

        instant = System.currentTimeMillis();

        if (overlayImage != null && !animatedGif)
            animatedGif = CheckAniGIF();

        if (linkUrl != null) { myFrame.setCursor(Frame.HAND_CURSOR); } else { myFrame.setCursor(Frame.DEFAULT_CURSOR); }

        lware.dr(decryptString(""), 1, noenc);

        while (runner != null) {
            // Counts frames and calls the collector every gc_thresh frames.
            if (++gc_count == gc_thresh) {
                System.gc();
                gc_count = 0;
            }
            // swing the viewing angle between tiltMin and tiltMax
            if (tilting) {
                // angl moves by tiltStep until it passes a bound, then turns around on the next
                // frame; cosa and sina are recomputed each frame while tilting.
                if (tiltUp) {
                    if (angl < tiltMax) angl += tiltStep;
                    else tiltUp = false;
                } else if (angl > tiltMin) {
                    angl -= tiltStep;
                } else {
                    tiltUp = true;
                }
                cosa = Math.cos(angl);
                sina = Math.sin(angl);
            }

            // Stars go first because updateStars copies the background over the last frame; the
            // text is drawn afterwards so it covers the stars.
            updateStars();
            drawFlatField();

            frameGraphics.drawImage(frameImage, 0, 0, this);

            // Publishes the new pixels to frameImage; a missing method is ignored.
            try { producefixed(); } catch (NoSuchMethodError pfe) {}
            if (overlayImage != null) prepaniframe();

            repaint();
            waitsync();
        }
    }

    /**
     * Order matters: the star and text setup depend on sizes, angles and arrays set by
     * initParameters.
     */
    public void init() {
        initParameters();
        starfieldInit();
        setupText();
    }

    void initParameters() {
        setLayout(null);
        addNotify();
        toolkit = getToolkit();

        Container c1 = getParent();
        // Walks up the containers to the first Frame; the applet must sit inside a Frame for this
        // loop to end.
        while (!(c1 instanceof Frame)) {
            c1 = c1.getParent();
        }
        myFrame = (Frame) c1;

        myFrame.setCursor(Frame.WAIT_CURSOR);
        hoverStat = this.getParameter(decryptString(""));

        String redirect = getParameter(decryptString(""));
        // This parameter must be present and start with a fixed prefix; otherwise blinkStatus
        // holds this thread forever.
        if (redirect != null) {
            if (!redirect.startsWith(decryptString("")))
                blinkStatus();
        } else blinkStatus();

        lware = new Lware(this, decryptString(""));
        lware.hide();
        String valuator1, valuator2;

        // Protocol and host of the page; when access is refused, fixed fallbacks are used.
        try {
            valuator1 = getDocumentBase().getProtocol();
        } catch (SecurityException sec) { valuator1 = decryptString(""); }

        try {
            valuator2 = getDocumentBase().getHost();
        } catch (SecurityException sec) { valuator2 = ""; }

        valuator2.toLowerCase();
        valuator1.toLowerCase();

        // noenc is set directly for one protocol value, an empty host, or a host that starts with
        // or equals fixed values.
        if ((valuator1.equals(decryptString(""))) || (valuator2.length() < 1) ||
            (valuator2.startsWith(decryptString(""))) || (valuator2.equals(decryptString("")))) {
            noenc = true;
        } else {
            // Strips a fixed prefix of four characters from the host before it is compared.
            if (valuator2.startsWith(decryptString(""))) valuator2 = valuator2.substring(4);
            int length = valuator2.length();
            if (length > 0) {
                char[] dest = new char[length];
                valuator2.getChars(0, length, dest, 0);
                int i;
                // Each character at an index divisible by 5 that is '0' becomes '1'; for example,
                // "0abcd0x" becomes "1abcd1x".
                for (i = 0; i < length; i += 5)
                    if (dest[i] == '0') dest[i] = '1';
                valuator2 = new String(dest);
            }
            String scarification = null;
            scarification = getParameter(decryptString(""));
            // Splits this parameter on '+' and passes each entry through lware.dr; if any result
            // equals the adjusted host, noenc is set.
            if ((scarification != null) && (scarification.length() > 5)) {
                scarification.toLowerCase();
                int timex = 1;
                int pp1 = 0;
                int k = 0;
                try {
                    for (int pp = 0; pp < scarification.length(); pp++) {
                        if (scarification.charAt(pp) == '+') timex++;
                    }
                } catch (StringIndexOutOfBoundsException e) {}

                // end positions of the '+'-separated entries
                int[] kebab = new int[timex];
                // For example, "ab+cd" gives kebab {2, 5} and entries "ab" and "cd"; a value
                // without '+' is one entry.
                if (timex == 1) {
                    kebab[0] = scarification.length();
                } else {
                    try {
                        for (pp1 = 0; pp1 < scarification.length(); pp1++) {
                            if (scarification.charAt(pp1) == '+') {
                                kebab[k++] = pp1;
                            }
                        }
                    } catch (StringIndexOutOfBoundsException e) {}
                    kebab[k] = scarification.length();
                }
                String[] ir = new String[timex];
                k = 0;
                for (pp1 = 0; pp1 < timex; pp1++) {
                    try {
                        ir[pp1] = scarification.substring(k, kebab[pp1]);
                    } catch (StringIndexOutOfBoundsException e) {}
                    k = kebab[pp1] + 1;
                }

                for (pp1 = 0; pp1 < timex; pp1++) {
                    if (valuator2.equals(
                            lware.dr(ir[pp1], 0, noenc))) {
                        noenc = true;
                    }
                }
            }
        }

        redirect = this.getParameter(decryptString(""));
        if (redirect != null && (!redirect.equalsIgnoreCase(decryptString("")))) {
            // The overlay's offsets default to 0; a non-numeric offset throws
            // NumberFormatException out of init.
            overlayImage = loadImage(redirect);
            if (overlayImage != null) {
                redirect = this.getParameter(decryptString(""));
                if (redirect == null) { redirect = "0"; }
                overlayX = Integer.valueOf(redirect).intValue();
                redirect = this.getParameter(decryptString(""));
                if (redirect == null) { redirect = "0"; }
                overlayY = Integer.valueOf(redirect).intValue();
            }
        }

        redirect = this.getParameter(decryptString(""));

        if (redirect != null && (!redirect.equalsIgnoreCase(decryptString("")))) {
            try {
                // A malformed link leaves linkUrl null, so clicks do nothing.
                linkUrl = new URL(getDocumentBase(), redirect);
            } catch (MalformedURLException e) { linkUrl = null; }
        }
        redirect = this.getParameter(decryptString(""));
        if ((redirect != null) && (redirect.equalsIgnoreCase(decryptString("")))) useTarget = true;

        hcol = this.getParameter(decryptString(""));

        redirect = this.getParameter(decryptString(""));
        // The zoom text defaults to "1" and is parsed further down.
        if (redirect == null) { redirect = "1"; }

        String sleepvar = this.getParameter(decryptString(""));
        if (sleepvar == null) { sleepvar = decryptString(""); }
        // extraDelay comes from one parameter; the next one, reusing sleepvar, sets gc_thresh,
        // default 0. g sets the priority, default 5.
        extraDelay = Integer.valueOf(sleepvar).intValue();
        sleepvar = this.getParameter(decryptString(""));
        if (sleepvar == null) { sleepvar = "0"; }
        String g;
        g = this.getParameter(decryptString(""));
        if (g == null) { g = "5"; }
        gc_thresh = Integer.valueOf(sleepvar).intValue();
        priority = Integer.valueOf(g).intValue();

        if (gc_thresh < 0) gc_thresh = 0;
        if (priority > Thread.MAX_PRIORITY) priority = Thread.MAX_PRIORITY;
        else if (priority < Thread.MIN_PRIORITY) priority = Thread.MIN_PRIORITY;

        // Clamped to 1..8.
        zoom = Integer.valueOf(redirect).intValue();

        if (zoom > 8) {
            zoom = 8;
        } else if (zoom < 1) {
            zoom = 1;
        }

        // For example, a 403x300 applet at zoom 2 gives a 201x150 frame, painted at 402x300.
        width = size().width / zoom;
        height = size().height / zoom;
        scaledWidth = width * zoom;
        scaledHeight = height * zoom;
        scaledImage = createImage(width, height);
        frameGraphics = scaledImage.getGraphics();

        textColor = parseColorOrDefault(this.getParameter(decryptString("")), Color.yellow);
        textRgb = textColor.getRGB();
        textRgb = textRgb | 0xFF000000;
        backColor = parseColorOrDefault(this.getParameter(decryptString("")), Color.black);
        backRgb = backColor.getRGB();

        redirect = this.getParameter(decryptString(""));
        if ((redirect != null) && (redirect.equalsIgnoreCase(decryptString("")))) centered = true;
        redirect = this.getParameter(decryptString(""));
        if ((redirect != null) && (redirect.equalsIgnoreCase(decryptString("")))) scrollForever = true;
        zfarclip = parseIntOrDefault(this.getParameter(decryptString("")), 300);

        distance = parseIntOrDefault(this.getParameter(decryptString("")), 100);
        redirect = this.getParameter(decryptString(""));
        if (redirect == null) {
            // Default tilt of 1.3 radians, stored as a float value widened to double.
            angl = 1.2999999523162842;
        } else {
            angl = Float.valueOf(redirect).floatValue();
        }

        // The initial cache; run refreshes it only while tilting.
        cosa = Math.cos(angl);
        sina = Math.sin(angl);

        redirect = this.getParameter(decryptString(""));
        if ((redirect != null) && (redirect.equalsIgnoreCase(decryptString("")))) tilting = true;

        redirect = this.getParameter(decryptString(""));
        if (redirect == null) {
            tiltStep = 0.003;
        } else {
            tiltStep = Double.valueOf(redirect).doubleValue();
        }

        redirect = this.getParameter(decryptString(""));
        if (redirect == null) {
            tiltMax = 1.55;
        } else {
            tiltMax = Double.valueOf(redirect).doubleValue();
        }

        redirect = this.getParameter(decryptString(""));
        if (redirect == null) {
            tiltMin = 1.1;
        } else {
            tiltMin = Double.valueOf(redirect).doubleValue();
        }

        redirect = this.getParameter(decryptString(""));
        if (redirect == null) {
            txtStep = 0.5;
        } else {
            // The parameter is divided by 10, so 5 gives 0.5 text rows per frame.
            txtStep = Float.valueOf(redirect).floatValue() / 10.0F;
        }

        // star field parameters
        starcount = parseIntOrDefault(this.getParameter(decryptString("")), 50);
        sfar = parseIntOrDefault(this.getParameter(decryptString("")), 300);
        focalLength = parseIntOrDefault(this.getParameter(decryptString("")), 100);

        redirect = this.getParameter(decryptString(""));
        if (redirect == null) {
            rotation = 0.0f;
        } else {
            rotation = Float.valueOf(redirect).floatValue();
        }
        starspeed = parseIntOrDefault(this.getParameter(decryptString("")), 50);
        // As with the text speed, the value is divided by 10, so the default 50 gives 5 depth
        // units per frame.
        starspeed /= 10.0F;
        starmarg = parseIntOrDefault(this.getParameter(decryptString("")), 3);

        redirect = this.getParameter(decryptString(""));
        if ((redirect != null) && (redirect.equalsIgnoreCase(decryptString("")))) blocky = true;

        redirect = this.getParameter(decryptString(""));
        if ((redirect != null) && (redirect.equalsIgnoreCase(decryptString("")))) starlow = true;

        star = parseColorOrDefault(this.getParameter(decryptString("")), Color.white);
        int starRgb = star.getRGB();

        pixels = new int[width * height];
        pixelBuffer = new int[width * height];

        lineSpacing = parseIntOrDefault(this.getParameter(decryptString("")), 0);
        maxTextWidth = parseIntOrDefault(this.getParameter(decryptString("")), 256);
        redirect = this.getParameter(decryptString(""));
        if (redirect == null) {
            maxTextHeight = 20;
        } else {
            // Unlike the other numeric parameters, a bad value here throws instead of falling back
            // to a default.
            maxTextHeight = Integer.parseInt(redirect);
        }

        redirect = this.getParameter(decryptString(""));
        if (redirect != null && !redirect.equalsIgnoreCase(decryptString(""))) {
            Image bg = loadImage(redirect);
            if (bg != null) {
                // the image's top-left part at the frame's own width, over the colour where it is smaller
                for (int i = 0; i < width * height; i++) pixelBuffer[i] = backRgb;
                // Scan width is the frame width, so each grabbed row lines up with pixelBuffer
                // rows.
                PixelGrabber bgGrabber = new PixelGrabber(bg, 0, 0, width, height, pixelBuffer, 0, width);
                try { bgGrabber.grabPixels(); } catch (InterruptedException e) { showStatus(e.toString()); }
                hasBackground = true;
            }
        }

        redirect = this.getParameter(decryptString(""));
        if ((redirect != null) && (redirect.equalsIgnoreCase(decryptString("")))) pauseOnHover = true;

        // text shades: blend from the far colour (t = 0) to the text colour (t = 255)
        textShades = new int[256];
        // The far colour defaults to the background colour, so by default the text fades into it
        // toward the top.
        int farColor = parseColorOrDefault(this.getParameter(decryptString("")), backColor).getRGB();
        int pr = (textRgb & 0xFF0000) >> 16;
        int pg = (textRgb & 0xFF00) >> 8;
        int pb = (textRgb & 0xFF);
        int r = (farColor & 0xFF0000) >> 16;
        int gr = (farColor & 0xFF00) >> 8;
        int b = (farColor & 0xFF);
        int rr, rg, rb;
        for (int t = 0; t < 256; t++) {
            // Linear blend per channel: with a black far colour and yellow text, t = 128 gives
            // (128, 128, 0).
            rr = (pr * t + r * (255 - t)) / 255;
            rg = (pg * t + gr * (255 - t)) / 255;
            rb = (pb * t + b * (255 - t)) / 255;
            textShades[t] = (255 << 24) | (rr << 16) | (rg << 8) | rb;
        }

        // star shades: blend from the far colour (t = 0) to the star colour (t = 255)
        starShades = new int[256];
        int starFarColor = parseColorOrDefault(this.getParameter(decryptString("")), backColor).getRGB();
        pr = (starRgb & 0xFF0000) >> 16;
        pg = (starRgb & 0xFF00) >> 8;
        pb = (starRgb & 0xFF);
        r = (starFarColor & 0xFF0000) >> 16;
        gr = (starFarColor & 0xFF00) >> 8;
        b = (starFarColor & 0xFF);
        for (int t = 0; t < 256; t++) {
            rr = (pr * t + r * (255 - t)) / 255;
            rg = (pg * t + gr * (255 - t)) / 255;
            rb = (pb * t + b * (255 - t)) / 255;
            starShades[t] = (255 << 24) | (rr << 16) | (rg << 8) | rb;
        }

        // Tries initPixelSource once more if it throws NoSuchMethodError.
        try { initPixelSource(); } catch (NoSuchMethodError ne1) { initPixelSource(); }
    }

    /**
     * Only when the animated source is in use: it gives imageUpdate about 300 ms (three 100 ms
     * sleeps) to report a completed overlay frame. It returns whether one came, which AWT reports
     * with FRAMEBITS only for multi-frame images.
     */
    public synchronized boolean CheckAniGIF() {
        prepareImage(overlayImage, this);
        if (aniok) {
            int count = 0;
            while (count < 3) {
                notifyAll();
                Thread.yield();
                try { Thread.sleep(100); } catch (InterruptedException e) { }
                count++;
            }

            return gifnow;
        } else return false;
    }

    /**
     * When animated, gifnow is cleared after each wait, so every call waits for a fresh overlay
     * frame; this ties the loop to the GIF's frame rate. Then the overlay is drawn over the frame.
     */
    public synchronized void prepaniframe() {
        if (animatedGif) { // wait until the next frame of the animated gif is complete
            notifyAll();
            while (!gifnow) {
                Thread.yield();
                try { Thread.sleep(8); } catch (InterruptedException e) {}
            }
            gifnow = false;
        }
        frameGraphics.drawImage(overlayImage, overlayX, overlayY, this);
    }

    /**
     * Only an exact FRAMEBITS value sets gifnow; combined flags don't. Returning true keeps the
     * image updates coming.
     */
    public boolean imageUpdate(Image img, int infoflags,
                               int x, int y, int width, int height) {
        if (img == overlayImage) {
            if (infoflags == FRAMEBITS) {
                gifnow = true;
                return true;
            } else return true;
        }
        return true;
    }

    public boolean mouseMove(Event e, int x, int y) {
        // Shows the hover text; with no hover parameter, the null value is passed on to
        // showStatus.
        showStatus(hoverStat);
        return true;
    }

    public boolean mouseEnter(Event e, int x, int y) {
        // Pauses the scroll and sets the cursor to show whether the applet is a link.
        if (pauseOnHover) { scrollpaused = true; }
        if (linkUrl != null) { myFrame.setCursor(Frame.HAND_CURSOR); } else { myFrame.setCursor(Frame.DEFAULT_CURSOR); }
        showStatus(hoverStat);
        return true;
    }

    public boolean mouseExit(Event e, int x, int y) {
        if (pauseOnHover) { scrollpaused = false; }
        showStatus("");
        return true;
    }

    /**
     * While noenc is false, a click only shows the lware window at 100,100 and brings it to the
     * front. Otherwise, with a link set, it calls lware.dck and opens linkUrl, in a named target
     * if useTarget is set. Every exception ends the handler, which always returns true.
     */
    public final boolean mouseDown(Event E, int X, int Y) {
        if (!noenc) {
            lware.show();
            try { lware.move(100, 100); } catch (Exception nxex) {}
            lware.toFront();
            lware.requestFocus();
            return true;
        }

        if (linkUrl == null) {
            return true;
        }

        try {
            this.lware.dck();
        } catch (Exception e) { return true; }

        if (this.useTarget)
            try { getAppletContext().showDocument(linkUrl, this.getParameter(decryptString(""))); }
            catch (Exception e) { return true; }
        else {
            try { getAppletContext().showDocument(linkUrl); }
            catch (Exception de) { return true; }
        }
        return true;
    }

    /**
     * Subtracts offset and wraps values below min into the top of the range: value 5, offset 10,
     * min 0, range 255 gives 251.
     */
    byte wrapByte(int value, int offset, int min, int range) {
        int a = value - offset;
        if (a < min) {
            return (byte) (range - (min - a - 1));
        }
        return (byte) a;
    }

    /**
     * Hides the window and releases the images and graphics, nulling each so they can be
     * collected.
     */
    public void destroy() {
        if (lware != null) lware.hide();
        lware = null;
        if (overlayImage != null) overlayImage.flush();
        overlayImage = null;
        if (frameImage != null) frameImage.flush();
        frameImage = null;
        if (scaledImage != null) scaledImage.flush();
        scaledImage = null;
        if (textImage != null) textImage.flush();
        textImage = null;
        if (textGraphics != null) textGraphics.dispose();
        textGraphics = null;
        if (frameGraphics != null) frameGraphics.dispose();
        frameGraphics = null;
        System.gc();
    }

    /**
     * Calls getImage2 and calls it once more if it throws NoSuchMethodError.
     */
    Image loadImage(String srcI) {
        try {
            return getImage2(srcI);
        } catch (NoSuchMethodError ne) {
            return getImage2(srcI);
        }
    }

    /**
     * First reads the image as a class resource into bytes and builds it with the Toolkit. Failing
     * that, it makes up to five loads, alternating between the default Toolkit and
     * Applet.getImage, and waits on a MediaTracker each time. After a total failure it shows a
     * status message 25 times over about 6 seconds and returns null; otherwise it returns only
     * once the width is known.
     */
    synchronized Image getImage2(String srcI) {
        InputStream is;
        Image climg = null;
        URL ad = null;
        try { ad = new URL(getDocumentBase(), srcI); } catch (MalformedURLException me) {}
        // first try the image as a resource bundled with the applet
        try {
            try {
                is = (getClass().getResourceAsStream(ad.toString()));
                if (is != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
                    byte buf[] = new byte[512];
                    int amt_read = 0;
                    boolean done = false;
                    byte ar[];
                    try {
                        while (!done) {
                            amt_read = is.read(buf, 0, 512);
                            if (amt_read == -1) {
                                done = true;
                            } else {
                                baos.write(buf, 0, amt_read);
                                baos.flush();
                            }
                        }
                        ar = baos.toByteArray();
                        baos.close();
                        is.close();
                    } catch (IOException e) { ar = null; try { is.close(); } catch (IOException ce) {} }
                    System.gc();
                    if (ar != null) {
                        climg = getToolkit().createImage(ar);
                        prepareImage(climg, this);
                    }
                }
            } catch (NoSuchMethodError ne) {
            }
        } catch (SecurityException se) { }

        if (climg == null) {
            int retries = 0;
            while (retries < 5) {
                try {
                    // Even attempts use the default Toolkit and odd attempts use Applet.getImage;
                    // a tracker error makes the next attempt use the other one.
                    if (retries % 2 == 0) climg = Toolkit.getDefaultToolkit().getImage(ad);
                    else climg = getImage(ad);
                    retries++;
                    MediaTracker mt = new MediaTracker(this);
                    notifyAll();
                    Thread.yield();
                    try {
                        mt.addImage(climg, 0);
                        mt.waitForID(0);
                    } catch (InterruptedException ex) {
                        climg = null;
                    }
                    if (mt.isErrorID(0)) {
                        climg = null;
                        continue;
                    }
                    // Setting retries past the limit ends the loop after a load without errors.
                    retries = 6;
                } catch (NullPointerException npe) {
                    System.gc();
                }
            }
        }
        if (climg == null) {
            for (int i = 0; i < 25; i++) {
                showStatus(new StringBuffer(decryptString("")).append(srcI).append(decryptString("")).toString());
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) { }
            }
            return climg;
        }
        while (climg.getWidth(this) < 0) {
            // Only progress once we know the width of the image.
            notifyAll();
            Thread.yield();
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
            }
        }
        return climg;
    }

    /**
     * Sets up the path from pixels to frameImage. The 24-bit DirectColorModel ignores the alpha
     * byte. The animated MemoryImageSource is used only when the system property doesn't start
     * with a fixed prefix and its methods exist; otherwise the anfy producer is built over the
     * same array. Either way, later writes to pixels reach frameImage.
     */
    void initPixelSource() {
        String version = null;

        imageSource = new MemoryImageSource(width, height,
            new DirectColorModel(24, 0xff0000, 0xff00, 0xff), pixels, 0, width);
        try {
            version = System.getProperty(decryptString(""));
        } catch (SecurityException | IllegalArgumentException e) { version = decryptString(""); }

        if (!version.startsWith(decryptString(""))) {
            try {
                imageSource.setAnimated(true);
                imageSource.setFullBufferUpdates(true);
                frameImage = createImage(imageSource);
                imageSource.newPixels();
                aniok = true;
            } catch (NoSuchMethodError ne) { aniok = false; }
        }
        if (!aniok) {
            // fall back to the custom producer when animated sources are unavailable
            imageSource = null;
            producer = new anfy(width, height,
                new DirectColorModel(24, 0xff0000, 0xff00, 0xff), pixels, 0, width);
            frameImage = createImage(producer);
        }
    }

    /**
     * Pushes the current pixels: newPixels on the animated source, or a fresh production run on
     * the producer.
     */
    public final void producefixed() {
        try {
            if (aniok) {
                imageSource.newPixels();
            } else {
                producer.startProduction(producer.getConsumer());
            }
        } catch (NoSuchMethodError npe) {}
    }

    /**
     * Gives each star x and y uniform in [-fex, fex) (fey for y), truncated to whole numbers, and
     * z in [0, sfar). It needs width, height, starcount and sfar from initParameters.
     */
    public void starfieldInit() {
        loc = new float[(starcount * 3)];
        if (width > height) { fex = width; fey = width; }
        else { fex = height; fey = height; }
        float fw = 2 * fex;
        float fh = 2 * fey;
        for (int i = 0; i < starcount; i++)
            loc[i * 3] = (int) (Math.random() * fw - (float) fex);
        for (int i = 0; i < starcount; i++)
            loc[i * 3 + 1] = (int) (Math.random() * fh - (float) fey);
        for (int i = 0; i < starcount; i++)
            loc[i * 3 + 2] = (int) (Math.random() * (float) sfar);
    }

    /**
     * Copies the background over pixels, which clears the previous frame. Then each star is
     * rotated, projected, drawn if inside the margin, moved closer by starspeed, and respawned at
     * sfar once its depth drops below 0.
     */
    void updateStars() {
        System.arraycopy(pixelBuffer, 0, this.pixels, 0, width * height);
        float z, nx, ny, s, c;
        int x, y, o, ix, iy, cz, offs, flrb;

        if (starcount > 0) {
            s = (float) Math.sin(rotation);
            c = (float) Math.cos(rotation);
            // Full star colour, used for every star unless starlow shades them by depth.
            o = starShades[255];
            float[] loc = this.loc;
            int[] pixels = this.pixels;
            int midx = width / 2;
            int midy = height / 2;
            float zfar = sfar;
            float fx = starmarg;
            int i, m, n;
            for (i = 0; i < starcount; i++) {
                x = i * 3;
                y = x + 1;
                cz = x + 2;
                if (rotation != 0.0F) {
                    // Rotation is applied to the stored coordinates, so it builds up frame after
                    // frame.
                    nx = loc[x] * c - loc[y] * s;
                    ny = loc[x] * s + loc[y] * c;
                    loc[x] = nx;
                    loc[y] = ny;
                }
                z = loc[cz];
                // Skips z = 0 to avoid dividing by zero; that star still moves below 0 and
                // respawns.
                if (z != 0.0F) {
                    ix = midx + (int) (focalLength * loc[x] / z);
                    iy = midy + (int) (focalLength * loc[y] / z);
                    // With z above 0, the block size below is less than starmarg, so this margin
                    // keeps the whole square inside the frame.
                    if ((ix > starmarg) && (ix < (width - starmarg)) &&
                        (iy > starmarg) && (iy < (height - starmarg))) {
                        if (starlow)
                            o = starShades[(int) (255.0F * (zfar - z) / zfar)];
                        if (blocky) {
                            // nearer stars are drawn as larger squares
                            flrb = (int) (fx * (zfar - z) / zfar);
                            for (m = 0; m <= flrb; m++) {
                                offs = ((iy + m) * width);
                                for (n = 0; n <= flrb; n++) {
                                    pixels[n + ix + offs] = o;
                                }
                            }
                        } else {
                            pixels[ix + iy * width] = o;
                        }
                    }
                }
                loc[cz] = z - starspeed;
                // Respawns the star at the far plane with a new random x and y.
                if (loc[cz] < 0.0) {
                    // respawn the star at the far plane
                    loc[x] = (int) (Math.random() * (float) (2 * fex) - (float) fex);
                    loc[y] = (int) (Math.random() * (float) (2 * fey) - (float) fey);
                    loc[cz] = sfar;
                }
            }
        }
    }

    /**
     * This is the string decoder.
     */
    private static String decryptString(String string) {
        // XORs each character with a key chosen by its index modulo 5; the output has the same
        // length, and applying it twice gives back the input.
        char[] input = string.toCharArray();
        int index = 0;
        for (int count = input.length; index < count; index++) {
            int key1;
            switch (index % 5) {
            case 0:
                key1 = 0x7D;
                break;
            case 1:
                key1 = 0x60;
                break;
            case 2:
                key1 = 0x4F;
                break;
            case 3:
                key1 = 0x65;
                break;
            default:
                key1 = 0x36;
                break;
            }
            input[index] = (char) (input[index] ^ key1);
        }

        return new String(input);
    }
}
