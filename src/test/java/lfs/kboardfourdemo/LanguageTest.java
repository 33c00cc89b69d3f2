/*
 * Robolectric tests that run the keyboard app through AppScript and check language switching, the
 * second and third language menus, deleting a language, the dictionary type page and Hangul
 * composition. Each test starts the app and takes the live TextEditor from
 * SpanTextHelper.controller. The language state lives in static KeyboardConfig fields that all
 * tests share, so the @After method puts it back to English. Whenever a test opens a menu on the
 * editor, it calls host.settle() before host.step picks a row in that menu.
 */
package lfs.kboardfourdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.text.style.ForegroundColorSpan;

import java.io.File;
import java.util.List;

import lfs.kboardfourdemo.hangul.HangulConverter;
import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.TextController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Languages: the lists, switching, second and third language, deleting, dictionary type, Hangul. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class LanguageTest {
   private final AppScript host = new AppScript();
   private TextEditor editor;

   @Before
   public void startApp() throws Exception {
      host.start();
      // Read after host.start() so that it is the controller this start created.
      editor = SpanTextHelper.controller;
   }

   /**
    * KeyboardConfig fields are static, so a test that ends in Korean, or with a second or third
    * language set, would otherwise leave that state for the next test.
    */
   @After
   public void backToEnglish() {
      KeyboardConfig.currentIndex = 0;
      KeyboardConfig.currentLanguageName = "English";
      KeyboardConfig.secondLanguageIndex = 0;
      KeyboardConfig.thirdLanguageIndex = 0;
   }

   /**
    * Everything the language menu's static speech engine has said, read from Robolectric's
    * TextToSpeech shadow; the list grows over the engine's life.
    */
   private List<String> menuSpoken() {
      return shadowOf(KBoardLangMenu.speechEngine).getSpokenTextList();
   }

   /**
    * Mode 0 is the current-language menu, and row 1 is Korean in the list English, Korean; the
    * dictionary type page then opens, so callers must pick a type or test that page.
    */
   private void switchToKorean() throws Exception {
      editor.openLangMenu(0);
      host.settle();
      host.step("pick 1");
   }

   @Test
   public void switchingLanguageChangesTheLettersOfTheCells() throws Exception {
      assertEquals(List.of("English", "Korean"), KeyboardConfig.languageNames);
      // Taken before the switch so the test can later check that returning to English restores the
      // same labels.
      String english = editor.keyboardView.labels[4];
      switchToKorean();
      assertEquals(1, KeyboardConfig.currentIndex);
      assertEquals("Korean", KeyboardConfig.currentLanguageName);
      assertEquals(List.of("Language changed to Korean"), menuSpoken());
      assertEquals("\u1100 \u1102 \u1103 \u1105 \u1106 \u1107 \u1109", editor.keyboardView.labels[4]);
      // Closes the dictionary type page so the menu can be opened again.
      host.step("pick Common words");
      // a long press switches back
      editor.openLangMenu(0);
      host.settle();
      // A long press on row 0 both selects English and closes the menu, leaving the launcher on
      // top.
      host.step("longpress 0");
      assertEquals(0, KeyboardConfig.currentIndex);
      assertEquals(english, editor.keyboardView.labels[4]);
      assertTrue(host.top() instanceof AppLauncher);
   }

   @Test
   public void dictionaryTypeMustBeChosenForKorean() throws Exception {
      switchToKorean();
      assertTrue(host.top() instanceof KBoardLangDictType);
      // Back is refused on this page: a toast asks for a choice and the page stays on top.
      host.step("back");
      assertEquals("Please choose a dictionary type.", ShadowToast.getTextOfLatestToast());
      assertTrue(host.top() instanceof KBoardLangDictType);
      // Called only to collect the earlier speech, so the next call returns just what the pick
      // said.
      host.spoken();
      host.step("pick All words");
      // "All words" is stored as type 2, in the editor and under the preference key "dictType".
      assertEquals(2, editor.dictType);
      assertEquals(2, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .getInt("dictType", 0));
      assertEquals(List.of("All words"), host.spoken());
      assertTrue(host.top() instanceof AppLauncher);
   }

   @Test
   public void koreanJamoComposeIntoSyllables() throws Exception {
      switchToKorean();
      host.step("pick Common words");
      host.spoken();
      // Each jamo is committed to the editor and then appended through TextController; the spoken
      // list shows the text after each step: the lone lead, the two-jamo syllable, then the full
      // syllable.
      TextController typing = new TextController(editor);
      for (String jamo : new String[]{"\u1112", "\u1161", "\u11ab"}) {
         editor.commitInput(jamo);
         typing.appendWord(jamo, 1);
      }
      assertEquals("\ud55c", host.textField().getText().toString());
      assertEquals(List.of("\u1112", "\ud558", "\ud55c"), host.spoken());
      // back space takes the last jamo off the syllable
      host.step("stroke 4 right back");
      assertEquals("\ud558", host.textField().getText().toString());
      // letter runs stand for a tense lead, a compound vowel, a double tail
      assertEquals("\uaf48", HangulConverter.convertString("\u1100\u1100\u1169\u1161"));
      assertEquals("\ub2ed", HangulConverter.convertString("\u1103\u1161\u11af\u11a8"));
      assertEquals("\ud55c\uad6d", HangulConverter.convertString("\u1112\u1161\u11ab\u1100\u116e\u11a8"));
   }

   @Test
   public void secondAndThirdLanguageAreSetAndSwapped() throws Exception {
      // Mode 2 sets the second language; the index and editor.secondCode both become 1.
      editor.openLangMenu(2);
      host.settle();
      host.step("pick 1");
      assertEquals(1, KeyboardConfig.secondLanguageIndex);
      assertEquals(1, editor.secondCode);
      assertEquals(List.of("Korean is set as the second language."), menuSpoken());
      // Choosing Korean as third while it is second moves it: the second index falls back to 0,
      // and the third index is saved to preferences.
      editor.openLangMenu(3);
      host.settle();
      host.step("pick 1");
      assertEquals(0, KeyboardConfig.secondLanguageIndex);
      assertEquals(1, KeyboardConfig.thirdLanguageIndex);
      assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .getInt("thirdLanguageIndex", 0));
   }

   @Test
   public void deletingRefusesTheDefaultLanguageAndRemovesKorean() throws Exception {
      String english = editor.keyboardView.labels[4];
      switchToKorean();
      host.step("pick Common words");
      // Row 0 of the delete menu is the default language; confirming it is refused by speech and
      // the language count stays 2.
      editor.openDeleteMenu();
      host.settle();
      host.step("pick 0");
      host.step("press Yes");
      assertEquals(List.of("The default language cannot be deleted."),
            shadowOf(KBoardLangDeleteMenu.tts).getSpokenTextList());
      assertEquals(2, KeyboardConfig.languageCount);
      host.step("pick 1");
      host.step("press Yes");
      assertEquals("Deleted language Korean", shadowOf(KBoardLangDeleteMenu.tts).getSpokenTextList().get(1));
      assertEquals(List.of("English"), KeyboardConfig.languageNames);
      // Deleting the current language returns the keyboard to index 0 with the English labels.
      assertEquals(0, KeyboardConfig.currentIndex);
      assertEquals(english, editor.keyboardView.labels[4]);
      // The language's dictionary file under the app's download folder is removed as well.
      File downloads = new File(RuntimeEnvironment.getApplication().getFilesDir(), KeyboardConfig.downloadFolder);
      assertFalse(new File(downloads, "langdictdata/Korean.txt").exists());
      // a deleted language stays deleted until the download app writes its list anew
      editor.mergeExternalData();
      assertEquals(1, KeyboardConfig.languageCount);
      // Moving the list file's modified time 60000 ms ahead makes it newer than the deletion, so
      // the next merge reads it and adds Korean back.
      new File(TextEditor.dataDir, "downloadedDetails.txt").setLastModified(System.currentTimeMillis() + 60000);
      editor.mergeExternalData();
      assertEquals(List.of("English", "Korean"), KeyboardConfig.languageNames);
   }

   @Test
   public void swapsCarryTheCodesOfTheSecondAndThirdLanguage() throws Exception {
      // Third is set first, then second, so the second pick moves Korean out of third; secondCode
      // 1 is saved under "secondCode".
      editor.openLangMenu(3);
      host.settle();
      host.step("pick 1");
      editor.openLangMenu(2);
      host.settle();
      host.step("pick 1");
      assertEquals(1, KeyboardConfig.secondLanguageIndex);
      assertEquals(1, editor.secondCode);
      assertEquals(1, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .getInt("secondCode", 0));
      // Picking Korean as third again swaps the codes back: secondCode 0, thirdCode 1.
      editor.openLangMenu(3);
      host.settle();
      host.step("pick 1");
      assertEquals(0, editor.secondCode);
      assertEquals(1, editor.thirdCode);
   }

   @Test
   public void theCurrentLanguageIsGreenAndIsNotTakenAsSecondLanguage() throws Exception {
      editor.openLangMenu(0);
      host.settle();
      // Row 0, the current language, carries one ForegroundColorSpan over characters 0 to 7, the
      // length of "English".
      assertEquals(1, ((KBoardLangMenu) host.top()).listAdapter.getItem(0)
            .getSpans(0, 7, ForegroundColorSpan.class).length);
      host.step("pick 1");
      host.step("pick Common words");
      editor.openLangMenu(2);
      host.settle();
      // With Korean current, picking it as second language is ignored and the index stays 0.
      host.step("pick 1");
      assertEquals(0, KeyboardConfig.secondLanguageIndex);
      editor.openLangMenu(0);
      host.settle();
      // Going back to English also resets editor.currentCode to 0.
      host.step("longpress 0");
      assertEquals(0, editor.currentCode);
   }
}
