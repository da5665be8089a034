package alook.browser.reader

/**
 * The reader-mode page's style sheet: the page themes named by ReaderPrefs.theme (and "dark" in
 * night mode, whose #121212 ReaderPageBuilder turns to pure black), and the font-size1 to
 * font-size9 classes of ReaderPrefs.fontSize. The template puts it between double quotes, so it
 * opens and closes with a quote and an empty rule that the browser drops.
 */
object ReaderStyles {
    val readerCss: String = """"{}
body { margin: 0; padding: 0 16px; font-family: sans-serif; -webkit-text-size-adjust: none; }
#article { max-width: 900px; margin: 0 auto; }
.header h3 { font-size: 1.3em; line-height: 1.4em; margin: 20px 0 10px; }
.content { line-height: 1.7em; word-wrap: break-word; }
.content img { max-width: 100%; height: auto; }
.content p { margin: 0 0 1em; }
.light { background-color: #FBFBFB; color: #1B1B1B; }
.sheep { background-color: #F3EACB; color: #333333; }
.sepia { background-color: #FBF6EC; color: #333333; }
.cow { background-color: #D8C8A8; color: #333333; }
.green { background-color: #D1EFD6; color: #333333; }
.black { background-color: #121212; color: #BCBCBC; }
.dark { background-color: #121212; color: #868686; }
.black .toolbar, .dark .toolbar, .black .incoming-page-text, .dark .incoming-page-text { color: rgba(255,255,255,0.54); }
.black .incoming-page-placeholder, .dark .incoming-page-placeholder { background-color: rgba(255,255,255,0.08); }
.font-size1 .content { font-size: 14px; }
.font-size2 .content { font-size: 15px; }
.font-size3 .content { font-size: 16px; }
.font-size4 .content { font-size: 17px; }
.font-size5 .content { font-size: 18px; }
.font-size6 .content { font-size: 20px; }
.font-size7 .content { font-size: 22px; }
.font-size8 .content { font-size: 25px; }
.font-size9 .content { font-size: 28px; }
""""
}
