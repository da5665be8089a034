package alook.browser.files;

/**
 * Posted on the app event bus when downloaded files change, so file lists reload.
 */
public final class FileEvent {}
