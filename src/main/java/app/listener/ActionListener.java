/*
 * Start, finish and failure callbacks, each passed a count, an index and a field name.
 */
package app.listener;

public interface ActionListener {
    void onStarted(int count, int index, String fieldName);
    void onFinished(int count, int index, String fieldName);
    void onFailed(int count, int index, String fieldName);
}
