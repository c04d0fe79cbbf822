package app.listeners2;

/** WebViewReader for documents that are images (IsFile "1"); the same extras. */
public class WebViewReaderImage extends WebViewReader {
}
