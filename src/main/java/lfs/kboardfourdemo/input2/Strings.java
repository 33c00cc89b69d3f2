package lfs.kboardfourdemo.input2;

import android.graphics.Color;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's UI texts, its built-in English data tables and the shared state that TextController
 * works on. Everything is static.
 *
 * Packed texts use "#1" between entries and "#2" between the fields of an entry; readers drop the
 * first field of an entry and speak the rest.
 */
public class Strings {

	// ---------------------------------------------------------------------------------------------
	// UI texts
	// ---------------------------------------------------------------------------------------------

	/**
	 * The English UI texts by index. Indexes the code never reads stay "".
	 */
	private static final String[] english = new String[365];

	static {
		Arrays.fill(english, "");
		english[6] = "There is no text to process.";
		english[9] = "Loaded.";
		english[18] = "No currency list is available.";
		english[29] = "Please choose a dictionary type.";
		english[67] = "Help";
		english[70] = "OK";
		english[97] = "Delete language";
		english[98] = "Select language";
		english[104] = "The list is empty.";
		english[107] = "There are no items in this menu.";
		english[115] = "Nothing to load.";
		english[119] = "Loading failed.";
		english[122] = "List titles";
		english[124] = "Scientific notation";
		english[127] = "The default language cannot be deleted.";
		english[128] = "Deleted language ";
		english[130] = "Autocomplete words";
		english[132] = "Not done.";
		english[133] = "Not done.";
		english[134] = "Done.";
		english[136] = "No matching entry.";
		english[154] = "Select";
		english[195] = "First part";
		english[200] = "Language changed to %s";
		english[201] = "Choose an item";
		english[204] = "Select items";
		english[205] = "Nothing is selected.";
		english[210] = "Confirm";
		english[211] = "Cancel";
		english[221] = "Second language";
		english[222] = "Third language";
		english[224] = "Yes";
		english[225] = "No";
		english[227] = "Select all";
		english[229] = "Replace";
		english[231] = "Second part";
		english[232] = "There is nothing to read.";
		english[235] = "There is nothing to select.";
		english[237] = "Reference topics";
		english[238] = "No help is available for this item.";
		english[240] = "First part";
		english[244] = "List labels";
		english[248] = "All word lists";
		english[250] = "Add";
		english[251] = "Language menu";
		english[252] = "Delete words";
		english[253] = "Third part";
		english[257] = "Fourth part";
		english[258] = "Second part";
		english[263] = "Welcome";
		english[265] = "%s is set as the second language.";
		english[267] = "%s is set as the third language.";
		english[268] = "Dictionary type";
		english[270] = "Are you sure?";
		english[271] = "Topics";
		english[272] = " replaced.";
		english[273] = "Not found: ";
		english[277] = " found.";
		english[274] = "Unit conversion";
		english[279] = "%s is the current language.";
		english[275] = "Convert from";
		english[276] = "Convert to";
		english[283] = "Word lists";
		english[285] = "Notes";
		english[290] = "Red";
		english[291] = "Green";
		english[292] = "Blue";
		english[296] = "Default colour";
		english[308] = "Alpha";
		english[309] = "Bold";
		english[310] = "Italic";
		english[311] = "Underline";
		english[312] = "Strikethrough";
		english[313] = "Size";
		english[314] = "Font";
		english[316] = "Rename";
		english[324] = "Speak words";
		english[325] = "Speak letters";
		english[326] = "Speak sentences";
		english[327] = "Sound";
		english[328] = "Learning mode";
		english[329] = "Speak punctuation and symbols";
		english[330] = "Vibrate";
		english[331] = "Haptic feedback";
		english[332] = "Show hints";
		english[333] = "Precision";
		english[334] = "Angle type";
		english[335] = "Exact results";
		english[339] = "Shortcuts";
		english[340] = "Phrases";
		english[341] = "Fast words";
		english[342] = "User words";
		english[343] = "Settings";
		english[344] = "General settings";
		english[345] = "Number settings";
		english[346] = "User data";
		english[347] = "Backup and restore";
		english[348] = "Add words";
		english[349] = "Read words";
		english[350] = "Fast word files";
		english[351] = "Special lists";
		english[352] = "Entries";
		english[353] = "No word files were found.";
		english[354] = "Currency symbol";
		english[355] = "Angle mode";
		english[356] = "Speak results";
		english[357] = "Backup settings";
		english[358] = "Restore settings";
		english[359] = "Backup user words";
		english[360] = "Restore user words";
		english[361] = "Reset settings";
		english[362] = "Word files";
		english[363] = "Open a word file";
		english[364] = "Open a data file";
	}

