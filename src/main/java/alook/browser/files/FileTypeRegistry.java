package alook.browser.files;

/**
 * Final class with no members and no declared constructor.
 */
public final class FileTypeRegistry {}
