package nz.co.garlerex.android.movie.abc.ui.views;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Despite the parameter name, the test uses the top color's HSV value (brightness). Above the
     * threshold, bottomColor comes back unchanged. Otherwise bottom's hue and saturation are kept
     * and its value becomes top value plus boost, e.g. 0.3 + 0.2 = 0.5. The result is opaque.
     */
    public static int getLighterColorFromColor(int bottomColor, int topColor, float topMinSaturationFilter, float topBrightnessBoost) {
        final float[] bottomFloats = new float[3];
        final float[] topFloats = new float[3];

        Color.colorToHSV(bottomColor, bottomFloats);
        Color.colorToHSV(topColor, topFloats);

        if (topFloats[2] > topMinSaturationFilter) {
            
            return bottomColor;
            
        } else {
            bottomFloats[2] = (topFloats[2] + topBrightnessBoost);

            return Color.HSVToColor(bottomFloats);
        }
    }

    /**
     * Converts an RGB value to a string
     * @param color
     *            RGB value to convert
     * @return String of the form "(r, g, b)"
     */
    public static String colorToString(int color) {
        return String.format("(%d, %d, %d)", Color.red(color), Color.green(color), Color.blue(color));
    }
}