	/**
	 * One String[] per UI language, read as stringTables.get(uiLanguageIndex)[n]. English is index
	 * 0, and a UI language without a table of its own reads the English one, so every UI-language
	 * index answers. size() therefore has no end, and the screens' "index < size()" checks pass for
	 * every language. The list is only read by index, never walked. set(i, table) gives UI language
	 * i a table of its own.
	 */
	public static List<String[]> stringTables = new AbstractList<String[]>() {

		private final List<String[]> tables = new ArrayList<String[]>(Arrays.asList(new String[][]{english}));

		@Override
		public String[] get(int index) {
			if (index > 0 && index < tables.size() && tables.get(index) != null) {
				return tables.get(index);
			}
			return tables.get(0);
		}

		@Override
		public String[] set(int index, String[] table) {
			while (tables.size() <= index) {
				tables.add(null);
			}
			return tables.set(index, table);
		}

		@Override
		public int size() {
			return Integer.MAX_VALUE;
		}
	};

	// ---------------------------------------------------------------------------------------------
	// Help content
	// ---------------------------------------------------------------------------------------------

	/**
	 * A per-language content list. A language past the end reads null, and the readers then use
	 * their default key.
	 */
	private static class LanguageTable extends ArrayList<String[]> {

		LanguageTable(String[]... tables) {
			super(Arrays.asList(tables));
		}

		@Override
		public String[] get(int index) {
			return index >= 0 && index < size() ? super.get(index) : null;
		}
	}

	/**
	 * The stroke commands of keyboard cells one to four, as in TextController.initHelpTables.
	 */
	private static final String[] helpTopics = {"Cell one", "Cell two", "Cell three", "Cell four"};

	private static final String[] helpTexts = {
			"1#2left: undo#1"
			+ "2#2left back: redo#1"
			+ "3#2top: help in current language#1"
			+ "4#2top back: help in English",

			"1#2right: letter mode or send output or next option#1"
			+ "2#2right back: previous option#1"
			+ "3#2right bottom: exit application#1"
			+ "4#2right bottom left: change input method#1"
			+ "5#2right top: send letter as superscript#1"
			+ "6#2right top back: send letter as subscript#1"
			+ "7#2right top left: go#1"
			+ "8#2right top left bottom: send first letter capital#1"
			+ "9#2right top left bottom back: send all letters capital#1"
			+ "10#2top: number mode#1"
			+ "11#2top back: editing mode#1"
			+ "12#2top right: send number in words#1"
			+ "13#2top right back: send number in unicode#1"
			+ "14#2top right bottom: send number in subscript#1"
			+ "15#2top right bottom back: send number in superscript#1"
			+ "16#2top left: calculate#1"
			+ "17#2top left back: compute#1"
			+ "18#2top left bottom: conversion mode",

			"1#2left: toggle learning mode#1"
			+ "2#2left back: clear all text#1"
			+ "3#2left top: find and replace#1"
			+ "4#2left top back: spellcheck#1"
			+ "5#2left bottom right: settings#1"
			+ "6#2left bottom right top back: language menu#1"
			+ "7#2bottom: full stop, swapped with the space before it#1"
			+ "8#2bottom back: comma, swapped with the space before it#1"
			+ "9#2bottom left: move left#1"
			+ "10#2bottom left back: new line#1"
			+ "11#2bottom left top: braille mode#1"
			+ "12#2bottom right: move right#1"
			+ "13#2bottom right back: delete#1"
			+ "14#2bottom right top: tab",

			"1#2right: space#1"
			+ "2#2right back: back space#1"
			+ "3#2right bottom: exit application#1"
			+ "4#2right bottom left: change input method#1"
			+ "5#2right top: send letter as superscript#1"
			+ "6#2right top back: send letter as subscript#1"
			+ "7#2right top left: go#1"
			+ "8#2right top left bottom: send first letter capital#1"
			+ "9#2right top left bottom back: send all letters capital#1"
			+ "10#2bottom: full stop#1"
			+ "11#2bottom back: comma#1"
			+ "12#2bottom left: move left#1"
			+ "13#2bottom left back: new line#1"
			+ "14#2bottom left top: braille mode#1"
			+ "15#2bottom right: move right#1"
			+ "16#2bottom right back: delete#1"
			+ "17#2bottom right top: tab"
	};

