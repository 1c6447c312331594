package app.galois;

/**
 * Finite field GF(size) with size a power of two, built from a primitive polynomial. Elements are
 * ints 0..size-1; powers of the generator 2 are tabulated once so multiply and log are lookups.
 * The polynomials over it are GaloisPolynomial.
 */
public final class GaloisField {

    private final int size;
    private final int[] expTable;
    private final int[] logTable;
    private final GaloisPolynomial zero;

    /**
     * primitive is the field's irreducible polynomial as a bit pattern, e.g. 0x011D for
     * x^8 + x^4 + x^3 + x^2 + 1 with size 256.
     */
    public GaloisField(int primitive, int size) {
        this.size = size;
        this.expTable = new int[size];
        this.logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x ^= primitive;
                x &= size - 1;
            }
        }
        // logTable[0] stays unused: 0 has no logarithm.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        this.zero = new GaloisPolynomial(this, new int[]{0});
    }

    /**
     * In characteristic 2, adding and subtracting are both XOR.
     */
    static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

    /**
     * Throws IllegalArgumentException for 0, which has no logarithm.
     */
    public int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    public int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    /**
     * The shared zero polynomial {0} of this field.
     */
    GaloisPolynomial zero() {
        return zero;
    }
}
