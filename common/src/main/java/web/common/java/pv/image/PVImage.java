package web.common.java.pv.image;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Date;

import web.common.java.data.ShortValue;
import web.common.java.data.Value;
import web.common.java.image.Colormap;
import web.common.java.image.InterpolatedColorscale;
import web.common.java.numbers.LinearInterpolation;
import web.common.java.pv.PV;
import web.common.java.pv.PVListener;
import web.common.java.pv.PVPool;
import web.common.java.time.DateUtil;

/** Image from the waveform PV.
 *  Takes an image, backed by a PV with short values,
 *  and creates java.awt.image.BufferedImage.
 **/
@SuppressWarnings("nls")
public class PVImage implements PVListener
{
    /**
     * Shared PV from the pool; the listener is removed in close().
     */
    final private PV pv;
    final private int width;
    final private Colormap map;
    final private int colorbar;
    final private boolean with_date;
    /**
     * Last ShortValue received. Guarded by this, because pvChanged and getImage may run on
     * different threads.
     */
    private ShortValue current_value;

    /** Create image for PV
     *  @param pv_name Name of PV
     *  @param width Width of image
     */
    public PVImage(final String pv_name, final int width) throws Exception
    {
        this(pv_name, width, InterpolatedColorscale.JET, 20, true);
    }
    
    /** Create image for PV
     *  @param pv_name Name of PV
     *  @param width Width of image
     *  @param map Colormap to use
     *  @param colorbar Width of colorbar or 0 for none
     *  @param with_date Show date?
     */
    public PVImage(final String pv_name,
            final int width,
            final Colormap map,
            final int colorbar,
            final boolean with_date) throws Exception
    {
        // Listener is added last, so no update can arrive before the fields are set.
        pv = PVPool.get(pv_name);
        this.width = width;
        this.map = map;
        this.colorbar = colorbar;
        this.with_date = with_date;
        pv.addListener(this);
    }

    /** PVListener interface */
    @Override
    public void pvChanged(final PV pv, final Value value)
    {
        // Values that are not ShortValue are ignored and the previous image data stays.
        synchronized (this)
        {
            if (value instanceof ShortValue)
                current_value = (ShortValue) value;
        }
    }
    
    /** @return Image for current PV value */
    public BufferedImage getImage()
    {
        final ShortValue value;
        // Takes the value once under the lock, so the whole image is drawn from one consistent
        // value.
        synchronized (this)
        {
            value = current_value;
        }
        final int height;
        // Rows follow from the sample count. With 240000 samples and width 400 the height is 600.
        // A partial last row is dropped, and width must not be 0.
        if (value != null)
            height = value.getSize() / width;
        else
            height = width * 400/600;
        final BufferedImage image = new BufferedImage(width + colorbar, height, BufferedImage.TYPE_INT_RGB);
        final Graphics gc = image.getGraphics();
        if (value != null)
        {
            // Draw values
            int i = 0;
            // Samples are laid out row by row, with width samples per row.
            for (int y=0; y<height; ++y)
                for (int x=0; x<width; ++x)
                {
                    final Color color = map.getColor(value.getShortValue(i++));
                    gc.setColor(color);
                    gc.fillRect(x, y, 1, 1);
                }
            // Add a color bar
            if (colorbar > 0)
            {
                // Each colorbar row gets a color index interpolated from y, spanning 0 to 255 over
                // the image height.
                for (int y=0; y<height; ++y)
                {
                    final int index = LinearInterpolation.interpolate(0, 255, height, 0, y);
                    final Color color = map.getColor(index);
                    gc.setColor(color);
                    gc.fillRect(width, y, colorbar, 1);
                }
                gc.setColor(Color.white);
                // A thin white line separates the image from the colorbar.
                gc.drawRect(width, 0, 1, height-1);
            }
        }
        else
        {
            gc.setColor(new Color(100, 100, 100));
            gc.fillRect(0, 0, width + colorbar, height);

            gc.setColor(new Color(200, 0, 0));
            final String text = "NO DATA";
            final int wid = gc.getFontMetrics().stringWidth(text);
            // Centered over the image area only, not the colorbar.
            gc.drawString(text, (width-wid)/2, height/2);
        }
        if (with_date)
        {
            final Date date;
            // With no data, the current time is shown instead of a sample time.
            if (value != null)
                date = value.getTimestamp();
            else
                date =  new Date();
            // Draw time stamp in white, with a black shadow
            gc.setColor(new Color(0, 0, 0));
            final String text = DateUtil.formatDetail(date);
            // Black is drawn first and white one pixel to the right on top of it, which makes the
            // shadow. Swapping the order hides the white text.
            gc.drawString(text, 3, 12);
            gc.setColor(new Color(255, 255, 255));
            gc.drawString(text, 4, 12);
        }
        return image;
    }
    
    /** Stop listening to the PV */
    public void close()
    {
        // After close, getImage still works but keeps showing the last value received.
        pv.removeListener(this);
    }
}
