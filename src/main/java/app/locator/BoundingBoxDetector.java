/*
 * Finds the box around a dark region of a BitMatrix, starting from a small square around a chosen
 * point. The constructor fixes that starting square and rejects one that does not fit inside the
 * image. detect copies the square into local bounds and grows each side outward until no side
 * touches a black pixel. It then searches diagonals inward from the four box corners for one black
 * point each, and adjustCorners shifts those points by one pixel. Failures, such as the box
 * reaching the image border or a corner with no black point, end in NotFoundException.
 */
package app.locator;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

// Localiza, a partir de um ponto central, o retângulo que envolve a região com pontos pretos na imagem
public final class BoundingBoxDetector {

    // Imagem a ser analisada
    private final BitMatrix image;

    // Dimensões da imagem
    private final int height;
    private final int width;

    // Limites iniciais da janela de busca
    private final int leftInit;
    private final int rightInit;
    private final int topInit;
    private final int bottomInit;

    // Construtores
    // Construtor simplificado
    public BoundingBoxDetector(BitMatrix image) throws NotFoundException {
        // Uses a 10-pixel square at the image centre: for a 100x80 image the start is (50, 40),
        // and the window spans x 45..55 and y 35..45.
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    // Construtor principal
    public BoundingBoxDetector(BitMatrix image, int initialSize, int startX, int startY) throws NotFoundException {
        this.image = image;
        this.height = image.getHeight();
        this.width = image.getWidth();
        // Integer division: an initialSize of 10 gives halfSize 5, and since the bounds are
        // inclusive the window is 11 pixels wide; 9 gives halfSize 4 and a 9-pixel window.
        int halfSize = initialSize / 2;
        this.leftInit = startX - halfSize;
        this.rightInit = startX + halfSize;
        this.topInit = startY - halfSize;
        this.bottomInit = startY + halfSize;
        // bottomInit equal to height is rejected because the last valid row is height - 1; the
        // same holds for rightInit and width.
        if (topInit < 0 || leftInit < 0 || bottomInit >= height || rightInit >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    // Geração de cantos ajustados
    private ResultPoint[] adjustCorners(ResultPoint bottomRight, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint topLeft) {
        float x = bottomRight.getX();
        float y = bottomRight.getY();
        float x2 = bottomLeft.getX();
        float y2 = bottomLeft.getY();
        float x3 = topRight.getX();
        float y3 = topRight.getY();
        float x4 = topLeft.getX();
        float y4 = topLeft.getY();
        // The branch depends on which half of the image the bottom-right point lies in; with width
        // 100 the split is at x 50.0. In the right-half branch each point moves one pixel toward
        // the inside of the box, so a top-left of (20, 30) becomes (21, 31); the left-half branch
        // uses the other signs shown. Both return the points in the order top-left, bottom-left,
        // top-right, bottom-right.
        if (x < this.width / 2.0f) {
            float[] points = new float[]{x4 - 1.0f, y4 + 1.0f, x2 + 1.0f, y2 + 1.0f, x3 - 1.0f, y3 - 1.0f, x + 1.0f, y - 1.0f};
            return new ResultPoint[]{new ResultPoint(points[0], points[1]), new ResultPoint(points[2], points[3]), new ResultPoint(points[4], points[5]), new ResultPoint(points[6], points[7])};
        }
        float[] points2 = new float[]{x4 + 1.0f, y4 + 1.0f, x2 + 1.0f, y2 - 1.0f, x3 - 1.0f, y3 + 1.0f, x - 1.0f, y - 1.0f};
        return new ResultPoint[]{new ResultPoint(points2[0], points2[1]), new ResultPoint(points2[2], points2[3]), new ResultPoint(points2[4], points2[5]), new ResultPoint(points2[6], points2[7])};
    }

    // Verificação de cor preta em linha/coluna
    private boolean containsBlackPoint(int start, int end, int fixedCoord, boolean isHorizontal) {
        int i;
        // Both ends are inclusive and the scan stops at the first black pixel; isHorizontal scans
        // x along row fixedCoord, and otherwise y runs down column fixedCoord.
        if (isHorizontal) {
            for (i = start; i <= end; i++) {
                if (this.image.get(i, fixedCoord)) return true;
            }
        } else {
            for (i = start; i <= end; i++) {
                if (this.image.get(fixedCoord, i)) return true;
            }
        }
        return false;
    }

    // Busca ponto preto em direção
    private ResultPoint findBlackPointOnSegment(float startX, float startY, float endX, float endY) {
        // The step count is the rounded length, and the end point itself is never sampled. From
        // (10, 19) to (11, 20) the length 1.41 rounds to 1, so only (10, 19) is tested; a length
        // of 4.24 gives 4 steps of 0.75 in x and y. A length that rounds to 0 skips the loop and
        // returns null.
        int steps = MathUtils.round(MathUtils.distance(startX, startY, endX, endY));
        float dx = (endX - startX) / steps;
        float dy = (endY - startY) / steps;
        for (int i = 0; i < steps; i++) {
            int x = MathUtils.round(startX + (i * dx));
            int y = MathUtils.round(startY + (i * dy));
            if (this.image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }

    // Detecção principal
    public ResultPoint[] detect() throws NotFoundException {
        int left = this.leftInit;
        int right = this.rightInit;
        int top = this.topInit;
        int bottom = this.bottomInit;
        boolean sizeExceeded = false;
        boolean foundOnRight = false;
        boolean foundOnBottom = false;
        boolean foundOnLeft = false;
        boolean foundOnTop = false;
        boolean foundOnBorder = true;

        // Expande a janela enquanto alguma borda ainda tocar pontos pretos
        while (foundOnBorder) {
            foundOnBorder = false;

            // Borda direita
            boolean rightEdge = true;
            // Until this side first meets black, its edge moves outward even across white columns;
            // after that it moves only while its column still holds black, and it stops on the
            // first clean column. The found flags persist across passes, so in later passes a side
            // grows only while it touches black.
            while ((rightEdge || !foundOnRight) && right < width) {
                rightEdge = this.containsBlackPoint(top, bottom, right, false);
                if (rightEdge) {
                    right++;
                    foundOnRight = true;
                    foundOnBorder = true;
                } else if (!foundOnRight) right++;
            }
            // Reaching the image border on any side means the region is not enclosed, so detection
            // fails instead of clamping the bounds.
            if (right >= width) {
                sizeExceeded = true;
                break;
            }

            // Borda inferior
            boolean bottomEdge = true;
            while ((bottomEdge || !foundOnBottom) && bottom < height) {
                bottomEdge = this.containsBlackPoint(left, right, bottom, true);
                if (bottomEdge) {
                    bottom++;
                    foundOnBottom = true;
                    foundOnBorder = true;
                } else if (!foundOnBottom) bottom++;
            }
            if (bottom >= height) {
                sizeExceeded = true;
                break;
            }

            // Borda esquerda
            boolean leftEdge = true;
            while ((leftEdge || !foundOnLeft) && left >= 0) {
                leftEdge = this.containsBlackPoint(top, bottom, left, false);
                if (leftEdge) {
                    left--;
                    foundOnLeft = true;
                    foundOnBorder = true;
                } else if (!foundOnLeft) left--;
            }
            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            // Borda superior
            boolean topEdge = true;
            while ((topEdge || !foundOnTop) && top >= 0) {
                topEdge = this.containsBlackPoint(left, right, top, true);
                if (topEdge) {
                    top--;
                    foundOnBorder = true;
                    foundOnTop = true;
                } else if (!foundOnTop) top--;
            }
            if (top < 0) {
                sizeExceeded = true;
                break;
            }
        }

        if (sizeExceeded) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The corner searches run at most maxSize - 1 diagonals from each corner; with left 20 and
        // right 60, i goes from 1 to 39.
        int maxSize = right - left;

        // Procura ponto inferior esquerdo
        ResultPoint bottomLeftPoint = null;
        for (int i = 1; bottomLeftPoint == null && i < maxSize; i++) {
            // Each try scans a longer diagonal, from (left, bottom - i) to (left + i, bottom), so
            // the first black pixel found lies on the shortest diagonal that holds one, near the
            // box corner.
            bottomLeftPoint = this.findBlackPointOnSegment(left, bottom - i, left + i, bottom);
        }
        if (bottomLeftPoint == null) throw NotFoundException.getNotFoundInstance();

        // Procura ponto superior esquerdo
        ResultPoint topLeftPoint = null;
        for (int i = 1; topLeftPoint == null && i < maxSize; i++) {
            topLeftPoint = this.findBlackPointOnSegment(left, top + i, left + i, top);
        }
        if (topLeftPoint == null) throw NotFoundException.getNotFoundInstance();

        // Procura ponto superior direito
        ResultPoint topRightPoint = null;
        for (int i = 1; topRightPoint == null && i < maxSize; i++) {
            topRightPoint = this.findBlackPointOnSegment(right, top + i, right - i, top);
        }
        if (topRightPoint == null) throw NotFoundException.getNotFoundInstance();

        // Procura ponto inferior direito
        ResultPoint bottomRightPoint = null;
        for (int i = 1; bottomRightPoint == null && i < maxSize; i++) {
            bottomRightPoint = this.findBlackPointOnSegment(right, bottom - i, right - i, bottom);
        }
        if (bottomRightPoint == null) throw NotFoundException.getNotFoundInstance();

        return this.adjustCorners(bottomRightPoint, bottomLeftPoint, topRightPoint, topLeftPoint);
    }
}
