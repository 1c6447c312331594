package reedsolomon;

/**
 * Prime field GF(modulus) for the error correction in ReedSolomonDecoder: elements are ints
 * 0..modulus-1, added and multiplied modulo modulus. Powers of the generator are tabulated once
 * so multiply, inverse and log are lookups.
 */
final class GenericGF {

    /**
     * The decoder's field: GF(929) with generator 3, the 929 codeword values of PDF417. Its
     * arithmetic (negation as 0 - x, integer multiples in the formal derivative) needs a prime
     * modulus, so it is not a 256-element field despite the name.
     */
    static final GenericGF FIELD_256 = new GenericGF(929, 3);

    private final int modulus;
    private final int[] expTable;
    private final int[] logTable;
    private final GenericGFPoly zero;
    private final GenericGFPoly one;

    GenericGF(final int modulus, final int generator) {
        this.modulus = modulus;
        this.expTable = new int[modulus];
        this.logTable = new int[modulus];
        int x = 1;
        for (int i = 0; i < modulus; i++) {
            this.expTable[i] = x;
            x = (x * generator) % modulus;
        }
        // logTable[0] stays unused: 0 has no logarithm.
        for (int i = 0; i < modulus - 1; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        this.zero = new GenericGFPoly(this, new int[]{0});
        this.one = new GenericGFPoly(this, new int[]{1});
    }

    GenericGFPoly getZero() {
        return this.zero;
    }

    GenericGFPoly getOne() {
        return this.one;
    }

    /**
     * coefficient * x^degree; a zero coefficient gives the zero polynomial.
     */
    GenericGFPoly buildMonomial(final int degree, final int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return this.zero;
        }
        final int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GenericGFPoly(this, coefficients);
    }

    int add(final int a, final int b) {
        return (a + b) % this.modulus;
    }

    int subtract(final int a, final int b) {
        return (this.modulus + a - b) % this.modulus;
    }

    /**
     * The generator raised to a, for 0 <= a < modulus.
     */
    int exp(final int a) {
        return this.expTable[a];
    }

    /**
     * Throws IllegalArgumentException for 0, which has no logarithm.
     */
    int log(final int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return this.logTable[a];
    }

    /**
     * Throws ArithmeticException for 0, which has no inverse.
     */
    int inverse(final int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return this.expTable[this.modulus - this.logTable[a] - 1];
    }

    int multiply(final int a, final int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return this.expTable[(this.logTable[a] + this.logTable[b]) % (this.modulus - 1)];
    }

    int getSize() {
        return this.modulus;
    }
}
