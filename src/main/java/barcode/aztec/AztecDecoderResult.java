/*
 * Carries a detected Aztec symbol's bit matrix and corner points, as DetectorResult does, together
 * with three values fixed at construction: whether the symbol is compact, its codeword count and
 * its layer count.
 */
package barcode.aztec;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;

public final class AztecDecoderResult extends DetectorResult {

  private final boolean compact;
  private final int codewords;
  private final int layers;

  public AztecDecoderResult(BitMatrix bits,
                            ResultPoint[] points,
                            boolean compact,
                            int codewords,
                            int layers) {
    super(bits, points);
    this.compact = compact;
    this.codewords = codewords;
    this.layers = layers;
  }

  public int getLayers() {
    return layers;
  }

  public int getCodewords() {
    return codewords;
  }

  public boolean isCompact() {
    return compact;
  }

}
