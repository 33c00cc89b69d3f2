/*
 * Runs the app under Robolectric from a script of text steps and prints what is on screen after
 * each one. run reads the steps, calls start, then for each step calls step and then print. step
 * dispatches to stroke, pick, press and the others, and always ends with settle. settle runs the
 * main looper, pushes each newly started Activity onto stack and pops finished ones. stack,
 * spokenSeen and engines are the state shared by every method: the launcher sits at index 0, the
 * current screen is last, and the counters record how much speech has already been reported. start
 * records every static field of the app so that restart can put them back.
 */
package lfs.kboardfourdemo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lfs.kboardfourdemo.input.TextEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * The start command: runs the app under Robolectric from a script of user actions and prints what a
 * person would see and hear after each step. It plays the host's part only: it grants the storage
 * permission, installs the download app's stand-in folder (stubs/downloadapp) as that package's data
 * folder, plays the speech engine, and runs the steps.
 *
 * Run: mvn -B test -Dtest=AppScript -Dscript=FILE   (see README.md for the steps)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class AppScript {
   /**
    * Activity controllers in launch order. settle never removes index 0 (its loop stops at i > 0),
    * so keyboardView and textField always search the launcher's window, while top, dialog and
    * print treat the last entry as the current screen.
    */
   private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
   /**
    * Number of TextEditor.tts utterances already returned by spoken. It is reset to 0 whenever
    * initSpeech meets a new engine and on restart, so a fresh engine's list is read from its
    * start.
    */
   private int spokenSeen = 0;
   /**
    * The TextEditor.tts instance last reported ready. Because the check is by identity, each new
    * engine gets exactly one onInit call.
    */
   private TextToSpeech ttsSeen = null;
   /** A script is a first start: the welcome opens. Tests start as a returning user unless they say so. */
   public boolean firstStart = false;
   /** In a script the host plays every speech engine the screens create, not only the engine's. */
   private boolean playAll = false;
   /**
    * Other engines, each mapped to how many of its utterances spoken has already returned.
    * Insertion order keeps the printed speech grouped by the order the engines were first seen.
    * restart does not clear this map.
    */
   private final java.util.Map<TextToSpeech, Integer> engines = new java.util.LinkedHashMap<>();
   /** The app's statics as they were before its first start: a restart gives them back. */
   private final List<Object[]> statics = new ArrayList<>();

   @Test
   public void run() throws Exception {
      // With no -Dscript the steps are the single line "shot target/start.png", so a bare run just
      // saves a picture of the first screen.
      String script = System.getProperty("script", "");
      List<String> steps = script.isEmpty() ? List.of("shot target/start.png")
            : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8);
      // Both flags are set before start. firstStart stops start from writing helpLevel 0, so the
      // welcome opens. playAll lets initSpeech also report readiness for engines other than
      // TextEditor.tts.
      firstStart = true;
      playAll = true;
      start();
      print("start");
      // Blank lines and lines starting with # are skipped without output. Every other line runs
      // and is then printed under a "== line" header.
      for (String line : steps) {
         line = line.trim();
         if (line.isEmpty() || line.startsWith("#")) {
            continue;
         }
         step(line);
         print(line);
      }
   }

   /** The host's part: permission, the download app's data folder, then the launcher. */
   public Activity start() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE);
      ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
      // The path is relative to the working directory. If the folder is absent, no package is
      // installed at all.
      File stubs = new File("stubs/downloadapp");
      if (stubs.isDirectory()) {
         // The copy goes next to the app's own data folder, because the cache dir's parent is that
         // folder. It is then registered as the dataDir of the installed package, so the app
         // reaches it through the package manager.
         File dataDir = new File(app.getCacheDir().getParentFile(), "downloadapp");
         copy(stubs, dataDir);
         PackageInfo info = new PackageInfo();
         info.packageName = "lfs.kboard.downloadapp";
         info.applicationInfo = new ApplicationInfo();
         info.applicationInfo.packageName = info.packageName;
         info.applicationInfo.dataDir = dataDir.getAbsolutePath();
         shadowOf(app.getPackageManager()).installPackage(info);
      }
      // commit writes synchronously, so the launcher reads helpLevel 0 when it is built on the
      // next lines.
      if (!firstStart) {
         android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("helpLevel", 0).commit();
      }
      // This must run before the launcher is first built so the saved values are the first-start
      // ones. Starting the name at ".lfs" gives every class name a leading dot, which saveStatics
      // strips.
      saveStatics(new File("target/classes/lfs"), ".lfs");
      // setup takes the launcher through create, start and resume; settle then opens any screen it
      // asked for.
      stack.add(Robolectric.buildActivity(AppLauncher.class).setup());
      settle();
      return top();
   }

   /**
    * The app's process ends and starts again: background saves finish, its screens close, its
    * statics return to their first-start values, and the launcher starts; saved data stays.
    */
   public Activity restart() throws Exception {
      // Polls up to 200 times at 10 ms, about two seconds, while AsyncTask's pool still has active
      // or queued tasks. It then idles the main looper so the tasks' posted results run before the
      // screens close.
      java.util.concurrent.ThreadPoolExecutor pool =
            (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
      for (int i = 0; i < 200 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++) {
         Thread.sleep(10);
      }
      shadowOf(Looper.getMainLooper()).idle();
      // Screens are closed from the top down, including the launcher at index 0.
      while (!stack.isEmpty()) {
         stack.remove(stack.size() - 1).pause().stop().destroy();
      }
      // Each entry holds the field, its original object and a copy. Non-final fields get the
      // original object back. Lists, maps and arrays are then refilled in place from the copy, so
      // a final field or any other holder of the same object also sees the first-start contents.
      // For example, a static int[] that is now {1,2,3} gets its own array reference back with the
      // saved elements.
      for (Object[] saved : statics) {
         java.lang.reflect.Field field = (java.lang.reflect.Field) saved[0];
         if (!java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
            field.set(null, saved[1]);
         }
         if (saved[1] instanceof ArrayList) {
            ((ArrayList<Object>) saved[1]).clear();
            ((ArrayList<Object>) saved[1]).addAll((ArrayList<Object>) saved[2]);
         } else if (saved[1] instanceof java.util.HashMap) {
            ((java.util.HashMap<Object, Object>) saved[1]).clear();
            ((java.util.HashMap<Object, Object>) saved[1]).putAll((java.util.HashMap<Object, Object>) saved[2]);
         } else if (saved[1] != null && saved[1].getClass().isArray()) {
            System.arraycopy(saved[2], 0, saved[1], 0, java.lang.reflect.Array.getLength(saved[2]));
         }
      }
      // The new launcher creates its engine afresh, so its spoken list is read from the start.
      // engines keeps the counts it has.
      spokenSeen = 0;
      ttsSeen = null;
      stack.add(Robolectric.buildActivity(AppLauncher.class).setup());
      settle();
      return top();
   }

   /** Notes the static fields of every class of the app (below target/classes) and their values. */
   private void saveStatics(File folder, String name) throws Exception {
      // The name grows by "." plus each file name. Inside lfs/kboardfourdemo, A.class becomes
      // ".lfs.kboardfourdemo.A", and substring(1) drops the leading dot before loading. Nested
      // classes load by their file name as it stands, for example Outer$Inner.
      for (File file : folder.listFiles()) {
         String className = name + "." + file.getName().replace(".class", "");
         if (file.isDirectory()) {
            saveStatics(file, className);
         } else if (file.getName().endsWith(".class")) {
            // Class.forName initialises each class it loads, so static initialisers run here,
            // before the launcher starts.
            for (java.lang.reflect.Field field : Class.forName(className.substring(1)).getDeclaredFields()) {
               if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                  field.setAccessible(true);
                  Object value = field.get(null);
                  // Only ArrayList, HashMap and arrays get a copy for refilling; any other value
                  // records a null copy and is restored only by setting the field.
                  Object copy = value instanceof ArrayList ? new ArrayList<>((ArrayList<?>) value)
                        : value instanceof java.util.HashMap ? new java.util.HashMap<>((java.util.HashMap<?, ?>) value)
                        : value != null && value.getClass().isArray() ? cloneArray(value) : null;
                  statics.add(new Object[]{field, value, copy});
               }
            }
         }
      }
   }

   /**
    * Copies an array of any component type, primitive or object, element by element through
    * reflection.
    */
   private static Object cloneArray(Object array) {
      Object copy = java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), java.lang.reflect.Array.getLength(array));
      System.arraycopy(array, 0, copy, 0, java.lang.reflect.Array.getLength(array));
      return copy;
   }

   /**
    * Copies recursively and overwrites files of the same name. Files already in the target that
    * are not in the source stay.
    */
   private static void copy(File from, File to) throws Exception {
      if (from.isDirectory()) {
         to.mkdirs();
         for (String name : from.list()) {
            copy(new File(from, name), new File(to, name));
         }
      } else {
         Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      }
   }

   public Activity top() {
      return stack.get(stack.size() - 1).get();
   }

   /** Lets the main looper run, starts the Activities that were asked for, drops finished ones. */
   public void settle() {
      // Works in rounds because a screen created in one round may start another screen or finish.
      // The loop stops at the first round with no push or pop, and after at most 50 rounds.
      for (int round = 0; round < 50; round++) {
         // initSpeech runs before the looper idles, so an engine created in the last round is
         // reported ready before queued speech runs.
         initSpeech();
         shadowOf(Looper.getMainLooper()).idle();
         // Each round takes only one started Intent, so several screens started at once need
         // several rounds.
         Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
         boolean changed = false;
         if (next != null && next.getComponent() != null) {
            try {
               Class<? extends Activity> type =
                     Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
               stack.add(Robolectric.buildActivity(type, next).setup());
               changed = true;
            } catch (ClassNotFoundException e) {
               System.out.println("(no such screen: " + next.getComponent().getClassName() + ")");
            }
         }
         // Walks from the top down to index 1, so removing an entry never shifts one that has yet
         // to be checked.
         for (int i = stack.size() - 1; i > 0; i--) {
            if (stack.get(i).get().isFinishing()) {
               stack.remove(i).pause().stop().destroy();
               changed = true;
            }
         }
         if (!changed) {
            break;
         }
      }
   }

   /** Plays the speech engine: reports it ready once; the shadow reports each utterance finished. */
   private void initSpeech() {
      // A new TextEditor.tts gets one SUCCESS callback and its spoken count restarts at 0.
      TextToSpeech tts = TextEditor.tts;
      if (tts != null && tts != ttsSeen) {
         ttsSeen = tts;
         spokenSeen = 0;
         ShadowTextToSpeech shadow = shadowOf(tts);
         if (shadow.getOnInitListener() != null) {
            shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
         }
      }
      // Only the most recently created engine is examined, so of two engines made between calls
      // only the later one is registered.
      TextToSpeech last = ShadowTextToSpeech.getLastTextToSpeechInstance();
      if (playAll && last != null && last != TextEditor.tts && !engines.containsKey(last)) {
         engines.put(last, 0);
         if (shadowOf(last).getOnInitListener() != null) {
            shadowOf(last).getOnInitListener().onInit(TextToSpeech.SUCCESS);
         }
      }
   }

   public void step(String line) throws Exception {
      // The first word picks the action and rest is the line after it, trimmed. For "fill 1 hello
      // world", rest is "1 hello world", so fill strips words[1] again to get "hello world".
      String[] words = line.split("\\s+");
      String rest = line.substring(words[0].length()).trim();
      switch (words[0]) {
         case "stroke":
            stroke(Integer.parseInt(words[1]), java.util.Arrays.copyOfRange(words, 2, words.length));
            break;
         case "tap":
            stroke(Integer.parseInt(words[1]), new String[0]);
            break;
         case "set":
            EditText field = textField();
            // as a paste: the field keeps its Editable, which the engine's controllers hold
            field.getText().replace(0, field.length(), rest);
            // The cursor goes to the end of the pasted text.
            field.setSelection(field.length());
            break;
         case "fill":
            List<EditText> fields = new ArrayList<>();
            for (View view : all(screenRoot())) {
               if (view instanceof EditText) {
                  fields.add((EditText) view);
               }
            }
            // The index counts EditTexts in breadth-first order under screenRoot, which is the
            // dialog when one is showing.
            EditText box = fields.get(Integer.parseInt(words[1]));
            box.setText(rest.substring(words[1].length()).trim());
            box.setSelection(box.length());
            break;
         case "back":
            // A showing dialog of the top screen takes Back before the screen does.
            if (dialog() != null) {
               dialog().onBackPressed();
            } else {
               top().onBackPressed();
            }
            break;
         case "pick":
            pick(rest, false);
            break;
         case "longpress":
            pick(rest, true);
            break;
         case "press":
            press(rest);
            break;
         case "wait":
            // "wait 1.5" advances the main looper clock by 1500 ms, running the tasks that fall
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(rest) * 1000)));
            break;
         case "shot":
            shot(rest);
            break;
         case "restart":
            restart();
            break;
         default:
            throw new IllegalArgumentException("unknown step: " + line);
      }
      // Every step ends by opening requested screens and dropping finished ones.
      settle();
   }

   private View keyboardView() {
      // The keyboard is searched in the launcher's window even when another screen is on top.
      View view = find(stack.get(0).get().getWindow().getDecorView(), KeyboardView.class);
      if (view == null) {
         throw new IllegalStateException("no keyboard view");
      }
      return view;
   }

   /** A finger stroke from the middle of CELL (1-9), one segment per word. */
   public void stroke(int cell, String[] moves) {
      View view = keyboardView();
      float w = view.getWidth() / 3f;
      float h = view.getHeight() / 3f;
      float x = ((cell - 1) % 3) * w + w / 2;
      float y = ((cell - 1) / 3) * h + h / 2;
      float seg = Math.min(w, h) * 0.6f;
      long down = SystemClock.uptimeMillis();
      touch(view, down, MotionEvent.ACTION_DOWN, x, y);
      float dx = 0;
      float dy = 0;
      for (String move : moves) {
         switch (move) {
            case "top": dx = 0; dy = -seg; break;
            case "bottom": dx = 0; dy = seg; break;
            case "left": dx = -seg; dy = 0; break;
            case "right": dx = seg; dy = 0; break;
            case "back": dx = -dx; dy = -dy; break;
            default: throw new IllegalArgumentException("unknown move: " + move);
         }
         // Each segment sends 12 MOVE events at i/12 of the way, and its end point becomes the
         // start of the next segment.
         for (int i = 1; i <= 12; i++) {
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * i / 12, y + dy * i / 12);
         }
         x += dx;
         y += dy;
      }
      touch(view, down, MotionEvent.ACTION_UP, x, y);
   }

   private static void touch(View view, long down, int action, float x, float y) {
      // The 10 ms sleep before each event spaces out the event times, while every event shares the
      // down time from stroke.
      SystemClock.sleep(10);
      MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
      view.dispatchTouchEvent(event);
      // The event is recycled once dispatch returns, so nothing may keep a reference to it.
      event.recycle();
   }

   /** The dialog shown last by the screen on top that is still showing. */
   private Dialog dialog() {
      List<Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
      // Searches newest first, keeping only showing dialogs whose owning Activity is the current
      // screen.
      for (int i = shown.size() - 1; i >= 0; i--) {
         Dialog dialog = shown.get(i);
         if (dialog.isShowing() && owner(dialog) == top()) {
            return dialog;
         }
      }
      return null;
   }

   /** The Activity a dialog was made for: only the dialogs of the screen on top are on top. */
   private static Context owner(Dialog dialog) {
      Context context = dialog.getContext();
      // Unwraps wrapper layers until it reaches an Activity or a context that is not a wrapper,
      // and returns whichever it stops on.
      while (context instanceof ContextWrapper && !(context instanceof Activity)) {
         context = ((ContextWrapper) context).getBaseContext();
      }
      return context;
   }

   private View screenRoot() {
      Dialog dialog = dialog();
      return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
   }

   private void pick(String what, boolean longPress) {
      // Only the first ListView in breadth-first order is used. When there is none, pickRow looks
      // for clickable views instead.
      ListView list = (ListView) find(screenRoot(), ListView.class);
      if (list == null) {
         pickRow(what);
         return;
      }
      List<String> rows = new ArrayList<>();
      for (String row : rows(list)) {
         rows.add(row.replace("[x] ", ""));
      }
      // An all-digit argument is taken as an index. Anything else is matched against the row texts
      // with the "[x] " marks removed.
      int position = what.matches("\\d+") ? Integer.parseInt(what) : rows.indexOf(what);
      if (position < 0 || position >= rows.size()) {
         throw new IllegalArgumentException("no row " + what + " in " + rows);
      }
      // The child index is relative to the first visible row. A row off screen gives null and
      // falls through to performItemClick with no view.
      View row = list.getChildAt(position - list.getFirstVisiblePosition());
      long id = list.getAdapter().getItemId(position);
      if (longPress) {
         // Without a long-click listener, a longpress step does nothing.
         if (list.getOnItemLongClickListener() != null) {
            list.getOnItemLongClickListener().onItemLongClick(list, row, position, id);
         }
      } else if (row != null && row.hasOnClickListeners()) {
         // a row that takes its own taps (a label or a switch) gets the tap, as on a device
         row.performClick();
      } else {
         list.performItemClick(row, position, id);
      }
   }

   /** A row of a list built from plain views (check boxes, file rows): the clickable views with text. */
   private void pickRow(String what) {
      List<View> rows = new ArrayList<>();
      List<String> names = new ArrayList<>();
      for (View view : all(screenRoot())) {
         // Plain Buttons are excluded, but CheckBox extends Button and is kept. A clickable view
         // counts only if it or its descendants show text, so a clickable parent and its clickable
         // child can both be listed.
         if (view.hasOnClickListeners() && !(view instanceof Button && !(view instanceof CheckBox)) && !texts(view).isEmpty()) {
            rows.add(view);
            names.add(texts(view).replace("[x] ", ""));
         }
      }
      int position = what.matches("\\d+") ? Integer.parseInt(what) : names.indexOf(what);
      if (position < 0 || position >= rows.size()) {
         throw new IllegalArgumentException("no row " + what + " in " + names);
      }
      rows.get(position).performClick();
   }

   private void press(String text) {
      Dialog dialog = dialog();
      if (dialog instanceof AlertDialog) {
         // Tries the positive, negative and neutral buttons in that order, taking the first
         // visible one whose text matches exactly.
         for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = ((AlertDialog) dialog).getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE && text.contentEquals(button.getText())) {
               button.performClick();
               return;
            }
         }
      }
      // Falls back to the first Button in breadth-first order with exactly that text; subclasses
      // such as CheckBox also match.
      for (View view : all(screenRoot())) {
         if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            view.performClick();
            return;
         }
      }
      throw new IllegalArgumentException("no button " + text);
   }

   private void shot(String file) throws Exception {
      View root = screenRoot();
      // Both sizes are at least 1 because a bitmap cannot have a zero side.
      Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
            Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(bitmap));
      File out = new File(file);
      if (out.getParentFile() != null) {
         out.getParentFile().mkdirs();
      }
      try (FileOutputStream stream = new FileOutputStream(out)) {
         bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
      }
      System.out.println("(picture saved: " + out.getPath() + ")");
   }

   public EditText textField() {
      // The text field is always the launcher's first EditText, whatever screen is on top.
      return (EditText) find(stack.get(0).get().getWindow().getDecorView(), EditText.class);
   }

   /** Runs a step and returns what was said, without the empty utterances of silences. */
   public List<String> said(String step) throws Exception {
      // Empty utterances are dropped, so a step that only pauses returns an empty list.
      step(step);
      List<String> said = new ArrayList<>();
      for (String text : spoken()) {
         if (!text.isEmpty()) {
            said.add(text);
         }
      }
      return said;
   }

   /** What was spoken since the last call. */
   public List<String> spoken() {
      List<String> said = new ArrayList<>();
      if (TextEditor.tts != null) {
         List<String> all = shadowOf(TextEditor.tts).getSpokenTextList();
         // min guards against a list that has grown shorter than the count already seen, which
         // then yields nothing.
         said.addAll(all.subList(Math.min(spokenSeen, all.size()), all.size()));
         spokenSeen = all.size();
      }
      for (java.util.Map.Entry<TextToSpeech, Integer> engine : engines.entrySet()) {
         List<String> all = shadowOf(engine.getKey()).getSpokenTextList();
         said.addAll(all.subList(Math.min(engine.getValue(), all.size()), all.size()));
         engine.setValue(all.size());
      }
      return said;
   }

   private static List<String> rows(ListView list) {
      List<String> rows = new ArrayList<>();
      Adapter adapter = list.getAdapter();
      for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
         // Only rows on screen have child views. Other rows fall back to the adapter item's
         // toString.
         View row = i - list.getFirstVisiblePosition() < list.getChildCount() && i >= list.getFirstVisiblePosition()
               ? list.getChildAt(i - list.getFirstVisiblePosition()) : null;
         String text = row != null ? texts(row) : String.valueOf(adapter.getItem(i));
         if (list.getChoiceMode() != AbsListView.CHOICE_MODE_NONE && list.isItemChecked(i)) {
            text = "[x] " + text;
         }
         // A row whose views show no text also falls back to the adapter item.
         rows.add(text.isEmpty() ? String.valueOf(adapter.getItem(i)) : text);
      }
      return rows;
   }

   private static String texts(View view) {
      StringBuilder text = new StringBuilder();
      for (View child : all(view)) {
         // Collects visible non-editable TextViews, the root included. A checked CompoundButton
         // gets a "[x] " prefix, and " | " separates non-empty pieces except right after that
         // prefix. For example, a checked CheckBox "Sound" followed by TextView "on" gives "[x]
         // Sound | on".
         if (child instanceof TextView && !(child instanceof EditText) && child.getVisibility() == View.VISIBLE) {
            if (child instanceof android.widget.CompoundButton && ((android.widget.CompoundButton) child).isChecked()) {
               text.append("[x] ");
            }
            if (text.length() > 0 && ((TextView) child).length() > 0 && !text.toString().endsWith("] ")) {
               text.append(" | ");
            }
            text.append(((TextView) child).getText());
         }
      }
      return text.toString();
   }

   private void print(String step) {
      StringBuilder out = new StringBuilder("== ").append(step).append('\n');
      Activity activity = top();
      out.append("screen: ").append(activity.getClass().getSimpleName());
      if (activity.getTitle() != null && activity.getTitle().length() > 0) {
         out.append("  title: ").append(activity.getTitle());
      }
      out.append('\n');
      Dialog dialog = dialog();
      View root = screenRoot();
      if (dialog != null) {
         CharSequence title = shadowOf(dialog).getTitle();
         out.append("dialog: ").append(title == null ? "" : title).append('\n');
      }
      ListView list = (ListView) find(root, ListView.class);
      if (list != null) {
         List<String> rows = rows(list);
         for (int i = 0; i < rows.size(); i++) {
            out.append("  ").append(i).append(": ").append(rows.get(i)).append('\n');
         }
      }
      List<String> buttons = new ArrayList<>();
      for (View view : all(root)) {
         // Buttons, except check boxes and switches, are collected on one line. Fields and texts
         // are printed only when a screen other than the launcher is on top, and loose texts only
         // when there is no list.
         if (view instanceof Button && view.isShown() && !(view instanceof android.widget.CompoundButton)) {
            buttons.add("[" + ((Button) view).getText() + "]");
         } else if (view instanceof EditText && view.isShown() && activity != stack.get(0).get()) {
            out.append("  field: \"").append(((EditText) view).getText()).append("\"\n");
         } else if (list == null && view instanceof TextView && !(view instanceof EditText) && view.isShown()
               && ((TextView) view).length() > 0 && activity != stack.get(0).get()) {
            out.append("  ").append(texts(view)).append('\n');
         }
      }
      if (!buttons.isEmpty()) {
         out.append("buttons: ").append(String.join(" ", buttons)).append('\n');
      }
      EditText field = textField();
      if (field != null) {
         String text = field.getText().toString();
         // The cursor is clamped into the text: a selection start of -1 gives 0, and "hello" with
         // the cursor at 5 prints "hello|".
         int cursor = Math.max(0, Math.min(field.getSelectionStart(), text.length()));
         out.append("text: \"").append(text, 0, cursor).append('|').append(text.substring(cursor)).append("\"\n");
      }
      for (String said : spoken()) {
         out.append("spoken: ").append(said).append('\n');
      }
      System.out.print(out);
   }

   private static View find(View root, Class<?> type) {
      // Returns the first match in breadth-first order, root included, or null when there is none.
      for (View view : all(root)) {
         if (type.isInstance(view)) {
            return view;
         }
      }
      return null;
   }

   private static List<View> all(View root) {
      List<View> views = new ArrayList<>();
      views.add(root);
      // The list grows while it is walked, so views come out level by level, breadth first, with
      // the root first.
      for (int i = 0; i < views.size(); i++) {
         if (views.get(i) instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) views.get(i);
            for (int c = 0; c < group.getChildCount(); c++) {
               views.add(group.getChildAt(c));
            }
         }
      }
      return views;
   }
}
