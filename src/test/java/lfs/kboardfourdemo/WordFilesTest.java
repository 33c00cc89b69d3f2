package lfs.kboardfourdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Fast-word and word files: choosing and loading them, listening to their groups, the file browser. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class WordFilesTest {
   private final AppScript host = new AppScript();
   private TextEditor editor;

   @Before
   public void startApp() throws Exception {
      KeyboardConfig.languageCode = "en";
      KeyboardConfig.fileNames.clear();
      host.start();
      editor = SpanTextHelper.controller;
   }

   /** The rows of the fast-words list (the groups of the loaded files by first letter); none closes it. */
   private List<String> fastWordRows() throws Exception {
      host.step("call selectFastType 0 0");
      if (!(host.top() instanceof FastWordsListMenu)) {
         return List.of();
      }
      String[] rows = ((FastWordsListMenu) host.top()).labels;
      host.step("back");
      return List.of(rows);
   }

   @Test
   public void checkedFilesAreLoadedListedAndHeardAndUncheckedOnesUnloaded() throws Exception {
      host.step("call openFastWordsMenuMode2 -1");
      host.step("pick fastwords_en_greetings.txt");
      host.step("pick fastwords_en_replies.txt");
      host.step("press OK");
      assertEquals(List.of("fastwords_en_greetings.txt", "fastwords_en_replies.txt"), editor.allWords);
      assertEquals(List.of("a", "g", "h", "i", "n", "s", "t", "y", "all"), fastWordRows());

      host.step("call selectFastType 0 0");
      host.spoken();
      host.step("pick y");
      assertEquals(List.of("yes please", ""), host.spoken());
      host.step("back");

      // opened again, both show checked; unchecking one unloads it
      host.step("call openFastWordsMenuMode2 -1");
      host.step("pick fastwords_en_replies.txt");
      host.step("press OK");
      assertEquals(List.of("fastwords_en_greetings.txt"), editor.allWords);
      assertEquals(List.of("g", "h", "n", "s", "all"), fastWordRows());
   }

   @Test
   public void fileOpenedInTheBrowserIsLoaded() throws Exception {
      host.step("call openFileBrowser 3");
      host.step("pick words_en_questions.txt");
      host.step("press Open");
      assertEquals(List.of("words_en_questions.txt"), KeyboardConfig.fileNames);
      assertEquals(List.of("c", "h", "w", "all"), fastWordRows());
   }

   @Test
   public void onlyPhrasesOfTheCurrentLanguageAreLoaded() throws Exception {
      // notes, blank lines and the lines of another script (Korean under English) are left out
      editor.setDataFile(new File(TextEditor.dataDir, "fastwords_ko_greetings.txt"));
      assertEquals(List.of(), fastWordRows());
      File mixed = new File(TextEditor.dataPath, "mixed.txt");
      java.nio.file.Files.writeString(mixed.toPath(), "# a note\n\n  bus stop  \n42 apples\n안녕\nfine.\n");
      editor.loadFile(mixed);
      assertEquals(List.of("b", "all"), fastWordRows());
   }
}
