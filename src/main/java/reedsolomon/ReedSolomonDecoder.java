/*
 * decode first computes syndromes from the received word. It then runs the extended Euclidean
 * algorithm on x^numEcCodewords and the syndrome polynomial to get the error locator and
 * evaluator. Next it finds the locator's roots by trying field elements one by one and derives
 * each error value from the evaluator and the locator's formal derivative. Finally it subtracts
 * those values at the matching positions, with each private helper taking the previous step's
 * output.
 */
package reedsolomon;

import com.google.zxing.ChecksumException;

/**
 * Corrects a received codeword in place, using the field held in `field`. Every failure is
 * reported by throwing ChecksumException.getChecksumInstance().
 */
public final class ReedSolomonDecoder {

    private final GenericGF field;

    public ReedSolomonDecoder() {
        this.field = GenericGF.FIELD_256;
    }

    /**
     * Tries each element i from 1 up to field.getSize() − 1, records the inverse of every root,
     * and stops once degree-many roots are found; finding fewer roots than the degree rejects the
     * word.
     */
    private int[] findErrorLocations(final GenericGFPoly errorLocator) throws ChecksumException {
        final int numErrors = errorLocator.getDegree();
        final int[] result = new int[numErrors];
        int e = 0;

        for (int i = 1; i < this.field.getSize() && e < numErrors; i++) {
            if (errorLocator.evaluateAt(i) == 0) {
                result[e] = this.field.inverse(i);
                e++;
            }
        }
        if (e != numErrors) {
            throw ChecksumException.getChecksumInstance();
        }
        return result;
    }

    private int[] findErrorMagnitudes(final GenericGFPoly errorEvaluator, final GenericGFPoly errorLocator, final int[] errorLocations) {
        final int degree = errorLocator.getDegree();
        final int[] formalDerivativeCoefficents = new int[degree];

        // Formal derivative: the term σi·x^i becomes field.multiply(i, σi) at degree i − 1, which
        // sits at index degree − i in the highest-first array. For degree 2, index 0 holds the x
        // term and index 1 the constant.
        for (int i = 1; i <= degree; i++) {
            formalDerivativeCoefficents[degree - i] = this.field.multiply(i, errorLocator.getCoefficient(i));
        }

        final GenericGFPoly formalDerivative = new GenericGFPoly(this.field, formalDerivativeCoefficents);
        final int length = errorLocations.length;
        final int[] errorMagnitudes = new int[length];

        // Forney's formula: each error value is −Ω(Xi⁻¹) / σ'(Xi⁻¹), with the division done by
        // multiplying by the field inverse.
        for (int i = 0; i < length; i++) {
            final int xiInverse = this.field.inverse(errorLocations[i]);
            final int numerator = this.field.subtract(0, errorEvaluator.evaluateAt(xiInverse));
            final int denominator = this.field.inverse(formalDerivative.evaluateAt(xiInverse));
            errorMagnitudes[i] = this.field.multiply(numerator, denominator);
        }
        return errorMagnitudes;
    }

