/*
 * Drives the keyboard app through the AppScript host and checks what the command menus, the
 * currency list, unit conversion and find and replace leave behind: the field's text, selection
 * and spans, the speech, and which screen is on top. Each test opens a screen through the
 * TextEditor held in SpanTextHelper.controller and lets the host settle. It then picks rows, fills
 * fields or draws strokes by name, or calls the editor's search methods directly. The keyboard
 * mode, the search options and the decimal places are static, so startApp resets them before the
 * host starts. Tests drain spoken() before a check so that the check sees only speech from the
 * steps that follow.
 */
package lfs.kboardfourdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.EditText;

import java.util.List;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Command menus, currency, unit conversion and find and replace, opened through the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class CommandMenusTest {
   /**
    * A fresh host for each test instance; start() in startApp must run before any other call on
    * it.
    */
   private final AppScript host = new AppScript();
   private TextEditor editor;
   private EditText field;

   @Before
   public void startApp() throws Exception {
      // Static state outlives a test in the same JVM, so the mode is put back to modeAlpha before
      // start; later mode checks count from there.
      lfs.kboardfourdemo.KeyboardConfig.currentMode = lfs.kboardfourdemo.KeyboardConfig.modeAlpha;
      host.start();
      // Read only after start; EngineTest checks that the controller is non-null at this point.
      editor = SpanTextHelper.controller;
      field = host.textField();
      // Search defaults for every test: whole word off, wrap on, the whole text rather than the
      // selection, and searching forward; the counts and replacements below depend on these.
      TextFinder.wholeWord = 0;
      TextFinder.ignoreCase = 0;
      TextFinder.wrapAround = 1;
      TextFinder.useSelection = 0;
      TextFinder.mode = TextFinder.forwardMode;
      // Four places turn 5 kilometre into 3.1069 mile below: 5 × 0.621371 = 3.106855, which rounds
      // to 3.1069.
      Strings.decimalPlaces = 4;
   }

   /**
    * Sets the field by the host's set step and then drains speech, so a later spoken() holds only
    * what the steps after it said.
    */
   private void setText(String text) throws Exception {
      host.step("set " + text);
      host.spoken();
   }

   @Test
   public void pickedSymbolIsTyped() throws Exception {
      setText("Hello");
      editor.openSymbolMenu(0);
      host.settle();
      assertTrue(host.top() instanceof CommandCursorListMenu);
      // The pick types the comma at the cursor, after Hello, and closes the menu, so the launcher
      // is on top again.
      host.step("pick comma");
      assertEquals("Hello,", field.getText().toString());
      assertTrue(host.top() instanceof AppLauncher);
   }

   @Test
   public void cursorEditAndViewMenusActOnTheText() throws Exception {
      setText("one two");
      editor.openCursorMenu(0);
      host.settle();
      host.step("pick Move to start of text");
      assertEquals(0, field.getSelectionStart());
      // Selects "two" (4 to 7), so Bold must add exactly one StyleSpan, and it must start at 4.
      field.setSelection(4, 7);
      editor.openEditMenu(1);
      host.settle();
      host.step("pick Bold");
      StyleSpan[] spans = field.getText().getSpans(4, 7, StyleSpan.class);
      assertEquals(1, spans.length);
      assertEquals(Typeface.BOLD, spans[0].getStyle());
      assertEquals(4, field.getText().getSpanStart(spans[0]));
      editor.openViewMenu(0);
      host.settle();
      // Picking Numbers puts the current mode at 2.
      host.step("pick Numbers");
      assertEquals(2, lfs.kboardfourdemo.KeyboardConfig.currentMode);
      // a macro row: letters for the next entry only, then numbers again
      editor.openViewMenu(0);
      host.settle();
      // Picking 4 gives mode 1 for a single entry: stroke 5 top then types "a", and the mode is
      // back at 2 at once.
      host.step("pick 4");
      assertEquals(1, lfs.kboardfourdemo.KeyboardConfig.currentMode);
      host.step("stroke 5 top");
      assertTrue(field.getText().toString().endsWith("a"));
      assertEquals(2, lfs.kboardfourdemo.KeyboardConfig.currentMode);
   }

   @Test
   public void pickedCurrencyIsSavedAndTyped() throws Exception {
      // Starts from dollar so that the change to euro shows both in the static field and in the
      // default shared preferences.
      KeyboardConfig.currencySymbol = "$";
      setText("Price");
      editor.openCurrencyMenu();
      host.settle();
      host.step("pick \u20AC - Euro");
      assertEquals("\u20AC", KeyboardConfig.currencySymbol);
      // The empty default makes the check fail if currencySymbol was never written.
      assertEquals("\u20AC", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .getString("currencySymbol", ""));
      // Typing uses the newly saved symbol and appends it after "Price".
      editor.typeCurrencySymbol();
      assertEquals("Price\u20AC", field.getText().toString());
   }

   @Test
   public void numberBeforeTheCursorIsConverted() throws Exception {
      // Only the number just before the cursor, 5, is converted; "Run " stays as it was.
      setText("Run 5");
      editor.openConversion();
      host.settle();
      assertTrue(host.top() instanceof ConversionListMenu);
      // The three picks are the category, then the source unit, then the target unit.
      host.step("pick Length");
      host.step("pick kilometre");
      host.step("pick mile");
      // The 5 is replaced by 5 × 0.621371 ≈ 3.106855, shown to four places.
      assertEquals("Run 3.1069", field.getText().toString());
      assertTrue(host.spoken().contains("5 kilometre = 3.1069 mile"));
      assertTrue(host.top() instanceof AppLauncher);
   }

   @Test
   public void conversionRules() throws Exception {
      // temperatures have an offset; without a number nothing opens
      setText("100");
      // 100 × 9/5 + 32 = 212 replaces the text.
      editor.convertValue(0, 100, 2, "Celsius", "Fahrenheit", 0, 1, 1);
      assertEquals("212", field.getText().toString());
      // (212 − 32) × 5/9 + 273.15 = 373.15; here the test expects the text to stay "212" and the
      // result to be spoken only. Only the last three arguments differ from the call above.
      editor.convertValue(0, 212, 2, "Fahrenheit", "Kelvin", 1, 2, 0);
      assertEquals("212", field.getText().toString());
      assertTrue(host.spoken().contains("212 Fahrenheit = 373.15 Kelvin"));
      setText("no number");
      // With no number before the cursor, no conversion screen opens: the launcher stays on top,
      // and the only speech is entry 6 of the first string table.
      editor.openConversion();
      host.settle();
      assertTrue(host.top() instanceof AppLauncher);
      assertEquals(List.of(Strings.stringTables.get(0)[6]), host.spoken());
   }

   @Test
   public void replaceAllReplacesEveryMatchAndSaysHowMany() throws Exception {
      // The text has three matches, one of them "Cat". All three are replaced, so the count spoken
      // is 3, followed by entry 272 of the first string table.
      setText("The cat saw a cat and a Cat");
      editor.openFindReplace();
      host.settle();
      assertTrue(host.top() instanceof FindReplaceActivity);
      // fill 0 sets the find field and fill 1 sets the replace field.
      host.step("fill 0 cat");
      host.step("fill 1 dog");
      // bottom back on cell 2 runs replace all; searchGesture returns true while the gesture has a
      // search meaning.
      assertTrue(editor.searchGesture(2, "bottom back"));
      assertEquals("The dog saw a dog and a dog", field.getText().toString());
      assertEquals(List.of("3" + Strings.stringTables.get(0)[272]), host.spoken());
   }

   @Test
   public void searchOptionsCountFindAndClose() throws Exception {
      setText("cat category Cat concat");
      editor.openFindReplace();
      host.settle();
      host.step("fill 0 cat");
      host.spoken();
      // left on cell 2 counts the matches: cat, category, Cat and concat give 4.
      editor.searchGesture(2, "left");
      assertEquals(List.of("4" + Strings.stringTables.get(0)[277]), host.spoken());
      // bottom on cell 1 turns whole word on, which drops category and concat and leaves 2.
      editor.searchGesture(1, "bottom");
      editor.searchGesture(2, "left");
      assertEquals(List.of("whole word on", "2" + Strings.stringTables.get(0)[277]), host.spoken());
      // bottom left on cell 1 turns match case on, which drops Cat and leaves only the first cat:
      // 1.
      editor.searchGesture(1, "bottom left");
      editor.searchGesture(2, "left");
      assertEquals(List.of("match case on", "1" + Strings.stringTables.get(0)[277]), host.spoken());
      // searching up from the start wraps to the end and selects the one whole word "cat"
      field.setSelection(0);
      // right back on cell 1 searches up. From 0 it wraps, and with both options on, the one match
      // is 0 to 3.
      editor.searchGesture(1, "right back");
      assertEquals(0, field.getSelectionStart());
      assertEquals(3, field.getSelectionEnd());
      host.step("fill 0 dog");
      host.spoken();
      // Once find holds dog, the miss message is entry 273 followed by the search text.
      editor.searchGesture(1, "right");
      assertEquals(List.of(Strings.stringTables.get(0)[273] + "dog"), host.spoken());
      // a gesture with no search meaning keeps its usual one; close ends find and replace
      assertFalse(editor.searchGesture(1, "left"));
      assertTrue(editor.searchGesture(4, "top"));
      host.settle();
      assertTrue(host.top() instanceof AppLauncher);
      // The replace all gesture returns false once find and replace has closed.
      assertFalse(editor.searchGesture(2, "bottom back"));
   }

   @Test
   public void typingAndBackSpaceGoToTheSearchFieldBeingEdited() throws Exception {
      setText("cat");
      editor.openFindReplace();
      host.settle();
      // The test expects these strokes to edit the find field while find and replace is open: the
      // find field ends as "a" and the main text stays "cat".
      host.step("stroke 3 right");
      host.step("stroke 5 top");
      host.step("stroke 5 bottom");
      host.step("stroke 4 right back");
      // The find field is the first child of find_layout on the top screen.
      EditText find = (EditText) ((android.view.ViewGroup) host.top().findViewById(R.id.find_layout)).getChildAt(0);
      assertEquals("a", find.getText().toString());
      assertEquals("cat", field.getText().toString());
   }

   @Test
   public void replaceAllSkipsPartWordsAndKeepsToTheSelection() throws Exception {
      setText("concat cat");
      editor.openFindReplace();
      host.settle();
      host.step("fill 0 cat");
      host.step("fill 1 dog");
      host.spoken();
      // runSearchCommand takes the spoken command names. With whole word on, the cat inside concat
      // is skipped and one replacement is counted.
      editor.runSearchCommand("whole word on");
      editor.runSearchCommand("replace all");
      assertEquals("concat dog", field.getText().toString());
      assertTrue(host.spoken().contains("1" + Strings.stringTables.get(0)[272]));
      // Options stay set across commands, so whole word is switched off before the selection
      // checks.
      editor.runSearchCommand("whole word off");
      setText("cat one cat");
      // The selection 4 to 11 covers "one cat", so the cat at 0 lies outside it and stays.
      field.setSelection(4, 11);
      editor.runSearchCommand("selection on");
      editor.runSearchCommand("replace all");
      assertEquals("cat one dog", field.getText().toString());
      setText("cat one cat");
      field.setSelection(4, 11);
      editor.runSearchCommand("selection on");
      // Two single replace commands still change only the cat inside the selection, at 8 to 11.
      editor.runSearchCommand("replace");
      editor.runSearchCommand("replace");
      assertEquals("cat one dog", field.getText().toString());
      // positions count the CR of a CR LF line break
      editor.runSearchCommand("selection off");
      // CR and LF take positions 3 and 4, so cat spans 9 to 12, and the replacement has to land
      // there.
      field.setText("one\r\ntwo cat");
      editor.runSearchCommand("replace all");
      assertEquals("one\r\ntwo dog", field.getText().toString());
   }

   @Test
   public void wholeWordSearchSkipsAPartWordAtTheStartAndWraps() throws Exception {
      setText("cats cat");
      editor.openFindReplace();
      host.settle();
      host.step("fill 0 cat");
      host.step("fill 1 dog");
      editor.runSearchCommand("whole word on");
      // start from start searches from 0; the part word "cats" at 0 is skipped, so the match
      // selected is 5 to 8.
      editor.runSearchCommand("start from start");
      assertEquals(5, field.getSelectionStart());
      assertEquals(8, field.getSelectionEnd());
      // the last match, after the cursor, is a part word: the search wraps
      setText("cat concat");
      // searchPos is set directly so the search begins at 0. The other match, at 7 inside concat,
      // is not a whole word, so the result is 0 to 3.
      TextFinder.searchPos = 0;
      editor.runSearchCommand("find next");
      assertEquals(0, field.getSelectionStart());
      assertEquals(3, field.getSelectionEnd());
      // replace after the match at 5 wraps past the part word at the start
      setText("cats cat");
      TextFinder.searchPos = 5;
      // Only the whole word at 5 to 8 changes.
      editor.runSearchCommand("replace");
      assertEquals("cats dog", field.getText().toString());
      // a search after a replacement still reports a miss
      host.spoken();
      // Whole word and the find text stay set, and no whole "cat" is left in "cats dog", so the
      // miss message is spoken.
      editor.runSearchCommand("find next");
      assertEquals(List.of(Strings.stringTables.get(0)[273] + "cat"), host.spoken());
   }

   @Test
   public void capitalAndSmallLettersAreBold() throws Exception {
      setText("one TWO");
      // Capital letters runs on 0 to 3 and Small letters on 4 to 7; each change of case is
      // expected to leave one StyleSpan on its range.
      field.setSelection(0, 3);
      editor.openEditMenu(1);
      host.settle();
      host.step("pick Capital letters");
      field.setSelection(4, 7);
      editor.openEditMenu(1);
      host.settle();
      host.step("pick Small letters");
      assertEquals("ONE two", field.getText().toString());
      assertEquals(1, field.getText().getSpans(0, 3, StyleSpan.class).length);
      assertEquals(1, field.getText().getSpans(4, 7, StyleSpan.class).length);
   }

   @Test
   public void findAndReplaceMadeAgainKeepsItsFields() throws Exception {
      editor.openFindReplace();
      host.settle();
      // as on rotation: the screen is made again without new fields
      FindReplaceActivity again = Robolectric.buildActivity(FindReplaceActivity.class).setup().get();
      assertEquals(again.findViewById(R.id.find_layout), FindReplaceActivity.findView.getParent());
   }

   @Test
   public void aBackwardSelectionIsSearchedLikeAForwardOne() throws Exception {
      setText("cat cat dog cat");
      editor.openFindReplace();
      host.settle();
      host.step("fill 0 cat");
      host.spoken();
      // useSelection 1 limits the count to the selection. Setting the same range as 7 to 0 puts
      // the anchor after the end, and the spoken count must not change.
      TextFinder.useSelection = 1;
      field.setSelection(0, 7);
      editor.searchGesture(2, "left");
      List<String> forward = host.spoken();
      field.setSelection(7, 0);
      editor.searchGesture(2, "left");
      assertEquals(forward, host.spoken());
   }

   @Test
   public void closedMenusShutDownTheSpeechEnginesTheyMade() throws Exception {
      setText("Run 5");
      editor.openSymbolMenu(0);
      host.settle();
      host.step("pick comma");
      // Each menu keeps its engine in a static field, and closing the menu by a pick is expected
      // to shut that engine down.
      assertTrue(shadowOf(CommandCursorListMenu.tts).isShutdown());
      editor.openCurrencyMenu();
      host.settle();
      host.step("pick \u20AC - Euro");
      assertTrue(shadowOf(CurrencyListMenu.tts).isShutdown());
      setText("Run 5");
      editor.openConversion();
      host.settle();
      host.step("pick Length");
      host.step("pick kilometre");
      host.step("pick mile");
      assertTrue(shadowOf(ConversionListMenu.speechMain).isShutdown());
   }
}
