package barcode.aztec;

import X1.BarcodeFormat;
import X1.BinaryBitmap;
import X1.DecodeHintType;
import X1.Reader;
import X1.Result;
import X1.ResultMetadataType;
import X1.ResultPoint;
import X1.ResultPointCallback;
import X1.f_2;
import X1.j_2;

import java.util.List;
import java.util.Map;

/**
 * Keeps no state, so reset has nothing to clear.
 */
public final class AztecReader implements Reader {

  @Override
  public Result decode(BinaryBitmap image) throws j_2, f_2 {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws j_2, f_2 {

    // Errors from the first attempt are kept. If the retry also fails, the earlier error is thrown
    // in place of the retry's.
    j_2 notFoundException = null;
    f_2 formatException = null;
    d2.e_2 decoderResult = null;
    ResultPoint[] points = null;
    a2.a_2 detector = new a2.a_2(image.a());
    try {
      AztecDecoderResult detectorResult = detector.a(false);
      points = detectorResult.b();

      Z1.a_2 decoder = new Z1.a_2();
      decoderResult = decoder.c(detectorResult);

    } catch (j_2 e) {
      notFoundException = e;
    } catch (f_2 e) {
      formatException = e;
    }

    try {
      // retry the detection in its second mode
      if (decoderResult == null) {
        AztecDecoderResult detectorResult = detector.a(true);
        points = detectorResult.b();

        Z1.a_2 decoder = new Z1.a_2();
        decoderResult = decoder.c(detectorResult);
      }
    } catch (j_2 | f_2 e) {
      // A not-found error from the first attempt takes precedence over a format error.
      if (notFoundException != null) {
        throw notFoundException;
      }
      if (formatException != null) {
        throw formatException;
      }
      throw e; 
    }

    // Points reach the callback only after decoding has succeeded.
    if (hints != null) {
      ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (rpcb != null) {
        for (ResultPoint point : points) {
          rpcb.foundPossibleResultPoint(point);
        }
      }
    }

    Result result = new Result(decoderResult.h(), decoderResult.e(), decoderResult.c(),
                                 points, BarcodeFormat.AZTEC, System.currentTimeMillis());

    // Metadata is added only when the decoder supplied it.
    List<byte[]> byteSegments = decoderResult.a();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.b();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

}
