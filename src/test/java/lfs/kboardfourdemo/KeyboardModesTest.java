/*
 * Checks three things done by strokes: stepping through the braille-mode tabs, learning mode
 * saving a report and detail files of its strokes, and a failing stroke writing an error log.
 * Strokes are drawn through the AppScript host, and the results are read from the spoken lines,
 * the editor's state and files in the English saved-stroke folder on external storage. startApp
 * fixes the language index and turns hints off before start, then drains the start's speech.
 */
package lfs.kboardfourdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.store.WordStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Braille-mode tabs, learning mode's stroke reports and the error log of a failed stroke. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class KeyboardModesTest {
   private final AppScript host = new AppScript();
   private TextEditor editor;

   @Before
   public void startApp() throws Exception {
      // Language 0 and no hints keep what strokes say predictable.
      KeyboardConfig.currentIndex = 0;
      KeyboardConfig.showHints = 0;
      host.start();
      editor = SpanTextHelper.controller;
      host.spoken();
   }

   private List<String> stroke(int cell, String moves) throws Exception {
      // Returns what the stroke said.
      return host.said("stroke " + cell + " " + moves);
   }

   /** The files of the saved-stroke folder of English whose names start with prefix. */
   private List<File> saved(String prefix) {
      // A missing folder gives an empty list, so a test checks a count of 0 rather than failing on
      // null.
      File folder = new File(Environment.getExternalStorageDirectory(), "ExampleStudio/savedStroke/EnglishPonMadal");
      List<File> files = new ArrayList<>();
      for (File file : folder.exists() ? folder.listFiles() : new File[0]) {
         if (file.getName().startsWith(prefix)) {
            files.add(file);
         }
      }
      return files;
   }

   @Test
   public void theBrailleModeGestureStepsThroughTheTabs() throws Exception {
      // Each bottom left top on cell 3 moves one tab on: 1 first, then up to 6, where tab6Opened
      // becomes 1.
      assertEquals(List.of("braille mode tab 1"), stroke(3, "bottom left top"));
      assertEquals(1, editor.state.tabValue);
      for (int tab = 2; tab < 7; tab++) {
         stroke(3, "bottom left top");
      }
      assertEquals(1, editor.state.tab6Opened);
      // tab 7 is not a braille tab; after it the tabs start again at 0
      assertEquals(List.of("tab 7"), stroke(3, "bottom left top"));
      assertEquals(0, editor.state.tabValue);
      // The same moves on cell 4 report tab 0.
      assertEquals(List.of("tab 0"), stroke(4, "bottom left top"));
   }

   @Test
   public void learningModeSavesAReportOfItsStrokesAndTheirDetails() throws Exception {
      // Drawn before learning mode, so it must not appear in the report.
      stroke(5, "top");
      assertEquals(List.of("learning mode on"), stroke(3, "left"));
      stroke(5, "right");
      assertEquals(List.of("learning mode off", "Stroke File Saved successfully"), stroke(3, "left"));
      List<File> reports = saved("StrokeReport_");
      assertEquals(1, reports.size());
      String report = new String(Files.readAllBytes(reports.get(0).toPath()));
      // the stroke drawn in learning mode and the one that ended it, not those before
      assertEquals(2, report.split("%").length - 1);
      assertTrue(report.startsWith("$\r\n") && report.trim().endsWith("*"));
      // Each of the two strokes gets its own details file.
      assertEquals(2, saved("StrokeDetails_").size());
      assertTrue(new String(Files.readAllBytes(saved("StrokeDetails_").get(0).toPath())).contains("( grid : "));
   }

   @Test
   public void aStrokeThatFailsLeavesAnErrorLog() throws Exception {
      WordStore store = KeyboardConfig.wordStore;
      // A null word store makes the stroke fail; the finally block puts it back even if the stroke
      // throws.
      KeyboardConfig.wordStore = null;
      try {
         stroke(5, "top");
      } finally {
         KeyboardConfig.wordStore = store;
      }
      List<File> logs = saved("LogFile_");
      assertEquals(1, logs.size());
      // The log is split on line breaks, and one of its lines must be exactly "currWord ".
      assertTrue(Arrays.asList(new String(Files.readAllBytes(logs.get(0).toPath())).split("\n")).contains("currWord "));
   }
}
