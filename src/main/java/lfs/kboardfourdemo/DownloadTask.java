package lfs.kboardfourdemo;

/**
 * The download in progress for the download lists of input.KeyboardConfig
 * (KeyboardConfig.downloadTask). The code only holds it in that field; the downloads themselves
 * are done by the separate download app lfs.kboard.downloadapp.
 */
public class DownloadTask {
}
