/*
 * Starting activity that checks storage write permission, then builds the screen and the
 * TextEditor keyboard. If permission is already held, onCreate calls initKeyboard directly;
 * otherwise it requests permission, and onRequestPermissionsResult calls initKeyboard once every
 * requested permission is granted or exits the process on refusal. initKeyboard measures the
 * display, fills SpanTextHelper's shared size fields, builds the editing field, keyboard view and
 * two rows of disabled fields, then loads the keyboard's settings and attaches a TextToSpeech
 * engine. Touches, clicks, hovers and long clicks on the main field hide the system soft keyboard,
 * and the window also asks for it to stay hidden.
 */
package lfs.kboardfourdemo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input.TextUndoManager;

public class AppLauncher extends Activity implements DialogInterface.OnDismissListener,
    TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, View.OnClickListener,
    View.OnHoverListener, View.OnLongClickListener, View.OnTouchListener,
    AdapterView.OnItemSelectedListener {

  private static final byte[] keyBytes = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
      0, 0, 0, 0, 0, 0, 0};
  /**
   * Reset before each request and counted again from the results in onRequestPermissionsResult.
   */
  public static int grantedCount = 0;
  private DisplayMetrics displayMetrics;
  private Point screenSize;
  private int rowHeight;
  private int keyHeight;
  private int hintHeight;
  private float smallTextSize;
  private float mediumTextSize;
  private float largeTextSize;
  private LinearLayout mainLayout;
  private EditText inputField;
  private LinearLayout topRow;
  private LinearLayout bottomRow;
  private int inputFieldHeight;
  private Editable inputText;
  private EditText leftField;
  private EditText rightField;
  private EditText centerField;
  private EditText focusedField;
  private TextEditor keyboard = null;
  Button actionButton = null;
  private ProgressBar progressBar = null;
  private AssetManager assets = null;
  private String filesPath = "";
  private String dataDirPath = "";
  private AudioManager audioManager = null;
  private Vibrator vibrator = null;
  private File filesDir = null;
  private TextUndoManager textUndoManager = null;
  Intent intent = null;

  /**
   * Points focusedField and inputText at newEdit; layout calls it for the main field.
   */
  void bindInputField(EditText newEdit) {
    focusedField = newEdit;
    inputText = null;
    inputText = focusedField.getEditableText();
    new UndoManager(focusedField);
  }

  /**
   * Order matters: computeLayoutSizes creates keyboard, so setting its context, merging data and
   * loading settings can only follow; a failed settings load is printed and startup goes on.
   */
  private void initKeyboard() {
    SpanTextHelper.appContext = getApplicationContext();
    computeLayoutSizes();
    keyboard.context = SpanTextHelper.appContext;
    keyboard.mergeExternalData();
    try {
      keyboard.loadSettings();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    TextEditor.tts = null;
    // A fresh engine is stored statically on TextEditor, and its completion callbacks go to the
    // keyboard rather than to this activity.
    TextEditor.tts = new TextToSpeech(this, this);
    TextEditor.tts.setOnUtteranceCompletedListener(keyboard);
    keyboard.actionHandler.setMode(0);
    keyboard.keyboardView.selectedIndex = -1;
  }

  /**
   * Asks the input method manager to hide any soft keyboard attached to view's window; the result
   * is always true.
   */
  boolean hideKeyboard(View view) {
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    return true;
  }

  private boolean hasStoragePermission() {
    // check whether storage permissions have been granted
    int permissionCheck = this.getBaseContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    return (permissionCheck == PackageManager.PERMISSION_GRANTED);
  }

  /**
   * Request code 100 links the answer to onRequestPermissionsResult; the answer arrives later, so
   * true only means the request was sent.
   */
  private boolean requestStoragePermission() {
    grantedCount = 0;
    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    return true;
  }

  @Override
  public void onClick(View view) {
    if (view == inputField) {
      hideKeyboard(view);
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Window features must be requested before content is set, which happens just below.
    requestWindowFeature(Window.FEATURE_NO_TITLE); // remove title bar
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    KeyboardConfig.accessibilityManager = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
    this.setContentView(R.layout.main);
    // If app does not have permission to read/write to storage then ask user
    if (hasStoragePermission() == false) {
      boolean retc = requestStoragePermission();
      if (retc == false) {
        SpanTextHelper.storageState = 0;
        if (keyboard != null) {
          keyboard.saveSettings();
        }
        System.exit(1);
      } else {
        SpanTextHelper.storageState = 1;
        if (keyboard != null) {
          keyboard.saveSettings();
        }
      }
    } else {
      initKeyboard();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }   // end onDestroy

  @Override
  public void onDismiss(DialogInterface dialog) {
  }

  @Override
  public boolean onHover(View v, MotionEvent event) {
    if (v == inputField) {
      hideKeyboard(v);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onInit(int status) {
  }

  /**
   * Every size comes from the display metrics; for example, on a 1920-pixel-tall portrait screen
   * rowHeight is (int)(1920 × 0.075) = 144 pixels, and with scaledDensity 3 mediumTextSize is 144
   * × 0.5 / 3 = 24.
   */
  public void computeLayoutSizes() {

    displayMetrics = getResources().getDisplayMetrics();
    SpanTextHelper.screenWidth = displayMetrics.widthPixels;
    SpanTextHelper.screenHeight = displayMetrics.heightPixels;
    SpanTextHelper.scaledScreenHeight = (int) ((float) SpanTextHelper.screenHeight * SpanTextHelper.heightRatio);
    // Get the minimum of the xdpi or ydpi.
    SpanTextHelper.minDpi = Math.min(displayMetrics.xdpi, displayMetrics.ydpi);
    SpanTextHelper.recalculateSizes();
    SpanTextHelper.minDpi = Math.min(displayMetrics.xdpi, displayMetrics.ydpi);
    SpanTextHelper.smallDpiSize = SpanTextHelper.minDpi * 0.15f;
    // Points to pixels at 72 points per inch, so at 420 dpi pointScale is 420 / 72 ≈ 5.83.
    SpanTextHelper.pointScale = SpanTextHelper.minDpi / 72.0f;
    SpanTextHelper.largeDpiSize = (float) (SpanTextHelper.minDpi * 0.45);
    screenSize = new Point();
    screenSize.x = ViewGroup.LayoutParams.MATCH_PARENT;
    screenSize.y = (int) (displayMetrics.heightPixels * 0.075f);
    rowHeight = (int) (displayMetrics.heightPixels * 0.075f);
    keyHeight = rowHeight;
    // Sizes are divided by scaledDensity because setTextSize with a plain float takes scaled
    // pixels.
    hintHeight = (int) ((screenSize.y * 0.35f) / displayMetrics.scaledDensity);
    smallTextSize = (keyHeight * 0.5f) / displayMetrics.scaledDensity;
    mediumTextSize = (rowHeight * 0.5f) / displayMetrics.scaledDensity;
    largeTextSize = (rowHeight * 0.8f) / displayMetrics.scaledDensity;
    // In landscape heights and text sizes grow by half, so rowHeight 144 becomes 216; the compound
    // assignments and casts drop any fraction.
    if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
      // landscape
      screenSize.y *= 1.5f;
      rowHeight *= 1.5f;
      keyHeight *= 1.5f;
      hintHeight *= 1.5f;
      smallTextSize = (int) (smallTextSize * 1.5f);
      mediumTextSize = (int) (mediumTextSize * 1.5f);
      largeTextSize = (int) (largeTextSize * 1.5f);
    }
    mainLayout = null;
    mainLayout = new LinearLayout(this);
    mainLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams fp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    LinearLayout.LayoutParams fwp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    inputField = null;
    inputField = new EditText(this);
    inputField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
    new UndoManager(inputField);
    textUndoManager = new TextUndoManager(inputField, inputField.getEditableText());
    inputField.setLongClickable(true);
    inputField.setTextSize(mediumTextSize);
    inputField.setWidth(SpanTextHelper.screenWidth);

    // The field takes the height left over after a square as wide as the screen, e.g. 1920 − 1080
    // = 840 pixels.
    int fieldHeight = SpanTextHelper.screenHeight - SpanTextHelper.screenWidth;
    inputField.setHeight(fieldHeight);
    inputFieldHeight = fieldHeight;
    inputField.setOnTouchListener(this);
    inputField.setOnClickListener(this);
    inputField.setOnLongClickListener(this);
    inputField.setOnHoverListener(this);
    inputField.setCursorVisible(true);
    bindInputField(inputField);
    inputText = null;
    inputText = inputField.getEditableText();
    new UndoManager(inputField);

    inputField.setBackgroundColor(Color.WHITE);
    assets = getAssets();
    filesPath = getApplicationContext().getFilesDir().getAbsolutePath();
    audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
    vibrator = ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
    // Reads the data directory of another installed package; if it is not installed the lookup
    // throws, the error is printed and dataDirPath stays empty.
    try {
      PackageManager packageManager = getPackageManager();
      PackageInfo info = packageManager.getPackageInfo("lfs.kboard.downloadapp", 0);
      if (info != null) {
        if (info.applicationInfo != null) {
          dataDirPath = info.applicationInfo.dataDir;
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    filesDir = getApplicationContext().getFilesDir();
    // Built only after the field, metrics, assets and system services above are ready; it also
    // receives mainLayout, to which its view is added below.
    keyboard = new TextEditor(this, inputField, displayMetrics, assets, filesPath, audioManager, vibrator, dataDirPath, filesDir, textUndoManager, getApplicationContext(), mainLayout);
    // 2.4% of the screen height, e.g. 1920 × 0.024 = 46.08 pixels.
    keyboard.keyboardView.strokeThreshold = computeMinHeight();
    keyboard.keyboardView.setStrokeProcessObj(keyboard);
    keyboard.keyboardView.setEnabled(true);
    keyboard.keyboardView.setMinimumHeight(KeyboardView.viewSize);
    keyboard.keyboardView.setOnTouchListener(this);
    keyboard.keyboardView.setFocusable(true);
    // bottom keyboard fields
    int lightBlue = Color.rgb(179, 232, 255);   // custom light blue
    topRow = null;
    topRow = new LinearLayout(this);
    topRow.setOrientation(LinearLayout.HORIZONTAL);
    topRow.setBackgroundColor(lightBlue);
    bottomRow = null;
    bottomRow = new LinearLayout(this);
    bottomRow.setOrientation(LinearLayout.HORIZONTAL);
    bottomRow.setBackgroundColor(lightBlue);
    leftField = null;
    rightField = null;
    leftField = new EditText(this);
    rightField = new EditText(this);
    leftField.setEnabled(false);
    rightField.setEnabled(false);
    leftField.setSingleLine(true);
    // The two top fields split the keyboard width, each 5 pixels short of half.
    leftField.setWidth(KeyboardView.viewSize / 2 - 5);
    rightField.setSingleLine(true);
    rightField.setWidth(KeyboardView.viewSize / 2 - 5);

    topRow.addView(leftField);
    topRow.addView(rightField);
    centerField = null;
    centerField = new EditText(this);
    centerField.setEnabled(false);
    centerField.setSingleLine(true);
    centerField.setWidth(KeyboardView.rowWidth - 5);
    leftField.setOnTouchListener(this);
    rightField.setOnTouchListener(this);
    centerField.setOnTouchListener(this);
    bottomRow.addView(centerField);
    mainLayout.addView(inputField, fwp);
    if (progressBar != null) {
      mainLayout.addView(progressBar, fwp);
    }
    mainLayout.addView(keyboard.keyboardView, fwp);
    // Keeps the system soft keyboard hidden for this window.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    addContentView(mainLayout, fp);
    // The disabled fields and their rows go to the keyboard after mainLayout is shown; this method
    // adds neither row to mainLayout itself.
    keyboard.bindThreeFields(leftField, rightField, centerField, 0);
    keyboard.setLauncher(this);
    keyboard.bindBottomFields(topRow, leftField, rightField);
    keyboard.bindTextLayout(bottomRow, centerField);
  }

  /**
   * Returns the main field's text without leading or trailing whitespace.
   */
  public String getTrimmedText() {
    String inputValue = inputField.getText().toString();
    if (inputValue != null) {
      inputValue = inputValue.trim();
    }
    return inputValue;
  }

  private float computeMinHeight() {
    // a fixed fraction of the screen height
    return displayMetrics.heightPixels * 0.024f;
  }

  @Override
  public boolean onLongClick(View v) {
    if (v == inputField) {
      hideKeyboard(v);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> arg0) {
  }

  @Override
  public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    // Handle the result of request permissions.
    if (requestCode == 100) {
      // Access counts as granted only when the granted results equal the number of permissions
      // asked for; an empty result array leaves it false, so the process exits.
      boolean accessGranted = false;
      // check that all the requested permissions have been granted for this request code
      if (grantResults.length > 0) {
        grantedCount = 0;
        for (int i = 0; i < grantResults.length; i++) {
          if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
            grantedCount++;
          }
        }
        if (grantedCount == permissions.length) {
          accessGranted = true;
        }
      }
      if (accessGranted == true) {
        Toast.makeText(this.getBaseContext(), "Permissions granted.", Toast.LENGTH_LONG).show();
        // Layout and keyboard setup happen here when permission had to be requested first.
        initKeyboard();
      } else {
        // denied so System exit
        System.exit(0);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // keyboard is null until initKeyboard has run, for example while the permission request is
    // still open.
    if (keyboard != null) {
      keyboard.onIdle();
    }
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Returning true consumes the touch, so the main field's own touch handling does not run;
    // touches on the keyboard view and the disabled fields return false and get normal handling.
    if (view == inputField) {
      hideKeyboard(view);
      return true;
    }
    return false;
  }

  @Override
  public void onUtteranceCompleted(String utteranceId) {
  }

}
