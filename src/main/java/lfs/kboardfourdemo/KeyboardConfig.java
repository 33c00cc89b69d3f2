/*
 * Process-wide static settings and shared state for a keyboard: mode numbers, colors, text sizes,
 * label strings, preference key names per language, and buffers for text being composed.
 * Everything is static, so every reader sees the same values and any write changes them for all
 * callers. The one piece of logic, angleBetween, turns a move from one point to another into a
 * whole-degree direction by searching a table of tangents instead of calling an arctangent.
 */
package lfs.kboardfourdemo;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import lfs.kboardfourdemo.database.KeyboardDatabase;
import lfs.kboardfourdemo.hangul.HangulConverter;
import lfs.kboardfourdemo.hangul.KeyboardLayout;

public class KeyboardConfig {

	public static String version = "1.0";
    public static int maxRows = 4;

    /**
     * The four mode numbers are the distinct values 1 to 4, and defaultMode holds 1, the same
     * value as modeAlpha.
     */
    public static int modeAlpha = 1;
    public static int modeNumeric = 2;
    public static int modeSymbol = 3;
    public static int modeEmoji = 4;
    public static int defaultMode = 1;
    /**
     * Starts at 0, which matches none of the mode numbers until something assigns it.
     */
    public static int currentMode;

    public static int accentColor = Color.rgb(148, 199, 49);
	
	static View.OnTouchListener repeatTouchListener = null;
	static View.OnTouchListener gestureTouchListener = null;
    static SharedPreferences prefs = null;
    
    public static boolean isLoaded = false;

    public static float scale = 0f;

    public static double threshold = 0;
    public static String keyA = "A";
    public static String keyB = "B";
    public static String keyC = "C";
    public static String keyD = "D";

	// tangent of each whole degree offset by half a degree, used to look up angles
	private static double[] angleTable = new double[]{0.0087, 0.0261, 0.0436, 0.0611,
            0.0787, 0.0962, 0.1139, 0.1316,	0.1494, 0.1673,	0.1853,	0.2034,
            0.2216,	0.2400,	0.2586, 0.2773,	0.2962,	0.3152,	0.3345,	0.3541,
            0.3738,	0.3939,	0.4142,	0.4348,	0.4557,	0.4769,	0.4985,	0.5205,
            0.5429,	0.5657,	0.5890,	0.6128,	0.6370,	0.6618,	0.6872,	0.7132,
            0.7399,	0.7673,	0.7954,	0.8243,	0.8540,	0.8847,	0.9163,	0.9489,
            0.9826,	1.0176,	1.0537,	1.0913,	1.1302,	1.1708,	1.2130,	1.2571,
            1.3032,	1.3514,	1.4019,	1.4550,	1.5108,	1.5696,	1.6318,	1.6976,
            1.7674,	1.8417,	1.9209,	2.0056,	2.0965,	2.1942,	2.2998,	2.4142,
            2.5386,	2.6746,	2.8239,	2.9886,	3.1715,	3.3759,	3.6058,	3.8667,
            4.1652,	4.5107,	4.9151,	5.3955,	5.9757,	6.6911,	7.5957,	8.7768,
			10.385, 12.706, 16.349, 22.903, 38.188, 114.58};
	
	
	static TextView statusView = null;
	static Toast toast = null;
    public static int requestOpen = 123;
    public static int requestSave = 456;
    public static int selectedIndex = -1;

    public static boolean wordListReady = false;

    public static KeyboardDatabase currentListener = null;
    public static int lastPosition = -1;
    public static String currentWord = "";

    /**
     * Only the English, Hindi and Tamil positions hold a key name and every other position is an
     * empty string; the three arrays below follow the same layout.
     */
    public static final String[] recentListKeys = {"recentlistenglish", "", "", "",
            "", "", "recentlisthindi", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "recentlisttamil"};
    public static final String[] preferredListKeys = {"preferredlistenglish", "", "", "",
            "", "", "preferredlisthindi", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "preferredlisttamil"};
    public static final String[] userListKeys = {"userlistenglish", "", "", "",
            "", "", "userlisthindi", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "userlisttamil"};
    public static final String[] autocompleteKeys = {"autocompleteenglish", "", "", "",
            "", "", "autocompletehindi", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "autocompletetamil"};

    public static StringBuffer inputBuffer = new StringBuffer();
    public static int inputLength = 0;
    public static String[] wordArray = null;
    public static String inputText = "";
    public static int composeOffset = 0;
    public static int composeLength = 0;