    private GenericGFPoly[] runEuclideanAlgorithm(GenericGFPoly a, GenericGFPoly b, final int R) throws ChecksumException {
        GenericGFPoly R0;
        // Orders the pair so that R0 has the higher degree; for decode's call, x^R already does,
        // so no swap happens there.
        if (a.getDegree() < b.getDegree()) {
            final GenericGFPoly temp = a;
            R0 = b;
            b = temp;
        } else {
            R0 = a;
        }

        GenericGFPoly R1 = b;
        GenericGFPoly t0 = this.field.getZero();
        GenericGFPoly t1 = this.field.getOne();
        // Loops until the remainder's degree falls below R / 2, so with R = 4 it runs while R1 has
        // degree 2 or more. t1 tracks the multiplier of b, keeping R1 ≡ t1·b modulo a at the top
        // of each pass.
        while (R1.getDegree() >= R / 2) {
            final GenericGFPoly r0Last = R0;
            final GenericGFPoly t0Last = t0;
            R0 = R1;
            t0 = t1;
            if (R0.isZero()) {
                throw ChecksumException.getChecksumInstance();
            }
            R1 = r0Last;
            GenericGFPoly q = this.field.getZero();
            final int denominatorLeadingTerm = R0.getCoefficient(R0.getDegree());
            final int dltInverse = this.field.inverse(denominatorLeadingTerm);

            // Long division of the older remainder by R0: each step cancels R1's leading term with
            // a scaled, shifted copy of R0 and adds that monomial to q. The zero check is needed
            // because a zero polynomial reports degree 0, so the degree test alone would not stop
            // the loop when R0 is a constant.
            while (R1.getDegree() >= R0.getDegree() && !R1.isZero()) {
                final int degreeDiff = R1.getDegree() - R0.getDegree();
                final int scale = this.field.multiply(R1.getCoefficient(R1.getDegree()), dltInverse);
                q = q.addOrSubtract(this.field.buildMonomial(degreeDiff, scale));
                R1 = R1.subtract(R0.multiplyByMonomial(degreeDiff, scale));
            }
            t1 = q.multiply(t0).subtract(t0Last).negate();
        }

        // Both results are scaled by the inverse of t1's constant term, giving the locator a
        // constant term of 1; a zero constant cannot be inverted, so it is rejected.
        final int sigmaTildeAtZero = t1.getCoefficient(0);
        if (sigmaTildeAtZero == 0) {
            throw ChecksumException.getChecksumInstance();
        }
        final GenericGFPoly[] sigmaOmega = new GenericGFPoly[2];
        final int inverse = this.field.inverse(sigmaTildeAtZero);
        sigmaOmega[0] = t1.scalarMultiply(inverse);
        sigmaOmega[1] = R1.scalarMultiply(inverse);
        return sigmaOmega;
    }

    public int decode(final int[] received, final int numEcCodewords, final int[] erasures) throws ChecksumException {
        final GenericGF field = this.field;
        GenericGFPoly poly = new GenericGFPoly(field, received);
        final int[] syndromeCoefficients = new int[numEcCodewords];
        boolean noError = true;

        // The syndrome for exp(i) goes to index numEcCodewords − i, which makes S1 the constant
        // term; with 3 EC codewords the array is {S3, S2, S1}.
        for (int i = numEcCodewords; i > 0; i--) {
            final int eval = poly.evaluateAt(field.exp(i));
            syndromeCoefficients[numEcCodewords - i] = eval;
            if (eval != 0) {
                noError = false;
            }
        }

        // When every syndrome is zero, received is left untouched and 0 corrections are reported.
        if (noError) {
            return 0;
        }
        GenericGFPoly knownErrors = field.getOne();
        if (erasures != null) {
            for (final int erasure : erasures) {
                final int erasureLocation = field.exp(received.length - 1 - erasure);
                final int[] termArray = new int[2];
                termArray[0] = field.subtract(0, erasureLocation);
                termArray[1] = 1;
                final GenericGFPoly term = new GenericGFPoly(field, termArray);
                knownErrors = knownErrors.multiply(term);
            }
        }

        poly = new GenericGFPoly(field, syndromeCoefficients);
        final GenericGFPoly[] sigmaOmega = this.runEuclideanAlgorithm(field.buildMonomial(numEcCodewords, 1), poly, numEcCodewords);
        final GenericGFPoly errorLocator = sigmaOmega[0];
        final GenericGFPoly errorEvaluator = sigmaOmega[1];
        final int[] errorLocations = this.findErrorLocations(errorLocator);
        final int[] errorMagnitudes = this.findErrorMagnitudes(errorEvaluator, errorLocator, errorLocations);

        for (int i = 0; i < errorLocations.length; i++) {
            // received[0] holds the highest-degree coefficient, so a location whose log is k
            // points at index length − 1 − k; for 10 codewords and k = 3 that is index 6. A log
            // past the end of the word gives a negative index and is rejected.
            final int position = received.length - 1 - field.log(errorLocations[i]);
            if (position < 0) {
                throw ChecksumException.getChecksumInstance();
            }
            received[position] = field.subtract(received[position], errorMagnitudes[i]);
        }
        return errorLocations.length;
    }

}
