package lfs.kboardfourdemo;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import lfs.kboardfourdemo.database.KeyboardDatabase;
import lfs.kboardfourdemo.hangul.CharSetTables;
import lfs.kboardfourdemo.hangul.HangulConverter;
import lfs.kboardfourdemo.hangul.KeyboardLayout;
import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Path;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.EditorController;

/**
 * Extends KeyboardConfig, so inherited statics such as languageNames, currentIndex, currWord and
 * screenWidth are used here without qualification.
 */
public class SpanTextHelper extends KeyboardConfig
{
	public static char markerChar = '!';
	public static Context appContext;
	public static int wordIndex;
	/**
	 * Built once from markerChar when the class initialises, so changing markerChar at run time
	 * leaves markerText as it was.
	 */
	public static String markerText = "" + SpanTextHelper.markerChar;
	/**
	 * A regex character class matching one literal dot, for split or replaceAll where a bare '.'
	 * would match any character.
	 */
	public static String dotPattern = "[.]";
	public static String comma = ",";
	public static String exclamation = "!";
	public static String greaterThan = ">";
	public static String lessThan = "<";
	/**
	 * Invisible Unicode format characters: U+200B zero-width space here, then U+200D zero-width
	 * joiner and U+200C zero-width non-joiner.
	 */
	public static String zeroWidthSpace = "\u200b";
	public static String zeroWidthJoiner = "\u200d";
	public static String zeroWidthNonJoiner = "\u200c";
	public static String emptyText = "";
	public static char lessThanChar = '<';
	/**
	 * Ends in a zero-width non-joiner, so it renders like plain UNDO but does not compare equal to
	 * "UNDO".
	 */
	public static String undoLabel = "UNDO\u200c";
	public static String redoLabel = "REDO";
	public static String pendingText = "";
	public static ArrayList<String> wordGroup1 = new ArrayList<>();
	public static ArrayList<String> wordGroup2 = new ArrayList<>();
	public static ArrayList<String> wordGroup3 = new ArrayList<>();
	public static ArrayList<String> wordGroup4 = new ArrayList<>();
	public static ArrayList<String> wordGroup5 = new ArrayList<>();
	public static ArrayList<String> wordGroup6 = new ArrayList<>();
	public static ArrayList<String> wordGroup7 = new ArrayList<>();
	public static ArrayList<String> wordGroup8 = new ArrayList<>();
	public static ArrayList<String> wordGroup9 = new ArrayList<>();
	public static ArrayList<String> wordGroup10 = new ArrayList<>();
	public static ArrayList<String> wordGroup11 = new ArrayList<>();
	public static ArrayList<String> wordGroup12 = new ArrayList<>();
	public static ArrayList<String> wordGroup13 = new ArrayList<>();
	public static ArrayList<String> wordGroup14 = new ArrayList<>();
	public static ArrayList<String> wordGroup15 = new ArrayList<>();
	public static ArrayList<String> wordGroup16 = new ArrayList<>();
	public static ArrayList<String> wordGroup17 = new ArrayList<>();
	public static ArrayList<String> wordGroup18 = new ArrayList<>();
	public static ArrayList<String> wordGroup19 = new ArrayList<>();
	public static ArrayList<String> wordGroup20 = new ArrayList<>();
	public static ArrayList<String> wordGroup21 = new ArrayList<>();
	public static ArrayList<String> wordGroup22 = new ArrayList<>();
	public static ArrayList<String> wordGroup23 = new ArrayList<>();
	public static ArrayList<String> wordGroup24 = new ArrayList<>();
	public static ArrayList<String> wordGroup25 = new ArrayList<>();
	public static ArrayList<String> wordGroup26 = new ArrayList<>();
	public static ArrayList<String> wordGroup27 = new ArrayList<>();
	public static ArrayList<String> wordGroup28 = new ArrayList<>();
	public static ArrayList<String> wordGroup29 = new ArrayList<>();
	public static ArrayList<String> wordGroup30 = new ArrayList<>();
	public static ArrayList<String> wordGroup31 = new ArrayList<>();
	public static ArrayList<String> wordGroup32 = new ArrayList<>();
	public static ArrayList<String> wordGroup33 = new ArrayList<>();
	public static ArrayList<String> wordGroup34 = new ArrayList<>();
	public static ArrayList<String> wordGroup35 = new ArrayList<>();
	public static ArrayList<String> wordGroup36 = new ArrayList<>();
	public static ArrayList<String> wordGroup37 = new ArrayList<>();
	public static ArrayList<String> wordGroup38 = new ArrayList<>();
	public static ArrayList<String> wordGroup39 = new ArrayList<>();
	public static ArrayList<String> wordGroup40 = new ArrayList<>();
	public static ArrayList<String> wordGroup41 = new ArrayList<>();
	public static ArrayList<String> wordGroup42 = new ArrayList<>();
	public static ArrayList<String> wordGroup43 = new ArrayList<>();
	public static ArrayList<String> wordGroup44 = new ArrayList<>();
	public static ArrayList<String> wordGroup45 = new ArrayList<>();
	public static ArrayList<String> wordGroup46 = new ArrayList<>();
	public static ArrayList<String> wordGroup47 = new ArrayList<>();
	public static ArrayList<String> wordGroup48 = new ArrayList<>();
	public static ArrayList<String> wordGroup49 = new ArrayList<>();
	public static ArrayList<String> wordGroup50 = new ArrayList<>();
	public static ArrayList<String> wordGroup51 = new ArrayList<>();
	public static ArrayList<String> wordGroup52 = new ArrayList<>();
	public static int listPosition = 0;
	/**
	 * Left holding the single value 1 by the second static block below.
	 */
	public static ArrayList<Integer> levelStack = new ArrayList<>();
	public static float dragOffset = 0.0F;
	public static KeyboardDatabase database = null;
	public static KeyboardLayout layout = null;
	public static int rowCount = 9;
	public static int columnCount = 0;
	public static int baseSize = 0;
	public static float unitScale = 0.0F;
	public static float ratioA = 0.2F;
	public static float ratioB = 0.2F;
	public static float ratioOffset = 0.0F;
	public static float ratioC = 0.2F;
	public static int thresholdD = 0;
	public static int thresholdE = 0;
	public static int keyIndex0 = 0;
	public static int keyIndex1 = 1;
	public static int keyIndex2 = 2;
	public static int keyIndex3 = 3;
	public static int keyIndex4 = 4;
	public static int keyIndex5 = 5;
	public static int keyIndex6 = 6;
	public static int keyIndex7 = 7;
	public static int keyIndex8 = 8;
	public static int keyIndex9 = 9;
	public static int keyIndex10 = 10;
	public static int keyIndex11 = 11;
	public static int keyIndex12 = 12;
	public static int keyIndex13 = 13;
	public static int keyIndex14 = 14;
	public static int keyIndex15 = 15;
	public static int keyIndex16 = 16;
	public static int keyIndex17 = 17;
	public static int keyIndex18 = 18;
	public static int keyIndex19 = 19;
	public static int keyIndex20 = 20;
	public static int keyIndex21 = 21;
	public static int keyIndex22 = 22;
	public static int keyIndex23 = 23;
	public static int keyIndex24 = 24;
	public static int keyIndex25 = 25;
	public static int keyIndex26 = 26;
	public static int keyIndex27 = 27;
	public static int keyIndex28 = 28;
	public static int keyIndex29 = 29;
	public static int keyIndex30 = 30;
	public static int keyIndex31 = 31;
	public static int keyIndex32 = 32;
	public static int keyIndex33 = 33;
	public static int keyIndex34 = 34;
	public static int keyIndex35 = 35;
	public static int keyIndex36 = 36;
	public static int keyIndex37 = 37;
	public static int keyIndex38 = 38;
	public static int keyIndex39 = 39;
	public static int keyIndex40 = 40;
	public static int keyIndex41 = 41;
	public static int keyIndex42 = 42;
	public static int keyIndex43 = 43;
	public static int keyIndex44 = 44;
	public static int keyIndex45 = 45;
	public static int keyIndex46 = 46;
	public static int keyIndex47 = 47;
	public static int keyIndex48 = 48;
	public static int keyIndex49 = 49;
	public static HangulConverter converter = new HangulConverter();
	public static KeyState[] primaryKeys = null;
	public static KeyState[] secondaryKeys = null;
	/**
	 * The suggestion list that the load methods fill: up to 300 KeyState slots, of which only the
	 * first wordCount are meaningful. It starts null and is created by the first load.
	 */
	public static KeyState[] wordList = null;
	public static KeyState[] previousKeys = null;
	public static KeyState[] extraKeys = null;
	public static int selectedIndex = 0;
	/**
	 * Length of the longest label seen by the load methods; they reset it only when mode is 1, so
	 * otherwise it keeps the largest value across loads.
	 */
	public static int maxWordLength = 0;
	/**
	 * Reset to 0 by every load method when mode is 1.
	 */
	public static int pendingIndex = 0;
	public static String pendingWord = "";
	public static String pendingCode = "";
	/**
	 * Also copied into accentColor when the class initialises; later changes here do not reach
	 * accentColor.
	 */
	public static int highlightColor = Color.rgb(148, 199, 49);
	public static String headerText = "\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd";
	public static final String[] modeLabels = {"\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd",
			"TAB ( \u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd )",
			"TAM ( \u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd\u00c3\u0192\u00c2\u00af\u00c3\u201a\u00c2\u00bf\u00c3\u201a\u00c2\u00bd )"};
	public static int pageCount = 1;
	/**
	 * A 120 by 255 character grid in which every cell starts as the char value 0.
	 */
	public static char[][] charGrid = new char[120][255];
	/**
	 * Number of valid entries at the front of wordList. The loaders append from this index, and
	 * the duplicate removers lower it after compacting.
	 */
	public static int wordCount = 0;
	public static int backgroundColor = Color.rgb(224, 224, 224);
	/**
	 * When 1, each load method discards wordList, wordCount, previousKeys and wordIndex and starts
	 * a fresh list; any other value appends to the existing one.
	 */
	public static int mode = 0;
	public static int widthBase = 0;
	public static int heightBase = 0;
	public static double baseTextSize = 0.0;
	/**
	 * Written by updateMetrics as baseSize * textScaleFraction and by computeFontSize as 3.6% of
	 * screenHeight; whichever ran last decides the value.
	 */
	public static double scaledTextSize = 0.0;
	public static TextEditor controller = null;
	public static float marginA = 0.0F;
	public static float marginB = 0.0F;
	public static float marginC = 0.0F;
	public static float scaleLow = 0.6F;
	public static float scaleMid = 0.8F;
	public static float scaleHigh = 1.0F;
	/**
	 * scaleCurrent and scaleDefault both start at scaleMid, 0.8; updateMetrics reads scaleDefault
	 * for marginC.
	 */
	public static float scaleCurrent = scaleMid;
	public static float scaleDefault = scaleCurrent;
	public static float alphaHalf = 0.5F;
	public static float alphaFull = 1.0F;
	public static String pauseTag = "pauseTTSLFS";
	/**
	 * Final values fixed at class initialisation, pauseTag followed by 1 to 7; reassigning
	 * pauseTag later changes none of them.
	 */
	public static final String pauseTag1 = pauseTag + "1";
	public static final String pauseTag2 = pauseTag + "2";
	public static final String pauseTag3 = pauseTag + "3";
	public static final String pauseTag4 = pauseTag + "4";
	public static final String pauseTag5 = pauseTag + "5";
	public static final String pauseTag6 = pauseTag + "6";
	public static final String pauseTag7 = pauseTag + "7";
	public static final int darkGreen = Color.rgb(0, 128, 0);
	/**
	 * Eight entries, so delayIndex is valid from 0 to 7.
	 */
	public static int[] delayValues = new int[]{0, 200, 400, 700, 50, 100, 200, 300};
	public static int delayIndex = 0;
	public static String statusText = "";
	public static int statusCode = 0;
	public static float widthFraction = 0.25F;
	public static float paddingFraction = 0.125F;
	public static float heightFraction = 0.3F;
	public static float marginFraction = 0.05F;
	public static float thirdFraction = 0.33333334F;
	public static float gapFraction = 0.0F;
	/**
	 * These initialisers run once, in order: columnFraction = 0.33333334 and textScaleFraction =
	 * 0, so usedFraction = 2 * 0.33333334 + 0 = 0.6666667 and remainingFraction = 0.3333333.
	 * Changing thirdFraction or gapFraction afterwards does not recompute any of them.
	 */
	public static float columnFraction = thirdFraction;
	public static float textScaleFraction = gapFraction;
	public static float rowFraction = 0.2F;
	public static float offsetFraction = 0.0833333F;
	public static int layoutOrder = 0;
	/**
	 * Starts equal to layoutOrder, 0; layoutSequence holds the three values 1, 2 and 0.
	 */
	public static int currentLayoutOrder = layoutOrder;
	public static int[] layoutSequence = new int[]{1, 2, 0};
	public static float usedFraction = columnFraction * 2.0F + textScaleFraction;
	public static float remainingFraction = 1.0F - usedFraction;
	public static int pressCount = 0;
	public static float keyOffset = 0.0F;
	public static float dragDistance = 0.0F;
	public static int lastTouchX = 0;
	public static int lastTouchY = 0;
	public static float minSwipeFraction = 0.08F;
	public static int accentColor = highlightColor;
	/**
	 * Display size in pixels; AppLauncher.computeLayoutSizes sets them and then calls
	 * recalculateSizes for the sizes below, which derive from them.
	 */
	public static int screenHeight = 0;
	public static float heightRatio = 0.75F;
	public static int scaledScreenHeight = 0;
	public static float minDpi = 0.0F;
	public static float smallDpiSize = 0.0F;
	public static float pointScale = 0.0F;
	public static float largeDpiSize = 0.0F;
	public static int rowHeight = 0;
	public static int keyWidth = 0;
	public static int padding = 0;
	public static int ratio = 0;
	/**
	 * Stroke tolerance of SequenceEncoder, (int)(toleranceBase * toleranceScale) = 20 px: above
	 * finger jitter and well below a stroke segment.
	 */
	public static float toleranceBase = 100.0F;
	public static float toleranceScale = 0.2F;
	// 1 once the storage permission is granted.
	public static int storageState = 0;
	/**
	 * Word filters: caseInsensitive 1 compares in lower case (English, typing-language index 0,
	 * is the start language); without a marker, matchMode fullMatchMode matches the whole pattern
	 * at the start of an entry; compareMode 0 and 3 compare case-insensitively.
	 */
	public static int caseInsensitive = 1;
	public static final int fullMatchMode = 1;
	public static int matchMode = fullMatchMode;
	public static int compareMode = 0;
	public static int sourceMode = 0;
	public static int wordMode = 0;
	public static int groupSize = 0;
	public static int sectionIndex = 0;
	public static int selectedWord = 0;
	public static int spanCount = 0;
	public static Object selectedSpan = null;
	// Page loading: letter index = letter - charBase; letters equal to skipKeyA/B are left out.
	public static int charBase = 0;
	public static String skipKeyA = "";
	public static String skipKeyB = "";
	public static int busyFlag = 0;
	// Module states by module id; 0 keeps KeyboardLayout.attach from attaching the module.
	public static ArrayList<Integer> moduleStates = new ArrayList<>();

