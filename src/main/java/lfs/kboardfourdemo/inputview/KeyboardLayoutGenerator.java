/*
 * A LinearLayout subclass that holds layout, touch, timing, paging and color values for a keyboard
 * view, many of them static and so shared by every instance. Drawing is left to the default
 * LinearLayout behavior. Its working path rebuilds a horizontal candidate strip:
 * candidateContainer is emptied, refilled from shiftButton, symbolButton, keyViews and
 * candidateView, and scrollContainer is then scrolled back toward its left end. Callers pick which
 * candidate sits in second place through the index they pass.
 */
package lfs.kboardfourdemo.inputview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lfs.kboardfourdemo.hangul.KeyboardLayout;

public class KeyboardLayoutGenerator extends LinearLayout {

    /**
     * These row and column pairs are static, so one value is shared by every
     * KeyboardLayoutGenerator, and each pair starts at -1 in both coordinates.
     */
    public static int selectedKeyRow = -1;
    public static int selectedKeyColumn = -1;
    public static int pressedKeyRow = -1;
    public static int pressedKeyColumn = -1;
    public static int hoverKeyRow = -1;
    public static int hoverKeyColumn = -1;
    public static int rowSpan = 1;
    public static int columnSpan = 1;
    public static int cellSpan = 1;
    /**
     * Static colors apply to all instances at once; keyBackgroundColor is public, so other classes
     * can change it for every keyboard.
     */
    public static int keyBackgroundColor = Color.rgb(150, 200, 50);
    static int keyTextColor = Color.BLACK;

    static float horizontalPadRatio = 0.5f;

    static float verticalPadRatio = 0.5f;
    static float fontScaleRatio = 0.5f;
    static Point downTouchPoint = null;
    static Point upTouchPoint = null;
    /**
     * ColorStateList.valueOf returns a list with one color for every view state, so pressed and
     * highlighted text keep that color whatever state the view is in.
     */
    private static final ColorStateList pressedTextColors = ColorStateList.valueOf(Color.GREEN);
    private static final ColorStateList highlightTextColors = ColorStateList.valueOf(Color.rgb(255, 200, 255));
    private static int minKeyWidth = -1;
    private static int maxKeyWidth = -1;
    HorizontalScrollView scrollContainer;
    LinearLayout candidateContainer;
    private static int defaultKeyWidth = -1;
    private static int keyHeightDp = 10;
    private static int keyPaddingDp = 10;
    private static int keyCornerRadius = 20;
    public static int keyboardMode = 0;
    TextView[] keyViews;
    private int candidateCount;
    private int lastKeyIndex = 0;

