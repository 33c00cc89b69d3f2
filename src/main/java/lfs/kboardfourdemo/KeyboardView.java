package lfs.kboardfourdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Path;

/**
 * The in-app keyboard: a 3 x 3 grid of cells numbered {{1,2,3},{4,5,6},{7,8,9}}, each showing its
 * label. A touch that stays closer than strokeThreshold to where it began is a tap on the cell it
 * began in. Otherwise its points make a Path (addPoint(col = y, row = x), as the encoder reads
 * them) that is handed on release to the stroke processor.
 */
public class KeyboardView extends View {

  /**
   * Cell numbers by row and column.
   */
  static final int[][] cellNumbers = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}};
  /**
   * The cell last pressed, 1 to 9, or -1 for none.
   */
  public static int pressedKey = -1;
  /**
   * Height of a cell label in px. SpanTextHelper.updateMetrics sets it before refreshLayout.
   */
  public static int keyHeight = 0;
  /**
   * The keyboard is a square the width of the screen, and a full row of fields is as wide.
   */
  public static int viewSize = 0;
  public static int rowWidth = 0;
  private static float labelSize = 0;

  /**
   * The highlighted cell, 0 to 8 (cell number - 1), or -1 for none.
   */
  public int selectedIndex = -1;
  /**
   * A touch that moves this far (px) from where it began is a stroke.
   */
  public float strokeThreshold = 0;
  /**
   * Label size in sp; settings rows are sized from it.
   */
  public float textSize = 0;
  public boolean needsRedraw = false;
  /**
   * What each cell shows, by cell number - 1.
   */
  public final String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};
  /**
   * For each point of the stroke in progress (or the last one): how many touch events fell on it,
   * and when the first of them came (ms since 1970).
   */
  public final ArrayList<Integer> pointCounts = new ArrayList<Integer>();
  public final ArrayList<Long> pointTimes = new ArrayList<Long>();
  private String wordFormed = "";
  private TextEditor strokeProcessor = null;
  /**
   * The stroke in progress, null while no finger is down.
   */
  private Path stroke = null;
  private boolean movedAway = false;
  private float startX;
  private float startY;
  private int startCell = -1;
  private final Paint linePaint;
  private final Paint highlightPaint;
  private final Paint labelPaint;

  public KeyboardView(Context context) {
    super(context);
    refreshLayout();
    setBackgroundColor(Color.rgb(230, 230, 230));
    linePaint = new Paint();
    linePaint.setColor(Color.BLACK);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeWidth(2);
    highlightPaint = new Paint();
    highlightPaint.setColor(Color.rgb(179, 232, 255));
    highlightPaint.setStyle(Paint.Style.FILL);
    labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    labelPaint.setColor(Color.BLACK);
    labelPaint.setTextAlign(Paint.Align.CENTER);
    textSize = labelSize / getResources().getDisplayMetrics().scaledDensity;
  }

  /**
   * Sizes from the screen. Until updateMetrics has set keyHeight, a label is half a cell high.
   */
  public static void refreshLayout() {
    viewSize = SpanTextHelper.screenWidth;
    rowWidth = SpanTextHelper.screenWidth;
    labelSize = keyHeight > 0 ? keyHeight : viewSize / 6.0f;
  }

  public void setStrokeProcessObj(TextEditor processor) {
    strokeProcessor = processor;
  }

  /**
   * Redraws when something marked the view as needing it.
   */
  public void refresh() {
    textSize = labelSize / getResources().getDisplayMetrics().scaledDensity;
    if (needsRedraw) {
      invalidate();
    }
  }

  public void clearHighlight() {
    selectedIndex = -1;
    invalidate();
  }

  /**
   * Keeps the word being formed; it is drawn at the next redraw.
   */
  public void setWordFormed(String word) {
    wordFormed = word;
    needsRedraw = true;
  }

  /**
   * Shows the word at once.
   */
  public void showWord(String word) {
    wordFormed = word;
    invalidate();
  }

  /**
   * Ends a stroke in progress: its points are dropped and nothing is handed on.
   */
  public void stopRunning() {
    stroke = null;
    movedAway = false;
    clearHighlight();
  }

  /**
   * The number (1 to 9) of the cell under a point of this view; points outside count for the
   * nearest cell.
   */
  public int cellAt(float x, float y) {
    int column = (int) (x / (getWidth() / 3.0f));
    int row = (int) (y / (getHeight() / 3.0f));
    column = Math.max(0, Math.min(2, column));
    row = Math.max(0, Math.min(2, row));
    return cellNumbers[row][column];
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    needsRedraw = false;
    float cellWidth = getWidth() / 3.0f;
    float cellHeight = getHeight() / 3.0f;
    labelPaint.setTextSize(labelSize);
    // The label's middle goes to the cell's middle.
    float baseline = (labelPaint.descent() + labelPaint.ascent()) / 2;
    for (int row = 0; row < 3; row++) {
      for (int column = 0; column < 3; column++) {
        float left = column * cellWidth;
        float top = row * cellHeight;
        int cell = cellNumbers[row][column];
        if (cell - 1 == selectedIndex) {
          canvas.drawRect(left, top, left + cellWidth, top + cellHeight, highlightPaint);
        }
        canvas.drawRect(left, top, left + cellWidth, top + cellHeight, linePaint);
        // A label wider than the cell (a cell of letters) is drawn smaller to fit.
        labelPaint.setTextSize(labelSize);
        float width = labelPaint.measureText(labels[cell - 1]);
        if (width > cellWidth * 0.9f) {
          labelPaint.setTextSize(labelSize * cellWidth * 0.9f / width);
        }
        baseline = (labelPaint.descent() + labelPaint.ascent()) / 2;
        canvas.drawText(labels[cell - 1], left + cellWidth / 2, top + cellHeight / 2 - baseline, labelPaint);
      }
    }
    if (wordFormed.length() > 0) {
      // The word being formed runs along the top edge at half the label size.
      labelPaint.setTextSize(labelSize / 2);
      canvas.drawText(wordFormed, getWidth() / 2.0f, -labelPaint.ascent(), labelPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        stroke = new Path();
        pointCounts.clear();
        pointTimes.clear();
        movedAway = false;
        startX = event.getX();
        startY = event.getY();
        startCell = cellAt(startX, startY);
        pressedKey = startCell;
        selectedIndex = startCell - 1;
        addTouchPoint(startX, startY);
        invalidate();
        return true;
      case MotionEvent.ACTION_MOVE:
        if (stroke == null) {
          return true;
        }
        for (int h = 0; h < event.getHistorySize(); h++) {
          addTouchPoint(event.getHistoricalX(h), event.getHistoricalY(h));
        }
        addTouchPoint(event.getX(), event.getY());
        return true;
      case MotionEvent.ACTION_UP:
        if (stroke == null) {
          return true;
        }
        addTouchPoint(event.getX(), event.getY());
        Path finished = stroke;
        stroke = null;
        clearHighlight();
        if (movedAway) {
          strokeProcessor.processStroke(finished);
        } else {
          strokeProcessor.processTap(startCell);
        }
        return true;
      case MotionEvent.ACTION_CANCEL:
        stopRunning();
        return true;
      default:
        return true;
    }
  }

  /**
   * A finger that leaves the view reports negative coordinates; they are clamped to 0. A point
   * equal to the previous one is not added again (its count grows), and a full stroke takes no
   * more points.
   */
  private void addTouchPoint(float x, float y) {
    if (Math.hypot(x - startX, y - startY) >= strokeThreshold) {
      movedAway = true;
    }
    int row = Math.max(0, Math.round(x));
    int col = Math.max(0, Math.round(y));
    int last = stroke.points.size - 1;
    if (last >= 0 && stroke.points.points[last].row == row && stroke.points.points[last].col == col) {
      pointCounts.set(last, pointCounts.get(last) + 1);
      return;
    }
    if (stroke.points.size < stroke.points.points.length) {
      stroke.addPoint(col, row);
      pointCounts.add(1);
      pointTimes.add(System.currentTimeMillis());
    }
  }
}
