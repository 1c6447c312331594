/*
 * Represents a polynomial whose coefficients belong to a GaloisField. Coefficients are stored
 * highest degree first, and the constructor strips leading zeros so that the zero polynomial is
 * exactly {0}. Coefficient arithmetic goes through the field's addOrSubtract, multiply and log.
 * The add and multiply methods return new polynomials, evaluateAt uses Horner's rule, and toString
 * prints coefficients as powers of a. Combining two polynomials requires their fields to be equal.
 */
package app.galois;

final class GaloisPolynomial {

    private final GaloisField field;
    /**
     * Index 0 holds the highest-degree term, and coefficient(d) reads from the end. The array is
     * never empty, and only {0} may start with 0.
     */
    private final int[] coefficients;

    GaloisPolynomial(GaloisField field, int[] coefficients) {
        int modifiedLength;
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        modifiedLength = coefficients.length;
        // For example, {0, 0, 3, 5} becomes {3, 5} (degree 1) and {0, 0} becomes {0}. An array
        // without a leading zero is kept by reference, not copied.
        if (modifiedLength > 1 && coefficients[0] == 0) {

            // Leading term must be non-zero for anything except the constant polynomial "0"
            int firstNonZero = 1;
            while (firstNonZero < modifiedLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == modifiedLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[modifiedLength - firstNonZero];
                System.arraycopy(coefficients,
                        firstNonZero,
                        this.coefficients,
                        0,
                        this.coefficients.length);
            }
        } else {
            this.coefficients = coefficients;
        }
    }

    GaloisPolynomial add(GaloisPolynomial other) {
        int i;
        int length;
        int largerLength;
        int[] sumDiff;
        int[] smallerCoefficients;
        int[] largerCoefficients;
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        // Zero is the identity for addition, so the other operand is returned unchanged.
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        smallerCoefficients = this.coefficients;
        largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            smallerCoefficients = other.coefficients;
            largerCoefficients = this.coefficients;
        }
        sumDiff = new int[largerCoefficients.length];
        largerLength = largerCoefficients.length;
        length = smallerCoefficients.length;
        // The arrays line up at their low-degree ends. For lengths 4 and 2, indexes 0 and 1 of the
        // longer array are copied as they are, and indexes 2 and 3 are combined with smaller[0]
        // and smaller[1].
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, largerLength - length);
        for (i = largerLength - length; i < largerLength; i++) {
            sumDiff[i] = GaloisField.addOrSubtract(smallerCoefficients[i - (largerLength - length)], largerCoefficients[i]);
        }

        // The constructor strips any leading zeros the combination produced, which keeps isZero
        // and degree valid.
        return new GaloisPolynomial(field, sumDiff);
    }

    int evaluateAt(int a) {
        if (a == 0) {

            // Just return the x^0 coefficient
            return coefficient(0);
        }
        if (a == 1) {
            // Just the sum of the coefficients
            int result = 0;
            for (int coefficient1 : this.coefficients) {
                result = GaloisField.addOrSubtract(result, coefficient1);
            }
            return result;
        }
        // Horner's rule from the highest coefficient down: for {c2, c1, c0} the result is (c2·a +
        // c1)·a + c0, using field multiplication and addOrSubtract.
        int result = coefficients[0];
        int outerLoopLength = this.coefficients.length;
        // Loop through all remaining coefficients
        for (int i = 1; i < outerLoopLength; i++) {
            result = GaloisField.addOrSubtract(field.multiply(a, result), this.coefficients[i]);
        }
        return result;
    }

    int coefficient(int degree) {
        // Degree counts from the end of the array: for {3, 5}, coefficient(0) is 5 and
        // coefficient(1) is 3. A degree above degree() throws ArrayIndexOutOfBoundsException.
        return coefficients[coefficients.length - 1 - degree];
    }

    int degree() {
        return coefficients.length - 1;
    }

    boolean isZero() {
        // Relies on the constructor rule that only the polynomial {0} has a zero first
        // coefficient.
        return coefficients[0] == 0;
    }

    GaloisPolynomial multiplyScalar(int scalar) {
        if (scalar == 0) {
            return field.zero();
        }
        if (scalar == 1) {
            return this;
        }
        int outerLoopLength = this.coefficients.length;
        int[] product = new int[this.coefficients.length];
        for (int j = 0; j < outerLoopLength; j++) {
            product[j] = field.multiply(this.coefficients[j], scalar);
        }
        return new GaloisPolynomial(field, product);
    }

    GaloisPolynomial multiply(GaloisPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero() || other.isZero()) {
            return field.zero();
        }
        int[] aCoefficients = coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Polynomials of lengths m and n give m + n - 1 coefficients, and product[i + j]
        // accumulates every pair whose indexes sum to i + j.
        int[] product = new int[aLength + bLength - 1];

        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                product[i + j] = GaloisField.addOrSubtract(product[i + j],
                        field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new GaloisPolynomial(field, product);
    }

    GaloisPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.zero();
        }
        int outerLoopLength = this.coefficients.length;
        // Multiplies by coefficient·x^degree. The scaled coefficients fill the front, and the
        // extra degree slots stay 0 as the new low-order terms. For example, {3, 5} with degree 2
        // gives {3c, 5c, 0, 0}.
        int[] product = new int[degree + this.coefficients.length];
        for (int j = 0; j < outerLoopLength; j++) {
            product[j] = field.multiply(this.coefficients[j], coefficient);
        }
        return new GaloisPolynomial(field, product);
    }

    @Override
    public String toString() {
        int coefficient;
        int degree;
        if (isZero()) {
            return "0";
        }
        StringBuilder result = new StringBuilder(8 * degree());
        degree = degree();
        // Print the term in order from the highest exponent to the lowest
        for (int i = degree(); i >= 0; i--) {
            coefficient = coefficient(i);
            if (coefficient != 0) {
                // A negative value has its sign written separately and is then negated, so
                // field.log receives a positive value.
                if (coefficient < 0) {
                    if (i == degree) {
                        result.append("-");
                    } else {
                        result.append(" - ");
                    }
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }

                // Append the coefficient if it is not 1 or if it is the term x^0
                if (i == 0 || coefficient != 1) {
                    // The coefficient is written as a power of a using field.log: log 0 prints 1,
                    // log 1 prints a, and any other log k prints a^k.
                    int alphaPower = field.log(coefficient);
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }

                // The constant term gets no x, degree 1 prints x, and higher degrees print x^i.
                if (i != 0) {
                    if (i == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(i);
                    }
                }
            }
        }
        return result.toString();
    }
}
