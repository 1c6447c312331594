/*
 * Collects details of a failure: a title, message and code given to the constructor, plus an
 * OkHttp request, response and causing exception attached afterwards through setters. Only setters
 * exist, so values go in but nothing in this class reads them back.
 */
package app.entity;

import okhttp3.Request;
import okhttp3.Response;

public class ErrorReport {
    private String title, message, code;
    private Request request;
    private Response response;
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
    public void setRequest(Request request) {
        this.request = request;
    }

    /** @noinspection unused */
    public void setResponse(Response response) {
        this.response = response;
    }

    /** @noinspection unused */
    public void setMessage(String message) {
        this.message = message;
    }
}