	/** Help entries by keypad (KBoardHelp_Level2), one packed text per topic. */
	public static List<String[]> helpEntries = new LanguageTable(helpTexts);

	/** Help entries by language (KBoardHelp), picked by the row of choiceItems. */
	public static List<String[]> choiceDetails = new LanguageTable(helpTexts);

	/** Row labels for choiceDetails, by language. */
	public static List<String[]> choiceItems = new LanguageTable(helpTopics);

	/** By language; element 0 is one packed list of topics to read. */
	public static List<String[]> topicLists = new LanguageTable(new String[]{
			helpTexts[0] + "#1" + helpTexts[1] + "#1" + helpTexts[2] + "#1" + helpTexts[3]});

	/** Help entries by topic key (KBoardHelpMain). */
	public static List<String[]> topicTable = new LanguageTable(helpTexts);

	/** Row labels for entryTables, by table key (AutoCompleteListMenu). */
	public static List<String[]> menuTables = new ArrayList<String[]>(Arrays.asList(new String[][]{helpTopics}));

	/** Entries read aloud for the rows of menuTables, by table key. */
	public static List<String[]> entryTables = new ArrayList<String[]>(Arrays.asList(new String[][]{helpTexts}));

	// ---------------------------------------------------------------------------------------------
	// Currency, unit conversion and colours
	// ---------------------------------------------------------------------------------------------

	/** By list key; element 0 lists "SYMBOL#2Name" entries. The symbol is what gets stored. */
	public static List<String[]> listData = new ArrayList<String[]>(Arrays.asList(new String[][]{{
			"$#2US dollar#1\u20AC#2Euro#1\u00A3#2Pound sterling#1\u00A5#2Japanese yen#1\u20B9#2Indian rupee#1\u20A9#2Korean won"}}));

	/** Group names by conversion list type. */
	public static List<String[]> conversionGroupNames = new ArrayList<String[]>(Arrays.asList(new String[][]{
			{"Length", "Mass", "Temperature", "Volume", "Time"}}));

	/** Unit names by conversion list type, [group][unit], parallel to conversionGroupNames. */
	public static List<String[][]> conversionUnits = new ArrayList<String[][]>(Arrays.asList(new String[][][]{{
			{"millimetre", "centimetre", "metre", "kilometre", "inch", "foot", "yard", "mile"},
			{"milligram", "gram", "kilogram", "tonne", "ounce", "pound"},
			{"Celsius", "Fahrenheit", "Kelvin"},
			{"millilitre", "litre", "cubic metre", "US fluid ounce", "US gallon"},
			{"second", "minute", "hour", "day", "week"}}}));

	/**
	 * By conversion list type, [group][unit], parallel to conversionUnits: a value in that unit is
	 * value * factor + offset in the group's base unit (metre, gram, kelvin, litre, second).
	 */
	public static List<double[][]> conversionFactors = new ArrayList<double[][]>(Arrays.asList(new double[][][]{{
			{0.001, 0.01, 1, 1000, 0.0254, 0.3048, 0.9144, 1609.344},
			{0.001, 1, 1000, 1000000, 28.349523125, 453.59237},
			{1, 5.0 / 9, 1},
			{0.001, 1, 1000, 0.0295735295625, 3.785411784},
			{1, 60, 3600, 86400, 604800}}}));
	public static List<double[][]> conversionOffsets = new ArrayList<double[][]>(Arrays.asList(new double[][][]{{
			{0, 0, 0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0},
			{273.15, 273.15 - 32 * 5.0 / 9, 0},
			{0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0}}}));

