package g2;

import X1.c_2;
import X1.e_2;
import X1.f_2;
import X1.j_2;
import X1.l_2;
import X1.n_2;
import X1.o_2;
import X1.p_2;

import app.image.b_2;
import app.image.g_2;

import h2.d_2;

import java.util.List;
import java.util.Map;

/**
 * Every result is tagged DATA_MATRIX. One d_2 instance is created per reader and shared by all
 * decode calls.
 */
public final class a_2 implements l_2 {

    /**
     * A shared empty point array is returned on the PURE_BARCODE path, where no symbol points are
     * located.
     */
    private static final p_2[] b = new p_2[0];

    private final d_2 a = new d_2();

    @Override
    public n_2 c(c_2 image) throws X1.d_2, f_2, j_2 {
        return b(image, null);
    }

    @Override
    public n_2 b(c_2 image, Map<e_2,?> hints)
            throws X1.d_2, f_2, j_2 {
        d2.e_2 decoderResult;
        p_2[] points;
        // With the PURE_BARCODE hint, the image is sampled directly on a grid. Otherwise i2.a_2 is
        // applied to the image and also supplies the result points.
        if (hints != null && hints.containsKey(e_2.PURE_BARCODE)) {
            b_2 bits = d(image.a());
            decoderResult = a.b(bits);
            points = b;
        } else {
            g_2 detectorResult = new i2.a_2(image.a()).b();
            decoderResult = a.b(detectorResult.a());
            points = detectorResult.b();
        }

        n_2 result = new n_2(decoderResult.h(),
                decoderResult.e(),
                points,
                X1.a_2.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.a();
        if (byteSegments != null) {
            result.h(o_2.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.b();
        if (ecLevel != null) {
            result.h(o_2.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    @Override
    public void a() {
    }

    /**
     * Treats the set-bit box as an unrotated grid of square modules. Example: set bits spanning
     * x=10..49 with module size 4 give (49-10+1)/4 = 10 columns; integer division drops any
     * remainder.
     */
    private static b_2 d(b_2 image) throws j_2 {
        int[] topLeftOnBit = image.m();
        int[] bottomRightOnBit = image.g();
        if (topLeftOnBit == null || bottomRightOnBit == null) {
            throw j_2.a();
        }

        int moduleSize = e(topLeftOnBit, image);

        int top = topLeftOnBit[1];
        int bottom = bottomRightOnBit[1];
        int left = topLeftOnBit[0];
        int right = bottomRightOnBit[0];

        int matrixWidth = (right - left + 1) / moduleSize;
        int matrixHeight = (bottom - top + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw j_2.a();
        }

        // Sample each module at its centre
        int nudge = moduleSize / 2;
        top += nudge;
        left += nudge;

        b_2 bits = new b_2(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            int iOffset = top + y * moduleSize;
            for (int x = 0; x < matrixWidth; x++) {
                if (image.f(left + x * moduleSize, iOffset)) {
                    bits.p(x, y);
                }
            }
        }
        return bits;
    }

    // Width of the first run of set bits starting at the top-left corner
    private static int e(int[] topLeftOnBit, b_2 image) throws j_2 {
        int width = image.n();
        int x = topLeftOnBit[0];
        int y = topLeftOnBit[1];
        while (x < width && image.f(x, y)) {
            x++;
        }
        // If the run reaches the right edge, it has no end to measure, so the module size cannot
        // be known.
        if (x == width) {
            throw j_2.a();
        }

        int moduleSize = x - topLeftOnBit[0];
        // This is zero when the starting bit itself is not set.
        if (moduleSize == 0) {
            throw j_2.a();
        }
        return moduleSize;
    }

}
