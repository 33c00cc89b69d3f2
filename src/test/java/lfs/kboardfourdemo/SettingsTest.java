/*
 * Robolectric tests for the settings hub and its pages, for settings that persist across a
 * restart, and for the editor's calculate action: results, precision, angle modes, refused
 * expressions and locale. @Before sets speech off, degrees and four decimal places in static
 * fields before the app starts, so each test begins from the same results. A calculation is run by
 * writing the expression into the field, clearing earlier speech, calling editor.calculate and
 * reading the field back. Pages are found by walking the window's view tree, and the screens that
 * clicks open are read from Robolectric's record of started activities.
 */
package lfs.kboardfourdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.MathUtil;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings hub and its pages, saved settings, and the calculate and compute actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class SettingsTest {
   private final AppScript host = new AppScript();
   private TextEditor editor;

   @Before
   public void startApp() throws Exception {
      // These statics carry over between tests; with degrees and four places, sin(30) gives "0.5".
      KeyboardConfig.speakWords = 0;
      Strings.calcMode = Strings.angleDegree;
      Strings.decimalPlaces = 4;
      host.start();
      editor = SpanTextHelper.controller;
   }

   /**
    * Depth-first walk that adds the root first and then each child's matches, in child order.
    */
   private List<View> views(View root, Class<?> type) {
      List<View> found = new ArrayList<>();
      if (type.isInstance(root)) {
         found.add(root);
      }
      if (root instanceof ViewGroup) {
         for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
         }
      }
      return found;
   }

   /**
    * Returns the first TextView whose text exactly equals the label, using contentEquals because
    * getText may return a spanned CharSequence; the AssertionError names the missing label.
    */
   private View row(String text) {
      for (View view : views(host.top().getWindow().getDecorView(), TextView.class)) {
         if (text.contentEquals(((TextView) view).getText())) {
            return view;
         }
      }
      throw new AssertionError("no row " + text);
   }

   /**
    * Takes the next activity from the application's started-activity record, so each call sees the
    * page that the latest click opened, as a short name such as ".KBoardLangMenu".
    */
   private String nextScreen() {
      return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName();
   }

   /**
    * With compute true the field ends up holding only the result; with false the result is
    * appended after the expression, as in "2 + 3*4 = 14".
    */
   private String calculate(String expression, boolean compute) throws Exception {
      host.step("set " + expression);
      host.spoken();
      editor.calculate(compute);
      host.settle();
      return host.textField().getText().toString();
   }

   @Test
   public void hubListsSixPagesAndEachRowOpensItsPage() {
      editor.openSettings();
      host.settle();
      assertTrue(host.top() instanceof KBoardSettings);
      ListView list = (ListView) views(host.top().getWindow().getDecorView(), ListView.class).get(0);
      assertEquals(6, list.getAdapter().getCount());
      String[] pages = {".KBoardGeneralSettings", ".KBoardNumberSettings", ".KBoardUserDataSettings",
            ".KBoardBackupSettings", ".KBoardLangMenu", ".CurrencyListMenu"};
      for (int i = 0; i < pages.length; i++) {
         // Clicking the rows in order must start the six pages in the order of pages[].
         list.performItemClick(list.getChildAt(i), i, i);
         assertEquals(pages[i], nextScreen());
      }
   }

   @Test
   public void generalSwitchSurvivesARestartAndLanguageRowsOpenTheirMenus() throws Exception {
      editor.openSettings();
      host.settle();
      host.step("pick General settings");
      row("Second language").performClick();
      assertEquals(".KBoardLangMenu", nextScreen());
      row("Delete language").performClick();
      assertEquals(".KBoardLangDeleteMenu", nextScreen());
      // Speak words starts at 0 from @Before, so picking it turns it to 1.
      host.step("pick Speak words");
      assertEquals(1, KeyboardConfig.speakWords);

      // After the restart the old editor field is stale, so the hub is opened through
      // SpanTextHelper.controller, and the checked switch shows the saved value was reloaded.
      host.restart();
      assertEquals(1, KeyboardConfig.speakWords);
      SpanTextHelper.controller.openSettings();
      host.settle();
      host.step("pick General settings");
      assertTrue(((Switch) row("Speak words")).isChecked());
   }

   @Test
   public void precisionAndAngleTypeChangeTheComputedResult() throws Exception {
      assertEquals("0.5", calculate("sin(30)", true));
      editor.openSettings();
      host.settle();
      host.step("pick Number settings");
      host.step("pick Angle type");
      host.step("pick Radians");
      host.step("pick Precision");
      host.step("pick 2");
      // 30 radians gives sin ≈ -0.988, which rounds to -0.99 at two places; both choices are saved
      // under "calcMode" and "decimalPlaces".
      assertEquals("-0.99", calculate("sin(30)", true));
      assertEquals(Strings.radianMode, PreferenceManager.getDefaultSharedPreferences(editor.context).getInt("calcMode", -1));
      assertEquals(2, PreferenceManager.getDefaultSharedPreferences(editor.context).getInt("decimalPlaces", -1));
   }

   @Test
   public void calculateWritesTheResultAfterTheExpressionAndSpeaksIt() throws Exception {
      assertEquals("total\n2 + 3*4 = 14", calculate("total\n2 + 3*4", false));
      assertEquals(List.of("14"), host.spoken());
   }

   @Test
   public void anExpressionThatCannotBeReadIsRefused() throws Exception {
      // Unbalanced brackets, two numbers with no operator, an unknown function, a wrong argument
      // count and acosh below 1 each leave the text unchanged and speak message 132 of table 0; an
      // expression ending in "=" speaks message 6 instead.
      for (String bad : new String[]{"2+*3", "sin(30", "2 3", "foo(2)", "sin(1, 2)", "acosh(0.5)"}) {
         assertEquals(bad, calculate(bad, true));
         assertEquals(List.of(Strings.stringTables.get(0)[132]), host.spoken());
      }
      assertEquals("x =", calculate("x =", false));
      assertEquals(List.of(Strings.stringTables.get(0)[6]), host.spoken());
   }

   @Test
   public void operatorsFunctionsAndNumberOptions() throws Exception {
      assertEquals("14", calculate("2+3*4", true));
      assertEquals("20", calculate("(2+3)*4", true));
      // Power binds tighter than unary minus (-(2^2) = -4) and is right-associative (2^(3^2) =
      // 512), while subtraction is left-associative ((8-4)-3 = 1).
      assertEquals("-4", calculate("-2^2", true));
      assertEquals("512", calculate("2^3^2", true));
      assertEquals("1", calculate("8-4-3", true));
      assertEquals("3", calculate("logBase(8, 2)", true));
      assertEquals("6", calculate("factorial(3)", true));
      assertEquals(MathUtil.POSITIVE_INFINITY_TEXT, calculate("1/0", true));
      // Four places turn 1/3 into 0.3333; optionOne = 1 gives every digit of the double, and
      // optionTwo = 1 gives scientific form with four places, so 12345.6 becomes 1.2346E4.
      assertEquals("0.3333", calculate("1/3", true));
      editor.optionOne = 1;
      assertEquals("0.3333333333333333", calculate("1/3", true));
      editor.optionOne = 0;
      editor.optionTwo = 1;
      assertEquals("1.2346E4", calculate("12345.6", true));
   }

   @Test
   public void inverseFunctionsGiveAnglesAndGradsScaleTheAngle() throws Exception {
      assertEquals("90", calculate("asin(1)", true));
      assertEquals("60", calculate("acos(0.5)", true));
      assertEquals("45", calculate("atan(1)", true));
      assertEquals("0", calculate("atanh(0)", true));
      // In scaled mode, 100 units make a right angle: sin(100) = 1 and asin(1) = 100.
      Strings.calcMode = Strings.scaledMode;
      assertEquals("1", calculate("sin(100)", true));
      assertEquals("100", calculate("asin(1)", true));
   }

   @Test
   public void aDecimalCommaLocaleStillCalculatesAndConverts() throws Exception {
      Locale locale = Locale.getDefault();
      // Under a decimal-comma locale, results and conversions still use a point; the finally block
      // restores the locale so later tests keep the default.
      Locale.setDefault(Locale.GERMANY);
      try {
         assertEquals("0.3333", calculate("1/3", true));
         editor.convertValue(0, 212, 2, "Fahrenheit", "Kelvin", 1, 2, 0);
         assertTrue(host.spoken().contains("212 Fahrenheit = 373.15 Kelvin"));
      } finally {
         Locale.setDefault(locale);
      }
   }

   @Test
   public void pagesShutTheirSpeechEnginesDownWhenTheyClose() throws Exception {
      editor.openSettings();
      host.settle();
      host.step("pick Number settings");
      // Each page's engine is captured while the page is open; the last back closes the hub, after
      // which all three engines must be shut down.
      TextToSpeech number = KBoardNumberSettings.speechEngine;
      host.step("back");
      host.step("pick User data");
      TextToSpeech userData = KBoardUserDataSettings.speech;
      host.step("back");
      host.step("back");
      assertTrue(shadowOf(number).isShutdown());
      assertTrue(shadowOf(userData).isShutdown());
      assertTrue(shadowOf(KBoardSettings.speech).isShutdown());
   }
}
