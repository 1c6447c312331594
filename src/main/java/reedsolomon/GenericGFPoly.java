/*
 * Polynomial over a GenericGF field, stored with coefficients from the highest degree to the
 * lowest, offering the sums, differences, products and evaluation that ReedSolomonDecoder uses.
 * Element arithmetic goes to the field's add, subtract and multiply. Results are built through the
 * constructor, which strips leading zeros so that the first coefficient is nonzero except in the
 * zero polynomial {0}. No method writes into a polynomial's array; operations return new
 * polynomials, one of their operands, or a polynomial supplied by the field.
 */
package reedsolomon;

final class GenericGFPoly {

    private final GenericGF field;
    private final int[] coefficients;

    /**
     * Rejects an empty array with IllegalArgumentException. When no leading zero needs removing,
     * the caller's array is kept rather than copied, so the caller must not change it afterwards.
     * For example, {0, 0, 5, 1} becomes {5, 1} with degree 1, and {0, 0} becomes {0}.
     */
    GenericGFPoly(final GenericGF field, final int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        final int length = coefficients.length;
        if (length > 1 && coefficients[0] == 0) {
            int firstNonZero = 1;
            while (firstNonZero < length && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }
            if (firstNonZero == length) {
                this.coefficients = new int[]{0};
                return;
            }
            this.coefficients = new int[length - firstNonZero];
            System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
        } else {
            this.coefficients = coefficients;
        }
    }

    /**
     * Aligns both arrays at their lowest degree: the first lengthDiff coefficients of the longer
     * array are copied unchanged, and the rest are combined with field.add. For example, {1, 2}
     * and {4, 5, 6} give {4, add(1,5), add(2,6)}. A zero operand makes the method return the other
     * operand itself.
     */
    GenericGFPoly addOrSubtract(final GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (this.isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        int[] smallerCoefficients = this.coefficients;
        int[] largerCoefficients = other.coefficients;

        if (smallerCoefficients.length > largerCoefficients.length) {
            final int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        final int[] sumDiff = new int[largerCoefficients.length];
        final int lengthDiff = largerCoefficients.length - smallerCoefficients.length;

        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);

        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = this.field.add(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }

        return new GenericGFPoly(this.field, sumDiff);
    }

    /**
     * Applies Horner's rule to the highest-first array using field arithmetic: for {c2, c1, c0} it
     * computes (c2·a + c1)·a + c0. An argument of 0 returns the constant term, and 1 returns the
     * field sum of all coefficients with no multiplications.
     */
    int evaluateAt(final int a) {
        int result = 0;
        if (a == 0) {
            return this.getCoefficient(0);
        }
        int size;
        if (a == 1) {
            for (int coefficient : this.coefficients) {
                result = this.field.add(result, coefficient);
            }
            return result;
        }
        result = this.coefficients[0];
        size = this.coefficients.length;
        for (int i = 1; i < size; i++) {
            result = this.field.add(this.field.multiply(a, result), this.coefficients[i]);
        }
        return result;
    }

    /**
     * Degree is counted from the end of the array: for {3, 0, 5}, degree 0 gives 5 and degree 2
     * gives 3. A degree above getDegree() gives a negative index and throws
     * ArrayIndexOutOfBoundsException.
     */
    int getCoefficient(final int degree) {
        return this.coefficients[this.coefficients.length - 1 - degree];
    }

    int getDegree() {
        return this.coefficients.length - 1;
    }

    /**
     * Relies on the constructor's stripping, after which only {0} can have a zero first
     * coefficient.
     */
    boolean isZero() {
        return this.coefficients[0] == 0;
    }

    /**
     * Scalars 0 and 1 skip the loop and return the field's zero polynomial or this same instance.
     */
    GenericGFPoly scalarMultiply(final int scalar) {
        if (scalar == 0) {
            return this.field.getZero();
        }
        if (scalar == 1) {
            return this;
        }
        final int size = this.coefficients.length;
        final int[] product = new int[size];
        for (int i = 0; i < size; i++) {
            product[i] = this.field.multiply(this.coefficients[i], scalar);
        }
        return new GenericGFPoly(this.field, product);
    }

    /**
     * Schoolbook product: each pair of terms i and j adds into position i + j, so lengths m and n
     * give m + n − 1 coefficients; degree 2 times degree 1 gives degree 3.
     */
    GenericGFPoly multiply(final GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (this.isZero() || other.isZero()) {
            return this.field.getZero();
        }
        final int[] aCoefficients = this.coefficients;
        final int aLength = aCoefficients.length;
        final int[] bCoefficients = other.coefficients;
        final int bLength = bCoefficients.length;
        final int[] product = new int[aLength + bLength - 1];

        for (int i = 0; i < aLength; i++) {
            final int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                product[i + j] = this.field.add(product[i + j], this.field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new GenericGFPoly(this.field, product);
    }

    /**
     * Shifts the polynomial up by degree: the scaled coefficients fill the front and degree zeros
     * trail, so {a, b} times c·x^2 gives {a·c, b·c, 0, 0}. A negative degree throws
     * IllegalArgumentException.
     */
    GenericGFPoly multiplyByMonomial(final int degree, final int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return this.field.getZero();
        }
        final int size = this.coefficients.length;
        final int[] product = new int[degree + size];
        for (int i = 0; i < size; i++) {
            product[i] = this.field.multiply(this.coefficients[i], coefficient);
        }
        return new GenericGFPoly(this.field, product);
    }

    GenericGFPoly negate() {
        final int size = this.coefficients.length;
        final int[] negativeCoefficients = new int[size];
        for (int i = 0; i < size; i++) {
            negativeCoefficients[i] = this.field.subtract(0, this.coefficients[i]);
        }
        return new GenericGFPoly(this.field, negativeCoefficients);
    }

    /**
     * Subtracts by adding the negation, so addOrSubtract does all the element work; a zero other
     * returns this unchanged.
     */
    GenericGFPoly subtract(final GenericGFPoly other) {
        if (!this.field.equals(other.field)) {
            throw new IllegalArgumentException("ModulusPolys do not have same ModulusGF field");
        }
        if (other.isZero()) {
            return this;
        }
        return this.addOrSubtract(other.negate());
    }

    /**
     * Prints from the highest degree down, skipping zero terms, leaving out a coefficient of 1
     * except on the constant, and writing x or x^n, so {1, 0, 5} gives x^2 + 5. The builder
     * capacity is only a size hint.
     */
    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder(this.getDegree() * 8);
        for (int degree = this.getDegree(); degree >= 0; degree--) {
            int coefficient = this.getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                if (degree == 0 || coefficient != 1) {
                    result.append(coefficient);
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }

}
