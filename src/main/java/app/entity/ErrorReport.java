package app.entity;

import H4.B_2;
import H4.D_2;

/**
 * The constructor goes through the setters, so a subclass overriding one also changes
 * construction.
 */
public class ErrorReport {
    private String title, message, code;
    /**
     * request, response and cause stay null until their setters are called.
     */
    private B_2 request;
    private D_2 response;
    private Exception cause;

    public ErrorReport(String title, String message, String code) {
        setTitle(title);
        setMessage(message);
        setCode(code);
    }

    /** @noinspection unused */
    public void setTitle(String title) {
        this.title = title;
    }

    /** @noinspection unused */
    public void setCause(Exception cause) {
        this.cause = cause;
    }

    /** @noinspection unused */
    public void setCode(String code) {
        this.code = code;
    }

    /** @noinspection unused */
    public void setRequest(B_2 request) {
        this.request = request;
    }

    /** @noinspection unused */
    public void setResponse(D_2 response) {
        this.response = response;
    }

    /** @noinspection unused */
    public void setMessage(String message) {
        this.message = message;
    }
}
