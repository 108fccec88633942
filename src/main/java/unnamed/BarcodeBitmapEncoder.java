/*
 * Turns a string into a barcode bitmap with ZXing. QR codes are built from the UTF-8 bytes of the
 * text, while CODE_128 and CODE_39 get the text unchanged. The BitMatrix that ZXing produces is
 * then painted into a Bitmap by BitMatrixConverter. On failure it logs and returns null.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;
import java.util.Hashtable;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class BarcodeBitmapEncoder {
	public static Bitmap encodeBarcodeBitmap (String strData, BarcodeFormat format, int width, int height)
	{
		Bitmap Bitmap = null;

		byte[] utf8;

		CharsetEncoder encoder = Charset.forName("UTF-8").newEncoder();
		try
		{
			// Encoding the whole text up front gives the exact UTF-8 bytes that the QR branch
			// below needs.
			ByteBuffer encoded = encoder.encode(CharBuffer.wrap(strData));
			// The backing array may be longer than the encoded bytes
			utf8 = Arrays.copyOf(encoded.array(), encoded.limit());
		} catch (CharacterCodingException exc) {
			System.out.println(exc.getMessage());
			utf8 = null;
		}

		try{
			String output;

			switch (format) {
				case QR_CODE:
					// ISO-8859-1 maps each byte 0–255 to exactly one char. So the UTF-8 bytes pass
					// through as chars one for one, for example "é" (bytes C3 A9) becomes two
					// chars.
					output = new String(utf8, "ISO-8859-1");
					break;

				case CODE_128:
					output = strData;
					break;

				case CODE_39:
					output = strData;
					break;

				// Any other format leaves output null and is handed to the writer as it stands.
				default:
					output = null;
					break;
			}

			BitMatrix bitmapMatrix;

			Writer encoder2 = new MultiFormatWriter();
			try
			{
				if (format == BarcodeFormat.QR_CODE)
				{
					Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>(2);
					// With the ISO-8859-1 hint, ZXing writes each char back as a single byte, so
					// the QR symbol carries the original UTF-8 bytes.
					hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
					bitmapMatrix = encoder2.encode(output, format, width, height, hints);
				}
				else
				{
					bitmapMatrix = encoder2.encode(output, format, width, height);
				}
			}
			catch(WriterException exc)
			{
				System.out.println(exc.getMessage());
				// A failed encode ends the method with null, and no bitmap is built.
				return null;
			}

			Bitmap = BitMatrixConverter.toBitmap(bitmapMatrix);
		} catch (UnsupportedEncodingException exc)
		{
			System.out.println(exc.getMessage());
		}

		// Stays null if the charset name is rejected.
		return Bitmap;
	}
}