	/** Reset to 0 whenever a conversion ends or is left. */
	public static int conversionState = 0;

	/** Colour values and their names, by the same index. */
	public static int[] colorValues = {Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, Color.GREEN, Color.BLUE,
			Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.rgb(0, 128, 0)};
	public static String[] colorNames = {"black", "white", "gray", "red", "green", "blue",
			"yellow", "cyan", "magenta", "dark green"};

	// ---------------------------------------------------------------------------------------------
	// Symbol and command menus (CommandCursorListMenu)
	// ---------------------------------------------------------------------------------------------

	/** The two symbol rows of each symbol group. */
	public static int[][] symbolGroupRows = {{0, 1}, {2, 3}};

	/** Symbols by [layout][row][column]; the code is the text committed. */
	public static String[][][] symbolCodes = {{
			{".", ",", "?", "!", ":", ";", "'", "\""},
			{"(", ")", "[", "]", "{", "}", "<", ">"},
			{"+", "-", "*", "/", "=", "%", "^"},
			{"@", "#", "$", "&", "_", "~", "\\", "|"}}};
	public static String[][][] symbolLabels = {{
			{"full stop", "comma", "question mark", "exclamation mark", "colon", "semicolon", "apostrophe", "quotation mark"},
			{"left parenthesis", "right parenthesis", "left square bracket", "right square bracket",
					"left curly bracket", "right curly bracket", "less than", "greater than"},
			{"plus", "minus", "asterisk", "slash", "equals", "percent", "caret"},
			{"at sign", "number sign", "dollar sign", "ampersand", "underscore", "tilde", "backslash", "vertical bar"}}};

	/** Further symbols of the same rows, listed after the main ones. */
	public static String[][][] extraSymbolCodes = {{
			{"\u2026", "\u00BF", "\u00A1"},
			{"\u00AB", "\u00BB"},
			{"\u00B1", "\u00D7", "\u00F7", "\u00B0"},
			{"\u00A7", "\u00A9", "\u00AE", "\u2022"}}};
	public static String[][][] extraSymbolLabels = {{
			{"ellipsis", "inverted question mark", "inverted exclamation mark"},
			{"left angle quotation mark", "right angle quotation mark"},
			{"plus or minus", "multiplication sign", "division sign", "degree sign"},
			{"section sign", "copyright sign", "registered sign", "bullet"}}};

	/** Cursor commands by [group][column]; the id goes to moveCursorAndRefresh. */
	public static String[][] cursorCommandLabels = {{
			"Move left one character", "Move right one character", "Move to previous word", "Move to next word",
			"Move to start of line", "Move to end of line", "Move to start of text", "Move to end of text"}};
	public static int[][] cursorCommandIds = {{1, 2, 3, 4, 5, 6, 7, 8}};

	/** Edit commands by [group][column]; the id goes to applyEdit. Group 1 formats the selection. */
	public static String[][] editCommandLabels = {{
			"Select all", "Copy", "Cut", "Paste", "Delete", "Undo", "Redo", "Clear all text"}, {
			"Bold", "Italic", "Underline", "Strikethrough", "Capital letters", "Small letters", "Red", "Blue",
			"Remove bold", "Remove italic", "Remove underline", "Remove strikethrough"}};
	public static int[][] editCommandIds = {{1, 2, 3, 4, 5, 6, 7, 8}, {9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20}};

