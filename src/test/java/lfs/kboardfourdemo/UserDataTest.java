/*
 * Robolectric tests for user data: the per-language database tables, autocomplete entries and word
 * lists, flags, special lists, the content store, and backup and restore of settings and user
 * words. Some tests drive the User data and Backup pages through host.step, while others call the
 * editor's storage methods directly. Before the app starts, the language index is set to 0 and the
 * twelve special-list texts are cleared. An entry is added by setting composingText and then
 * calling addNewWord and saveNewEntry, in that order. tableExists reads SQLite's schema table
 * through SpanTextHelper.database.
 */
package lfs.kboardfourdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.view.MyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** User data: the database tables, the autocomplete and word lists, backup and restore. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class UserDataTest {
   private final AppScript host = new AppScript();
   private TextEditor editor;

   @Before
   public void startApp() throws Exception {
      KeyboardConfig.currentIndex = 0;
      // A fresh array so that list texts set by an earlier test, such as "Greetings", are not
      // present.
      KeyboardConfig.entryTexts = new String[12];
      host.start();
      editor = SpanTextHelper.controller;
   }

   private void steps(String... lines) throws Exception {
      for (String line : lines) {
         host.step(line);
      }
   }

   /**
    * addNewWord reads composingText, so the text must be set first.
    */
   private void add(String typed) {
      KeyboardConfig.composingText = typed;
      editor.addNewWord();
      editor.saveNewEntry();
   }

   @Test
   public void autocompleteEntryAddedIsReadAndDeleted() throws Exception {
      // "@@" separates entries, so adding the field's text stores two entries; Read then speaks
      // each entry and its first word.
      host.step("set good morning@@thank you");
      editor.openSettingsPage(2, "User data", null);
      host.settle();
      steps("pick Add words", "pick Autocomplete words", "press Yes", "press Yes");
      host.spoken();
      steps("pick Read words", "pick Autocomplete words");
      assertTrue(host.spoken().containsAll(List.of("good", "good morning", "thank", "thank you")));
      steps("back", "pick Delete words", "pick Autocomplete words", "pick thank you", "press Delete words");
      assertTrue(host.spoken().contains("Done."));
      // After "thank you" is deleted, getCodeEntries with 1 returns only the remaining entry.
      assertArrayEquals(new String[]{"good morning"}, editor.getCodeEntries(new ArrayList<String>(), 1));
   }

   @Test
   public void restoreBringsBackAChangedSettingAndADeletedUserWord() throws Exception {
      KeyboardConfig.speakWords = 0;
      host.step("set kettle");
      editor.openSettingsPage(2, "User data", null);
      host.settle();
      // speakWords is 0 when the backup is taken; it is then set to 1 and saved, and "kettle" is
      // deleted, so a restore must bring back both.
      steps("pick Add words", "pick Word lists", "pick User words", "press Yes", "back");
      editor.openSettingsPage(3, "Backup and restore", null);
      host.settle();
      steps("pick Backup settings", "pick Backup user words");
      KeyboardConfig.speakWords = 1;
      editor.saveSettings();
      ArrayList<String> ids = new ArrayList<String>();
      assertArrayEquals(new String[]{"kettle"}, editor.getAltEntries(ids));
      // getAltEntries adds each row id, as text, to the list it is given; deleting that id returns
      // 0, after which the lookup returns null rather than an empty array.
      assertEquals(0, editor.deleteUserWord(Integer.parseInt(ids.get(0))));
      assertNull(editor.getAltEntries(new ArrayList<String>()));
      steps("pick Restore settings", "pick Restore user words");
      assertEquals(0, KeyboardConfig.speakWords);
      assertArrayEquals(new String[]{"kettle"}, editor.getAltEntries(new ArrayList<String>()));
   }

   @Test
   public void eachLanguageHasItsOwnTableSetAndADeletedOneLeavesNoTable() {
      try {
         // Korean comes from the download app's stand-in
         assertEquals(List.of("English", "Korean"), KeyboardConfig.languageNames);
         assertEquals(2, KeyboardConfig.tableCount);
         // Table names are "autocomplete" plus the language name in lower case, so Korean has
         // "autocompletekorean" and its maths table "autocompletemathskorean".
         assertEquals(List.of("autocompleteenglish", "autocompletekorean"), SpanTextHelper.autocompleteTables);
         assertEquals("autocompletekorean", SpanTextHelper.wordQueries.get(1));
         assertTrue(tableExists("autocompletemathskorean"));
         add("hello there");
         KeyboardConfig.currentIndex = 1;
         // Entries are kept per language: the English entry is not found under index 1, and the
         // Korean one comes back as "annyeong\tannyeong".
         assertNull(editor.getCodeEntries(new ArrayList<String>(), 0));
         add("annyeong");
         assertArrayEquals(new String[]{"annyeong\tannyeong"}, editor.getCodeEntries(new ArrayList<String>(), 0));
         // dropTableSet(1) removes only Korean's tables; the finally block resets the shared index
         // even if an assertion fails.
         SpanTextHelper.database.dropTableSet(1);
         assertTrue(!tableExists("autocompletekorean") && tableExists("autocompleteenglish"));
      } finally {
         KeyboardConfig.currentIndex = 0;
      }
   }

   private static boolean tableExists(String name) {
      SQLiteDatabase db = SpanTextHelper.database.getReadableDatabase();
      // A row in sqlite_master with that name means the table or other schema object exists; the
      // cursor is closed before returning.
      Cursor found = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[]{name});
      boolean exists = found.getCount() > 0;
      found.close();
      return exists;
   }

   @Test
   public void storedWordsSurviveANewSessionAndDuplicatesAreRefused() {
      add("brb be right back");
      KeyboardConfig.composingText = "brb be right back";
      // Adding the same text again returns "-" and stores nothing, so after loadSettings there is
      // still exactly one entry.
      assertEquals("-", editor.addNewWord());
      editor.loadSettings();
      assertEquals(1, KeyboardConfig.wordStore.entryCount);
      assertEquals("brb be right back", KeyboardConfig.wordStore.recentWords[0][1]);
      KeyboardConfig.composingText = "brb";
      // Confirming the short form "brb" returns the full stored phrase.
      assertEquals("brb be right back", editor.confirmWord());
   }

   @Test
   public void flagsSpecialListsAndTheContentStoreChangeTheRowsTheyName() {
      add("good morning");
      ArrayList<String> ids = new ArrayList<String>();
      editor.getCodeEntries(ids, 1);
      int id = Integer.parseInt(ids.get(0));
      // On an existing id, applyFlag returns 0 and sets that row's lfs column to "1";
      // removeFlagged sets it back to "0"; an id with no row returns 1.
      assertEquals(0, editor.applyFlag(id));
      assertEquals("1", SpanTextHelper.database.readRows("autocompleteenglish", new String[]{"lfs"}, new ArrayList<String>()).get(0)[0]);
      assertEquals(0, editor.removeFlagged(id));
      assertEquals("0", SpanTextHelper.database.readRows("autocompleteenglish", new String[]{"lfs"}, new ArrayList<String>()).get(0)[0]);
      assertEquals(1, editor.applyFlag(id + 1));

      KeyboardConfig.composingText = "Greetings hello there";
      assertEquals("Greetings hello there", editor.buildCodeText(16));
      // The stored text gives no items until entryTexts[0] holds the first word, "Greetings"; then
      // only the rest, "hello there", is returned, and setFlagI(7, 0) makes the list empty again.
      editor.updateSetting(16);
      assertNull(editor.getSuggestionItems(7));
      KeyboardConfig.entryTexts[0] = "Greetings";
      assertArrayEquals(new CharSequence[]{"hello there"}, editor.getSuggestionItems(7));
      assertEquals(0, editor.setFlagI(7, 0));
      assertNull(editor.getSuggestionItems(7));

      KeyboardConfig.composingText = "kettle";
      // Storing "kettle" gives the content store one entry, kept in entries[1][3]; after
      // clearIndex(1), getAltEntries finds nothing.
      editor.runSecondLookup();
      editor.storePageEntry();
      KeyboardConfig.contentStore.refresh();
      assertEquals(1, KeyboardConfig.contentStore.count);
      assertArrayEquals(new String[]{"kettle"}, KeyboardConfig.contentStore.entries[1][3]);
      KeyboardConfig.contentStore.clearIndex(1);
      assertNull(editor.getAltEntries(new ArrayList<String>()));
   }

   @Test
   public void everySegmentOfTheTextIsAddedAsAPhrase() throws Exception {
      host.step("set kettle@@teapot");
      editor.openSettingsPage(2, "User data", null);
      host.settle();
      steps("pick Add words", "pick Word lists", "pick 0");
      // The two "@@" segments become two phrases.
      assertEquals(2, editor.buildChoiceList(new ArrayList<String>()).length);
   }

   @Test
   public void readWordListsOpensAgainAndItsSecondRowListsThePhrases() throws Exception {
      KeyboardConfig.composingText = "kettle";
      editor.addPhrase();
      editor.openSettingsPage(2, "User data", null);
      host.settle();
      // Word lists is opened, left with back, and opened again; row 1 must then lead to
      // UserListMenu.
      steps("pick Read words", "pick Word lists", "back", "pick Word lists", "pick 1");
      assertTrue(host.top() instanceof UserListMenu);
   }

   @Test
   public void specialListsWithNothingStoredAfterTheWordListsDialogKeepThePageUsable() throws Exception {
      editor.openSettingsPage(2, "User data", null);
      host.settle();
      // Both Special lists and Notes are opened after the Word lists dialog has been left with
      // back, and each must say there is nothing to read.
      steps("pick Read words", "pick Word lists", "back");
      host.spoken();
      host.step("pick Special lists");
      assertEquals(List.of("There is nothing to read."), host.spoken());
      steps("back", "pick Notes");
      assertEquals(List.of("There is nothing to read."), host.spoken());
      host.step("pick Entries");
      assertTrue(host.top() instanceof MyActivity);
   }

   @Test
   public void wordListItemsAreNotReadAfterTheirDialogIsCancelled() throws Exception {
      host.step("set kettle");
      editor.openSettingsPage(2, "User data", null);
      host.settle();
      steps("pick Add words", "pick Word lists", "pick User words", "press Yes");
      // The item chosen in Fast words is cancelled, so the step "wait 6" that follows must produce
      // no speech.
      steps("pick Fast words", "pick User Words", "pick 0", "press Cancel");
      host.spoken();
      host.step("wait 6");
      assertEquals(List.of(), host.spoken());
   }
}