    int keyIndexOffset = 0;
    ArrayList<Point> keyPoints = null;
    float widthRatio = 0.9f;
    float heightRatio = 0.75f;
    /**
     * Both grids start as 3 by 3, with every code 0 and every label empty.
     */
    public int[][] keyCodes = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}};
    public String[][] keyLabels = {{"", "", ""}, {"", "", ""}, {"", "", ""}};
    int keyStateIndex = 0;
    private Button actionButton = null;
    public int columnCount = 1;
    String pendingText = "";
    public KeyboardLayout inputHandler = null;
    int pendingKeyIndex = 0;
    public int selectedIndex = -1;
    public int hoveredIndex = -1;
    public int touchCount = 0;
    public int longPressCount = 0;
    private int activePointerId = 0;
    private float touchStartX = 0.0f;
    private float touchStartY = 0.0f;
    private float touchEndX = 0.0f;
    private float touchEndY = 0.0f;
    private int keyRowsSize = 0;
    private float dimAlpha = 0.16f;
    public int currentPage = 0;
    int lastPage = 0;
    int pageCount = 0;
    private int scrollState = 0;
    private int scrollDirection = 0;
    DisplayMetrics displayMetrics = null;
    int screenWidth = 0;
    int screenHeight = 0;
    RelativeLayout rootLayout = null;
    private float leftScaleFactor = 1.3f;
    private float rightScaleFactor = 1.3f;
    private int selectionIndex = -1;
    public int highlightColor = Color.argb(255, 0, 120, 0);
    StringBuffer textBuffer = null;
    int lastCharIndex = 0;
    int pressedKeyIndex = -1;
    int nextKeyIndex = -1;
    int highlightIndex = -1;
    public long lastTouchTime = 0;
    public long lastReleaseTime = 0;
    public long lastLongPressTime = 0;
    View.OnTouchListener touchListener = null;
    View.OnTouchListener longTouchListener = null;
    public int leftPadding = 0;
    public int rightPadding = 0;
    public int topPadding = 0;
    public int bottomPadding = 0;
    public int keyMarginLeft = 0;
    public int keyMarginRight = 0;
    public int keyMarginTop = 0;
    public int keyMarginBottom = 0;
    public int keyCountPerRow = 0;
    public int rowCount = 0;
    public View leftKeyView = null;
    public View rightKeyView = null;
    TextView candidateView = null;
    int suggestionCount = 0;
    int suggestionOffset = 0;
    int suggestionIndex = 0;
        View.OnClickListener primaryClickListener = null;
    View.OnClickListener secondaryClickListener = null;
    View.OnLongClickListener longPressListener = null;
    View.OnTouchListener swipeListener = null;
    private int startTimeMs = -1;
    private double endTimeMs = -1;
    private double elapsedMs = -1;
    private double delayMs = -1;
    private double durationMs = -1;
    private int repeatCount = -1;
    private int maxRepeat = -1;
    private int minRepeat = -1;
    private int stepSize = -1;
    private int offsetState = 0;
    int mutedState = 0;
    private int keyFlags = 0;
    private int dragIndex = -1;
    private int dropIndex = -1;
    int hiddenState = 0;
    private double speedFactor = -1;
    private double maxSpeed = 1000.0;
    private int frameCount = -1;
    public int layoutMode = -1;
    int layoutVariant = -1;
        /**
         * Allocated with 100 zeroed slots each time an instance is created.
         */
        private int[] keyCountArray = new int[100];
    private Button shiftButton = null;
    private Button symbolButton = null;
    StringBuffer composingBuffer = null;
    public boolean isComposing = false;
    public int cursorIndex = -1;
    public int selectionStartIndex = 0;
    Paint paint = null;

    /**
     * Replaces userWord; although that field is declared further down, all field initializers run
     * during construction, so it already exists before any method can be called.
     */
    private void setUserWord(String word) {
        this.userWord = word;
    }

    private void setDisabledKeys(int loadedState) {

    }

    private void setKeyBGColorAndTextColor(int loadedState) {

    }

    private void setKeysTextAndFont(int loadedState) {

    }

    private void setKeysPosition(int loadedState) {

    }

    /**
     * The two-argument constructor is the one Android's layout inflater calls when this view is
     * declared in XML; attributeSet carries the attributes from that XML.
     */
    public KeyboardLayoutGenerator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private String userWord = "";

    /**
     * Rebuilds the candidate strip in this order: shift button and symbol button (each when set),
     * keyViews[0], then either the chosen candidate alone or all remaining ones, then
     * candidateView. Does nothing
     * when candidateContainer is null. Otherwise displayMetrics and scrollContainer must be set,
     * and keyViews must hold at least candidateCount entries.
     */
    public void setSelectedItemAtSecondPosition(final int keyIndex) {

        if (candidateContainer != null) {

            // Clearing first matters: a view that already has a parent cannot be added to another
            // one, so the buttons, keyViews and candidateView must be detached before they are put
            // back, and this also stops the strip from growing with each call.
            candidateContainer.removeAllViews();

            if (shiftButton != null) candidateContainer.addView(shiftButton);

            if (symbolButton != null) candidateContainer.addView(symbolButton);

            // With no candidates, only the buttons are put back and candidateView is left out.
            if (candidateCount > 0) {

                // The first candidate always takes the first slot after the buttons, whatever
                // keyIndex is.
                candidateContainer.addView(keyViews[0]);

                // With candidateCount 4, keyIndex 0 or any value of 4 or more restores the full
                // row keyViews[0] to keyViews[3]; keyIndex 2 gives keyViews[0] then keyViews[2]
                // only.
                if (keyIndex == 0 || keyIndex >= candidateCount) { //두번째 아이템이 선택되지 않았다면, 원상태로 리턴한다.

                    for (int i = 1; i < candidateCount; i++) {

                        if (keyIndex != i) {

                            candidateContainer.addView(keyViews[i]);


                        }
                    }


                } else {

                    // Only the chosen candidate follows keyViews[0]; the others stay out of the
                    // strip until a later call with keyIndex 0 or out of range restores them.
                    candidateContainer.addView(keyViews[keyIndex]);

                }

                // Whenever at least one candidate exists, candidateView is appended after all
                // candidates.
                candidateContainer.addView(candidateView);
            }

            // xdpi is the screen's horizontal pixels per inch, so spos is about ten inches of
            // pixels, for example 4000 at 400 dpi; scrolling left by that much moves the strip to
            // or toward its left edge.
            int spos = (int) (displayMetrics.xdpi * 10.0f);
            scrollContainer.smoothScrollBy(-spos, 0);
            // Both views are invalidated so the new children and the new scroll offset are drawn.
            candidateContainer.invalidate();
            scrollContainer.invalidate();
        }
    }


}
