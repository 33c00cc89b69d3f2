/*
 * Checks the TextEditor that AppScript's start sequence creates: after start it has a speech
 * engine and a shown keyboard view of non-zero width. It also checks that the static speech queue
 * is spoken in order, that a menu screen closes once its queue drains, and that screen labels come
 * from the string table chosen by labelKey. Silences reach the speech engine as empty strings, so
 * spokenWords drops them before anything is counted.
 */
package lfs.kboardfourdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The engine as AppLauncher creates it: start, speech queue, UI text. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class EngineTest {
   private final AppScript host = new AppScript();
   private TextEditor editor;

   @Before
   public void startApp() throws Exception {
      host.start();
      editor = SpanTextHelper.controller;
   }

   private List<String> spokenWords() {
      List<String> words = new ArrayList<>();
      for (String said : host.spoken()) {
         if (!said.isEmpty()) {
            words.add(said);
         }
      }
      return words;
   }

   @Test
   public void startReachesRunningKeyboard() {
      assertNotNull(editor);
      assertNotNull(TextEditor.tts);
      assertTrue(editor.keyboardView.isShown());
      assertTrue(editor.keyboardView.getWidth() > 0);
      // A stroke on cell 5 with no moves must yield exactly one non-empty utterance once the host
      // settles.
      host.stroke(5, new String[0]);
      host.settle();
      assertEquals(1, spokenWords().size());
   }

   @Test
   public void queueSpeaksInOrderWithSilences() {
      host.spoken();
      CharSequence[] items = {"first", SpanTextHelper.pauseTag + "1", "second"};
      // The middle item is the pause tag with 1, which sits as a silence between "first" and
      // "second".
      editor.setItems(items, items.length, 11);
      // only the head is spoken before the engine reports it finished
      assertEquals(List.of("first"), shadowOf(TextEditor.tts).getSpokenTextList().subList(
            shadowOf(TextEditor.tts).getSpokenTextList().size() - 1, shadowOf(TextEditor.tts).getSpokenTextList().size()));
      // Settling lets each utterance finish so the next one is released; the queue must end empty.
      host.settle();
      assertEquals(List.of("first", "second"), spokenWords());
      assertEquals(0, TextEditor.speechQueue.size());
   }

   @Test
   public void stateTwentyTwoClosesItsScreenWhenTheQueueDrains() {
      AddDeleteReadMenu.setTarget(editor, 0);
      ActivityController<AddDeleteReadMenu> menu = Robolectric.buildActivity(AddDeleteReadMenu.class).setup();
      // Init is reported by hand so that the menu's engine is ready before anything is spoken.
      shadowOf(AddDeleteReadMenu.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
      TextEditor.speechQueue.add("Saved");
      TextEditor.speechQueue.add(SpanTextHelper.pauseTag + "0");
      // Mode 22 is the queue mode whose end closes the screen; the pause tag with 0 reaches the
      // engine as an empty string.
      TextEditor.speechQueueMode = 22;
      menu.get().speakQueuedItem();
      assertTrue(!menu.get().isFinishing());
      // The finish is not immediate: it happens only once the main looper runs.
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(menu.get().isFinishing());
      assertEquals(List.of("Saved", ""), shadowOf(AddDeleteReadMenu.tts).getSpokenTextList());
   }

   @Test
   public void screenLabelsComeFromTheCurrentUiLanguage() {
      // Table 1 becomes a copy of table 0 with only entry 211 changed, so a different label proves
      // that the lookup follows labelKey.
      String[] other = Strings.stringTables.get(0).clone();
      other[211] = "Abbrechen";
      Strings.stringTables.set(1, other);
      int saved = KeyboardConfig.labelKey;
      try {
         AddDeleteReadMenu.setTarget(editor, 0);
         assertEquals(Strings.stringTables.get(0)[211], cancelLabel());
         KeyboardConfig.labelKey = 1;
         assertEquals("Abbrechen", cancelLabel());
      } finally {
         // labelKey is static, so it is restored even when an assertion fails.
         KeyboardConfig.labelKey = saved;
      }
   }

   private String cancelLabel() {
      // A new activity for each call, so the button bar reads labelKey as it is at that moment.
      ButtonBarView bar = new ButtonBarView(Robolectric.buildActivity(AddDeleteReadMenu.class).setup().get());
      return bar.cancelButton.getText().toString();
   }
}
