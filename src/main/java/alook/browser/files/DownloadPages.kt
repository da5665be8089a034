package alook.browser.files

// The downloads screen's names for its four pages.
typealias DownloadingFragment = DownloadsFragment
typealias FileManagerFragment = FileListFragment
typealias LibraryFragment = FilesFragment
