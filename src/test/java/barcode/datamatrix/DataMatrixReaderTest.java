/*
 * Checks DataMatrixReader on images drawn from ZXing's own DataMatrixWriter. The cases are a
 * square symbol, a rectangular symbol, a square symbol read with the pure-barcode hint, and a
 * blank image that must fail with FormatException. The image helper scales each module to a block
 * of pixels inside a white margin and wraps the result in a hybrid binarizer for the reader.
 */
package barcode.datamatrix;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class DataMatrixReaderTest {

  /** Renders a symbol (or nothing) at 6 px per module with a 4-module white margin. */
  private static BinaryBitmap image(String text, SymbolShapeHint shape) {
    // Null text gives a 20 by 20 matrix with no modules set, so the picture is all white. Width
    // and height of 0 let the writer choose the smallest symbol that holds the text.
    BitMatrix m = text == null ? new BitMatrix(20, 20) : new DataMatrixWriter().encode(text,
        BarcodeFormat.DATA_MATRIX, 0, 0, Collections.singletonMap(EncodeHintType.DATA_MATRIX_SHAPE, shape));
    // Image size for a 10 by 10 symbol: (10 + 8) * 6 = 108 pixels per side.
    int s = 6, q = 4, w = (m.getWidth() + 2 * q) * s, h = (m.getHeight() + 2 * q) * s;
    int[] px = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // Pixel to module mapping: x = 30 gives 30 / 6 - 4 = 1. Any negative or too-large index
        // falls in the margin and is drawn white.
        int mx = x / s - q, my = y / s - q;
        boolean black = mx >= 0 && my >= 0 && mx < m.getWidth() && my < m.getHeight() && m.get(mx, my);
        // Opaque ARGB black or white, so the binarizer sees only two levels.
        px[y * w + x] = black ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
  }

  @Test
  public void decodesSquareRectangularAndPureSymbols() throws Exception {
    DataMatrixReader reader = new DataMatrixReader();
    assertEquals("Unit 12B, Tower 3", reader.decode(image("Unit 12B, Tower 3", SymbolShapeHint.FORCE_SQUARE)).getText());
    assertEquals("RECT-42", reader.decode(image("RECT-42", SymbolShapeHint.FORCE_RECTANGLE)).getText());
    // PURE_BARCODE tells the reader that the image holds only the symbol and its margin.
    Map<DecodeHintType, Boolean> pure = Collections.singletonMap(DecodeHintType.PURE_BARCODE, true);
    assertEquals(BarcodeFormat.DATA_MATRIX,
        reader.decode(image("pure", SymbolShapeHint.FORCE_SQUARE), pure).getBarcodeFormat());
  }

  @Test(expected = FormatException.class)
  public void rejectsBlankImage() throws Exception {
    new DataMatrixReader().decode(image(null, SymbolShapeHint.FORCE_NONE));
  }
}
