/*
 * Encodes text into a Data Matrix barcode as a BitMatrix. encode checks its inputs, reads optional
 * hints, and turns the text into codewords with either the minimal or the standard high-level
 * encoder. It then picks a symbol size, appends error correction and places the bits in the data
 * grid. buildMatrix surrounds each data region with its finder and timing lines, and
 * scaleToBitMatrix enlarges the result by a whole-number factor and centres it in the requested
 * size.
 */
package app.barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Dimension;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;
import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.google.zxing.datamatrix.encoder.MinimalEncoder;
import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;
import com.google.zxing.qrcode.encoder.ByteMatrix;

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.common.BitMatrix;

public final class DataMatrixWriter implements Writer {
    /**
     * Scales each module to a multiple-by-multiple square, using the largest whole factor that
     * fits both dimensions, and centres the image. Example: a 10x10 symbol and a 35x25 request
     * give multiple min(3,2)=2, left padding (35-20)/2=7 and top padding (25-20)/2=2, in a 35x25
     * output.
     */
    private static BitMatrix scaleToBitMatrix(ByteMatrix bitmatrix, int width, int height) {
        int matrixWidth = bitmatrix.getWidth();
        int matrixHeight = bitmatrix.getHeight();
        int outputWidth = Math.max(width, matrixWidth);
        int outputHeight = Math.max(height, matrixHeight);
        int multiple = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;
        BitMatrix output;
        // Too small a target: render at the symbol's own size without padding
        if (height < matrixHeight || width < matrixWidth) {
            // On this branch the max calls have set one output side equal to the symbol side, so
            // multiple is 1.
            output = new BitMatrix(matrixWidth, matrixHeight);
            leftPadding = 0;
            topPadding = 0;
        } else {
            output = new BitMatrix(width, height);
        }
        output.clear();

        // topPadding doubles as the output row: it starts at the vertical padding and advances by
        // multiple for each input row, while outputX does the same for each column.
        for(int inputY = 0; inputY < matrixHeight; topPadding += multiple) {
            int outputX = leftPadding;

            for(int inputX = 0; inputX < matrixWidth; outputX += multiple) {
                if (bitmatrix.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, topPadding, multiple, multiple);
                }

                ++inputX;
            }

            ++inputY;
        }

