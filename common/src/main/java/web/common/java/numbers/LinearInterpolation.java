package web.common.java.numbers;

/** Linear interpolation between two points (x0, y0) and (x1, y1) */
public class LinearInterpolation
{
    /** @return y at x on the line through (x0, y0) and (x1, y1) */
    public static double interpolate(final double x0, final double y0,
            final double x1, final double y1, final double x)
    {
        return y0 + (y1 - y0) * (x - x0) / (x1 - x0);
    }

    /** @return y at x on the line through (x0, y0) and (x1, y1), exact at both ends */
    public static int interpolate(final int x0, final int y0,
            final int x1, final int y1, final int x)
    {
        return y0 + (y1 - y0) * (x - x0) / (x1 - x0);
    }
}