	/**
	 * View commands by [layout][group][column]. The code is the keyboard mode set by setViewState
	 * (1 letters, 2 numbers, 3 symbols, 4 emoji, as in lfs.kboardfourdemo.KeyboardConfig); a macro
	 * sends the same code negated.
	 */
	public static String[][][] viewCommandCodes = {{{"1", "2", "3", "4"}}};
	public static String[][][] viewCommandLabels = {{{"Letters", "Numbers", "Symbols", "Emoji"}}};
	public static String[][][] viewMacroLabels = {{{"Letters", "Numbers", "Symbols", "Emoji"}}};

	/** What a macro of each column does. */
	public static String[] macroDescriptions = {"for the next entry only", "for the next entry only",
			"for the next entry only", "for the next entry only"};

	// ---------------------------------------------------------------------------------------------
	// Settings and calculator values
	// ---------------------------------------------------------------------------------------------

	/** The precision list offers 0 to precisionCount - 1; the choice is decimalPlaces. */
	public static int precisionCount = 17;

	/**
	 * calcMode picks how MathUtil works: degrees by default, or radians, scaled angles or no
	 * rounding. The angle-type dialog sets it to angleDegree, radianMode or scaledMode (Grads), in
	 * the order of its labels {"Degree","Radians","Grads"}, so it also indexes them.
	 */
	public static int angleDegree = 0;
	public static int radianMode = 1;
	public static int scaledMode = 2;
	public static int exactMode = 3;
	public static int calcMode = angleDegree;
	/** The chosen precision: MathUtil rounds to this many decimal places. */
	public static int decimalPlaces = 4;

	/** The angle-mode switch of the number settings. */
	public static int styleOn = 1;
	public static int styleOff = 0;
	public static int selectedStyle = styleOff;

	public static int sizeSmall = 0;
	public static int sizeMedium = 1;
	public static int sizeLarge = 2;
	public static int selectedSize = sizeMedium;

	public static int selectedCount = 0;

	public static int modeOn = 1;
	public static int modeOff = 0;

	public static int fifthOptionOn = 1;
	public static int fifthOptionOff = 0;

	/** Case options: capitalize the first letter, or all letters. */
	public static int caseCapitalize = 1;
	public static int caseUpper = 2;

	/** The text typed so far, which suggestions are matched against. */
	public static String currentInput = "";

	/** First character filters loaded pages; "-" filters nothing. */
	public static String filterChars = "-";

	/** Words of the last page hint (WordStore.buildPageHint). */
	public static ArrayList<String> recentPageWords = new ArrayList<String>();

	/** Starting phase of a Session and render mode after a reset. */
	public static int defaultMode = 0;

	// ---------------------------------------------------------------------------------------------
	// TextController state. TextController fills these; they start empty.
	// ---------------------------------------------------------------------------------------------

	public static int nextSlot = 1;
	public static int slot1, slot2, slot3, slot4, slot5, slot6, slot7, slot8, slot9, slot10, slot11, slot12, slot13, slot14,
			slot15, slot16, slot17, slot18, slot19, slot20, slot21, slot22, slot23, slot24, slot25, slot26, slot27, slot28;
	public static int negSlot1, negSlot2, negSlot3, negSlot4, negSlot5, negSlot6, negSlot8, negSlot9, negSlot10, negSlot13,
			negSlot14, negSlot15, negSlot16, negSlot19, negSlot28;

	/** Side indexes of the gesture tables: four distinct values 0 to 3. */
	public static int idxTop = 0;
	public static int idxLeft = 1;
	public static int idxBottom = 2;
	public static int idxRight = 3;

	/** [screen][side][slot] gesture names and what they do; allocated by TextController. */
	public static String[][][] helpKeys = null;
	public static String[][][] helpDescriptions = null;
	public static String[][][] searchKeys = null;
	public static String[][][][] searchNotes = null;
	public static String[][][] actionKeys = null;
	public static String[][][][] actionNotes = null;

	public static List<String> lines = new ArrayList<String>();
	public static ArrayList<String[]> rowsList = new ArrayList<String[]>();
	public static List<String[]> listP = new ArrayList<String[]>();
	public static int currentRow = 0;
	public static String joinedText = "";
	public static String lineSuffix = "";