	static
	{
		// Module 0, the built-in layout module, is on.
		moduleStates.add(Integer.valueOf(1));
	}

	/**
	 * Database table names, one entry per table set (language); index i < tableCount.
	 */
	public static ArrayList<String> rowNoTables = new ArrayList<>();
	public static ArrayList<String> rootTypeTables = new ArrayList<>();
	public static ArrayList<String> fastWordsTables = new ArrayList<>();
	public static ArrayList<String> userWordTables = new ArrayList<>();
	public static ArrayList<String> autocompleteTables = new ArrayList<>();
	public static ArrayList<String> mathsTables = new ArrayList<>();
	public static ArrayList<String> outerBoundaryTables = new ArrayList<>();
	public static ArrayList<String> prefixTables = new ArrayList<>();
	public static ArrayList<String> suffixTables = new ArrayList<>();
	public static ArrayList<String> phrasesTables = new ArrayList<>();
	public static ArrayList<String> emojiTables = new ArrayList<>();
	public static ArrayList<String> mathsSymbolTables = new ArrayList<>();
	public static ArrayList<String> musicTables = new ArrayList<>();
	public static ArrayList<String> listSplitMidTables = new ArrayList<>();
	public static ArrayList<String> listSplitEndTables = new ArrayList<>();
	public static ArrayList<String> specialPhrasesTables = new ArrayList<>();
	public static ArrayList<String> fastWordsFilesTables = new ArrayList<>();
	public static ArrayList<String> localSymbolsTables = new ArrayList<>();
	public static ArrayList<String> specialListsTables = new ArrayList<>();
	/**
	 * Table names read by WordStore and PageLoader, by table set (Config.languageIndex,
	 * PageLoader.tableIndex); titleQueries and aliasQueries are read at 0, pageWordQueries by page.
	 */
	public static ArrayList<String> wordQueries = new ArrayList<>();
	public static ArrayList<String> pageQueries = new ArrayList<>();
	public static ArrayList<String> contextQueries = new ArrayList<>();
	public static ArrayList<String> titleQueries = new ArrayList<>();
	public static ArrayList<String> countQueries = new ArrayList<>();
	public static ArrayList<String> pageWordQueries = new ArrayList<>();
	public static ArrayList<String> queryWordQueries = new ArrayList<>();
	public static ArrayList<String> labelQueries = new ArrayList<>();
	public static ArrayList<String> symbolQueries = new ArrayList<>();
	public static ArrayList<String> aliasQueries = new ArrayList<>();
	public static ArrayList<String> menuQueries = new ArrayList<>();
	public static ArrayList<String> suggestQueries = new ArrayList<>();
	public static ArrayList<String> starterQueries = new ArrayList<>();
	public static ArrayList<String> wordPairsAQueries = new ArrayList<>();
	public static ArrayList<String> wordPairsBQueries = new ArrayList<>();
	public static ArrayList<String> hintQueries = new ArrayList<>();
	public static ArrayList<String> shortcutQueries = new ArrayList<>();
	public static ArrayList<String> categoryOneQueries = new ArrayList<>();
	public static ArrayList<String> categoryTwoQueries = new ArrayList<>();
	public static ArrayList<String> categoryThreeQueries = new ArrayList<>();
	public static ArrayList<String> categoryFourQueries = new ArrayList<>();
	public static ArrayList<String> categoryFiveQueries = new ArrayList<>();
	public static ArrayList<String> categorySixQueries = new ArrayList<>();
	public static ArrayList<String> categorySevenQueries = new ArrayList<>();
	public static ArrayList<String> categoryEightQueries = new ArrayList<>();
	public static ArrayList<String> categoryNineQueries = new ArrayList<>();
	public static ArrayList<String> categoryTenQueries = new ArrayList<>();
	public static ArrayList<String> categoryElevenQueries = new ArrayList<>();
	public static ArrayList<String> categoryTwelveQueries = new ArrayList<>();
	public static ArrayList<String> queryNames = new ArrayList<>();
	public static ArrayList<String> queryNamesB = new ArrayList<>();
	public static ArrayList<String> queryNamesC = new ArrayList<>();

	static
	{
		// Static initialisers run in textual order, so this runs after levelStack was created and
		// leaves it with exactly one element, 1.
		levelStack.clear();
		levelStack.add(0, Integer.valueOf(1));
	}

	/**
	 * Returns the first index of ch in s, or -1 when ch does not occur; s must not be null.
	 */
	public static int indexOfChar(String s,char ch)
	{
		return s.indexOf(ch);
	}

	// Number of characters taken up by all occurrences of needle
	public static int countOccurrences(String hay,String needle,String altNeedle)
	{
		// Removing every needle and comparing lengths gives occurrences times needle length: hay
		// "banana" with needle "an" leaves "ba", so 6 - 2 = 4, two matches of two characters. An
		// empty needle leaves hay unchanged and yields 0.
		return hay.length() - hay.replace(needle, "").length();
	}

	/**
	 * Returns 1 when the array is null or empty, when every entry is the empty string, or as soon
	 * as a non-empty entry ends with ch; otherwise -1. Entries must be non-null. With ch 'c': {"",
	 * "ab"} gives -1, {"", ""} gives 1, {"x", "abc"} gives 1.
	 */
	public static int endsWithCharAny(String[] arr, char ch)
	{
		if(arr == null || arr.length == 0)
		{
			return 1;
		}
		int noneCnt = 0;
		for(int i = 0; i < arr.length; i++)
		{
			// Empty entries are counted rather than tested, since an empty string ends with no
			// single character.
			if(arr[i].equals(""))
			{
				noneCnt++;
				continue;
			}
			String s = "" + ch;
			if(arr[i].endsWith(s))
			{
				return 1;
			}
		}
		// Reached only when no entry matched; an array of nothing but empty strings still counts
		// as a pass.
		if(noneCnt == arr.length)
		{
			return 1;
		}
		return -1;
	}
	
	/**
	 * Returns a new SpannableStringBuilder holding text with one white ForegroundColorSpan over
	 * its full length. The TextView only turns text into a Spannable buffer, so appContext must
	 * already be set.
	 */
	public static SpannableStringBuilder whiteSpanned(String text,int c)
	{
		SpannableStringBuilder ssb=new SpannableStringBuilder();
		
        TextView tv =new TextView(appContext);
    	// BufferType.SPANNABLE makes getText() return a Spannable, which the cast on the next line
    	// requires.
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.WHITE);
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
        // Appending copies the characters and their spans into ssb, so the result no longer
        // depends on the TextView's buffer.
        ssb.append(spannable);
		
        tv.setVisibility(View.INVISIBLE);
        
