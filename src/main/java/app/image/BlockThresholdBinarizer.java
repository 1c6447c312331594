/*
 * Turns a luminance image into a black-and-white BitMatrix with a local threshold. Images at least
 * 40 pixels on each side are split into 8x8 blocks, and each block gets a black point. Each block
 * is then thresholded against the mean of a 5x5 window of those black points, and smaller images
 * fall back to the parent's global histogram. The result is cached, so repeated getBlackMatrix
 * calls return the same matrix.
 */
package app.image;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;

public final class BlockThresholdBinarizer extends GlobalHistogramBinarizer {

	/**
	 * The cached result: null until the first getBlackMatrix call, then returned unchanged.
	 */
	private BitMatrix binarizer;

	public BlockThresholdBinarizer(LuminanceSource source) {
		super(source);
	}

	/**
	 * A new instance has its own empty cache, so a matrix is never reused for a different source.
	 */
	@Override
	public Binarizer createBinarizer(LuminanceSource source) {
		return new BlockThresholdBinarizer(source);
	}

	@Override
	public BitMatrix getBlackMatrix() throws NotFoundException {
		if (binarizer != null)
			return binarizer;
		LuminanceSource source = getLuminanceSource();
		int width = source.getWidth();
		int height = source.getHeight();
		// 40 pixels means at least 5 blocks per side, which the 5x5 window in thresholdBlocks
		// needs.
		if (width >= 40 && height >= 40) {
			byte[] luminances = source.getMatrix();
			// This is ceiling division by 8. For width 45, 45>>3 is 5 and the remainder 5 adds a
			// sixth block, whose offset is later clamped to 37 so that it overlaps its neighbour.
			int subWidth = width >> 3;
			if ((width & 7) != 0) {
				subWidth++;
			}
			int subHeight = height >> 3;
			if ((height & 7) != 0) {
				subHeight++;
			}
			int[][] blockThresholds = computeBlockThresholds(luminances, subWidth, subHeight, width, height);
			BitMatrix matrix = new BitMatrix(width, height);
			thresholdBlocks(luminances, subWidth, subHeight, width, height, blockThresholds, matrix);
			binarizer = matrix;
		} else {
			binarizer = super.getBlackMatrix();
		}
		return binarizer;
	}

	// One black point per 8x8 block; low-contrast blocks may take the average of their already computed neighbours.
	private static int[][] computeBlockThresholds(byte[] luminances, int subWidth, int subHeight,
			int width, int height) {
		int minDynamicRange = 24;
		int blockSize = 8;

		int maxYOffset = height - blockSize;
		int maxXOffset = width - blockSize;
		int[][] blockThresholds = new int[subHeight][subWidth];
		for (int y = 0; y < subHeight; y++) {
			int yoffset = y << 3;
			if (yoffset > maxYOffset) {
				yoffset = maxYOffset;
			}
			for (int x = 0; x < subWidth; x++) {
				int xoffset = x << 3;
				if (xoffset > maxXOffset) {
					xoffset = maxXOffset;
				}
				int sum = 0;
				int min = 255;
				int max = 0;
				// Once any row shows a range above 24, the inner loop adds up the remaining rows
				// without tracking min or max. It leaves yy at 8, which ends the outer loop.
				for (int yy = 0, offset = yoffset * width + xoffset; yy < 8; yy++, offset += width) {
					for (int xx = 0; xx < 8; xx++) {
						int pixel = luminances[offset + xx] & 0xFF;
						sum += pixel;
						if (pixel < min) {
							min = pixel;
						}
						if (pixel > max) {
							max = pixel;
						}
					}
					if (max - min > minDynamicRange) {
						for (yy++, offset += width; yy < 8; yy++, offset += width) {
							for (int xx = 0; xx < 8; xx++) {
								sum += luminances[offset + xx] & 0xFF;
							}
						}
					}
				}
				// Shifting by 6 divides by the 64 pixels of the block, so a sum of 8000 gives 125.
				int average = sum >> 6;
				// For a flat block the black point is half its darkest pixel, so min 180 gives 90.
				// When the block has earlier neighbours above and to the left, it takes their
				// weighted mean instead if min is below it. For example, up 120, left 100 (counted
				// twice) and up-left 80 give 400/4 = 100.
				if (max - min <= minDynamicRange) {
					average = min / 2;
					if (y > 0 && x > 0) {
						int averageNeighborBlackPoint = (blockThresholds[y - 1][x] + (2 * blockThresholds[y][x - 1]) + blockThresholds[y - 1][x - 1]) / 4;
						if (min < averageNeighborBlackPoint) {
							average = averageNeighborBlackPoint;
						}
					}
				}
				blockThresholds[y][x] = average;
			}
		}
		return blockThresholds;
	}

	// Each block is thresholded against the mean of the surrounding 5x5 block black points.
	private static void thresholdBlocks(byte[] luminances, int subWidth, int subHeight,
			int width, int height, int[][] blockThresholds,
			BitMatrix matrix) {
		int blockSize = 8;
		int maxYOffset = height - blockSize;
		int maxXOffset = width - blockSize;

		for (int y = 0; y < subHeight; y++) {
			int yoffset = y << 3;
			if (yoffset > maxYOffset) {
				yoffset = maxYOffset;
			}
			// Clamping to [2, subHeight-3] keeps top-2..top+2 inside the array. Edge blocks
			// therefore shift the window inward rather than shrink it, and the sum always has 25
			// terms.
			int top = clampBlockIndex(y, subHeight - 3);
			for (int x = 0; x < subWidth; x++) {
				int xoffset = x << 3;
				if (xoffset > maxXOffset) {
					xoffset = maxXOffset;
				}
				int left = clampBlockIndex(x, subWidth - 3);
				int sum = 0;
				for (int z = -2; z <= 2; z++) {
					int[] blockThresholdValues = blockThresholds[top + z];
					sum += blockThresholdValues[left - 2] + blockThresholdValues[left - 1]
							+ blockThresholdValues[left] + blockThresholdValues[left + 1]
							+ blockThresholdValues[left + 2];
				}
				int average = sum / 25;
				markDarkBlock(luminances, xoffset, yoffset, average, width, matrix);
			}
		}
	}

	/**
	 * For example, with 6 blocks the limit is 3, so index 5 becomes 3 (window 1..5) and index 0
	 * becomes 2 (window 0..4).
	 */
	private static int clampBlockIndex(int index, int limit) {
		return index < 2 ? 2 : Math.min(index, limit);
	}

	/**
	 * Sets the bit for every pixel at or below the threshold; stride is the image width.
	 */
	private static void markDarkBlock(byte[] luminances,
			int xoffset, int yoffset,
			int threshold,
			int stride, BitMatrix matrix) {
		int blockSize = 8;
		for (int y = 0, offset = yoffset * stride + xoffset; y < blockSize; y++, offset += stride) {
			for (int x = 0; x < blockSize; x++) {
				// Masking with 0xFF reads the signed byte as 0..255 before it is compared.
				if ((luminances[offset + x] & 0xFF) <= threshold) {
					matrix.set(xoffset + x, yoffset + y);
				}
			}
		}
	}

}
