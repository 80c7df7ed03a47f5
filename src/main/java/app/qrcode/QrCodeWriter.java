/*
 * Encodes text with the zxing Encoder and scales the resulting cell grid into a BitMatrix of at
 * least the requested size. encode checks its arguments, reads the error correction level and
 * margin from the hints, and hands the encoded QRCode to renderMatrix, which picks a whole-number
 * scale and centers the code.
 */
package app.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

import com.google.zxing.common.BitMatrix;

/**
 * Renders a QR code as a BitMatrix.
 */
public final class QrCodeWriter implements Writer {

  private static BitMatrix renderMatrix(QRCode code, int width, int height, int quietZone) {
      ByteMatrix input = code.getMatrix();

      if (input == null) {
          throw new IllegalStateException();
      }

      int qrWidth = input.getWidth();
      int qrHeight = input.getHeight();
      // The output is never smaller than the code plus its quiet zone on both sides, even when the
      // requested size is zero.
      int outputWidth = Math.max(width, qrWidth + (quietZone * 2));
      int outputHeight = Math.max(height, qrHeight + (quietZone * 2));
      // Integer division gives the largest whole scale that fits the code and quiet zone in both
      // directions. Example: a 21-cell code with quiet zone 4 at 100x100 gives 100 / 29 = 3.
      int multiple = Math.min(outputWidth / (qrWidth + (quietZone * 2)), outputHeight / (qrHeight + (quietZone * 2)));
      // Padding is taken from the scaled code alone, so the quiet zone lies inside the centering
      // margin: in the example, (100 - 63) / 2 = 18 on the left, and likewise on top.
      int leftPadding = (outputWidth - (qrWidth * multiple)) / 2;
      int topPadding = (outputHeight - (qrHeight * multiple)) / 2;
      BitMatrix output = new BitMatrix(outputWidth, outputHeight);

      for (int inputY = 0, outputY = topPadding; inputY < qrHeight; inputY++, outputY += multiple) {
          // Write the contents of this row of the barcode
          for (int inputX = 0, outputX = leftPadding; inputX < qrWidth; inputX++, outputX += multiple) {
              if (input.get(inputX, inputY) == 1) {
                  // Each dark cell becomes a multiple-by-multiple block; light cells stay as the
                  // clear bits of the new matrix.
                  output.setRegion(outputX, outputY, multiple, multiple);
              }
          }
      }

      return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                             Map<EncodeHintType,?> hints) throws WriterException {

      if (contents.isEmpty()) {
          throw new IllegalArgumentException("Found empty contents");
      }

      if (format != BarcodeFormat.QR_CODE) {
          throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
      }

      // Zero is allowed and yields the minimum size computed in renderMatrix.
      if (width < 0 || height < 0) {
          throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' +
                  height);
      }

      ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
      int quietZone = 4;
      if (hints != null) {
          if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
              // Hint values are read through toString, so either the enum or its name works; an
              // unknown name makes valueOf throw IllegalArgumentException.
              errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
          }
          if (hints.containsKey(EncodeHintType.MARGIN)) {
              // A margin that is not a whole number makes parseInt throw NumberFormatException.
              quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
          }
      }
      QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
      return renderMatrix(code, width, height, quietZone);
  }

}
