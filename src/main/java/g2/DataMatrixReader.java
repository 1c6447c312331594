/*
 * Decodes Data Matrix symbols from a binarized image through the ZXing Reader interface. It finds
 * the module grid in one of two ways. With the PURE_BARCODE hint, extractPureBits samples the
 * bounding box of the dark pixels, using moduleSize. Otherwise ZXing's Detector locates the
 * symbol. The shared Decoder turns the grid into a DecoderResult, and decode wraps it in a Result
 * with the text, raw bytes, corner points and any byte-segment and error-correction metadata.
 * NotFoundException, FormatException and ChecksumException propagate to the caller.
 */
package g2;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.Detector;

import java.util.List;
import java.util.Map;

/**
 * Every result is tagged DATA_MATRIX. One Decoder instance is created per reader and shared by all
 * decode calls.
 */
public final class DataMatrixReader implements Reader {

    /**
     * Shared empty array used as the result points on the pure-barcode path, which locates no
     * corners.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    private final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image) throws ChecksumException, FormatException, NotFoundException {
        // Null hints select the Detector path.
        return decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints)
            throws ChecksumException, FormatException, NotFoundException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // With the PURE_BARCODE hint, the image is sampled directly on a grid. Otherwise Detector is
        // applied to the image and also supplies the result points.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = extractPureBits(image.getBlackMatrix());
            decoderResult = decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }

        Result result = new Result(decoderResult.getText(),
                decoderResult.getRawBytes(),
                points,
                BarcodeFormat.DATA_MATRIX);
        // Metadata is only attached when the decoder supplied it, so callers must allow for either
        // key being absent.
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
     * Nothing to clear: the reader keeps no per-image state between calls.
     */
    @Override
    public void reset() {
    }

    /**
     * Treats the whole extent from the top-left to the bottom-right dark pixel as the symbol, so
     * it relies on an upright, unskewed image with nothing else dark in it. For example, corners
     * (10,20) and (89,99) with module size 4 give a 20×20 grid: (89−10+1)/4 = 20. It is sampled at
     * x = 12, 16, …, 88.
     */
    private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {
        int[] topLeftOnBit = image.getTopLeftOnBit();
        int[] bottomRightOnBit = image.getBottomRightOnBit();
        if (topLeftOnBit == null || bottomRightOnBit == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int moduleSize = moduleSize(topLeftOnBit, image);

        int top = topLeftOnBit[1];
        int bottom = bottomRightOnBit[1];
        int left = topLeftOnBit[0];
        int right = bottomRightOnBit[0];

        // Integer division drops any partial module left over at the right or bottom edge.
        int matrixWidth = (right - left + 1) / moduleSize;
        int matrixHeight = (bottom - top + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }

        // Sample each module at its centre
        int nudge = moduleSize / 2;
        top += nudge;
        left += nudge;

        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            int iOffset = top + y * moduleSize;
            for (int x = 0; x < matrixWidth; x++) {
                if (image.get(left + x * moduleSize, iOffset)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    // Width of the first run of set bits starting at the top-left corner
    private static int moduleSize(int[] topLeftOnBit, BitMatrix image) throws NotFoundException {
        int width = image.getWidth();
        int x = topLeftOnBit[0];
        int y = topLeftOnBit[1];
        while (x < width && image.get(x, y)) {
            x++;
        }
        // A run that reaches the image's right edge has no end to measure, so the module size is
        // unknown and the image is rejected.
        if (x == width) {
            throw NotFoundException.getNotFoundInstance();
        }

        int moduleSize = x - topLeftOnBit[0];
        if (moduleSize == 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        return moduleSize;
    }

}
