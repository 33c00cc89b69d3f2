/*
 * Drives the app through scripted steps under Robolectric to check word files reached from the
 * user data page. Ticking files in the fast word files list loads them into the editor, and
 * unticking unloads them. The browser adds an opened file to the configured file names. Only lines
 * of the current language give fast-word groups, and closing a menu shuts its speech engine. Every
 * test starts on the page the setup reaches, and fastWordRows returns to that page, so later steps
 * begin from the same place.
 */
package lfs.kboardfourdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import java.io.File;
import java.util.List;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Fast-word and word files, opened from the user data page: choosing and loading them, listening
 * to their groups, the file browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class WordFilesTest {
   private final AppScript host = new AppScript();
   private TextEditor editor;

   @Before
   public void startApp() throws Exception {
      // KeyboardConfig fields are static and outlive each test, so the language and the list of
      // loaded file names are reset before the app starts; otherwise files loaded by one test
      // would show in the next.
      KeyboardConfig.languageCode = "en";
      KeyboardConfig.fileNames.clear();
      host.start();
      // The editor under test is the static SpanTextHelper controller, and the assertions on
      // allWords read it directly.
      editor = SpanTextHelper.controller;
      // A three-leg stroke followed by a menu pick brings every test to the user data page, which
      // the helpers and tests take as their starting point.
      host.step("stroke 3 left bottom right");
      host.step("pick User data");
   }

   /** Opens the fast words of type "Fast 1" from the user data page. */
   private void openFastWords() throws Exception {
      host.step("pick Fast words");
      host.step("pick Fast words");
      host.step("pick Fast 1");
   }

   /**
    * The rows of the fast-words list (the groups of the loaded files by first letter); none closes
    * it. Back on the user data page after.
    */
   private List<String> fastWordRows() throws Exception {
      openFastWords();
      List<String> rows = List.of();
      // When no loaded file gives a group, the list menu is not on top, rows stay empty and one
      // back is enough; otherwise one back closes the list first.
      if (host.top() instanceof FastWordsListMenu) {
         rows = List.of(((FastWordsListMenu) host.top()).labels);
         host.step("back");
      }
      host.step("back");
      // Guards the helper's postcondition, so the steps after it in a test run from the user data
      // page.
      assertTrue(host.top() instanceof KBoardUserDataSettings);
      return rows;
   }

   @Test
   public void checkedFilesAreLoadedListedAndHeardAndUncheckedOnesUnloaded() throws Exception {
      host.step("pick Fast word files");
      host.step("pick fastwords_en_greetings.txt");
      host.step("pick fastwords_en_replies.txt");
      host.step("press OK");
      assertEquals(List.of("fastwords_en_greetings.txt", "fastwords_en_replies.txt"), editor.allWords);
      // Eight first letters from the two files, plus the closing all row.
      assertEquals(List.of("a", "g", "h", "i", "n", "s", "t", "y", "all"), fastWordRows());

      openFastWords();
      // The result is dropped, so the next call compares only the speech heard after picking the y
      // group.
      host.spoken();
      host.step("pick y");
      assertEquals(List.of("yes please", ""), host.spoken());
      host.step("back");
      host.step("back");

      // opened again, both show checked; unchecking one unloads it
      host.step("pick Fast word files");
      host.step("pick fastwords_en_replies.txt");
      host.step("press OK");
      assertEquals(List.of("fastwords_en_greetings.txt"), editor.allWords);
      // With the replies file unticked, a, i, t and y disappear, so those letters came only from
      // that file.
      assertEquals(List.of("g", "h", "n", "s", "all"), fastWordRows());
   }

   @Test
   public void fileOpenedInTheBrowserIsLoaded() throws Exception {
      host.step("pick Open a word file");
      host.step("pick words_en_questions.txt");
      host.step("press Open");
      // Opening through the browser is checked on KeyboardConfig.fileNames rather than on
      // editor.allWords.
      assertEquals(List.of("words_en_questions.txt"), KeyboardConfig.fileNames);
      assertEquals(List.of("c", "h", "w", "all"), fastWordRows());
   }

   @Test
   public void onlyPhrasesOfTheCurrentLanguageAreLoaded() throws Exception {
      // notes, blank lines and the lines of another script (Korean under English) are left out
      host.step("pick Open a data file");
      host.step("pick fastwords_ko_greetings.txt");
      host.step("press Open");
      assertEquals(List.of("fastwords_ko_greetings.txt"), editor.allWords);
      // The Korean file is listed as loaded, yet it gives no rows while the language is English.
      assertEquals(List.of(), fastWordRows());
      File mixed = new File(TextEditor.dataPath, "mixed.txt");
      // The six lines are a note, a blank line, a padded phrase, a phrase starting with digits, a
      // Korean word and a phrase ending in a full stop; the assertion below shows that only the
      // padded bus stop line gives a group, b.
      java.nio.file.Files.writeString(mixed.toPath(), "# a note\n\n  bus stop  \n42 apples\n안녕\nfine.\n");
      host.step("pick Open a word file");
      host.step("pick mixed.txt");
      host.step("press Open");
      assertEquals(List.of("b", "all"), fastWordRows());
   }

   @Test
   public void selectAllOverLoadedFilesUnticksAndUnloadsThem() throws Exception {
      host.step("pick Fast word files");
      host.step("pick Select all");
      host.step("press OK");
      // The first Select all ticks every file and OK loads them all; the same pick over an
      // all-loaded list unticks them, so this OK leaves allWords empty.
      host.step("pick Fast word files");
      host.step("pick Select all");
      host.step("press OK");
      assertEquals(List.of(), editor.allWords);
   }

   @Test
   public void closedFileAndFastWordMenusShutTheirSpeechEngines() throws Exception {
      host.step("pick Fast word files");
      // The static engine is captured while its menu is open, so the same object can be checked
      // after the menu closes.
      TextToSpeech files = KBoardLangFastWordsListMenu.tts;
      host.step("back");
      host.step("pick Fast words");
      TextToSpeech menu = AddDeleteReadMenu.tts;
      host.step("back");
      // Robolectric's shadow reports whether shutdown() was called on each of the two captured
      // engines.
      assertTrue(shadowOf(files).isShutdown() && shadowOf(menu).isShutdown());
   }
}