    public static KeyState[] topRowKeys = null;
    public static KeyState[] middleRowKeys = null;
    public static KeyState[] bottomRowKeys = null;
    public static KeyState[] numberRowKeys = null;
    public static KeyState[] symbolRowKeys = null;
    public static KeyState[] functionRowKeys = null;

    public static int pageIndex = 0;

    public static String lastCommitted = "";
    private static String languageCode = "";
    private static String countryCode = "";
    public static HangulConverter dictionary = new HangulConverter();
    private static String suggestionText = "";
    private static int suggestionCount = 0;
    private static String hintText = "";

    public static int activePointer = -1;
    private static StringBuffer tempBuffer = null;
    private static boolean isComposing = false;

    /**
     * Allocated when the class loads as 120 rows of 255 chars, 30,600 in all, each starting as the
     * zero char.
     */
    public static char glyphGrid[][] = new char[120][255];
    public static String charLabel = "\u00d3";
    /**
     * Copied from KeyboardLayout.labelZ when this class loads; a later assignment to that field
     * does not change this one.
     */
    public static String separator = KeyboardLayout.labelZ;
    public static int colorRed = Color.RED;
    public static int colorMagenta = Color.MAGENTA;
    public static int colorBlack = Color.BLACK;
    public static int longPressDelay = 3000;
    public static String pendingText = "";
    static String lastLabel = "";

    public static int colorGray = Color.GRAY;
    public static int colorWhite = Color.WHITE;
    public static int colorBlackShadow = Color.BLACK;
    public static int colorWhiteText = Color.WHITE;
    public static int colorBlackText = Color.BLACK;
    public static int colorWhiteAlt = Color.WHITE;
    public static int colorLightGray = Color.LTGRAY;
    public static int colorWhiteHighlight = Color.WHITE;
    public static int colorDarkGray = Color.DKGRAY;

    public static int textSize = 16;
    /**
     * Both sizes are computed once from textSize when the class loads, giving 18 and 22; changing
     * textSize later does not update them.
     */
    public static int textSizeLarge = textSize + 2;
    public static int textSizeHuge = textSize + 6;

    private static Typeface keyTypeface = Typeface.SANS_SERIF;

    /**
     * Returns the direction from start to end in whole degrees. In view coordinates, where y
     * grows downward, 90 points down and 270 up. Both 0 and 360 can mean rightward.
     */
    public static double angleBetween(Point start, Point end)
	{
		int i;
		double width, height, theta;
		
		// Signed deltas in view coordinates, so a positive height means end lies below start.
		width = end.x - start.x;
		height = end.y - start.y;
		
		// Vertical and horizontal moves are answered directly, which also keeps the division below
		// from seeing a zero width; identical points return 0.
		if (width == 0)
		{
			if (height > 0)
				return 90;
			else if (height < 0)
				return 270;
			else return 0;
		}
		
		if (height == 0)
		{
			if (width > 0)
				return 0;
			else if (width < 0)
				return 180;
		}

		i = 0;
		// Only the slope's magnitude is used here; the quadrant is restored from the signs
		// afterwards.
		theta = Math.abs(height) / Math.abs(width);
		
		// i ends as the count of table entries below the ratio, which is the angle rounded to the
		// nearest degree in 0..90, since entry k is the tangent of k + 0.5 degrees. Example: width
		// 3, height 4 gives 1.333, which passes entry 52 (1.3032) but not entry 53 (1.3514), so i
		// is 53 against a true angle of about 53.13.
		while (i < 90)
		{
			if (theta > angleTable[i]) i++;
			else break;
		}
		
		theta = i;
		
		// The base angle is placed in its quadrant: with width 3, 53 stays 53 for height 4 and
		// becomes 307 for height -4; with width -3 it becomes 127 for height 4 and 233 for height
		// -4.
		if (width > 0 && height > 0)
			return theta;
		else if (width < 0 && height < 0)
			return theta + 180;
		else if (width > 0 && height < 0)
			return 360 - theta;
		else if (width < 0 && height > 0)
			return 180 - theta;
		
		return 0;		
	}


	/**
	 * Labels are plain mutable statics, so assigning one changes the text every later reader gets.
	 */
	public static String goLabel = "Go";
	public static String nextLabel = "Next";
    public static String shiftLabel = "S";

    public static int composeStart = 0, composeEnd = 0;
	
}
