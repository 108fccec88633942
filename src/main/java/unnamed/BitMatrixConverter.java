/*
 * Paints a ZXing BitMatrix into an ARGB_8888 Bitmap of the same size, one pixel per module: set
 * modules become black and the rest white.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.google.zxing.common.BitMatrix;

public final class BitMatrixConverter
{
    public static Bitmap toBitmap (BitMatrix  matrix)
    {
        int width  = matrix.getWidth();
        int height = matrix.getHeight();
        Bitmap bmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        for (int x = 0; x < width; x++)
        {
            for (int y = 0; y < height; y++)
            {
                // Each call writes a single pixel, so the cost grows with width times height.
                bmap.setPixel(x, y, matrix.get(x,y) ? Color.BLACK : Color.WHITE);
            }
        }

        return bmap;
    }
}
