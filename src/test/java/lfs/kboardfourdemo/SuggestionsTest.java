/*
 * Robolectric tests for the word options offered while typing: the order they come in, stepping
 * through them, sending one with a space, and how they differ for user entries and for Korean
 * dictionary types. Speech and Show hints are switched on, and English with letter mode is
 * selected, in static fields before the app starts. The @After method switches hints off and
 * returns to English. Each stroke returns what was said, and text() reads the field after it.
 */
package lfs.kboardfourdemo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Word options while typing: offered, said with Show hints on, stepped through and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class SuggestionsTest {
   private final AppScript host = new AppScript();
   private TextEditor editor;

   @Before
   public void startApp() throws Exception {
      // Set before start so the English dictionary is loaded even if an earlier test left Korean
      // selected.
      KeyboardConfig.currentIndex = 0;
      KeyboardConfig.speakLetters = 1;
      KeyboardConfig.speakWords = 1;
      KeyboardConfig.showHints = 1;
      // This is the KeyboardConfig of package lfs.kboardfourdemo, not the imported
      // input.KeyboardConfig, which is why it is fully qualified.
      lfs.kboardfourdemo.KeyboardConfig.currentMode = lfs.kboardfourdemo.KeyboardConfig.modeAlpha;
      host.start();
      editor = SpanTextHelper.controller;
      // Clears startup speech so the first stroke's list holds only its own speech.
      host.spoken();
   }

   @After
   public void hintsOffAndEnglish() {
      KeyboardConfig.showHints = 0;
      KeyboardConfig.currentIndex = 0;
      KeyboardConfig.currentLanguageName = "English";
   }

   private List<String> stroke(int cell, String moves) throws Exception {
      return host.said("stroke " + cell + " " + moves);
   }

   private String text() {
      return host.textField().getText().toString();
   }

   @Test
   public void aPrefixOffersDictionaryWordsByRankAndTheChosenOneTakesItsPlace() throws Exception {
      // This stroke types the first letter of the prefix; the next one, cell 5 top, adds "a" and
      // is spoken as "a", followed by the options.
      stroke(5, "bottom");
      // the built-in dictionary, read through the decoder, by rank
      assertEquals(List.of("a", "can", "call", "came"), stroke(5, "top"));
      // previous from none is the last option; next goes round to the first
      assertEquals(List.of("careful"), stroke(2, "right back"));
      assertEquals("careful", text());
      // Next from "careful", the last option, wraps round to "can"; the next stroke moves on to
      // "call".
      assertEquals(List.of("can"), stroke(2, "right"));
      assertEquals(List.of("call"), stroke(2, "right"));
      assertEquals("call", text());
      // The space stroke sends the chosen word, says it and adds a space after it.
      assertEquals(List.of("call"), stroke(4, "right"));
      assertEquals("call ", text());
      // a space ends the offer: cell 2 right is letter mode again
      assertEquals(List.of("letter mode"), stroke(2, "right"));
      assertEquals("call ", text());
   }

   @Test
   public void theUsersAutocompleteWordsComeFirstAndTheTypedWordIsNotOffered() throws Exception {
      // The entry is stored through the same addNewWord and saveNewEntry calls the user-data page
      // uses.
      KeyboardConfig.composingText = "good morning";
      editor.addNewWord();
      editor.saveNewEntry();
      host.spoken();
      stroke(6, "top");
      // The typed letter is spoken first; then the user's phrase comes before the dictionary words
      // "good" and "got".
      assertEquals(List.of("o", "good morning", "good", "got"), stroke(7, "left"));
      stroke(2, "right");
      assertEquals("good morning", text());
   }

   @Test
   public void koreanOptionsComeFromItsDictionaryFileOfTheChosenType() throws Exception {
      editor.openLangMenu(0);
      host.settle();
      host.step("pick 1");
      host.step("pick Common words");
      host.spoken();
      stroke(6, "bottom back");
      // One syllable is spoken, then two options from the Common words file; the next stroke picks
      // the first of them.
      assertEquals(List.of("\ud558", "\ud558\ub098", "\ud558\ub298"), stroke(7, "top"));
      stroke(2, "right");
      assertEquals("\ud558\ub098", text());
      stroke(4, "right");
      // 고맙다 is one of "All words" only
      stroke(5, "top");
      // Only the syllable is spoken and no options follow, because the matching word is in the All
      // words file only.
      assertEquals(List.of("\uace0"), stroke(7, "top back"));
   }
}