	public static ArrayList<String[]> wordsA = new ArrayList<String[]>();
	public static ArrayList<String[]> wordsB = new ArrayList<String[]>();
	public static ArrayList<String[]> wordsC = new ArrayList<String[]>();
	public static ArrayList<String[]> wordsD = new ArrayList<String[]>();
	public static ArrayList<String[]> wordsE = new ArrayList<String[]>();
	public static ArrayList<String[]> wordsF = new ArrayList<String[]>();
	public static ArrayList<String[]> wordsG = new ArrayList<String[]>();
	public static ArrayList<String[]> wordsH = new ArrayList<String[]>();
	public static ArrayList<String[]> wordsI = new ArrayList<String[]>();
	public static ArrayList<String[]> wordsJ = new ArrayList<String[]>();
	public static ArrayList<String[]> wordsK = new ArrayList<String[]>();
	public static String wordsText = "";

	public static String cursor1A, cursor1B, cursor1C, cursor1D, cursor1E, cursor1F, cursor2A, cursor2B, cursor2C, cursor2D,
			cursor3A, cursor3B, cursor3C, cursor4A, cursor4B, cursor4C, cursor5A, cursor5B, cursor5C, cursor6A, cursor6B,
			cursor6C, cursor7A, cursor7B, cursor8A, cursor8B, cursor8C;
	public static String secondCursor1A, secondCursor1B, secondCursor1C, secondCursor1D, secondCursor1E, secondCursor2A,
			secondCursor2B, secondCursor2C, secondCursor2D, secondCursor3A, secondCursor3B, secondCursor3C, secondCursor3D,
			secondCursor4A, secondCursor4B, secondCursor4C, secondCursor4D, secondCursor5A, secondCursor5B, secondCursor5C,
			secondCursor5D, secondCursor6A, secondCursor6B, secondCursor6C, secondCursor6D, secondCursor7A, secondCursor7B,
			secondCursor8A, secondCursor8B;
	public static String backCursor1A, backCursor1B, backCursor2A, backCursor2B, backCursor3A, backCursor4A, backCursor5A,
			backCursor6A, backCursor7A, backCursor8A;
	public static String backSecondCursor1A, backSecondCursor1B, backSecondCursor2A, backSecondCursor2B;

	/** Source texts of the add*Entry methods, packed with "#1" and "#2". */
	public static String templateA = "", templateB = "", templateC = "", templateD = "", templateE = "", templateF = "",
			templateG = "", templateH = "", templateI = "", templateJ = "", templateK = "", templateL = "", templateM = "",
			templateN = "", templateO = "", templateP = "";

	public static ArrayList<String[]> entriesA = new ArrayList<String[]>();
	public static ArrayList<String[]> entriesB = new ArrayList<String[]>();
	public static ArrayList<String[]> entriesC = new ArrayList<String[]>();
	public static List<String[]> entriesD = new ArrayList<String[]>();
	public static ArrayList<String> keysA = new ArrayList<String>();
	public static ArrayList<String> keysB = new ArrayList<String>();
	public static ArrayList<String> keysC = new ArrayList<String>();
	public static List<String> keysD = new ArrayList<String>();
	public static ArrayList<String[]> codesA = new ArrayList<String[]>();
	public static ArrayList<String[]> codesB = new ArrayList<String[]>();
	public static ArrayList<String[]> codesC = new ArrayList<String[]>();
	public static List<String[]> codesD = new ArrayList<String[]>();

	public static ArrayList<String[]> listA = new ArrayList<String[]>();
	public static ArrayList<String[]> listB = new ArrayList<String[]>();
	public static ArrayList<String[]> listC = new ArrayList<String[]>();
	public static ArrayList<String[]> listD = new ArrayList<String[]>();
	public static ArrayList<String[]> listE = new ArrayList<String[]>();
	public static ArrayList<String[]> listF = new ArrayList<String[]>();
	public static ArrayList<String[]> listG = new ArrayList<String[]>();
	public static ArrayList<String[]> listH = new ArrayList<String[]>();
	public static ArrayList<String[]> listI = new ArrayList<String[]>();
	public static ArrayList<String[]> listJ = new ArrayList<String[]>();
	public static ArrayList<String[]> listK = new ArrayList<String[]>();
	public static ArrayList<String[]> listL = new ArrayList<String[]>();
	public static List<String[]> listM = new ArrayList<String[]>();
	public static List<String[]> listN = new ArrayList<String[]>();
	public static List<String[]> listO = new ArrayList<String[]>();

