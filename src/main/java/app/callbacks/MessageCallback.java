package app.callbacks;

/**
 * Receives the text outcome of a request that returns no list, split into info and error.
 */
public interface MessageCallback {
    void showInfo(String message);
    void showError(String message);
}