		return ssb;
	}
	
	/**
	 * Same as whiteSpanned, except that the colour is c when isCorrect is true and white
	 * otherwise.
	 */
	public static SpannableStringBuilder spanWithColor(String text,boolean isCorrect,int c)
	{
		SpannableStringBuilder ssb=new SpannableStringBuilder();
		
        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        ForegroundColorSpan fcs = null;
        if(isCorrect)
        {
        	fcs = new ForegroundColorSpan(c);
        }
        else
        {
        	fcs = new ForegroundColorSpan(Color.WHITE);
        }
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
        ssb.append(spannable);
		
        tv.setVisibility(View.INVISIBLE);
        
		return ssb;
	}
	
    /**
     * Removes from s itself each StyleSpan overlapping start..end whose style is exactly BOLD, so
     * BOLD_ITALIC spans stay, then returns start..end with the remaining spans. A span that
     * reaches outside the range is removed whole, so the text beyond the range loses bold as well.
     */
    public static CharSequence removeBoldSpans(Spannable s, int start, int end) 
    {
        StyleSpan[] spans = s.getSpans(start, end, StyleSpan.class);
        
        for(int i = 0; i < spans.length; i++) 
        {
            StyleSpan span = spans[i];
            if(span.getStyle() == Typeface.BOLD) 
            {
                s.removeSpan(span);
            }
        }
        return s.subSequence(start, end);
    }
    
	/**
	 * Returns the TextView's spannable buffer with one BOLD StyleSpan over all of text.
	 * SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either end does not become bold.
	 */
	public static CharSequence applyBoldSpan(CharSequence text)
	{
        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        StyleSpan fcs = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
	}
	
	/**
	 * The one-argument AbsoluteSizeSpan takes size in pixels, not dp or sp.
	 */
	public static CharSequence applyAbsoluteSize(CharSequence text,int size)
	{
        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        AbsoluteSizeSpan fcs = new AbsoluteSizeSpan(size);
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
	}

	/**
	 * Copies only the colour of spans[0] onto the whole of text; spans must hold at least one
	 * element or this throws ArrayIndexOutOfBoundsException.
	 */
	public static CharSequence applyForegroundColor(ForegroundColorSpan[] spans,CharSequence text)
	{
        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        ForegroundColorSpan fcs = new ForegroundColorSpan(spans[0].getForegroundColor());
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
	}
	
	/**
	 * Formats milliseconds since the epoch as a 24-hour HH:mm:ss time in the device's default time
	 * zone; 3723000 gives 01:02:03 when that zone is UTC. A null timeMs throws when it is unboxed.
	 */
	public static String formatTime(Long timeMs)
	{
        Date curDate = new Date(timeMs);
        SimpleDateFormat formatter = new SimpleDateFormat( "HH:mm:ss" );
        // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the Long is
        // formatted directly.
        return formatter.format(timeMs);
	}
	
    /**
     * Uses the default locale, so letters with locale-specific upper cases depend on the device
     * setting.
     */
    public static String toUpper(String s)
    {
    	return s.toUpperCase();
    }

	/**
	 * Blanks the label of each later entry that repeats an earlier non-empty label, but only when
	 * both entries also share the same trimmed originalLabel and the same lastIndex. It then packs
	 * the survivors to the front of wordList and lowers wordCount. Labels a, b, a whose two a
	 * entries agree on both fields become a, b with wordCount 2.
	 */
	public static void removeDuplicateWords()
	{
		for(int i=0;i<wordCount-1;++i)
		{
			
			int j=i+1;
			while(j<wordCount)
			{
				String word_i = wordList[i].label;
				String word_j = wordList[j].label;
				// An entry whose label is already empty is never compared, so it cannot blank any
				// other entry.
				if(word_i.length() > 0 && word_i.equals(word_j))
				{
					// The empty branch keeps entries that share a label but differ in
					// originalLabel or lastIndex; only full matches reach the else.
					if(
							!wordList[i].originalLabel.trim().equals(wordList[j].originalLabel.trim())
							||
							(wordList[i].lastIndex != wordList[j].lastIndex)
					)
					{
					}
					else
					{
						wordList[j].label = "";

					}
				}
				j++;
			}
		}
			
		// Survivors are copied into fresh KeyState objects first, so writing them back over
		// wordList's leading slots cannot overwrite an entry that has not been read yet.
		KeyState[] newKeys = new KeyState[wordCount];
		
		{
			int i = 0;
			int count = 0;
			while(i<wordCount)
			{
				// Blanked entries are dropped here by their empty label, and so is any entry whose
				// label was empty before.
				if(!wordList[i].label.equals(""))
				{
					// IMPORTANT: always instantiate the element before copyFrom()
					newKeys[count] = new KeyState();
					newKeys[count].copyFrom(wordList[i]);
					count++;
				}
				i++;
			}
			// Slots from count up to the old wordCount keep their old contents; afterwards only
			// the first wordCount entries are meaningful.
			i = 0;
			while(i<count)
			{
				wordList[i].copyFrom(newKeys[i]);
				i++;
			}
			wordCount = count;
		}
	}
	
	/**
	 * Capitalises a stretch of editor text. The first letter at or after c_start becomes bold
	 * upper case, and each later position before c_final becomes bold lower case, except positions
	 * inside a word written entirely in capitals, which keep their text. baseOff is the editor
	 * position of charseq's first character, so editor position p maps to charseq index p -
	 * baseOff.
	 */
	public static void markCodeRanges(int baseOff,EditorController controller2,EditorController controller,int c_start,int c_final, CharSequence charseq)
	{
		{
			ArrayList<String> startPosArr = new ArrayList<String>();
			ArrayList<String> endPosArr = new ArrayList<String>();
			// Collects each whitespace-separated word with its absolute editor start position.
			String[] words = splitWordsWithPositions(baseOff, charseq.toString(), startPosArr);
			for(int i=0;i<startPosArr.size();++i)
			{	
				// The end stored for each word is one past its last character. Words of digits or
				// punctuation only also equal their upper case, so they are flagged and protected
				// too.
				int endPos = Integer.parseInt(startPosArr.get(i)) + words[i].length();
				endPosArr.add(""+endPos);
				// all-uppercase words are marked so they are left untouched below
				if(words[i].trim().length() > 0 && words[i].equals(words[i].toUpperCase()))
					startPosArr.set(i, "-"+startPosArr.get(i));
			}
			// Checked only after the split, so an empty charseq still yields one empty word before
			// the return.
			if(charseq.length()==0)
			{
				return;
			}
			// c_start - baseOff must start inside charseq; the bound is checked only after each
			// step forward, and the method returns if no letter remains.
			while(!Character.isLetter(charseq.charAt(c_start-baseOff)))
			{
				c_start++;
				if(c_start-baseOff>=charseq.length())
				{
					return;
				}
			}
			// Example: baseOff 0, charseq "hi NASA x", c_start 0, c_final 9. The words start at 0,
			// 3 and 8, and NASA is flagged with range 3..7. h becomes bold H, positions 1 and 2
			// become bold lower case, 3 to 7 are skipped (7 is the space, since the end bound is
			// inclusive), and 8 becomes bold x.
			controller.replaceRange(c_start,c_start+1,boldUpperAlt(""+charseq.charAt(c_start-baseOff)));
			for(int j=c_start+1;j<c_final;++j)
			{
				if(!isInRange(j,startPosArr,endPosArr))
				{
					int relativePos = j - baseOff;
					controller.replaceRange(j,j+1,lowerBold(""+charseq.charAt(relativePos)));
				}
			}
		}
	}

	/**
	 * Builds a ColorStateList in which the first matching state set wins: disabled is dark gray
	 * even when checked, checked is green, and every other state, matched by the empty set, is
	 * red.
	 */
	public static void buildSwitchColors(Switch chckBrk) {
		final int[][] states = new int[][] {
	    		 new int[] { -android.R.attr.state_enabled}, // disabled
			     new int[] { android.R.attr.state_checked }, // checked
			     new int[] {  } // any other state
			};
		final int[] colors = new int[] {
			     Color.DKGRAY,
			     Color.GREEN,
			     Color.RED,
			};

		ColorStateList trackStates;
		trackStates = new ColorStateList(states, colors);		
	}
	
	/**
	 * Writes a text log for e into a per-language folder on external storage, creating the folder
	 * when needed. The log holds the current word, the running word, the controller's tap
	 * sequence, and then one stack frame per line. Any exception on the way, such as missing
	 * storage permission or a null controller, is caught and no log is written.
	 */
	public static void writeErrorLog(Exception e) 
	{
		try 
		{
		    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		    String languageFolder = KeyboardConfig.languageNames.get(KeyboardConfig.currentIndex) + "PonMadal";
		    File dir = new File( root + "/ExampleStudio/savedStroke/"+languageFolder);
	        if(!dir.exists())
	        {
	            dir.mkdirs();
	        }
		    
		    String fileName = dir.getAbsolutePath()+"/LogFile";
			Date date = new Date(System.currentTimeMillis());
			// getDate is the day of the month and getMonth is zero-based, so 1 is added. getYear
			// counts from 1900, so subtracting 100 gives years past 1999 as two digits. The
			// trailing epoch milliseconds keep names from different moments apart.
			String dateLabel = "_"+ String.valueOf(date.getDate())+"_"
					+ String.valueOf(date.getMonth()+1)+"_"
					+ String.valueOf(date.getYear()-100)+"_"+ String.valueOf(date.getTime());

			File myFile = new File(dir,"LogFile" + dateLabel + ".txt");
	    	FileOutputStream fos;
	    	PrintWriter pw;
		    // FileOutputStream creates the file, or truncates an existing one with the same name.
		    fos = new FileOutputStream(myFile);
		    pw = new PrintWriter(fos);
	    	StackTraceElement[] stack = e.getStackTrace();
		    pw.print("currWord " + KeyboardConfig.currWord);
			pw.print("\n");
		    pw.print("currRunningWord " + KeyboardConfig.currRunningWord);
			pw.print("\n");
		    pw.print("tapSeqForTapMethod " + controller.config.tapSeqForTapMethod);
			pw.print("\n");
			if(stack != null)
			{
				for(int i=0;i<stack.length;++i)
				{
					pw.print(stack[i].toString()+"\n");
				}
			}
		    // Closing the PrintWriter flushes it and closes the underlying stream; PrintWriter
		    // itself does not throw on write errors.
		    pw.close();
		}
		catch(Exception ee) 
		{
		}
	}

	/**
	 * Renames oldFilePath to newFilePath, both taken relative to the same per-language folder that
	 * writeErrorLog uses. Nothing happens when the old file is absent, and the result of renameTo
	 * is not passed back to the caller.
	 */
	public static void renameSavedFile(String oldFilePath,String newFilePath) {
		{
		    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		    String languageFolder = languageNames.get(currentIndex) + "PonMadal";
		    File dir = new File( root + "/ExampleStudio/savedStroke/"+languageFolder);
	        if(!dir.exists())
	        {
	            dir.mkdirs();
	        }
			    
		    String oldName=dir.getAbsolutePath()+"/"+oldFilePath;
		    String newName=dir.getAbsolutePath()+"/"+newFilePath;
		    
			File oldFile=new File(oldName);
			if(oldFile.exists())
			{
				File newFile=new File(newName);
				oldFile.renameTo(newFile);
			}
		}
		
	}	
	/**
	 * True when position i lies in any word flagged with a leading "-" by markCodeRanges, counting
	 * both ends, so the character just after such a word also matches. Unflagged words are
	 * ignored.
	 */
	private static boolean isInRange(int i, ArrayList<String> startPosArr,
			ArrayList<String> endPosArr) {

		for(int j=0;j<startPosArr.size();++j)
		{
			String startPos = startPosArr.get(j);
			if(startPos.startsWith("-"))
			{
				String endPos = endPosArr.get(j);
				int startPosVal = Integer.parseInt(startPos.substring(1));
				int endPosVal = Integer.parseInt(endPos);
				if(i >= startPosVal && i <= endPosVal)
				{
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Appends to wordList each checked item that starts with regex and ends with prevWord,
	 * case-insensitively when caseInsensitive is 1, with the decoded Hangul form as its label;
	 * when mode is 1 the list starts empty. Each new entry records the item, label, display index,
	 * entry time, its index in items and a batch value. Finally the first list entry is marked
	 * selected.
	 */
	public static void loadWordEntries(String regex, String prevWord, String[] items, int[] dispIndices, int[] checkVal, int[] entryTimes, int count, int size)
	{
		if(mode == 1)
		{
			maxWordLength = 0;
			pendingIndex = 0;
			wordList = null;
			wordCount = 0;
			previousKeys = null;
			wordIndex = 0;
		}
		int wordNum = wordCount;
		
		if(wordList==null)
		{
			wordList=new KeyState[300];
		}
		
		// Only the first count items are read, and never more than the array length.
		int finalCount = Math.min(count, wordList.length);
		
		int newAddedI = 0;
		if(wordNum > 0 && wordNum - 1 < wordList.length && wordList[wordNum - 1] != null)
		{
			// Batch number: each entry's height holds its batch times 1000, so a previous last
			// entry with height 2000 gives newAddedI 3, and the new entries get height 3000.
			newAddedI = wordList[wordNum - 1].height / 1000 + 1;
		}
		
		if(mode == 1)
		{
			wordList = new KeyState[300];
		}		
		if(wordList==null)
		{
			wordList=new KeyState[300];
		}
		
		int capMode = 0;

		// capMode 1 capitalises labels when matching is case-insensitive and the typed input
		// starts with an upper-case letter.
		if(caseInsensitive == 1 && Strings.currentInput.length() > 0 && Character.isUpperCase(Strings.currentInput.charAt(0)))
		{
			capMode = 1;
		}

		String regexEquiv = regex;
		String prevWordEquiv = prevWord;
		
    	if(caseInsensitive == 1)
    	{
    		regexEquiv = regex.toLowerCase();
    		prevWordEquiv = prevWord.toLowerCase();
    	}
    	
		// A full list takes no more entries.
		if(wordCount >= wordList.length)
		{
			return;
		}

		// Trims the number of items examined so the list cannot overflow. With wordCount 290 and
		// finalCount 20, val is 10, and only the first 10 items are examined, whether they match
		// or not.
		if(wordCount + finalCount >= wordList.length)
		{
			int val = wordCount + finalCount - wordList.length;
			finalCount = finalCount - val;
		}
		for(int i=0;i<finalCount;i++)
		{
			if (checkVal[i] == 0)
			{
				continue;
			}
			
			String item=items[i];
			// The label comes from composing jamo and then decoding, so it can differ from the raw
			// item stored beside it.
			String label = HangulConverter.decodeHangul(HangulConverter.composeJamo(items[i]));
			
			if(	(caseInsensitive==1)?
					(item.toLowerCase().startsWith(regexEquiv) && item.toLowerCase().endsWith(prevWordEquiv))
					:
					(item.startsWith(regex) && item.endsWith(prevWord))
			  )
			{
				if(capMode == 1)
				{
					label = capitalize(label); 
				}
				else if (capMode == 2)
				{
					label = toUpper(label);
				}

				if(label.length() > maxWordLength)
				{
					maxWordLength = label.length();
				}
				
				wordList[wordNum] = new KeyState(items[i], label, dispIndices[i], entryTimes[i], i, newAddedI * 1000);
				// lastIndex is 8 when matching is case-insensitive and the controller's
				// compoundMode is 1, otherwise 2.
				if(caseInsensitive == 1 && controller.config.compoundMode == 1)
				{
					wordList[wordNum].lastIndex = 8;
				}
				else
				{
					wordList[wordNum].lastIndex = 2;
				}
				wordNum++;
				wordCount++;
			}	
		}
		
		// Selection goes to slot 0 even when that entry came from an earlier load.
		if(wordList.length > 0 && wordCount > 0 && wordList[0] != null)
		{
			wordList[0].selected = true;
		}
	}

	public static void replaceWithBold(
						EditorController controller,
						int c_start, 
						int c_end,
						CharSequence text) 
	{
		controller.replaceRange(c_start,c_end,applyBoldSpan(""+text));
	}

	public static void replaceWithSize(EditorController controller,int c_start,int c_end,CharSequence text,int size) 
	{
		controller.replaceRange(c_start,c_end,applyAbsoluteSize(""+text,size));
	}

	public static void replaceWithUpperBold(
						EditorController controller2, 
						EditorController controller, 
						int c_start, 
						int c_end,
						CharSequence text) 
	{
		controller.replaceRange(c_start,c_end,boldUpper(""+text));
	}

	public static void replaceWithColor(
						EditorController controller2, 
						EditorController controller, 
						int c_start, 
						int c_end,
						CharSequence text,
						int c) 
	{
		controller.replaceRange(c_start,c_end,colorText(""+text,c));
	}

	/**
	 * Like loadWordEntries, but filters by the controller's configuration rather than by
	 * arguments. The stages are a word pattern (with "4" marking the variable middle) or a suffix
	 * pattern, then required endings or suffix-character checks, then first- and last-character
	 * sets. wordCount is first raised by the number of checked items and lowered once for each
	 * rejection, while wordNum counts the slots actually filled; the two are reconciled after the
	 * loop.
	 */
	public static void loadWordsByMode(String[] items,int[] dispIndex,int[] checkVal,int[] entryTimes,int count,int size) 
	{
		if(mode==1)
		{
			maxWordLength = 0;
			pendingIndex = 0;
		}
		if(mode==1)
		{
			wordList=null;
			wordCount=0;
			previousKeys=null;
			wordIndex=0;
		}
		
		// filterMode: 1 required endings, 2 and 3 suffix checks;
		// charFilter: 4 first-char filter, 5 last-char filter, 45 both
		int filterMode;
		int itemSize;
		int charFilter;
		// In extended mode the filterMode choices are exclusive, in this order: required endings,
		// then suffixType 1, then suffixType 3. Outside it, required endings switch the first-char
		// filter off, while lastChars can still set charFilter to 5.
		if(CharSetTables.extendedMode)
		{
			if(controller.config.requiredEndings != null && controller.config.requiredEndings.length > 0)
			{
				filterMode=1;
				itemSize=0;
			}
			else if(CharSetTables.suffixType==1)
			{
				// itemSize is the combined length of the prefix and suffix characters, and items
				// must be longer than it to pass, so prefixChars "ab" with suffixChars "c" require
				// at least four characters.
				itemSize=CharSetTables.prefixChars.length()+CharSetTables.suffixChars.length();
				filterMode=2;
			}
			else if(CharSetTables.suffixType==3)
			{
				itemSize=CharSetTables.prefixChars.length()+CharSetTables.suffixChars.length();
				filterMode=3;
			}
			else
			{
				filterMode=0;
				itemSize=0;
			}
			// First and last character sets together give charFilter 45, last characters alone
			// give 5.
			if(controller.config.firstChars.length()>0)		charFilter=4;
			else											charFilter=0;
			if(controller.config.lastChars.length()>0)
			{
				if(charFilter!=4)				charFilter=5;
				else					charFilter=45;
			}
		}	
		else	
		{
			// Outside extended mode filterMode is only 0 or 1, and itemSize stays 0.
			itemSize=0;
			if(controller.config.requiredEndings != null && controller.config.requiredEndings.length > 0)
			{
				charFilter=0;
				filterMode=1;
			}
			else
			{
				if(controller.config.firstChars.length()>0)		charFilter=4;
				else											charFilter=0;
				filterMode=0;
			}
			if(controller.config.lastChars.length()>0)
			{
				if(charFilter!=4)				charFilter=5;
				else					charFilter=45;
			}
		}
		
		int wordNum=wordCount;
		
		if(wordList==null)
		{
			wordList=new KeyState[300];
		}
		
		// Counts every checked item in advance; each rejection below takes one back.
		for(int i=0;i<count;i++)
		{
			if(checkVal[i]!=0)
			{
				wordCount++;
			}
		}
	
		// Same batch numbering as in loadWordEntries.
		int newAddedI=0;
		if(wordNum>0 && wordNum-1<wordList.length && wordList[wordNum-1]!=null)
		{
			newAddedI=wordList[wordNum-1].height/1000+1;
		}
		
		if(mode==1)
		{
			wordList=new KeyState[300];
		}
		
		if(wordList==null)
		{
			wordList=new KeyState[300];
		}
		
		String prevWordTemp = "";
		int capMode=0;
		// prevWordTemp, the lower-cased lastChars string used by charFilter 5, is filled only when
		// matching is case-insensitive. Otherwise it stays empty and that filter accepts every
		// entry.
		if(caseInsensitive == 1)
		{
			prevWordTemp = controller.config.lastChars.toLowerCase();
			if(Strings.currentInput.length()>0 && Character.isUpperCase(Strings.currentInput.charAt(0)))
			{
				capMode=1;
			}
		}
		
		String regex=Strings.currentInput.replaceAll(HangulConverter.stripPattern, "");
		if(caseInsensitive == 1)
		{
			regex.toLowerCase();
		}

		// The controller's case option overrides the typed-input check: capitalise gives capMode 1
		// and upper case gives capMode 2.
		if(caseInsensitive == 1)
		{
			if(controller.config.caseOption == Strings.caseCapitalize)
			{
				capMode=1;
			}
			else if(controller.config.caseOption == Strings.caseUpper)
			{
				capMode=2;
			}
		}

		for(int i=0;i<count;i++)
		{
			if(checkVal[i]==0)
			{
				continue;
			}
		
			String item=items[i];
			String label=HangulConverter.decodeHangul(HangulConverter.composeJamo(items[i]));
			
			if(capMode==1)
			{
				label=capitalize(label);
			}
			else if(capMode==2)
			{
				label=toUpper(label);
			}
			String comparedLabel=label;
			if(caseInsensitive == 1)
			{
				comparedLabel=label.toLowerCase();
				item=item.toLowerCase();
			}
			
			// Updated before filtering, so entries rejected afterwards still count toward
			// maxWordLength.
			if(comparedLabel.length()>maxWordLength)
			{
				maxWordLength = comparedLabel.length();
			}
			
			// Stops once all 300 slots are filled; the unexamined items stay counted in wordCount
			// until the reconciliation after the loop.
			if(wordNum>=wordList.length)	break;
			
			String word=HangulConverter.decodeHangul(HangulConverter.composeJamo(items[i]));
			
			String myRegex;
			myRegex = controller.config.wordPattern;
			if(controller.config.useAltPattern == 1) myRegex = controller.config.altWordPattern;

			String prefix;
			String postfix = "";
			// The pattern is split at the first and last "4": "ab4cd" gives prefix "ab" and
			// postfix "cd", and "a4b4c" gives prefix "a" and postfix "c", with everything between
			// ignored.
			int index1 = myRegex.indexOf("4");
			int index2 = myRegex.lastIndexOf("4");

			if(index1 >= 0)
			{
				prefix = myRegex.substring(0,index1);
				postfix = myRegex.substring(index2+1);
			}
			else if(matchMode == fullMatchMode)
			{
				// without a marker the whole pattern must match the start of the entry
				prefix = myRegex;
			}
			else
			{
				prefix = "";
			}
			
			if(myRegex.length() > 0)
			{
				// With a postfix, the decoded word must start with prefix and end with postfix,
				// compared with case kept.
				if(postfix.length()>0 && (!word.startsWith(prefix) || !word.endsWith(postfix))) 
				{
					wordCount--;
					continue;	
				}
				if(prefix.length()>0) 
				{
					if(caseInsensitive == 1)
					{
						if(!word.toLowerCase().startsWith(prefix.toLowerCase()))		{--wordCount; continue;	}
					}
					else if(!word.startsWith(prefix))									{--wordCount; continue;	}
				}
				// When both parts exist and the word is at least as long as the whole pattern, the
				// word must also begin with the complete pattern text, marker included. In
				// case-insensitive mode the word's leading part then takes the pattern's casing
				// for the checks that follow.
				if(postfix.length()>0 && prefix.length() > 0 && word.length() >= myRegex.length())
				{
					if(caseInsensitive == 1)
					{
						if(!word.toLowerCase().startsWith(myRegex.toLowerCase()))
						{
							--wordCount;
							continue;
						}
						word = myRegex + word.substring(myRegex.length());
					}
					else if(!word.startsWith(myRegex))								{--wordCount; continue;	}
				}
			} 
			else
			{
				// With no word pattern, the suffix pattern is used when useSuffixPattern is 1,
				// split at the same markers.
				myRegex = "";
				if(controller.config.useSuffixPattern == 1)
				{
					myRegex = controller.config.suffixPattern;
				}
				if(myRegex.length() > 0)
				{
					index1 = myRegex.indexOf("4");
					index2 = myRegex.lastIndexOf("4");
				    prefix = "";
				    postfix = "";
					if(index1 >= 0)
					{
					    prefix = myRegex.substring(0,index1);
					}
					if(index2 >= 0)
					{
					    postfix = myRegex.substring(index2+1);
					}
					// With a non-negative prefixOffset and both parts present, the prefix is
					// sought starting at prefixOffset minus the prefix length; offset 3 and prefix
					// "ab" start at index 1, which must lie within the word. Otherwise the word
					// must end with the postfix, or with the whole pattern when it has no marker.
					if(CharSetTables.prefixOffset >= 0 && prefix.length()>0 && postfix.length()>0)
					{
						String startString = word.substring(CharSetTables.prefixOffset-prefix.length());
						if(!startString.startsWith(prefix) || !word.endsWith(postfix)) 
						{
							--wordCount;
							continue;	
						}
					}
					else if(postfix.length()>0 ? !word.endsWith(postfix) : !word.endsWith(myRegex))
					{
						--wordCount;
						continue;
					}
				}
			}
			
			int itemMode;
			if(filterMode == 1)
			{
				boolean bIsMatch = false;
				for(int j=0;j<controller.config.requiredEndings.length;++j)
				{	
					// Any one required ending is enough. Null entries are skipped, while an empty
					// ending matches every word.
					if(controller.config.requiredEndings[j] != null && word.endsWith(controller.config.requiredEndings[j]))
					{
						bIsMatch = true;	
						break;
					}
				}	
				if(bIsMatch != true)
				{
					--wordCount;
					continue;
				}
				wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
				wordNum++;
				itemMode = 1;
			}
			else if(filterMode == 2)
			{
				String myItem = HangulConverter.convertPlain(word);
				// The plain-converted word must end with suffixChars; words shorter than
				// suffixChars skip this test.
				if(myItem.length() >= CharSetTables.suffixChars.length() && !myItem.substring(myItem.length() - CharSetTables.suffixChars.length()).equals(CharSetTables.suffixChars))								
				{
					--wordCount;
					continue;
				}
				// Rejects items no longer than itemSize. filterMode 2 measures the item,
				// lower-cased when caseInsensitive is 1, and filterMode 3 measures the decoded
				// word.
				if(item.length()==itemSize || item.length()<itemSize+0) 
				{
					--wordCount;
					continue;
				}
				wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
				wordNum++;
				itemMode = 1;
			}
			else if(filterMode == 3)
			{
				String myItem = HangulConverter.convertPlain(word);
				if(myItem.length() >= CharSetTables.suffixChars.length() && !myItem.substring(myItem.length() - CharSetTables.suffixChars.length()).equals(CharSetTables.suffixChars))								
				{
					--wordCount;
					continue;
				}
				if(word.length()==itemSize || word.length()<itemSize+0) 
				{
					--wordCount;
					continue;
				}
				wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
				wordNum++;
				itemMode = 1;
			}
			else
			{
				itemMode = 0;
			}

			if(itemMode==0)
			{
				if(charFilter==4)
				{
					if(controller.config.firstChars.length()>0)
					{
						int preWordProbs=0;
						for(int j=0;j<controller.config.firstChars.length();++j)
						{
							// Compares the raw item's first character, not the decoded label, with
							// each allowed first character.
							if(items[i].charAt(0)==controller.config.firstChars.charAt(j))
								++preWordProbs;
						}
						if(preWordProbs==0)		
						{--wordCount;	continue;}
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					else
					{
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					wordNum++;
				}
				else if(charFilter==5)
				{
					// charFilter 5 here tests the lower-cased label's ending against the whole
					// lastChars string, not against its single characters.
					if(prevWordTemp.length()>0)
					{
						if(!comparedLabel.endsWith(prevWordTemp))
						{--wordCount; continue;}
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					else
					{
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					wordNum++;
				}
				else
				{
					if(charFilter==45)
					{
						if(controller.config.firstChars.length()>0 && controller.config.lastChars.length() > 0)
						{
							int preWordProbs=0;
							for(int j=0;j<controller.config.firstChars.length();++j)
							{
								// charFilter 45 needs the raw item to start with one of firstChars
								// and end with one of lastChars; items must be non-empty.
								if(items[i].charAt(0)==controller.config.firstChars.charAt(j))
									++preWordProbs;
							}
							int postWordProbs=0;
							for(int m=0;m<controller.config.lastChars.length();++m)
							{
								if(items[i].charAt(items[i].length()-1)==controller.config.lastChars.charAt(m))
									++postWordProbs;
							}
							if(preWordProbs==0 || postWordProbs==0)		
							{--wordCount;	continue;}
							wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
						}
						else 
						{
							wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
						}
					}
					else
					{
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					wordNum++;
				}
			}
			else if(itemMode==0)
			{
				wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
				wordNum++;
			}
		
			// Reached only after an entry was stored in this pass, so each accepted entry gets
			// code 0.
			if(wordNum>0)
			{
				wordList[wordNum-1].code=0;
			}
			
			if(!(wordNum>=0 && wordNum<wordList.length))
			{
				break;
			}
		}
		
		// A loop that stops at the 300 slots leaves the entries after it counted.
		wordCount=Math.min(wordCount, wordNum);
		
		// Re-tags every stored entry, earlier batches included: 8 in compound mode for currentIndex
		// 0, otherwise 2.
		if(currentIndex == 0 && controller.config.compoundMode == 1)
		{
			for(int i=0;i<wordNum;++i)
			{
				wordList[i].lastIndex = 8;
			}
		}
		else
		{
			int min = Math.min(wordNum, wordList.length);
			for(int i=0;i<min;++i)
			{
				wordList[i].lastIndex = 2;
			}
		}
		
		if(wordList.length>0 && wordCount>0 && wordList[0]!=null)
		{
			wordList[0].selected =true;
		}
	}
	
	/**
	 * Loads only the entries whose converted form equals prevWordTemp.
	 */
	public static void loadWordsMatching(String[] items,int[] dispIndex,int[] checkVal,int[] entryTimes,int count,int size,String prevWordTemp)
	{
		if(mode==1)
		{
			maxWordLength = 0;
			pendingIndex = 0;
		}
		if(mode==1)
		{
			wordList=null;
			wordCount=0;
			previousKeys=null;
			wordIndex=0;
		}
		
		// filterMode: 1 required endings, 2 and 3 suffix checks;
		// charFilter: 4 first-char filter, 5 last-char filter, 45 both
		int charFilter;
		int filterMode;
		int itemSize;
		if(CharSetTables.extendedMode)
		{
			if(controller.config.requiredEndings != null && controller.config.requiredEndings.length > 0)
			{
				filterMode=1;
				itemSize=0;
			}
			else if(CharSetTables.suffixType==1)
			{
				itemSize=CharSetTables.prefixChars.length()+CharSetTables.suffixChars.length();
				filterMode=2;
			}
			else if(CharSetTables.suffixType==3)
			{
				itemSize=CharSetTables.prefixChars.length()+CharSetTables.suffixChars.length();
				filterMode=3;
			}
			else
			{
				filterMode=0;
				itemSize=0;
			}
			if(controller.config.firstChars.length()>0)		charFilter=4;
			else											charFilter=0;
			if(controller.config.lastChars.length()>0)
			{
				if(charFilter==4)			charFilter=45;
				else				charFilter=5;
			}
		}	
		else	
		{
			itemSize=0;
			if(controller.config.requiredEndings != null && controller.config.requiredEndings.length > 0)
			{
				charFilter=0;
				filterMode=1;
			}
			else
			{
				if(controller.config.firstChars.length()>0)		charFilter=4;
				else											charFilter=0;
				filterMode=0;
			}
			if(controller.config.lastChars.length()>0)
			{
				if(charFilter==4)			charFilter=45;
				else				charFilter=5;
			}
		}
		
		int wordNum=wordCount;
		
		if(wordList==null)
		{
			wordList=new KeyState[300];
		}
		
		for(int i=0;i<count;i++)
		{
			if(checkVal[i]!=0)
			{
				wordCount++;
			}
		}
	
		int newAddedI=0;
		if(wordNum>0 && wordList[wordNum-1]!=null)
		{
			newAddedI=wordList[wordNum-1].height/1000+1;
		}
		
		if(mode==1)
		{
			wordList=new KeyState[300];
		}
		
		if(wordList==null)
		{
			wordList=new KeyState[300];
		}
		
		int capMode=0;
		if(caseInsensitive == 1 && Strings.currentInput.length()>0 && Character.isUpperCase(Strings.currentInput.charAt(0)))
		{
			capMode=1;
		}
		
		// When inputDisabled is set, the typed pattern counts as empty, which switches off the
		// positional checks below and leaves only pattern matching.
		String regex=((controller.config.inputDisabled==0)? Strings.currentInput: "").replaceAll(HangulConverter.stripPattern, "");
		
		// compareMode 0 and 3 compare case-insensitively. The same modes lower-case label below,
		// so prevWordTemp must already be lower case to match.
		if(compareMode == 0 || compareMode == 3)
		{
			regex = regex.toLowerCase();
		}

		for(int i=0;i<count;i++)
		{
			if(checkVal[i]==0)
			{
				continue;
			}
		
			String item=items[i];
			String label=HangulConverter.decodeHangul(HangulConverter.composeJamo(items[i]));
			
			if(capMode==1)
			{
				label=capitalize(label);
			}
			else if(capMode==2)
			{
				label=toUpper(label);
			}
			String comparedLabel;
			if(compareMode != 0 && compareMode != 3)
			{
				comparedLabel=label;
			}
			else
			{
				comparedLabel=label.toLowerCase();
				item=item.toLowerCase();
			}
			
			// Rejects before any pattern test, so here maxWordLength counts only entries equal to
			// prevWordTemp.
			if(!comparedLabel.equals(prevWordTemp))
			{
				--wordCount;
				continue;
			}
			
			if(comparedLabel.length()>maxWordLength)
			{
				maxWordLength = comparedLabel.length();
			}
			
			// Stops once all 300 slots are filled.
			if(wordNum>=wordList.length)	break;
			
			String word=HangulConverter.decodeHangul(HangulConverter.composeJamo(items[i]));

			String myRegex;
			myRegex = controller.config.wordPattern;
			if(controller.config.useAltPattern == 1) myRegex = controller.config.altWordPattern;

			String prefix;
			String postfix = "";
			// Here the pattern marker is "1" rather than "4".
			int index1 = myRegex.indexOf("1");
			int index2 = myRegex.lastIndexOf("1");
			if(index1 >= 0)
			{
				prefix = myRegex.substring(0,index1);
				postfix = myRegex.substring(index2+1);
			}
			else if(matchMode == fullMatchMode)
			{
				// without a marker the whole pattern must match the start of the entry
				prefix = myRegex;
			}
			else
			{
				prefix = "";
			}
			
			// Strict-prefix mode compares the typed regex with the item position by position,
			// skipping '-' and stopping one short of the regex's last character; positions past
			// the item's end are not checked. Regex "ca-t" accepts item "cabs": c and a match, '-'
			// is skipped and the final t is not compared.
			if(matchMode == fullMatchMode && CharSetTables.strictPrefix && regex.length() > 0)
			{
				word.length();
				boolean bContinue = true;
				for(int j=0;j<regex.length()-1;++j)
				{
					char ch = regex.charAt(j);
					if(ch != '-' && j < item.length() && ch != item.charAt(j))
					{
						--wordCount;
						bContinue = false;
						break;
					}
				}
				if(bContinue == false)
				{
					continue;
				}
			}
			else if(matchMode != fullMatchMode || !CharSetTables.extendedMode && regex.length() != word.length() || regex.length() <= 0)
			{
				// Pattern matching applies when matching is not full, when nothing was typed, or,
				// outside extended mode, when the typed length differs from the word's (&& binds
				// tighter than || in the condition), unless the strict-prefix test already ran.
				if(myRegex.length() > 0)
				{
					if(postfix.length()>0 && (!word.startsWith(prefix) || !word.endsWith(postfix))) 
					{
						wordCount--;
						continue;	
					}
					if(prefix.length()>0 && !word.startsWith(prefix))
					{
						wordCount--;
						continue;
					}
					if(postfix.length()>0 && prefix.length() > 0 && word.length() >= myRegex.length())
					{
						if(currentIndex == 0)
						{
							if(!word.toLowerCase().startsWith(myRegex.toLowerCase()))
							{
								--wordCount;
								continue;
							}
							// For currentIndex 0 the match ignores case, and the leading part takes
							// the pattern's casing.
							word = myRegex + word.substring(myRegex.length());
						}
						else if(!word.startsWith(myRegex))						{--wordCount; continue;	}
					}
				} 
				else
				{
					myRegex = "";
					if(controller.config.useSuffixPattern == 1)
					{
						myRegex = controller.config.suffixPattern;
					}
					if(myRegex.length() > 0)
					{
						index1 = myRegex.indexOf("1");
						index2 = myRegex.lastIndexOf("1");
					    prefix = "";
					    postfix = "";
						if(index1 >= 0)
						{
						    prefix = myRegex.substring(0,index1);
						}
						if(index2 >= 0)
						{
						    postfix = myRegex.substring(index2+1);
						}
						// Same suffix-pattern rule as in loadWordsByMode, with the condition
						// inverted.
						if(CharSetTables.prefixOffset < 0 || prefix.length() <= 0 || postfix.length() <= 0)
						{
							if(postfix.length()>0 ? !word.endsWith(postfix) : !word.endsWith(myRegex))
							{
								--wordCount;
								continue;
							}
						}
						else
						{
							String startString = word.substring(CharSetTables.prefixOffset-prefix.length());
							if(!startString.startsWith(prefix) || !word.endsWith(postfix)) 
							{
								--wordCount;
								continue;	
							}
						}
					}
				}
			}
			else if(!CharSetTables.extendedMode)
			{
				// Reached outside extended mode only when the typed length equals the word length,
				// so regex.charAt(j) stays in range. Digits and '-' act as wildcards and other
				// characters must equal the item's: regex "c2t" accepts "cat".
				boolean bContinue = true;
				for(int j=0;j<word.length();++j)
				{
					char ch = regex.charAt(j);
					if((ch < '0' || ch > '9') && ch != '-' && j < item.length() && ch != item.charAt(j))
					{
						--wordCount;
						bContinue = false;
						break;
					}
				}
				if(bContinue == false)
				{
					continue;
				}
			}
			else if(controller.config.digitPattern.indexOf("1") >= 0)
			{
				// In extended mode with a "1" in digitPattern, the typed pattern's head, as long
				// as prefixChars, is compared with the lower-cased item, and its tail, as long as
				// tailChars, with the item's tail. '-' and digits 1 to 9 are wildcards, while '0'
				// must match literally. The typed pattern must be at least that long.
				boolean bContinue = true;
				for(int j=0;j<CharSetTables.prefixChars.length();++j)
				{
					char ch = regex.charAt(j);
					if(ch != '-' && (ch < '1' || ch > '9') && j < item.length() && ch != item.toLowerCase().charAt(j))
					{
						--wordCount;
						bContinue = false;
						break;
					}
				}
				if(bContinue == false)
				{
					continue;
				}
				
				// compare the tail of the typed pattern with the tail of the entry
				int regexPos = regex.length() - 1;
				int wordPos = word.length() - 1;
				for(int j=0;j<CharSetTables.tailChars.length();++j)
				{
					// regexPos and wordPos step back together from the last characters of the
					// pattern and the word.
					char ch = regex.charAt(regexPos);
					if(ch != '-' && (ch < '1' || ch > '9') && wordPos < item.length() && ch != item.charAt(wordPos))
					{
						--wordCount;
						bContinue = false;
						break;
					}
					regexPos--;
					wordPos--;
				}
				if(bContinue == false)
				{
					continue;
				}
			}
			
			int itemMode;
			if(filterMode == 1)
			{
				boolean bIsMatch = false;
				for(int j=0;j<controller.config.requiredEndings.length;++j)
				{	
					// Unlike loadWordsByMode, empty required endings are skipped here, so they
					// cannot match every word.
					if(controller.config.requiredEndings[j] != null && controller.config.requiredEndings[j].length() > 0 && word.endsWith(controller.config.requiredEndings[j]))
					{
						bIsMatch = true;	
						break;
					}
				}	
				if(bIsMatch != true)
				{
					--wordCount;
					continue;
				}
				wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
				wordNum++;
				itemMode = 1;
			}
			else if(filterMode == 2)
			{
				String myItem = HangulConverter.convertPlain(word);
				if(myItem.length() >= CharSetTables.suffixChars.length() && !myItem.substring(myItem.length() - CharSetTables.suffixChars.length()).equals(CharSetTables.suffixChars))								
				{
					--wordCount;
					continue;
				}
				if(item.length()==itemSize || item.length()<itemSize+0) 
				{
					--wordCount;
					continue;
				}
				wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
				wordNum++;
				itemMode = 1;
			}
			else if(filterMode == 3)
			{
				String myItem = HangulConverter.convertPlain(word);
				if(myItem.length() >= CharSetTables.suffixChars.length() && !myItem.substring(myItem.length() - CharSetTables.suffixChars.length()).equals(CharSetTables.suffixChars))								
				{
					--wordCount;
					continue;
				}
				if(word.length()==itemSize || word.length()<itemSize+0) 
				{
					--wordCount;
					continue;
				}
				wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
				wordNum++;
				itemMode = 1;
			}
			else
			{
				itemMode = 0;
			}

			if(itemMode==0)
			{
				if(charFilter==4)
				{
					if(controller.config.firstChars.length()>0)
					{
						int preWordProbs=0;
						for(int j=0;j<controller.config.firstChars.length();++j)
						{
							if(items[i].charAt(0)==controller.config.firstChars.charAt(j))
								++preWordProbs;
						}
						if(preWordProbs==0)		
						{--wordCount;	continue;}
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					else
					{
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					wordNum++;
				}
				else if(charFilter==5)
				{
					// charFilter 5 here checks the raw item's last character against each
					// character of lastChars, where loadWordsByMode tests the label's ending.
					if(controller.config.lastChars.length()>0)
					{
						int postWordProbs=0;
						for(int m=0;m<controller.config.lastChars.length();++m)
						{
							if(items[i].charAt(items[i].length()-1)==controller.config.lastChars.charAt(m))
								++postWordProbs;
						}
						if(postWordProbs==0)
						{--wordCount; continue;}
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					else
					{
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					wordNum++;
				}
				else
				{
					if(charFilter!=45)
					{
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					else if(controller.config.firstChars.length()<=0 || controller.config.lastChars.length()<=0)
					{
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					else
					{
						int preWordProbs=0;
						for(int j=0;j<controller.config.firstChars.length();++j)
						{
							if(items[i].charAt(0)==controller.config.firstChars.charAt(j))
								++preWordProbs;
						}
						int postWordProbs=0;
						for(int m=0;m<controller.config.lastChars.length();++m)
						{
							if(items[i].charAt(items[i].length()-1)==controller.config.lastChars.charAt(m))
								++postWordProbs;
						}
						if(preWordProbs==0 || postWordProbs==0)		
						{--wordCount;	continue;}
						wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
					}
					wordNum++;
				}
			}
			else if(itemMode==0)
			{
				wordList[wordNum]=new KeyState(items[i],label, dispIndex[i], entryTimes[i], i, newAddedI*1000);
				wordNum++;
			}
		
			if(wordNum>0)
			{
				wordList[wordNum-1].code=0;
			}
			
			if(wordNum>=wordList.length)
			{
				break;
			}
		}
		// Same reconciliation as in loadWordsByMode: unexamined items still counted are dropped.
		wordCount=Math.min(wordCount, wordNum);
		
		// Re-tags all filled slots, earlier batches included, as loadWordsByMode does.
		if(currentIndex == 0 && controller.config.compoundMode == 1)
		{
			for(int i=0;i<wordNum;++i)
			{
				wordList[i].lastIndex = 8;
			}
		}		
		else
		{
			for(int i=0;i<wordNum;++i)
			{
				wordList[i].lastIndex = 2;
			}
		}
		
		if(wordList.length>0 && wordCount>0 && wordList[0]!=null)
		{
			wordList[0].selected =true;
		}
	}

	/**
	 * Returns the string array at arrIndex in TextEditor.wordLists; arrIndex must be within that
	 * list.
	 */
	public static String[] getWordRow(int arrIndex) {

		return (TextEditor.wordLists.get(arrIndex));
	}
	
	/**
	 * Splits x at each single whitespace character and appends each word's absolute start to
	 * startPosArr, assuming one separator after each word. Runs of whitespace give empty words
	 * that still advance by one, keeping positions aligned: "ab  c" with baseOff 10 gives "ab", ""
	 * and "c" at 10, 13 and 14. Trailing separators give no entry, and startPosArr is appended to,
	 * not cleared.
	 */
	public static String[] splitWordsWithPositions(int baseOff,String x,ArrayList<String> startPosArr)
	{
		// CRLF pairs are folded to a single \n first, so the positions count each pair as one
		// character.
		String y=x.replaceAll("\r\n", "\n");
		
		String[] words=y.split("\\s");
		
		for(int i=0;i<words.length;++i)
		{
			startPosArr.add(""+baseOff);
			baseOff=baseOff+words[i].length()+1;
		}
		
		return words;
	}
	
	/**
	 * Indexes dictionary lines in a 10x10x10x10 grid of strings, appending each line plus "; " to
	 * a cell chosen by its first and last characters. A line not starting with a digit is placed
	 * by four indexes: the table code of its first character, the first prefix in that code's
	 * wordLists row that its first part starts with, the table code of its last character, and the
	 * first ending in that row that the line ends with. A line starting with digit d goes to cell
	 * [d][0][1][0].
	 */
	public static String[][][][] buildTableIndex(ArrayList<String> lines)
	{
		String[][][][] table=new String[10][10][10][10];
		
		for(int i=0;i<table.length;++i)
		{
			for(int j=0;j<table[i].length;++j)
			{
				for(int k=0;k<table[i][j].length;++k)
				{
					for(int m=0;m<table[i][j][k].length;++m)
					{
						table[i][j][k][m]="";
					}
				}
			}
		}
		
		for(int j=0;j<lines.size();++j)
		{
			String x=lines.get(j).trim();
		
			HangulConverter.normalizeInput(x.toLowerCase());
			
			String[] line=x.split(KeyboardConfig.wordSeparator);
			
			if(line!=null && line.length>0)
			{
				String firstPart=line[0].trim();
				String lastPart=line[line.length-1].trim();
				
				// Each line must have a non-empty first part, or charAt(0) throws.
				char firstChar=firstPart.charAt(0);
				char lastChar=(lastPart.trim().length()>0)? lastPart.charAt(lastPart.length()-1) : '\0';
				
				if(firstChar<'0'|| firstChar>'9')
				{
					// Table codes are parsed as integers and used as indexes, so each must lie
					// between 0 and 9.
					int firstCharNum=Integer.parseInt(HangulConverter.encodeWithTable(""+firstChar));
					int lastCharNum=0;
					if(lastChar!='\0')
					{
						lastCharNum=Integer.parseInt(HangulConverter.encodeWithTable(""+lastChar));
					}
					// Row firstCharNum lists candidate prefixes; row lastCharNum, which is row 0
					// when the last part is empty, lists candidate endings.
					String[] firstCharArr=TextEditor.wordLists.get(firstCharNum);
					
					String[] lastCharArr=TextEditor.wordLists.get(lastCharNum);
					
					for(int h=0;h<firstCharArr.length;++h)
					{
						// Writes the row's prefix strings into the [code][h][0][0] cells during
						// the scan, up to the first prefix that matches.
						table[firstCharNum][h][0][0]=""+firstCharArr[h];
						
						if(firstPart.startsWith(""+firstCharArr[h]))
						{
							// With a non-empty ending row, the line goes to the first ending it
							// matches and to no cell if none matches; without such a row it goes
							// to column 0 of the last-character code.
							if(lastCharArr!=null && lastCharArr.length!=0)
							{
								for(int w=0;w<lastCharArr.length;++w)
								{
									if(lastPart.endsWith(""+lastCharArr[w]))
									{
										table[firstCharNum][h][lastCharNum][w]+=x+"; ";
										break;
									}
								}
								break;
							}
							table[firstCharNum][h][lastCharNum][0]+=x+"; ";
							break;
						}
					}
				}
				else
				{
					// A line "3 ab" lands in cell [3][0][1][0] as "3 ab; ".
					table[Integer.parseInt(""+firstChar)][0][1][0]+=x+"; ";
				}
			}
		}
		
		return table;
	}
	
	/**
	 * Italic counterpart of removeBoldSpans: only spans whose style is exactly ITALIC are removed,
	 * so BOLD_ITALIC spans stay.
	 */
	public static CharSequence removeItalicSpans(Spannable s, int start, int end) 
	{
        StyleSpan[] spans = s.getSpans(start, end, StyleSpan.class);
        
        for(int i = 0; i < spans.length; i++) 
        {
            StyleSpan span = spans[i];
            if(span.getStyle() == Typeface.ITALIC) 
            {
                s.removeSpan(span);
            }
        }
        return s.subSequence(start, end);
    }
    
	/**
	 * SuperscriptSpan raises the baseline of the whole text without changing its size.
	 */
	public static CharSequence superscriptText(CharSequence text)
	{
        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        SuperscriptSpan fcs = new SuperscriptSpan();
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
	}

	/**
	 * Wraps text in one ForegroundColorSpan of colour c; replaceWithColor uses it.
	 */
	public static CharSequence colorText(CharSequence text,int c)
	{
        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        ForegroundColorSpan fcs = new ForegroundColorSpan(c);
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
	}

	/**
	 * Finds c in Strings.colorValues and returns the name at the same index of Strings.colorNames.
	 * The first match wins, and an unlisted colour gives "", on which describeSpans falls back to
	 * ARGB numbers.
	 */
	private static String colorToName(int c)
	{
		for(int i=0;i<Strings.colorValues.length;++i)
		{
			if(Strings.colorValues[i]==c)
			{
				return Strings.colorNames[i];
			}
		}
		return "";
	}
	
	// capitalize text
	public static String capitalize(String text)
	{
		// Upper-cases only the first character and keeps the rest: "hELLO" becomes "HELLO", "a"
		// becomes "A", and "" stays "".
		String s = "";
		if(text.length() > 0)
		{
			s = "" + Character.toUpperCase(text.charAt(0));
			if(text.length() > 1)
			{
				s += text.substring(1);
			}
		}
		return s;
	}

	/**
	 * Removes duplicate labels from the suggested words.
	 */
	public static void removeDuplicateLabels()
	{
		for(int i=0;i<wordCount-1;++i)
		{
			
			int j=i+1;
			while(j<wordCount)
			{
				String word_i = wordList[i].label;
				String word_j = wordList[j].label;
				// Unlike removeDuplicateWords, any later entry with the same non-empty label is
				// blanked, whatever its originalLabel or lastIndex, and the first occurrence is
				// kept. Labels a, b, a, b become a, b with wordCount 2.
				if(word_i.length() > 0 && word_i.equals(word_j))
				{
					wordList[j].label = "";
				}
				j++;
			}
		}
			
		// Same two-step compaction as in removeDuplicateWords.
		KeyState[] newKeys = new KeyState[wordCount];
		
		{
			int i = 0;
			int count = 0;
			while(i<wordCount)
			{
				if(!wordList[i].label.equals(""))
				{
					// IMPORTANT: always instantiate the element before copyFrom()
					newKeys[count] = new KeyState();
					newKeys[count].copyFrom(wordList[i]);
					count++;
				}
				i++;
			}
			i = 0;
			while(i<count)
			{
				wordList[i].copyFrom(newKeys[i]);
				i++;
			}
			wordCount = count;
		}

	}
	
	public static void replaceWithItalic(EditorController controller,int c_start,int c_final, CharSequence text) 
	{
		controller.replaceRange(c_start,c_final,italicize(""+text));
	}

	// style: 1 bold, 2 italic, 3 underline, 4 strikethrough
	public static void replaceWithStyle(EditorController controller,int c_start,int c_final, CharSequence text,int style) 
	{
		CharSequence cs=null;
		
		TextView tv = new TextView(SpanTextHelper.appContext);
		tv.setText(controller.getSelectedText(), BufferType.SPANNABLE);
		Spannable cs1 = controller.getSpannableText();
		
		// Removes the chosen style from c_start..c_final in the editor's spannable, then replaces
		// that range with the resulting subsequence, which carries the remaining spans; text is
		// not inserted. Any other style value returns before replaceRange is called.
		if(style==1)
        {
			cs=removeBoldSpans(cs1, c_start, c_final);
        }
        else if(style==2)
        {
        	cs=removeItalicSpans(cs1, c_start, c_final);
        }
        else if(style==3)
        {
        	cs=removeUnderlineSpans(cs1, c_start, c_final);
        }
        else if(style==4)
        {
        	cs=removeStrikethroughSpans(cs1, c_start, c_final);
        }
        else
        {
        	return;
        }
		
		controller.replaceRange(c_start,c_final,cs);
	}

	public static void replaceWithLowerBold(EditorController controller2, EditorController controller, int c_start, int c_final, CharSequence text) 
	{
		controller.replaceRange(c_start,c_final,lowerBold(""+text));
	}

	/**
	 * Removes every UnderlineSpan overlapping the range from s itself, including any part outside
	 * it, and returns start..end.
	 */
	public static CharSequence removeUnderlineSpans(Spannable s, int start, int end) 
    {
        UnderlineSpan[] spans = s.getSpans(start, end, UnderlineSpan.class);

        for(int i = 0; i < spans.length; i++) 
        {
            s.removeSpan(spans[i]);
        }
        return s.subSequence(start, end);
    }
	
	/**
	 * SubscriptSpan lowers the baseline of the whole text.
	 */
	public static CharSequence subscriptText(CharSequence text)
	{
        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        SubscriptSpan fcs = new SubscriptSpan();
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
	}
    	
	// reverse string
	public static String reverse(String text)
	{
		String s = "";
		// Reverses UTF-16 units one at a time, so a surrogate pair comes out with its halves
		// swapped; "abc" gives "cba".
		for(int i = text.length()-1; i >= 0; i--)
		{
			s += text.charAt(i);
		}
		return s;
	}
	
	/**
	 * Derives key and margin sizes from baseSize and unitScale, which must already be set. With
	 * baseSize 200 and unitScale 50: heightBase 100, keyOffset about 16.67, marginA 20, marginB
	 * 100, marginC 0.8 * 50 = 40, Path.maxDistance 4000, and thresholdD and thresholdE both
	 * (int)(0.2 * 50) = 10. Both text sizes are baseSize times textScaleFraction, which starts at
	 * 0.
	 */
	public static void updateMetrics() 
	{
		int size = baseSize;
		widthBase = size;
		float fraction = textScaleFraction;
		scaledTextSize = size * fraction;
		baseTextSize = size * fraction;
		
		heightBase = (int)(widthBase * 0.5F);
		// keyHeight is set before refreshLayout so the refresh sees the new height.
		KeyboardView.keyHeight = heightBase;
		KeyboardView.refreshLayout();
		
		keyOffset = baseSize * 0.083333336F;
		marginA = heightBase * 0.2F;
		marginB = heightBase * 1.0F;		
		// Uses scaleDefault, not scaleCurrent.
		marginC = scaleDefault * unitScale;		
		
		Path.maxDistance = baseSize * 20;
		
		thresholdD = (int)(ratioC * unitScale);
		thresholdE = (int)(ratioA * unitScale);
	}

	/**
	 * Sizes that follow the display: a list row is 7.5% of the screen height, as AppLauncher's own
	 * rows; keyWidth is the screen width, so the two buttons under a list (each half of 0.75 *
	 * keyWidth) span a list three quarters of the screen wide; padding and ratio are the width and
	 * height basis of the help list, like the screenWidth * 0.75 and screenHeight of other lists.
	 */
	public static void recalculateSizes()
	{
		// Example: screenHeight 2000 and screenWidth 1080 give rowHeight 150, keyWidth 1080,
		// padding 810 and ratio 2000.
		rowHeight = (int)(screenHeight * 0.075F);
		keyWidth = screenWidth;
		padding = (int)(screenWidth * 0.75F);
		ratio = screenHeight;
	}

	/**
	 * List text size: 3.6% of the screen height, as defaultTextSize gives.
	 */
	public static void computeFontSize()
	{
		// screenHeight 2000 gives 72. Unlike defaultTextSize this uses the stored screenHeight, so
		// it reflects whatever value that field holds.
		scaledTextSize = screenHeight * 0.036F;
	}

	public static void replaceWithUnderline(EditorController controller,int c_start,int c_final, CharSequence text) 
	{
		controller.replaceRange(c_start,c_final,underline(""+text));
	}

	/**
	 * Reads the display height at call time, so it can differ from computeFontSize while
	 * screenHeight is still 0; a 2000-pixel-high display gives 72.
	 */
	public static float defaultTextSize()
	{
		DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
		return metrics.heightPixels * 0.036F;
	}
	
	/**
	 * Wraps all of text in one StrikethroughSpan; replaceWithStrikethrough uses it.
	 */
	public static CharSequence strikethrough(CharSequence text)
	{
        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        StrikethroughSpan fcs = new StrikethroughSpan();
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
	}
	
	/**
	 * Removes every StrikethroughSpan overlapping the range from s itself, including any part
	 * outside it, and returns start..end.
	 */
	public static CharSequence removeStrikethroughSpans(Spannable s, int start, int end) 
    {
        StrikethroughSpan[] spans = s.getSpans(start, end, StrikethroughSpan.class);

        for(int i = 0; i < spans.length; i++) 
        {
            s.removeSpan(spans[i]);
        }
        return s.subSequence(start, end);
    }

	/**
	 * Returns text upper-cased in the default locale and bold, and the result can be longer than text.
	 */
	public static CharSequence boldUpper(CharSequence text)
	{
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        StyleSpan fcs = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Upper-casing can lengthen the text ("straße" becomes "STRASSE"), so the bold span is set
        // after the replace and sized by ssb.length() rather than text.length().
        ssb.replace(0, ssb.length(), ssb.toString().toUpperCase());
        ssb.setSpan(fcs, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return ssb;
	}
	
	public static String normalizeText(String text) 
	{
        return HangulConverter.normalizeInput(text);
	}
	
	public static void replaceWithStrikethrough(EditorController controller,int c_start,int c_final, CharSequence text) 
	{
		controller.replaceRange(c_start,c_final,strikethrough(""+text));
	}

	/**
	 * Gives the same bold upper-case result as boldUpper; markCodeRanges uses this one for the
	 * first letter.
	 */
	public static CharSequence boldUpperAlt(CharSequence text)
	{
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        StyleSpan fcs = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.replace(0, ssb.length(), ssb.toString().toUpperCase());
        ssb.setSpan(fcs, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return ssb;
	}
	
	/**
	 * Halves runs of double spaces until none remain, so four spaces become two and then one. Only
	 * the space character is folded; tabs and other whitespace stay.
	 */
	public static String collapseSpaces(String s)
	{
		while(s.indexOf("  ")>=0)
		{
			s=s.replaceAll("  ", " ");
		}
		return s;
	}
	
	/**
	 * Returns the ForegroundColorSpans overlapping start..end as found; the loop alters neither
	 * the spans nor the array.
	 */
	public static ForegroundColorSpan[] getForegroundSpans(Spannable s, int start, int end) 
    {
        ForegroundColorSpan[] spans = s.getSpans(start, end, ForegroundColorSpan.class);

        if(spans != null)
        {
        	int layers = spans.length;

        	for(int i = 0; i < spans.length; i++)
            {
            	int c = spans[i].getForegroundColor();
            	if(colorToName(c).length() <= 0)
            	{
        			int alpha = Color.alpha(c);           			
        			int red = Color.red(c);           			
        			int green = Color.green(c);           			
        			int blue = Color.blue(c);           			
            	}
            }
        }

        return spans;
    }
	
	/**
	 * Counts upper-case UTF-16 units: "HeLLo" gives 3.
	 */
	public static int countUppercase(String text) 
	{
		int c = 0;
		for(int i = 0; i < text.length(); ++i)
		{
			if(Character.isUpperCase(text.charAt(i)))
			{
				++c;
			}
		}
		return c;
	}
	
	/**
	 * Returns text lower-cased in the default locale and bold.
	 */
	public static CharSequence lowerBold(CharSequence text) 
	{
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        StyleSpan fcs = new StyleSpan(Typeface.BOLD);
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The bold span is set after lower-casing and sized by the new length, which can differ
        // from text's length.
        ssb.replace(0, ssb.length(), ssb.toString().toLowerCase());
        ssb.setSpan(fcs, 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return ssb;
	}
    	
	// Builds a "~"-separated description: bold, italic, underline, strikeout, color, font family, size
	public static String describeSpans(Spannable text, int start, int end)
	{
		DisplayMetrics metrics=appContext.getResources().getDisplayMetrics();
		
		String descr = "";
		
		// Each slot is followed by "~" even when empty, so the result always holds seven "~" and a
		// slot keeps its place whatever the others hold.
		String[] slots = new String[7];
		for(int i = 0; i < slots.length; ++i)
		{
			slots[i] = "";
		}
		// The colour slot starts as the label at index 296 plus a space, and keeps it only when
		// the text has no colour span.
		slots[4] = Strings.stringTables.get(KeyboardConfig.labelKey)[296] + " ";
		int pos = 0;
		
		UnderlineSpan[] underlineSpans = text.getSpans(start,end,UnderlineSpan.class);
		StrikethroughSpan[] strikethroughSpans = text.getSpans(start,end,StrikethroughSpan.class);
		StyleSpan[] boldSpans = text.getSpans(start,end,StyleSpan.class);
		ForegroundColorSpan[] fcsSpans = text.getSpans(start,end,ForegroundColorSpan.class);
		AbsoluteSizeSpan[] asSpans = text.getSpans(start,end,AbsoluteSizeSpan.class);
		TypefaceSpan[] typeFaceSpans = text.getSpans(start,end,TypefaceSpan.class);
		TextAppearanceSpan[] appearanceSpans = text.getSpans(start,end,TextAppearanceSpan.class);
		
		if(boldSpans!=null)
		{
			for(int i = 0; i < boldSpans.length; ++i)
			{
				// Only exact BOLD and ITALIC styles are recognised; a BOLD_ITALIC span fills
				// neither slot.
				if(boldSpans[i].getStyle()==Typeface.BOLD)
				{
					slots[pos] = Strings.stringTables.get(KeyboardConfig.labelKey)[309];
				}
				else if(boldSpans[i].getStyle()==Typeface.ITALIC)
				{
					slots[pos+1] = Strings.stringTables.get(KeyboardConfig.labelKey)[310];
				}
			}
		}

		if(underlineSpans!=null&&underlineSpans.length>0)
		{
			slots[pos+2] = Strings.stringTables.get(KeyboardConfig.labelKey)[311];
		}
		
		if(strikethroughSpans!=null&&strikethroughSpans.length>0)
		{
			slots[pos+3] = Strings.stringTables.get(KeyboardConfig.labelKey)[312];
		}

		if(fcsSpans!=null)
		{
			if(fcsSpans.length>0)
			{
				slots[pos+4]="";
			}
			
			// Each colour span adds to the slot: a listed colour appends its name, any other
			// appends labelled alpha, red, green and blue values from 0 to 255. Several spans are
			// concatenated with no separator.
			for(int i = 0; i < fcsSpans.length; ++i)
			{
				int c = fcsSpans[i].getForegroundColor();
				String cname = colorToName(c);
				if(cname.length()>0)
				{
					slots[pos+4] += cname;
				}
				else
				{
					 int alpha = Color.alpha(c);
					 int red = Color.red(c);
					 int green = Color.green(c);
					 int blue = Color.blue(c);
				
					slots[pos+4] += Strings.stringTables.get(KeyboardConfig.labelKey)[308] + " " + alpha + " "; // Alpha
					slots[pos+4] += Strings.stringTables.get(KeyboardConfig.labelKey)[290] + " " + red + " "; // Red
					slots[pos+4] += Strings.stringTables.get(KeyboardConfig.labelKey)[291] + " " + green + " "; // Green
					slots[pos+4] += Strings.stringTables.get(KeyboardConfig.labelKey)[292] + " " + blue; // Blue
				}
			}
		}
		
		if(asSpans!=null&&asSpans.length>0)
		{
			for(int i = 0; i < asSpans.length; ++i)
			{
				// getSize is in pixels unless the span was made with dip set; dividing by
				// scaledDensity gives sp, so 48 px at scaledDensity 3.0 gives 16.0. With several
				// size spans the last one wins.
				slots[pos+6] = " " + Strings.stringTables.get(KeyboardConfig.labelKey)[313] + " "
						+ String.valueOf(asSpans[i].getSize()/metrics.scaledDensity);
			}
		}
		else
		{
			if(controller!=null)
			{
				controller.getTextScale();
			}
		}
		
		if(typeFaceSpans!=null&&typeFaceSpans.length>0)
		{
			for(int i = 0; i < typeFaceSpans.length; ++i)
			{
				// With several typeface spans the last one's family wins.
				slots[pos+5] = " " + Strings.stringTables.get(KeyboardConfig.labelKey)[314] + " " + typeFaceSpans[i].getFamily();
			}
		}

		for(int i = 0; i < slots.length; ++i)
		{
			descr += slots[i] + "~";
		}
		
		// trim removes outer spaces and collapseSpaces folds inner double spaces; the "~"
		// separators survive both.
		return (collapseSpaces(descr.trim()));
		
	}    	
    
	public static CharSequence underline(CharSequence text)
	{
        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        UnderlineSpan fcs = new UnderlineSpan();
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
	}

	/**
	 * Optional minus, digits, then an optional fraction with at least one digit: "-12" and "3.5"
	 * match, while "1.", ".5" and "+1" do not.
	 */
	public static boolean isNumeric(String s)
	{
		return s.matches("-?\\d+(\\.\\d+)?");
	}
	
	/**
	 * A relative fileName resolves against the process working directory, not the saved-file
	 * folder used by the rename helpers.
	 */
	public static boolean fileExists(String fileName)
	{
		File file = new File(fileName);
		return file.exists();
	}
	
	public static CharSequence italicize(CharSequence text)
	{
        TextView tv =new TextView(appContext);
    	tv.setText(text, BufferType.SPANNABLE);
        Spannable spannable = (Spannable)tv.getText();
        StyleSpan fcs = new StyleSpan(Typeface.ITALIC);
        spannable.setSpan(fcs, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
	}

	/**
	 * Toast must be created on a thread with a Looper, normally the main thread, and appContext
	 * must be set.
	 */
	public static void showToast(String msg)
	{
        Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        toast.show();
	}

	// Renames the saved file by appending a date stamp; returns 1 on success
	public static int backupFile(String fileName)
	{
	    String root = Environment.getExternalStorageDirectory().getAbsolutePath();
	    String languageFolder = languageNames.get(currentIndex) + "PonMadal";
	    File dir = new File( root + "/ExampleStudio/savedStroke/"+languageFolder);
        if(!dir.exists())
        {
            dir.mkdirs();
        }
			    
	    // oldName is the folder path with a trailing slash; fileName is taken relative to it.
	    String oldName=dir.getAbsolutePath()+"/";

		String fileName1 = fileName;
		// The stamp goes before the last dot so the extension is kept: "notes.txt" becomes "notes"
		// + stamp + ".txt", "a.b.c" splits at its final dot, and a name without a dot gets the
		// stamp at the end.
		int lastDot = fileName1.lastIndexOf(".");
		String part1=fileName1;
		String part2="";
		if(lastDot>=0)
		{
			part1 = fileName1.substring(0, lastDot);
			part2 = fileName1.substring(lastDot);
		}
		Date date = new Date(System.currentTimeMillis());
		String dateLabel = "_"+ String.valueOf(date.getDate())+"_"
				+ String.valueOf(date.getMonth()+1)+"_"
				+ String.valueOf(date.getYear()-100)+"_"+ String.valueOf(date.getTime());
		fileName1 = part1 + dateLabel + part2;

	    File oldFile = new File(oldName+fileName);
	    // Returns 0 both when the file is missing and when renameTo fails.
	    if(oldFile.exists() ? oldFile.renameTo(new File(oldName+fileName1)) : false)
	    {
			return 1;
		}					
		return 0;
	}

	/**
	 * Deletes the file at fileName as given, if it exists; the result of delete is not passed
	 * back.
	 */
	public static void deleteFile(String fileName)
	{
		File f = new File(fileName);
		if(f.exists())
		{
			f.delete();
		}
	}
}