	public static ArrayList<String[]> entryArrays = new ArrayList<String[]>();
	public static List<String[]> sortedArrays = new ArrayList<String[]>();
	public static String prefixedA = "";
	public static String prefixedB = "";
	public static String suffixA = "";
	public static String suffixB = "";

	public static ArrayList<String[]> languageRows = new ArrayList<String[]>();
	public static String langPrefix = "";
	public static String langSuffix = "";

	public static String[][] pairTable = null;
	public static String[][] gridValues = null;

	public static String[] altKeys1, altKeys2, altKeys3, altKeys4, altKeys5, altKeys6;
	public static String[] layoutKeys1, layoutKeys2, layoutKeys3, layoutKeys4, layoutKeys5, layoutKeys6, layoutKeys7,
			layoutKeys8, layoutKeys9, layoutKeys10, layoutKeys11;
	public static int layoutFlag = 0;

	/** Tab values of braille mode by tab index: 0 for tabs 0 and 7, 1 for the others. */
	public static int[] tabMap = {0, 1, 1, 1, 1, 1, 1, 0};

	/**
	 * The words of the digits 0 to 9 (mapDigitsToSymbols), each with a space after it, so that the
	 * words of a number read apart when joined.
	 */
	public static List<String[]> digitLabels = new ArrayList<String[]>(Arrays.asList(new String[][]{
			{"zero "}, {"one "}, {"two "}, {"three "}, {"four "}, {"five "}, {"six "}, {"seven "}, {"eight "},
			{"nine "}}));

	/**
	 * The strokes that type a letter, by slot: the k-th letter of a cell is typed by the k-th
	 * stroke drawn from that cell.
	 */
	public static String[] letterGestures = {"top", "right", "bottom", "left", "top back", "right back",
			"bottom back", "left back"};

	/**
	 * The letters of each typing language (by KeyboardConfig.currentIndex), as cell texts [cell 1-9]:
	 * space-separated letters in the slot order of letterGestures; "" for a cell without letters. A
	 * cell shows its text. English, built in, is 0; a further language is added at its index.
	 */
	public static ArrayList<String[]> letterCells = new ArrayList<String[]>(Arrays.asList(new String[][]{
			{"", "", "", "", "", "a b c d e f", "g h i j k", "l m n o p", "q r s t u", "v w x y z"}}));

	/** The cell texts of number mode, the same for every language, read as letterCells. */
	public static String[] numberCells = {"", "", "", "", "", "1 2 3 4", "5 6 7 8", "9 0 .", "+ - * /", "( ) ^"};

	public static int currentMode = 0, nextMode = 0, checkMode = 0, currentSub = 0, subA = 0, subB = 0;
	public static int prevValue = 0, nextValue = 0;

	// Values that resetInput restores.
	public static int strokeMode = 0;
	public static int selectedStroke = -1;
	public static int replayIndex = 0;
	public static int homeScreen = 0;
	public static int currentScreen = homeScreen;
	public static int focusIndex = -1;
	public static int hintIndex = -1;
	public static int spaceCount = 0;
	public static String searchText = "";
	public static int backCount = 0;
	public static int scrollOffset = 0;
	public static int defaultLayout = 0;
	public static int tapStreak = 0;
	public static int tapTotal = 0;
	public static int cursorRow = 0;
	public static int cursorColumn = 0;
	public static int cursorLayer = 0;
	public static ArrayList<String> undoList = new ArrayList<String>();
	public static ArrayList<String> redoList = new ArrayList<String>();
	public static ArrayList<String> searchResults = new ArrayList<String>();
}
