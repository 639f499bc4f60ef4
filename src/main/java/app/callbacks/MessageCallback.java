package app.callbacks;

/**
 * Receives the text outcome of a request that returns no list, split into success and failure.
 */
public interface MessageCallback {
    void showFailure(String message);
    void showSuccess(String message);
}
