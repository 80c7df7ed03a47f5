/*
 * Implements ZXing's Writer for Aztec codes. encode reads optional hints for charset,
 * error-correction percent and layer count. encodeAztec then checks the format and has ZXing's
 * Aztec Encoder build the symbol. renderMatrix scales the symbol by a whole number and centers it
 * in the requested area. The four-argument encode passes null hints, so the defaults apply: 33
 * percent error correction, 0 layers and a null charset.
 */
package barcode.writer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

public final class AztecWriter implements Writer {

  private static BitMatrix encodeAztec(String aContentsToEncode,
                                        BarcodeFormat aBarcodeFormatToEncode,
                                        int aW,
                                        int aH,
                                        Charset aCharset,
                                        int aEccPercent,
                                        int aLayers) {
    // Any format other than AZTEC throws before any encoding work is done.
    if (aBarcodeFormatToEncode != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + aBarcodeFormatToEncode);
    }

    AztecCode encoded = Encoder.encode(aContentsToEncode, aEccPercent, aLayers, aCharset);
    return renderMatrix(encoded, aW, aH);
  }

  /**
   * Copies the matrix of the encoded code into a new matrix of at least the requested size,
   * scaled by a whole factor and centered.
   */
  private static BitMatrix renderMatrix(AztecCode aEncodedCodeToAppend, int aW, int aH) {
    BitMatrix originalCode = aEncodedCodeToAppend.getMatrix();
    // Without a matrix there is nothing to scale, so this fails at once.
    if (originalCode == null) {
      throw new IllegalStateException();
    }
    int sourceWidth = originalCode.getWidth();
    int sourceHeight = originalCode.getHeight();

    // The output is never smaller than the symbol. A requested size below the symbol's size is
    // raised to the symbol's size, which keeps the scale factor at least 1.
    int dimension = Math.max(aW, sourceWidth);
    int dimensionHeight = Math.max(aH, sourceHeight);

    // Integer division keeps whole modules square. For example, a 15x15 symbol with a requested
    // size of 100x60 gives min(100/15, 60/15) = min(6, 4) = 4. The scaled code is then 60x60, with
    // 20 pixels of padding on the left and 0 on top.
    int scaleFactor = Math.min(dimension / sourceWidth, dimensionHeight / sourceHeight);

    int matrixWidth = sourceWidth * scaleFactor;
    int matrixHeight = sourceHeight * scaleFactor;
    int outputPaddingLeft = (dimension - matrixWidth) / 2;
    int outputPaddingTop = (dimensionHeight - matrixHeight) / 2;

    BitMatrix output = new BitMatrix(dimension, dimensionHeight);

    for (int inputY = 0, outputY = outputPaddingTop; inputY < sourceHeight; inputY++, outputY += scaleFactor) {
      // Write the contents of this row of the barcode
      for (int inputX = 0, outputX = outputPaddingLeft; inputX < sourceWidth; inputX++, outputX += scaleFactor) {
        if (originalCode.get(inputX, inputY)) {
          // Each dark module becomes a filled square of scaleFactor by scaleFactor pixels.
          output.setRegion(outputX, outputY, scaleFactor, scaleFactor);
        }
      }
    }

    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int aW, int height, Map<EncodeHintType, ?> hints) {
    Charset charset = null;
    int eccPercent = 33;
    int layers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // toString lets the hint be either a Charset or its name. Charset.forName throws on an
        // unknown or unsupported name.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        // toString lets the hint be an Integer or a numeric String. A value that is not a number
        // makes parseInt throw NumberFormatException.
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeAztec(contents, format, aW, height, charset, eccPercent, layers);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

}
