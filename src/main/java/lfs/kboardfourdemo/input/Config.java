package lfs.kboardfourdemo.input;

/**
 * Settings of the word store (WordStore imports them statically). languageIndex is the table set
 * of the typing language in the SpanTextHelper query lists, so it follows
 * KeyboardConfig.currentIndex; it is not the UI-language index. With pageMode 0 every page
 * operation uses defaultPageIndex, and a non-zero convertMeanings normalizes meanings on load.
 */
public class Config {
    public static int languageIndex = 0;
    public static int pageMode = 0;
    public static int defaultPageIndex = 0;
    public static int convertMeanings = 0;
}