        return output;
    }

    /**
     * Turns the placed data bits into the full symbol by inserting pattern rows and columns around
     * every data region. matrixX and matrixY track the output position, which runs ahead of x and
     * y by the pattern lines already written. With data width 8 and matrixWidth 8, each data row
     * becomes 1 solid, 8 data and 1 alternating module. The 8 rows also gain a top and a bottom
     * line, giving 10x10.
     */
    private static BitMatrix buildMatrix(DefaultPlacement placement, SymbolInfo symbolInfo, int width, int height) {
        int symbolWidth = symbolInfo.getSymbolDataWidth();
        int symbolHeight = symbolInfo.getSymbolDataHeight();
        ByteMatrix matrix = new ByteMatrix(symbolInfo.getSymbolWidth(), symbolInfo.getSymbolHeight());
        int matrixY = 0;

        for(int y = 0; y < symbolHeight; ++y) {
            int matrixX;
            // Top edge of each data region: alternating timing pattern
            if (y % symbolInfo.matrixHeight == 0) {
                matrixX = 0;

                for(int x = 0; x < symbolInfo.getSymbolWidth(); ++x) {
                    matrix.set(matrixX, matrixY, x % 2 == 0);
                    ++matrixX;
                }

                ++matrixY;
            }

            matrixX = 0;

            for(int x = 0; x < symbolWidth; ++x) {
                // Left edge of each data region: solid line
                if (x % symbolInfo.matrixWidth == 0) {
                    matrix.set(matrixX, matrixY, true);
                    ++matrixX;
                }

                matrix.set(matrixX, matrixY, placement.getBit(x, y));
                ++matrixX;
                // Right edge of each data region: alternating timing pattern
                if (x % symbolInfo.matrixWidth == symbolInfo.matrixWidth - 1) {
                    matrix.set(matrixX, matrixY, y % 2 == 0);
                    ++matrixX;
                }
            }

            ++matrixY;
            // Bottom edge of each data region: solid line
            if (y % symbolInfo.matrixHeight == symbolInfo.matrixHeight - 1) {
                matrixX = 0;

                for(int x = 0; x < symbolInfo.getSymbolWidth(); ++x) {
                    matrix.set(matrixX, matrixY, true);
                    ++matrixX;
                }

                ++matrixY;
            }
        }

        return scaleToBitMatrix(matrix, width, height);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        // Checks run in order: empty text, wrong format, then negative size. A zero width or
        // height passes and yields the symbol at its natural size.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        } else if (format != BarcodeFormat.DATA_MATRIX) {
            throw new IllegalArgumentException("Can only encode DATA_MATRIX, but got " + format);
        } else if (width >= 0 && height >= 0) {
            SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
            Dimension minSize = null;
            Dimension maxSize = null;
            String encoded;
            if (hints != null) {
                SymbolShapeHint requestedShape = (SymbolShapeHint)hints.get(EncodeHintType.DATA_MATRIX_SHAPE);
                if (requestedShape != null) {
                    shape = requestedShape;
                }

                Dimension requestedMinSize = (Dimension)hints.get(EncodeHintType.MIN_SIZE);
                minSize = requestedMinSize;
                Dimension requestedMaxSize = (Dimension)hints.get(EncodeHintType.MAX_SIZE);
                maxSize = requestedMaxSize;
            }

            boolean compact = false;
            if (hints != null) {
                EncodeHintType compactKey = EncodeHintType.DATA_MATRIX_COMPACT;
                if (hints.containsKey(compactKey)) {
                    // Parsing toString accepts the hint as either a Boolean or a string such as
                    // "true"; any other text counts as false.
                    compact = Boolean.parseBoolean(hints.get(compactKey).toString());
                }
            }

            // compact can only be true when hints is non-null, so the hints lookups below never
            // dereference null.
            if (compact) {
                boolean gs1Format = false;
                EncodeHintType gs1Key = EncodeHintType.GS1_FORMAT;
                if (hints.containsKey(gs1Key)) {
                    gs1Format = Boolean.parseBoolean(hints.get(gs1Key).toString());
                }

                Charset charset = null;
                EncodeHintType charsetKey = EncodeHintType.CHARACTER_SET;
                if (hints.containsKey(charsetKey)) {
                    // An unknown charset name makes Charset.forName throw.
                    charset = Charset.forName(hints.get(charsetKey).toString());
                }

                // 29 (group separator) marks FNC1 for GS1 content, -1 means none
                encoded = MinimalEncoder.encodeHighLevel(contents, charset, gs1Format ? 29 : -1, shape);
            } else {
                boolean forceC40 = false;
                if (hints != null) {
                    EncodeHintType forceC40Key = EncodeHintType.FORCE_C40;
                    if (hints.containsKey(forceC40Key)) {
                        forceC40 = Boolean.parseBoolean(hints.get(forceC40Key).toString());
                    }
                }

                encoded = HighLevelEncoder.encodeHighLevel(contents, shape, minSize, maxSize, forceC40);
            }

            // Picks the smallest symbol of the given shape, within minSize and maxSize, that holds
            // the encoded codewords. The final true makes it throw when none fits. On the minimal
            // path the size hints first take effect here.
            SymbolInfo symbolInfo = SymbolInfo.lookup(encoded.length(), shape, minSize, maxSize, true);
            // Appends the Reed-Solomon error-correction codewords required for that symbol.
            String codewords = ErrorCorrection.encodeECC200(encoded, symbolInfo);
            // Placement covers only the data area, without finder or timing lines; buildMatrix
            // adds those.
            DefaultPlacement placement = new DefaultPlacement(codewords, symbolInfo.getSymbolDataWidth(), symbolInfo.getSymbolDataHeight());
            placement.place();
            return buildMatrix(placement, symbolInfo, width, height);
        } else {
            throw new IllegalArgumentException("Requested dimensions can't be negative: " + width + 'x' + height);
        }
    }
}
