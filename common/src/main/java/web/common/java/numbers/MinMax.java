package web.common.java.numbers;

/** Range of the numbers included so far */
public class MinMax
{
    private double min = Double.NaN, max = Double.NaN;

    /** @param number Number to include in the range; NaN is skipped */
    public void include(final double number)
    {
        if (Double.isNaN(number))
            return;
        if (isEmpty())
        {
            min = max = number;
            return;
        }
        min = Math.min(min, number);
        max = Math.max(max, number);
    }

    /** @return <code>true</code> if no number has been included */
    public boolean isEmpty()
    {
        return Double.isNaN(min);
    }

    /** @return <code>true</code> if every included number is zero */
    public boolean isZero()
    {
        return min == 0.0  &&  max == 0.0;
    }
}
