/*
 * Checks the help through the AppScript host. On a first start, a welcome screen speaks and then
 * gives way to the help menu, and the stored help level drops to 0. The tests then pick their way
 * down from the menu through the level two list and the entry list to single entries, reference
 * choice lists and help files for other languages. They also check that Cancel closes only the top
 * screen and that each help screen shuts down its speech engine. rows reads what a screen lists by
 * finding its first ListView.
 */
package lfs.kboardfourdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.view.MyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The help: the welcome at the first start, the help menu and its levels, read aloud. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class HelpTest {
   private final AppScript host = new AppScript();

   /**
    * firstStart makes the host start as on a first run, with the welcome. The queue and its mode
    * are then cleared so that what start queued does not mix into later checks.
    */
   private TextEditor start() throws Exception {
      host.firstStart = true;
      host.start();
      TextEditor.speechQueue.clear();
      TextEditor.speechQueueMode = 0;
      return SpanTextHelper.controller;
   }

   /**
    * Walks the view tree breadth first, growing the list while it is walked, and returns the
    * adapter items of the first ListView as strings. A screen with no list gives an empty list.
    */
   private static List<String> rows(Activity screen) {
      List<View> views = new ArrayList<>(List.of(screen.getWindow().getDecorView()));
      for (int i = 0; i < views.size(); i++) {
         if (views.get(i) instanceof ListView) {
            ListView list = (ListView) views.get(i);
            List<String> rows = new ArrayList<>();
            for (int r = 0; r < list.getAdapter().getCount(); r++) {
               rows.add(String.valueOf(list.getAdapter().getItem(r)));
            }
            return rows;
         }
         if (views.get(i) instanceof ViewGroup) {
            for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
               views.add(((ViewGroup) views.get(i)).getChildAt(c));
            }
         }
      }
      return List.of();
   }

   @Test
   public void welcomeAtFirstStartSpeaksAndOpensTheHelpMenuWithItsGuidance() throws Exception {
      start();
      assertTrue(host.top() instanceof KBoardWelcome);
      // The welcome lists title 0 with each colon turned into a line break.
      assertEquals(List.of(KBoardWelcome.titles[0].replaceAll(":", "\n")), rows(host.top()));
      host.spoken();
      // Reporting init lets the welcome speak titles 0 and 2 joined by a line break.
      shadowOf(KBoardWelcome.speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
      assertEquals(List.of(KBoardWelcome.titles[0] + "\n" + KBoardWelcome.titles[2]),
            shadowOf(KBoardWelcome.speech).getSpokenTextList());
      host.settle();
      assertTrue(host.top() instanceof KBoardHelpMain);
      assertEquals(List.of("Getting started", "Cell one commands", "Cell two commands", "Cell three commands",
            "Cell four commands", "Screens"), rows(host.top()));
      assertEquals("you will be redirected to help menu ", host.spoken().get(0));
      // the guidance and the welcome belong to the first start only
      assertEquals(0, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
            .getInt("helpLevel", 1));
   }

   @Test
   public void levelsOpenDownToAnEntryThatIsSpokenAndCancelClosesOnlyItsScreen() throws Exception {
      TextEditor editor = start();
      editor.openHelp(0, KeyboardConfig.helpIndex);
      host.settle();
      host.step("pick Cell one commands");
      assertTrue(host.top() instanceof KBoardHelp_Level2);
      assertEquals(List.of("Strokes to the left", "Strokes to the top"), rows(host.top()));
      host.step("pick Strokes to the top");
      assertTrue(host.top() instanceof KBoardHelp);
      assertEquals(List.of("top: help in the current language", "top back: help in English"), rows(host.top()));
      host.spoken();
      // pick 1 chooses the second row, which is spoken as its key, its text and blank lines.
      host.step("pick 1");
      assertEquals(List.of("top back\n help in English\n\n"), host.spoken());
      // Cancel closes only the entry screen, so the level two list is back on top.
      host.step("press Cancel");
      assertTrue(host.top() instanceof KBoardHelp_Level2);
      // a list of one entry is read as it opens
      host.step("press Cancel");
      host.step("pick Screens");
      // Settings has one entry, so it is spoken as it opens, with no pick.
      host.step("pick Settings");
      assertEquals(1, rows(host.top()).size());
      assertTrue(host.spoken().get(0).startsWith("Settings, left bottom right in cell three\n"));
   }

   @Test
   public void referenceRowsOpenTheChoiceListAndTheTopicListReadAloud() throws Exception {
      TextEditor editor = start();
      editor.openHelp(0, 0);
      host.settle();
      host.step("pick Getting started");
      host.step("pick Reference");
      host.step("pick Commands by cell");
      host.spoken();
      host.step("pick Cell two");
      // A choice row opens a MyActivity list, and its first row is also read aloud.
      assertTrue(host.top() instanceof MyActivity);
      assertEquals("right: letter mode or send output or next option", rows(host.top()).get(0));
      assertEquals("right: letter mode or send output or next option", host.spoken().get(0));
      host.step("press Cancel");
      assertTrue(host.top() instanceof KBoardHelp);
      // After Cancel on the choice list, the topic list is on top and not finishing.
      assertFalse(host.top().isFinishing());
      host.step("pick All commands");
      assertEquals("left: undo", host.spoken().get(0));
      // All commands reads its list through the speech queue and leaves the queue in mode 11.
      assertEquals(11, TextEditor.speechQueueMode);
   }

   @Test
   public void topOpensTheHelpOfTheCurrentLanguageAndTopBackTheEnglishOne() throws Exception {
      Application app = RuntimeEnvironment.getApplication();
      // The test places the help file in downloadapp/langhelp beside the cache folder, one
      // tab-separated row per line.
      File dataDir = new File(app.getCacheDir().getParentFile(), "downloadapp");
      new File(dataDir, "langhelp").mkdirs();
      Files.write(new File(dataDir, "langhelp/Korean.txt").toPath(), List.of("menu\tHelp one", "list\tPart",
            "entry\tSay", "choice\tCell\t1#2left: back"), StandardCharsets.UTF_8);
      int korean = 1;
      // currentIndex 1 in the preferences must make start set helpIndex to 1, so the help opens
      // from this file.
      PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("currentIndex", korean).commit();
      try {
         TextEditor editor = start();
         assertEquals(korean, KeyboardConfig.helpIndex);
         editor.openHelp(0, KeyboardConfig.helpIndex);
         host.settle();
         assertEquals(List.of("Help one"), rows(host.top()));
         assertEquals(List.of("Cell"), List.of(Strings.choiceItems.get(korean)));
         host.step("press Cancel");
         editor.openHelp(0, 0);
         host.settle();
         assertEquals("Getting started", rows(host.top()).get(0));
      } finally {
         // Language state is static, so it is reset for the tests that follow.
         KeyboardConfig.currentIndex = 0;
         Strings.choiceItems.set(korean, null);
         Strings.choiceDetails.set(korean, null);
      }
   }

   @Test
   public void welcomeClosesOnceSpokenAndEachHelpScreenShutsItsEnginesDown() throws Exception {
      start();
      // Held in a local so that its shutdown can still be checked after the help menu has replaced
      // the welcome.
      TextToSpeech welcome = KBoardWelcome.speech;
      shadowOf(welcome).getOnInitListener().onInit(TextToSpeech.SUCCESS);
      // Init alone does not close the welcome; the close waits until the host settles.
      assertFalse(host.top().isFinishing());
      host.settle();
      assertTrue(host.top() instanceof KBoardHelpMain);
      assertTrue(shadowOf(welcome).isShutdown());
      host.step("pick Cell one commands");
      host.step("pick Strokes to the top");
      // Taken while all three help screens are open, before the three Cancels close them one by
      // one.
      TextToSpeech[] engines = {KBoardHelpMain.ttsSecondary, KBoardHelp_Level2.textToSpeech, KBoardHelp.textToSpeech};
      host.step("press Cancel");
      host.step("press Cancel");
      host.step("press Cancel");
      for (TextToSpeech engine : engines) {
         assertTrue(shadowOf(engine).isShutdown());
      }
   }
}
