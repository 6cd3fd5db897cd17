/*
 * Serves one int pixel array to a single ImageConsumer as a one-frame image. The array is kept by
 * reference, so each startProduction or resend delivers whatever it holds at that moment.
 * addConsumer replaces any earlier consumer rather than adding one. startProduction sends the
 * size, colour model, hints and all pixels in one setPixels call, then ends the frame.
 */
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;

/** Image producer that hands its whole pixel array to its consumer as one new frame
 *  on each startProduction. */
public class anfy implements ImageProducer {

    private int width, height;
    private ColorModel model;
    private int[] pixels;
    private int offset, scan;
    private ImageConsumer consumer;

    public anfy(int w, int h, ColorModel cm, int[] pix, int off, int scan) {
        width = w;
        height = h;
        model = cm;
        pixels = pix;
        offset = off;
        this.scan = scan;
    }

    public ImageConsumer getConsumer() {
        return consumer;
    }

    public synchronized void addConsumer(ImageConsumer ic) {
        consumer = ic;
    }

    public synchronized boolean isConsumer(ImageConsumer ic) {
        return ic == consumer;
    }

    public synchronized void removeConsumer(ImageConsumer ic) {
        if (ic == consumer) consumer = null;
    }

    public synchronized void startProduction(ImageConsumer ic) {
        if (ic == null) return;
        consumer = ic;
        ic.setDimensions(width, height);
        ic.setColorModel(model);
        ic.setHints(ImageConsumer.TOPDOWNLEFTRIGHT | ImageConsumer.COMPLETESCANLINES);
        ic.setPixels(0, 0, width, height, model, pixels, offset, scan);
        // SINGLEFRAMEDONE rather than STATICIMAGEDONE tells the consumer that more frames may
        // follow.
        ic.imageComplete(ImageConsumer.SINGLEFRAMEDONE);
    }

    public void requestTopDownLeftRightResend(ImageConsumer ic) {
        startProduction(ic);
    }
}
