package alook.browser.utils;

// Hook for reporting caught exceptions; currently a no-op.
public abstract class ErrorLogger {

    /**
     * The body is empty, so any exception passed in, even null, is dropped.
     */
    public static void logException(Exception e) {
    }

}
