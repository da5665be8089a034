package alook.browser.files

/** Posted on the app bus when the folder browser's files changed elsewhere; it lists them again. */
typealias FileUpdateEvent = FileSortKeys
