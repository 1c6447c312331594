package barcode.aztec;

import X1.ResultPoint;

import app.image.b_2;
import app.image.g_2;

/**
 * Detector output: the sampled bits and points, plus the symbol's compact flag, codeword count and
 * layer count.
 */
public final class AztecDecoderResult extends g_2 {

  private final boolean compact;
  private final int codewords;
  private final int layers;

  public AztecDecoderResult(b_2 bits,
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
