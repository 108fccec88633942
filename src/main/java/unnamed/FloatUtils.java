/*
 * Compares floats within a tolerance: almostEqual(1.0004f, 1.0f) holds, because 0.0004 is below
 * the default 10^-3.
 */
package unnamed;

public class FloatUtils
{
    public static boolean almostEqual(float a, float b)
    {
        return almostEqual(a, b, 3);
    }

    public static boolean almostEqual(float a, float b, int precision)
    {
        return Math.abs(a - b) < 1.0d * Math.pow(10, -precision);
    }
}
