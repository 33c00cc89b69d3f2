/*
 * Robolectric tests in which strokes drawn on the keyboard view type letters, edit text and switch
 * between letter and number modes, while the test checks the field and the speech. Before the app
 * starts, every speech option is switched on and letter mode is selected in static fields. A
 * stroke is a cell number followed by a list of moves; it is passed to host.said, and text() reads
 * the field after it.
 */
package lfs.kboardfourdemo;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import lfs.kboardfourdemo.input.KeyboardConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Strokes drawn on the keyboard view type letters and run the help tables' commands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class TypingTest {
   private final AppScript host = new AppScript();

   @Before
   public void startApp() throws Exception {
      KeyboardConfig.speakLetters = 1;
      KeyboardConfig.speakWords = 1;
      KeyboardConfig.speakSentences = 1;
      KeyboardConfig.speakPunctuation = 1;
      lfs.kboardfourdemo.KeyboardConfig.currentMode = lfs.kboardfourdemo.KeyboardConfig.modeAlpha;
      host.start();
      host.spoken();
   }

   /** Draws the stroke and returns what was said, without the empty utterances of silences. */
   private List<String> stroke(int cell, String moves) throws Exception {
      return host.said("stroke " + cell + " " + moves);
   }

   private String text() {
      return host.textField().getText().toString();
   }

   @Test
   public void aStrokeTypesItsLetterAndSaysItAndTheWordIsCapitalised() throws Exception {
      // Each letter stroke speaks its letter; after three letters the text is "cey" and the cursor
      // is at 3.
      assertEquals(List.of("c"), stroke(5, "bottom"));
      assertEquals(List.of("e"), stroke(5, "top back"));
      assertEquals(List.of("y"), stroke(9, "left"));
      assertEquals("cey", text());
      assertEquals(3, host.textField().getSelectionStart());
      // This four-move stroke capitalises the current word: "cey" becomes "Cey".
      stroke(4, "right top left bottom");
      assertEquals("Cey", text());
   }

   @Test
   public void commandStrokesEditAndUndoRestores() throws Exception {
      stroke(5, "top");
      stroke(5, "bottom");
      // The space stroke says the finished word "ac".
      assertEquals(List.of("ac"), stroke(4, "right"));
      assertEquals("ac ", text());
      // This stroke removes the space; undo on cell 1 left puts it back, and cell 4 bottom left
      // back then adds a newline.
      stroke(4, "right back");
      assertEquals("ac", text());
      assertEquals(List.of("undo"), stroke(1, "left"));
      assertEquals("ac ", text());
      stroke(4, "bottom left back");
      assertEquals("ac \n", text());
      // cell 1 has no "left bottom" stroke and no letters, cell 5 no "right bottom left"
      assertEquals(List.of(), stroke(1, "left bottom"));
      assertEquals(List.of(), stroke(5, "right bottom left"));
      assertEquals("ac \n", text());
   }

   @Test
   public void fullStopSwapsWithTheSpaceAndSaysTheSentence() throws Exception {
      host.step("set it is");
      stroke(4, "right");
      // The full stop goes before the space the previous stroke added ("it is " becomes "it is.
      // "), and the sentence is spoken.
      assertEquals(List.of("it is."), stroke(3, "bottom"));
      assertEquals("it is. ", text());
      KeyboardConfig.speakSentences = 0;
      // With sentences off, the comma stroke says its name instead.
      assertEquals(List.of("comma"), stroke(4, "bottom back"));
      assertEquals("it is. ,", text());
   }

   @Test
   public void numberModeTypesNumbersSentAsSuperscriptOrInWordsUntilLetterMode() throws Exception {
      // Types "b"; cell 2 top then turns on number mode, in which cell 5 top gives "1" and cell 6
      // right gives "6".
      stroke(5, "right");
      assertEquals(List.of("number mode"), stroke(2, "top"));
      assertEquals(List.of("1"), stroke(5, "top"));
      stroke(6, "right");
      assertEquals("b16", text());
      // Sending the number as superscript puts one SuperscriptSpan over characters 1 to 3, the
      // "16".
      stroke(2, "top right bottom back");
      assertEquals(1, host.textField().getText().getSpans(1, 3, android.text.style.SuperscriptSpan.class).length);
      // the number starts again after it is sent; the next one is sent in words
      stroke(5, "left");
      stroke(7, "right");
      stroke(2, "top right");
      assertEquals("b16four zero ", text());
      // Letter mode is back, so cell 5 top types "a" again.
      assertEquals(List.of("letter mode"), stroke(2, "right"));
      stroke(5, "top");
      assertEquals("b16four zero a", text());
   }
}
