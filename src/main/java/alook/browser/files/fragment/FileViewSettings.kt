package alook.browser.files.fragment

// The folder browser's stored view settings (FileViewPreferencesKt) as the properties it reads.
val isReverseOrder: Boolean get() = FileViewPreferencesKt.isReverseOrder()
val isShowHiddenFiles: Boolean get() = FileViewPreferencesKt.isShowHiddenFiles()
val lastSortType: Int get() = FileViewPreferencesKt.getLastSortType()
