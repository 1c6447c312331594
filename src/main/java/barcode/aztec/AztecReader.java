/*
 * Decodes an Aztec symbol from a binarized image in at most two passes: first with the detector
 * flag false, then, only if that pass yields no result, with it true. If both passes fail, an
 * exception from the first pass is rethrown. On success the corner points go to any point callback
 * in the hints, and the text, raw bytes and any metadata are packed into a ZXing Result.
 */
package barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

public final class AztecReader implements Reader {

  @Override
  public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
    return decode(image, null);
  }

  @Override
  public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
      throws NotFoundException, FormatException {

    NotFoundException notFoundException = null;
    FormatException formatException = null;
    DecoderResult decoderResult = null;
    ResultPoint[] points = null;
    // One Detector over the image's black matrix serves both passes, and it is built before the
    // try, so an exception from getBlackMatrix propagates directly.
    Detector detector = new Detector(image.getBlackMatrix());
    try {
      AztecDetectorResult detectorResult = detector.detect(false);
      points = detectorResult.getPoints();

      Decoder decoder = new Decoder();
      decoderResult = decoder.decode(detectorResult);

    } catch (NotFoundException e) {
      notFoundException = e;
    } catch (FormatException e) {
      formatException = e;
    }

    try {
      // retry the detection in its second mode
      if (decoderResult == null) {
        AztecDetectorResult detectorResult = detector.detect(true);
        points = detectorResult.getPoints();

        Decoder decoder = new Decoder();
        decoderResult = decoder.decode(detectorResult);
      }
    } catch (NotFoundException | FormatException e) {
      // When both passes fail, the first pass's exception wins, with not-found preferred over
      // format errors, so callers learn why the first pass failed.
      if (notFoundException != null) {
        throw notFoundException;
      }
      if (formatException != null) {
        throw formatException;
      }
      throw e; 
    }

    if (hints != null) {
      ResultPointCallback rpcb = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
      if (rpcb != null) {
        // The points come from whichever pass produced decoderResult, because each pass sets them
        // just before decoding.
        for (ResultPoint point : points) {
          rpcb.foundPossibleResultPoint(point);
        }
      }
    }

    Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), decoderResult.getNumBits(),
                                 points, BarcodeFormat.AZTEC, System.currentTimeMillis());

    List<byte[]> byteSegments = decoderResult.getByteSegments();
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.getECLevel();
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  /**
   * Nothing needs clearing, because each decode call creates its own detector and decoders and
   * keeps no state afterwards.
   */
  @Override
  public void reset() {
    // do nothing
  }

}
