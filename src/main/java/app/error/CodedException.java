package app.error;

import v0.r_2;

/**
 * code is not checked; any int, including zero or negative, is kept.
 */
public class CodedException extends Exception {
    private final int code;

    public CodedException(String message, int code) {
        super(r_2.f(message, "Provided message must not be empty."));

        this.code = code;
    }

    public CodedException(String message, int code, Throwable cause) {
        super(r_2.f(message, "Provided message must not be empty."), cause);

        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
