package lfs.kboardfourdemo.hangul;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import lfs.kboardfourdemo.input.TextEditor;

/**
 * The layout module that KeyboardLayout.attach installs as KeyboardLayout.current. Its statics
 * are shared by every instance: the body and head text/code tables that PageLoader builds pages
 * from, the word-filter settings read by SpanTextHelper's word loaders, and the key last loaded.
 */
public class CharSetTables extends KeyboardLayout {

	/**
	 * Currency code and key last passed to loadText by the currency and command menus. lastKey
	 * is static here, so it hides the inherited instance field of KeyboardConfig.
	 */
	public static String currencyCode = "";
	public static String lastKey = "";
	public static int composeIndex = 0;

	/**
	 * Body tables are indexed [letter or group index][page] and head tables [group][page]. Every
	 * cell starts as "" because PageLoader appends to it, splits it and measures it. 256 rows
	 * cover a letter index (letter - SpanTextHelper.charBase) and the groups; 11 columns cover
	 * pages 0..10 ('#' = 10).
	 */
	public static String[][] bodyTexts = new String[256][11];
	public static String[][] bodyCodes = new String[256][11];
	public static String[][] headTexts = new String[256][11];
	public static String[][] headCodes = new String[256][11];

	static {
		for (int row = 0; row < 256; row++) {
			for (int column = 0; column < 11; column++) {
				bodyTexts[row][column] = "";
				bodyCodes[row][column] = "";
				headTexts[row][column] = "";
				headCodes[row][column] = "";
			}
		}
	}

	/**
	 * Word-filter settings. All start switched off: no extended mode, no suffix type (1 and 3
	 * are the tested ones), empty character lists and a negative prefixOffset, which keeps the
	 * positional prefix check off.
	 */
	public static boolean extendedMode = false;
	public static int suffixType = 0;
	public static String prefixChars = "";
	public static String suffixChars = "";
	public static int prefixOffset = -1;
	public static boolean strictPrefix = false;
	public static String tailChars = "";

	/**
	 * The letters of the typing language, one row {cell, gesture, letter} a letter: a stroke of
	 * that gesture (the help tables' words, "top", "right back") that starts in that
	 * cell (1-9) types the letter.
	 */
	public static ArrayList<String[]> letterRows = new ArrayList<String[]>();

	/**
	 * Reads the letters of a language from its letter file, one letter a line
	 * CELL<TAB>GESTURE<TAB>LETTER ('#' starts a comment). A language without a letter file has
	 * no letters here.
	 */
	public static void loadLetters(File file) {
		letterRows.clear();
		if (!file.exists()) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] row = line.split("\t");
				if (!line.startsWith("#") && row.length == 3) {
					letterRows.add(row);
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The letters of a cell in the order of the letter file, separated by spaces; "" for a cell
	 * without letters.
	 */
	public static String cellLetters(int cell) {
		String letters = "";
		for (String[] row : letterRows) {
			if (row[0].equals(String.valueOf(cell))) {
				letters += (letters.length() > 0 ? " " : "") + row[2];
			}
		}
		return letters;
	}

	public CharSetTables(TextEditor ime) {
		super();
		listener = ime;
	}
}
