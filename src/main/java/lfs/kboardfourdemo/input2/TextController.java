/*
 * Keeps the editor's per-language tables and input state in step, working through a TextEditor
 * host and the static fields of Strings, KeyboardConfig and SpanTextHelper. Most add-entry and
 * prepend methods follow one path: take a template or prefix text, replace the element at
 * KeyboardConfig.currentIndex in one or more lists (remove the old element, pad with nulls,
 * insert), and for some lists derive a key from the first character of each space-separated word,
 * mapped through HangulConverter and followed by the group index written as letters. Texts use
 * "#1" between groups and "#2" between the fields of a group. Other methods fill gesture help
 * tables, write stroke reports to external storage, reset the input state and append typed letters
 * to the current word. Because this state is static and shared, KeyboardConfig.currentIndex and
 * the Strings templates must be set before the methods that read them run.
 */
package lfs.kboardfourdemo.input2;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Date;
import java.util.ArrayList;

import lfs.kboardfourdemo.KeyState;
import lfs.kboardfourdemo.KeyboardView;
import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.hangul.CharSetTables;
import lfs.kboardfourdemo.hangul.HangulConverter;
import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;

public class TextController {

	/**
	 * The editor whose state, keyboardView and helpers most methods reach through; it stays null
	 * until the constructor or setHost supplies one, and any method that reads host.state would
	 * then throw NullPointerException.
	 */
	TextEditor host = null ;

	public TextController(TextEditor host){
		this.host = host;
	}

	/**
	 * Numbers the 28 slots 1 to 28 in order and gives 15 of them a negative twin equal to minus
	 * the slot's number, for example slot2 = 2 and negSlot2 = -2. Slots 7, 11, 12, 17, 18 and 20
	 * to 27 get no twin here, so those negSlot fields keep whatever they held. nextSlot ends at
	 * 29, and restarting at 1 makes every call hand out the same numbers.
	 */
	public void resetCounters() {

		// each slot takes the next number, its negative counterpart mirrors that number
		Strings.nextSlot = 1;

		// nextSlot++ stores the old value and then advances, so nextSlot - 1 on the next line is
		// exactly the number just given to slot1.
		Strings.slot1 = Strings.nextSlot++;
		Strings.negSlot1 = -(Strings.nextSlot - 1);

		Strings.slot2 = Strings.nextSlot++;
		Strings.negSlot2 = -(Strings.nextSlot - 1);

		Strings.slot3 = Strings.nextSlot++;
		Strings.negSlot3 = -(Strings.nextSlot - 1);

		Strings.slot4 = Strings.nextSlot++;
		Strings.negSlot4 = -(Strings.nextSlot - 1);

		Strings.slot5 = Strings.nextSlot++;
		Strings.negSlot5 = -(Strings.nextSlot - 1);

		Strings.slot6 = Strings.nextSlot++;
		Strings.negSlot6 = -(Strings.nextSlot - 1);

		// slot7 takes 7 without a twin, yet the count still advances, so slot8 gets 8.
		Strings.slot7 = Strings.nextSlot++;

		Strings.slot8 = Strings.nextSlot++;
		Strings.negSlot8 = -(Strings.nextSlot - 1);

		Strings.slot9 = Strings.nextSlot++;
		Strings.negSlot9 = -(Strings.nextSlot - 1);

		Strings.slot10 = Strings.nextSlot++;
		Strings.negSlot10 = -(Strings.nextSlot - 1);

		Strings.slot11 = Strings.nextSlot++;

		Strings.slot12 = Strings.nextSlot++;

		Strings.slot13 = Strings.nextSlot++;
		Strings.negSlot13 = -(Strings.nextSlot - 1);

		Strings.slot14 = Strings.nextSlot++;
		Strings.negSlot14 = -(Strings.nextSlot - 1);

		Strings.slot15 = Strings.nextSlot++;
		Strings.negSlot15 = -(Strings.nextSlot - 1);

		Strings.slot16 = Strings.nextSlot++;
		Strings.negSlot16 = -(Strings.nextSlot - 1);

		Strings.slot17 = Strings.nextSlot++;

		Strings.slot18 = Strings.nextSlot++;

		Strings.slot19 = Strings.nextSlot++;
		Strings.negSlot19 = -(Strings.nextSlot - 1);

		Strings.slot20 = Strings.nextSlot++;

		Strings.slot21 = Strings.nextSlot++;

		Strings.slot22 = Strings.nextSlot++;

		Strings.slot23 = Strings.nextSlot++;

		Strings.slot24 = Strings.nextSlot++;

		Strings.slot25 = Strings.nextSlot++;

		Strings.slot26 = Strings.nextSlot++;

		Strings.slot27 = Strings.nextSlot++;

		Strings.slot28 = Strings.nextSlot++;
		Strings.negSlot28 = -(Strings.nextSlot - 1);
	}

	/**
	 * Returns the lines of Strings.lines, each trimmed and followed by "\n", while
	 * Strings.joinedText collects the same trimmed lines with no separator and a trailing " #1 ".
	 * For lines "  ab " and "c" the result is "ab\nc\n" and joinedText is "abc #1 ".
	 */
	public String joinTextLines() {
		// joinedText is cleared first because the loop only appends to it.
		Strings.joinedText = "";
		String result = "";

		for (int idx = 0; idx < Strings.lines.size(); idx++) {

			String part = Strings.lines.get(idx).trim();
			result = result + part;

			Strings.joinedText = Strings.joinedText + (Strings.lines.get(idx)).trim();

			result = result + "\n";
		}

		// The " #1 " ending closes the joined text as one "#1" group, the separator the row and
		// key parsers in this class split on.
		Strings.joinedText = Strings.joinedText + " #1 ";

		// Only a row index inside rowsList is updated; currentRow must not be negative, since get
		// would then throw. Past the end nothing is stored and joinedText keeps the joined lines.
		if (Strings.currentRow < Strings.rowsList.size()) {

			// Get the entry for the current row
			String[] stringValues = Strings.rowsList.get(Strings.currentRow);

			// Update its first value
			stringValues[0] = Strings.joinedText;

			// Store the updated array back into rowsList
			Strings.rowsList.set(Strings.currentRow, stringValues);

			// The row has already taken the joined lines in its first field; only then is
			// joinedText overwritten with the word being built plus lineSuffix, so the row keeps
			// the lines and later readers of joinedText see the word. The word is then recorded
			// against currentRow by the host's action handler.
			String wordToSave = KeyboardConfig.wordBuilder.current();

			Strings.joinedText = wordToSave + Strings.lineSuffix;

			// add the entry
			host.actionHandler.recordEntry(wordToSave, Strings.currentRow);

		}

		// an empty text is reported as "0"
		if (result.trim().length() == 0) {
			// A result made only of newlines trims to empty, so a list of blank lines reports "0"
			// just as an empty list does.
			result = "0";
		}


		return result;
	}

	/**
	 * Empties the eleven words lists and rowsList; the entries, keys and codes lists filled by the
	 * add-entry methods are left as they are.
	 */
	public void clearLists() {

		Strings.wordsA.clear();
		Strings.wordsB.clear();
		Strings.wordsC.clear();

		// clear the lists
		Strings.rowsList.clear();
		Strings.wordsD.clear();
		Strings.wordsE.clear();
		Strings.wordsF.clear();
		Strings.wordsG.clear();
		Strings.wordsH.clear();

		Strings.wordsI.clear();
		Strings.wordsJ.clear();
		Strings.wordsK.clear();

	}

	/**
	 * Each label is its prefix followed by the decimal digits of the number, so "cursor1" and 4014
	 * give "cursor14014". The plain, "back-", "second_" and "back-second_" prefixes share this
	 * scheme and each assignment writes its own field, so the order of these lines does not
	 * matter.
	 */
	private void initCursor1Labels() {

		Strings.cursor1A = "cursor1" + String.valueOf(4014);
		Strings.cursor1B = "cursor1" + String.valueOf(4018);
		Strings.backCursor1A = "back-cursor1" + String.valueOf(1018);
		Strings.cursor1C = "cursor1" + String.valueOf(4019);

		Strings.cursor1D = "cursor1" + String.valueOf(2014);
		Strings.cursor1E = "cursor1" + String.valueOf(2015);
		Strings.backCursor1B = "back-cursor1" + String.valueOf(3015);
		Strings.cursor1F = "cursor1" + String.valueOf(2016);

		Strings.secondCursor1A = "second_cursor1" + String.valueOf(4014);
		Strings.secondCursor1B = "second_cursor1" + String.valueOf(4018);
		Strings.backSecondCursor1A = "back-second_cursor1" + String.valueOf(3018);
		Strings.secondCursor1C = "second_cursor1" + String.valueOf(4019);

		Strings.secondCursor1D = "second_cursor1" + String.valueOf(2014);
		Strings.secondCursor1E = "second_cursor1" + String.valueOf(2015);
		Strings.backSecondCursor1B = "back-second_cursor1" + String.valueOf(3015);
	}


	/**
	 * Same scheme as initCursor1Labels with the cursor2 prefixes; for example "back-cursor2" and
	 * 1029 give "back-cursor21029".
	 */
	private void initCursor2Labels() {

		Strings.cursor2A = "cursor2" + String.valueOf(4028);
		Strings.cursor2B = "cursor2" + String.valueOf(4029);
		Strings.backCursor2A = "back-cursor2" + String.valueOf(1029);

		Strings.cursor2C = "cursor2" + String.valueOf(2028);
		Strings.cursor2D = "cursor2" + String.valueOf(2032);
		Strings.backCursor2B = "back-cursor2" + String.valueOf(3032);

		Strings.secondCursor2A = "second_cursor2" + String.valueOf(4028);
		Strings.secondCursor2B = "second_cursor2" + String.valueOf(4029);
		Strings.backSecondCursor2A = "back-second_cursor2" + String.valueOf(1029);

		Strings.secondCursor2C = "second_cursor2" + String.valueOf(2028);
		Strings.secondCursor2D = "second_cursor2" + String.valueOf(2032);
		Strings.backSecondCursor2B = "back-second_cursor2" + String.valueOf(3032);
	}

	
	/**
	 * Sets three cursor3 labels, one back label and four second_cursor3 labels, each as prefix
	 * followed by the number's digits.
	 */
	private void initCursor3Labels() {

		Strings.cursor3A = "cursor3" + String.valueOf(4000);

		Strings.cursor3B = "cursor3" + String.valueOf(2000);
		Strings.cursor3C = "cursor3" + String.valueOf(2001);
		Strings.backCursor3A = "back-cursor3" + String.valueOf(3001);

		Strings.secondCursor3A = "second_cursor3" + String.valueOf(4000);
		Strings.secondCursor3B = "second_cursor3" + String.valueOf(4004);

		Strings.secondCursor3C = "second_cursor3" + String.valueOf(2000);
		Strings.secondCursor3D = "second_cursor3" + String.valueOf(2001);
	}

	
	/**
	 * Sets three cursor4 labels, one back label and four second_cursor4 labels by the same
	 * prefix-plus-digits rule.
	 */
	private void initCursor4Labels() {

		Strings.cursor4A = "cursor4" + String.valueOf(4014);

		Strings.cursor4B = "cursor4" + String.valueOf(2014);
		Strings.cursor4C = "cursor4" + String.valueOf(2018);
		Strings.backCursor4A = "back-cursor4" + String.valueOf(3018);

		Strings.secondCursor4A = "second_cursor4" + String.valueOf(4014);
		Strings.secondCursor4B = "second_cursor4" + String.valueOf(4015);

		Strings.secondCursor4C = "second_cursor4" + String.valueOf(2014);
		Strings.secondCursor4D = "second_cursor4" + String.valueOf(2018);
	}


	/**
	 * Sets three cursor5 labels, one back label and four second_cursor5 labels by the same rule.
	 */
	private void initCursor5Labels() {

		Strings.cursor5A = "cursor5" + String.valueOf(4042);

		Strings.cursor5B = "cursor5" + String.valueOf(2042);
		Strings.cursor5C = "cursor5" + String.valueOf(2046);
		Strings.backCursor5A = "back-cursor5" + String.valueOf(3046);

		Strings.secondCursor5A = "second_cursor5" + String.valueOf(4042);
		Strings.secondCursor5B = "second_cursor5" + String.valueOf(4043);

		Strings.secondCursor5C = "second_cursor5" + String.valueOf(2042);
		Strings.secondCursor5D = "second_cursor5" + String.valueOf(2046);
	}

	
	/**
	 * Sets three cursor6 labels, one back label and four second_cursor6 labels by the same rule.
	 */
	private void initCursor6Labels() {

		Strings.cursor6A = "cursor6" + String.valueOf(4028);

		Strings.cursor6B = "cursor6" + String.valueOf(2028);
		Strings.cursor6C = "cursor6" + String.valueOf(2029);
		Strings.backCursor6A = "back-cursor6" + String.valueOf(3029);

		Strings.secondCursor6A = "second_cursor6" + String.valueOf(4028);
		Strings.secondCursor6B = "second_cursor6" + String.valueOf(4032);

		Strings.secondCursor6C = "second_cursor6" + String.valueOf(2028);
		Strings.secondCursor6D = "second_cursor6" + String.valueOf(2029);
	}

	
	/**
	 * Sets two cursor7 labels, one back label and two second_cursor7 labels by the same rule.
	 */
	private void initCursor7Labels() {

		Strings.cursor7A = "cursor7" + String.valueOf(2000);
		Strings.cursor7B = "cursor7" + String.valueOf(2004);
		Strings.backCursor7A = "back-cursor7" + String.valueOf(3004);

		Strings.secondCursor7A = "second_cursor7" + String.valueOf(4000);
		Strings.secondCursor7B = "second_cursor7" + String.valueOf(4001);
	}

	
	/**
	 * Sets three cursor8 labels, one back label and two second_cursor8 labels by the same rule.
	 */
	private void initCursor8Labels() {

		Strings.cursor8A = "cursor8" + String.valueOf(4042);

		Strings.cursor8B = "cursor8" + String.valueOf(2042);
		Strings.cursor8C = "cursor8" + String.valueOf(2043);
		Strings.backCursor8A = "back-cursor8" + String.valueOf(3043);

		Strings.secondCursor8A = "second_cursor8" + String.valueOf(4042);
		Strings.secondCursor8B = "second_cursor8" + String.valueOf(4046);
	}


	/**
	 * Has no statements, so the call from initAllLabels sets nothing for cursor9.
	 */
	private void initCursor9Labels() {
	}

	/**
	 * Runs the nine label initialisers in order; each writes only its own cursor fields, so a
	 * later one never overwrites an earlier one's labels.
	 */
	void initAllLabels(String[] stringValues) {

		initCursor1Labels();
		initCursor2Labels();
		initCursor3Labels();
		initCursor4Labels();
		initCursor5Labels();
		initCursor6Labels();
		initCursor7Labels();
		initCursor8Labels();
		initCursor9Labels();
	}

	/**
	 * Writes the text of contentsToWrite, followed by a line separator, into filename inside the
	 * savedStroke folder for the current language on external storage, creating the folders when
	 * absent and overwriting any file of that name. Returns the file's absolute path, or null when
	 * an IOException occurs; saveStrokeReport uses that null to choose its failure message.
	 */
	private String writeStrokeFile(String filename, StringBuffer contentsToWrite) {

        String fileName = "";
        try {
            // getExternalStorageDirectory gives the shared storage root; when the app may not
            // write there, opening the file below throws an IOException and the method returns
            // null.
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            // The folder name is the language name at KeyboardConfig.currentIndex with "PonMadal"
            // appended, so each language keeps its own folder; an index outside languageNames
            // throws IndexOutOfBoundsException, which the IOException handler does not catch.
            String langname = KeyboardConfig.languageNames.get(KeyboardConfig.currentIndex) + "PonMadal";
            File sd = new File(sdPath + "/ExampleStudio/savedStroke/" + langname);
            // mkdirs creates every missing parent as well; if the folder still cannot be made, the
            // FileOutputStream below fails with an IOException and null is returned.
            if (!sd.exists()) {
                sd.mkdirs();
            }

            // The path is built before writing, so the value returned on success names the same
            // file that dest points to.
            fileName = sd.getAbsolutePath() + "/" + filename;
            File dest = new File(sd, filename);
            FileOutputStream out = new FileOutputStream(dest);

            PrintWriter printer = new PrintWriter(out);
            String str = contentsToWrite.toString();
            // println adds the platform line separator after the text, so even an empty buffer
            // produces a file holding one line break.
            printer.println(str);

            // PrintWriter reports write errors through checkError instead of throwing, so only
            // opening or closing the streams can reach the IOException handler.
            printer.flush();
            printer.close();
            out.close();

            // The one-argument setters act for the owner only; their boolean results are ignored,
            // so a refusal does not change the return value.
            dest.setExecutable(true);
            dest.setReadable(true);
            dest.setWritable(true);

            // let the media scanner index the new file
            MediaScannerConnection.scanFile(SpanTextHelper.appContext,
                    new String[] { dest.toString() }, null,
                    null);

        } catch (IOException e) {
            return null;
        }
		return fileName;
	}
	
	/**
	 * Writes each decimal digit as the character whose code is the digit plus 64, so 1 becomes
	 * 'A', 9 becomes 'I' and 0 becomes '@'; "12" gives "AB" and "10" gives "A@". A character that
	 * is not a digit makes Integer.parseInt throw NumberFormatException; the callers here pass
	 * String.valueOf of a loop index, which is never negative.
	 */
	public static String digitsToLetters(String value){
		
		String result = "";
		
		for(int idx = 0; idx < value.length(); idx++){
			
			int digit = Integer.parseInt(		value.charAt(idx) + "");
			
			int charFromDigit = digit + 64;
			
			char oneChar = (char) charFromDigit;
			
			result = result + oneChar;
		}
		
		return result;
	}
	
	
	
	/**
	 * Splits on each "#" and copies the pieces into a new array of the same length. String.split
	 * keeps a leading empty piece but drops trailing ones, so "#a#b##" gives ["", "a", "b"] and an
	 * empty input gives [""].
	 */
	static String[] splitHashes(String st){
		
		String[] parts = st.split("#");
		
		String[] nparts = new String[parts.length];
		
		for(int idx = 0; idx < parts.length; idx++){
			
			nparts[idx] = parts[idx];
		}
		
		return nparts;
	}
	
	
	
	/**
	 * Turns each text of originalParts into a key stored at the same index of nparts, which must
	 * be at least as long. A text is split into "#1" groups; a group counts only when it has a
	 * "#2" field after its head, and then the first character of each space-separated word of that
	 * field goes through encodeAlias, normalizeKeys and convertPlain. For "x #2 ab cd #1 y #2 ef"
	 * the key is mapped 'a', mapped 'c', "@", then mapped 'e', "A".
	 */
	void buildLetterArraysAlt(String[] originalParts, String nparts[]){
		
        for(int idx = 0; idx < originalParts.length; idx++){

            String st = originalParts[idx];

            String[] groups = st.split("#1");

            String re = "";

            for(int groupIndex = 0; groupIndex < groups.length; groupIndex++){

                String groupText = groups[groupIndex];

                // Trimming before the "#2" split drops the spaces around the whole group; the
                // field after "#2" is trimmed again below.
                String[] fields = groupText.trim().split("#2");

                // A group without "#2" yields one field and adds nothing; with several "#2" only
                // the field right after the first is read.
                if(fields != null && fields.length >= 2){

                    // Splitting on a single space leaves empty words where spaces repeat; the
                    // length check below skips them.
                    String  tokens[] = fields[1].trim().split(" ");

					String letters = "";

					for(int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++){

						if(tokens[tokenIndex].length() > 0){

						    // Only the first character of each word is used, so "ab" and "az"
						    // contribute the same letter.
						    char charAt = (tokens[tokenIndex]).charAt(0);

						    String ch = charAt + "";

							letters = letters + HangulConverter.
                                    convertPlain(HangulConverter.normalizeKeys(HangulConverter.encodeAlias(ch) ));
						}
					}

					// A group that yields no letters adds nothing, not even its index, but
					// groupIndex still counts it, so the index letters keep the group's position
					// in the text: if group 0 is skipped, the next group is still marked "A".
					if(letters.length() > 0 ) {

					    // add the group index, written as letters, at its end
                        re = re + letters + digitsToLetters(String.valueOf(groupIndex));
                    }
				}
			}

			// Each text is built up from "", so an input with no usable group stores "" in nparts.
			nparts[idx] = re;
		}
	}

	/**
	 * Builds the same keys as buildLetterArraysAlt from the same "#1"/"#2" layout, but maps each
	 * first character through shiftKeys, lowerCaseAlias and toSymbols; setEntryAt picks this
	 * version when KeyboardConfig.dirMode is 0.
	 */
	void buildLetterArrays(String[] originalParts, String nparts[]){
		
        for(int idx = 0; idx < originalParts.length; idx++){

            String st = originalParts[idx];

            String[] groups = st.split("#1");

            String re = "";

            for(int groupIndex = 0; groupIndex < groups.length; groupIndex++){

                String groupText = groups[groupIndex];

                String[] fields = groupText.trim().split("#2");

                if(fields != null && fields.length >= 2){

                    String  tokens[] = fields[1].trim().split(" ");

					String letters = "";

					for(int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++){

						if(tokens[tokenIndex].length() > 0){
						
							// The calls nest, so shiftKeys runs first and toSymbols last on the
							// one-character string.
							letters = letters + HangulConverter.toSymbols(HangulConverter.lowerCaseAlias(HangulConverter.shiftKeys((tokens[tokenIndex]).charAt(0) + "")));
						}
					}

					if(letters.length() > 0 ) {

					    // add the group index, written as letters, at its end
                        re = re + letters + digitsToLetters(String.valueOf(groupIndex));
                    }
				}
			}

			nparts[idx] = re;
		}
	}
	
	
	/**
	 * Rebuilds Strings.pairTable from host.state.packedText, one row per "#1" group holding the
	 * two sides of its "#2". A group with no "#2", or with more than one, leaves its row as {null,
	 * null}, so "a#2b#1c" gives rows {"a", "b"} and {null, null}. An empty packedText returns at
	 * once and the previous table stays.
	 */
	public void parseWordPairs(){

		if(host.state.packedText.length() == 0)
			return;

        String[] parts = host.state.packedText.split("#1");

		Strings.pairTable = null;
		// The table is sized from the group count before any group is checked, so its length
		// matches the number of groups even when rows stay null.
		Strings.pairTable = new String[parts.length][2];
		
		for(int idx = 0; idx < parts.length; idx++){
			
			String st = parts[idx];
			
			String[] fields = st.split("#2");
			
			if(fields != null && fields.length == 2){	
				
				// Fields are stored as split returns them, without trimming, so spaces around "#2"
				// stay in the values.
				Strings.pairTable[idx][0] = fields[0];
				Strings.pairTable[idx][1] = fields[1];
			}
		}
	}

	/**
	 * Searches KeyboardConfig.codeValues for the code given as decimal text and returns the
	 * indexValues entry at the same position, or -1 when nothing matches. The first match wins, so
	 * a duplicate code later in the list is never returned. status is parsed only when a non-null
	 * entry is reached, so non-numeric text throws NumberFormatException there, while an empty
	 * list returns -1 without parsing.
	 */
	int findLanguageIndex(String status){

		for(int idx = 0; idx < KeyboardConfig.codeValues.size(); idx++){

			if(KeyboardConfig.codeValues.get(idx) != null){

			    // The parsed int is boxed to an Integer for equals, so it matches only entries
			    // that are Integers with that value.
			    if((KeyboardConfig.codeValues.get(idx)).equals(Integer.parseInt(status))){

					// indexValues must reach the matching position, or get throws
					// IndexOutOfBoundsException.
					return KeyboardConfig.indexValues.get(idx).intValue();
				}
			}
		}

		return -1;
	}
	
	
	/**
	 * Rebuilds the current language's element in three parallel lists from Strings.templateA:
	 * entriesA gets the processed text, keysA its letter key and codesA the array that
	 * host.buildIndex received. The template passes through host.processSplit and host.buildIndex
	 * and gets a final "#1". The old elements at currentIndex are removed before the new ones are
	 * inserted, so each list keeps one element per language.
	 */
	public void addWordEntry(){

		String[] parts = new String[1];

        parts[0] = Strings.templateA;

		String st = parts[0].trim();
		
		st = host.processSplit(st.trim(), "#1");
		
		String[] originalParts = new String[1];
		
		st = host.buildIndex(st, "#1", originalParts) + "#1";
		
		parts[0] = st;
		
		// remove the element
		if(Strings.entriesA.size() > KeyboardConfig.currentIndex) {
			
			Strings.entriesA.remove(KeyboardConfig.currentIndex);
			Strings.keysA.remove(KeyboardConfig.currentIndex);
			Strings.codesA.remove(KeyboardConfig.currentIndex);
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.entriesA);
		
		// When currentIndex lies past the end, padding appends nulls until the size equals
		// currentIndex, which makes the insert at currentIndex legal: a list of size 2 with
		// currentIndex 4 gets nulls at 2 and 3 and the new element at 4.
		padStringList(Strings.keysA);
		
		padStringArrayList(Strings.codesA);

		// After the removal or the padding, inserting at currentIndex puts the new text where the
		// old one was and moves later languages back to their former positions.
		Strings.entriesA.add(KeyboardConfig.currentIndex, parts);

		String keyValue = "";
		
		st = parts[0];
		
		// Unlike buildLetterArrays, groups here are not split at "#2": every word of the trimmed
		// group counts. The added trailing "#1" gives no empty last group, since split drops
		// trailing empty pieces. For groups "ab cd" and "ef" the key is mapped 'a', mapped 'c',
		// "@", mapped 'e', "A".
		String[] groups = st.split("#1");
		
		for(int idx = 0; idx < groups.length; idx++){

			st = groups[idx];

			st = st.trim();
			
			String[] tokens = st.split(" ");

			String letters = "";
			
			for(int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++){

				if(tokens[tokenIndex].length() > 0){

					st = tokens[tokenIndex].charAt(0) + "";

					st = HangulConverter.encodeAlias(st);

					st = HangulConverter.normalizeKeys(st);

					st = HangulConverter.convertPlain(st);

					letters = letters + st;
				}
			}

			// A group with no letters adds neither letters nor index, but idx still advances, so
			// later groups keep their positional marks.
			if (letters.length() > 0) {
				letters = letters + digitsToLetters(String.valueOf(idx));
				keyValue = keyValue + letters;
			}
		}
		
		// keysA and codesA take the same index as entriesA, so one index reads the text, key and
		// codes of one language.
		Strings.keysA.add(KeyboardConfig.currentIndex, keyValue);
		
		Strings.codesA.add(KeyboardConfig.currentIndex, originalParts);
	}
	
	
	
	/**
	 * Same steps as addWordEntry on templateB with entriesB, keysB and codesB; here all three
	 * inserts wait until the key is built.
	 */
	public void addSecondEntry(){


        String[] parts = new String[1];

        parts[0] = Strings.templateB;

		String st = parts[0].trim();
		
		st = host.processSplit(st.trim(), "#1");
		
		String[] originalParts = new String[1];
		
		st = host.buildIndex(st, "#1", originalParts) + "#1";
		
		parts[0] = st;
		
		// remove the element
		if(Strings.entriesB.size() > KeyboardConfig.currentIndex) {
			
			// As with the A lists, keysB and codesB must be at least as long as entriesB for these
			// removals to succeed.
			Strings.entriesB.remove(KeyboardConfig.currentIndex);
			Strings.keysB.remove(KeyboardConfig.currentIndex);
			Strings.codesB.remove(KeyboardConfig.currentIndex);
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.entriesB);
		
		padStringList(Strings.keysB);
		
		padStringArrayList(Strings.codesB);

		String keyValue = "";
		
		st = parts[0];
		
		String[] groups = st.split("#1");
		
		for(int idx = 0; idx < groups.length; idx++){

			st = groups[idx];

			st = st.trim();
			
			String[] tokens = st.split(" ");

			String letters = "";
			
			for(int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++){

				if(tokens[tokenIndex].length() > 0){

					st = tokens[tokenIndex].charAt(0) + "";

					st = HangulConverter.encodeAlias(st);

					st = HangulConverter.normalizeKeys(st);

					st = HangulConverter.convertPlain(st);

					letters = letters + st;
				}
			}

			if (letters.length() > 0) {
				letters = letters + digitsToLetters(String.valueOf(idx));
				keyValue = keyValue + letters;
			}
		}
		
		// The three inserts share currentIndex, keeping the text, key and codes of one language
		// aligned.
		Strings.entriesB.add(KeyboardConfig.currentIndex, parts);
		Strings.keysB.add(KeyboardConfig.currentIndex, keyValue);
		Strings.codesB.add(KeyboardConfig.currentIndex, originalParts);

		
	}
	
	/**
	 * Same steps as addWordEntry on templateC with entriesC, keysC and codesC.
	 */
	public void addThirdEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateC;

		String st = parts[0].trim();
		
		st = host.processSplit(st.trim(), "#1");
		
		String[] originalParts = new String[1];
		
		st = host.buildIndex(st, "#1", originalParts) + "#1";
		
		parts[0] = st;
		
		// remove the element
		if(Strings.entriesC.size() > KeyboardConfig.currentIndex) {
			
			Strings.entriesC.remove(KeyboardConfig.currentIndex);
			Strings.keysC.remove(KeyboardConfig.currentIndex);
			Strings.codesC.remove(KeyboardConfig.currentIndex);
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.entriesC);
		
		padStringList(Strings.keysC);
		
		padStringArrayList(Strings.codesC);
		
		// entriesC takes the text before the key is built, as in addWordEntry; keysC and codesC
		// follow after the loop.
		Strings.entriesC.add(KeyboardConfig.currentIndex, parts);

		String keyValue = "";
		
		st = parts[0];
		
		String[] groups = st.split("#1");
		
		for(int idx = 0; idx < groups.length; idx++){

			st = groups[idx];

			st = st.trim();
			
			String[] tokens = st.split(" ");

			String letters = "";
			
			for(int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++){

				if(tokens[tokenIndex].length() > 0){

					st = tokens[tokenIndex].charAt(0) + "";

					st = HangulConverter.encodeAlias(st);

					st = HangulConverter.normalizeKeys(st);

					st = HangulConverter.convertPlain(st);

					letters = letters + st;
				}
			}

			if (letters.length() > 0) {
				letters = letters + digitsToLetters(String.valueOf(idx));
				keyValue = keyValue + letters;
			}
		}
		
		Strings.keysC.add(KeyboardConfig.currentIndex, keyValue);
		
		Strings.codesC.add(KeyboardConfig.currentIndex, originalParts);
	}	

	
	/**
	 * Stores Strings.templateD, unprocessed, as a one-element array at currentIndex in listA,
	 * replacing the old element or padding with nulls up to that index first; nothing is derived
	 * from the text.
	 */
	public void addFourthEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateD;

		// remove the element
		if(Strings.listA.size() > KeyboardConfig.currentIndex) {
			
			// Removing and then inserting at the same index replaces the element in place; without
			// the removal each call would push the language's previous element one place later.
			Strings.listA.remove(KeyboardConfig.currentIndex);
			
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.listA);
		
		Strings.listA.add(KeyboardConfig.currentIndex, parts);
		
	}
	
	/**
	 * Same replace-at-currentIndex step as addFourthEntry, with templateE and listB.
	 */
	public void addFifthEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateE;

		// remove the element
		if(Strings.listB.size() > KeyboardConfig.currentIndex) {
			
			Strings.listB.remove(KeyboardConfig.currentIndex);
			
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.listB);
		
		Strings.listB.add(KeyboardConfig.currentIndex, parts);
		
	}
	
	/**
	 * Same replace-at-currentIndex step with templateF and listC.
	 */
	public void addSixthEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateF;

		if(Strings.listC.size() > KeyboardConfig.currentIndex) {
			
			Strings.listC.remove(KeyboardConfig.currentIndex);
			
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.listC);
		Strings.listC.add(KeyboardConfig.currentIndex, parts);
		
	}

	/**
	 * Builds one five-field row in Strings.languageRows for each language entry after the first:
	 * row idx describes entry idx + 1 of the KeyboardConfig lists, and the loop stops one short of
	 * indexValues' size so idx + 1 stays valid. Fields 0 and 3 hold langPrefix, the code length
	 * and an alias, field 1 langSuffix, field 2 the spoken "Selected Language is" text and field 4
	 * the index value; an entry with no usable code length gets five empty fields.
	 */
	public void sortLanguageEntries(){


	    for(int idx = 0; idx < KeyboardConfig.indexValues.size() -1; idx++) {

	        // An entry with a negative index value gets no row; idx still advances, and any gap
	        // this leaves before the next row is filled with nulls by the padding below.
	        if(KeyboardConfig.indexValues.get(idx + 1).intValue() < 0){

	            continue;
            }

            String[] parts = new String[5];

            // codeLengths may be shorter than indexValues; a missing or negative length gives the
            // row of empty fields instead of throwing.
            if(idx + 1 < KeyboardConfig.codeLengths.size()
                    && KeyboardConfig.codeLengths.get(idx + 1).intValue() >= 0 ){

                String suffix = "";
                String alias = "";

			    if(idx + 1 < KeyboardConfig.codeSuffixes.size()) {

                    alias = KeyboardConfig.codeSuffixes.get(idx + 1);

                    // The suffix entry has the form alias or alias:extra, so "x:North" gives alias
                    // "x" and a spoken suffix " North". With three or more parts only the first is
                    // used and no suffix is added.
                    String aliasParts[] = alias.split(":");

                    alias = aliasParts[0];

                    if(aliasParts.length == 2){

                        suffix = " " + aliasParts[1];
                    }
                }

                parts[0] = Strings.langPrefix + String.valueOf(KeyboardConfig.codeLengths.get(idx + 1)) + alias;
                parts[1] = Strings.langSuffix;
                // The language name is read at the entry's index value, not at idx + 1, so
                // languageNames must be long enough for that value.
                parts[2] = "Selected Language is "
                        + KeyboardConfig.languageNames.get(KeyboardConfig.indexValues.get(idx + 1).intValue()) + suffix;
                parts[3] =Strings.langPrefix + String.valueOf(KeyboardConfig.codeLengths.get(idx + 1)) + alias;
                parts[4] = String.valueOf(KeyboardConfig.indexValues.get(idx + 1));

            }else{

			    parts[0] = "";
                parts[1] = "";
                parts[2] = "";
                parts[3] = "";
                parts[4] = "";
            }

            // pads empty slots and add at the correct slot with correct values
            if (idx >= Strings.languageRows.size()) {

                for(int idx1 = Strings.languageRows.size(); idx1 < idx; idx1++ ){

                    Strings.languageRows.add(null);
                }
            }

            Strings.languageRows.add(idx, parts);
        }

	}
	
	
	/**
	 * Sets host.state.tabValue for the tab in host.state.tabIndex and marks tabs 4 to 7 as opened
	 * the first time they are shown. Inside the range of Strings.tabMap the value comes from the
	 * map; outside it the value is 1 unless the index is 0 or 7, which give 0. With a tabMap of
	 * length 6, index 7 gives 0, index 9 gives 1 and index -1 gives 1.
	 */
	public void applyBrailleMode(){

		if(host.state.tabIndex >= 0 && host.state.tabIndex < Strings.tabMap.length){
			
			host.state.tabValue = Strings.tabMap[host.state.tabIndex];
		}else{
			
			// Index 0 reaches this branch only when tabMap is empty, since any non-empty map
			// covers it.
			if (host.state.tabIndex != 0 && host.state.tabIndex != 7) {
				
				host.state.tabValue = 1;
			}else{
				
				host.state.tabValue = 0;
			}
				
		}

		// The opened flags start at 0, and resetInput sets tab4Opened and tab5Opened back to 0, so
		// those two tabs count as first opened again after a reset.
		if (host.state.tabIndex == 4 && host.state.tab4Opened == 0) {

			host.state.tab4Opened = 1;
		}

		if (host.state.tabIndex == 5 && host.state.tab5Opened == 0) {

			host.state.tab5Opened = 1;

		}

		// tabValue is computed again by the same rule from the same tabIndex and tabMap, so it
		// ends equal to the first result.
		if (host.state.tabIndex >= 0
				&& host.state.tabIndex < Strings.tabMap.length) {

			host.state.tabValue = Strings.tabMap[host.state.tabIndex];

		} else {

			if (host.state.tabIndex != 0 && host.state.tabIndex != 7) {

				host.state.tabValue = 1;
			} else {

				host.state.tabValue = 0;
			}

		}

		if (host.state.tabIndex == 4) {

			if (host.state.tab4Opened == 0) {

				host.state.tab4Opened = 1;

			}
		}

		if (host.state.tabIndex == 5) {

			if (host.state.tab5Opened == 0) {

				host.state.tab5Opened = 1;
			}
		}

		// Opening tab 6 for the first time also clears nextPrefix; later visits keep it.
		// resetInput leaves tab6Opened and tab7Opened as they are.
		if (host.state.tabIndex == 6) {
			if (host.state.tab6Opened == 0) {

				host.state.tab6Opened = 1;
				host.state.nextPrefix = "";
			}
		}

		if (host.state.tabIndex == 7) {
			if (host.state.tab7Opened == 0) {

				host.state.tab7Opened = 1;
			}
		}

	}

	/**
	 * Stops whatever the speaker in host.state is playing; the speaker must be set, or this throws
	 * NullPointerException.
	 */
	public void stopPlayback() {

		host.state.speaker.stop();

	}

	/**
	 * Splits the host's layout rows into the Strings key arrays, but only once setCount is not 0
	 * and layoutRows holds something. When modeFlag is 0 or modeType is 0, 3 or 6, six rows go
	 * into altKeys1 to 6; every other mode sets layoutFlag to 1 and fills layoutKeys1 to 11 from
	 * eleven rows. Each row is split on "#" by splitHashes.
	 */
	public void loadMappings(){

		if(host.state.setCount == 0) {

			int langIndex = KeyboardConfig.currentIndex;
			return;
		}

		// Only null and empty are checked, so layoutRows needs at least six non-null rows for the
		// first branch and eleven for the second, or indexing or split throws.
		if(host.state.layoutRows != null && host.state.layoutRows.length > 0){

			if (KeyboardConfig.modeFlag == 0 || KeyboardConfig.modeType == 6 ||
					KeyboardConfig.modeType == 3 || KeyboardConfig.modeType == 0) {

				Strings.altKeys1 = splitHashes(host.state.layoutRows[0]);
				Strings.altKeys2 = splitHashes(host.state.layoutRows[1]);
				Strings.altKeys3 = splitHashes(host.state.layoutRows[2]);
				Strings.altKeys4 = splitHashes(host.state.layoutRows[3]);
				Strings.altKeys5 = splitHashes(host.state.layoutRows[4]);
				Strings.altKeys6 = splitHashes(host.state.layoutRows[5]);

			} else {

                // layoutFlag is set only in this branch; the first branch leaves it as it was.
                Strings.layoutFlag = 1;

                Strings.layoutKeys1 = splitHashes(host.state.layoutRows[0]);
                Strings.layoutKeys2 = splitHashes(host.state.layoutRows[1]);
                Strings.layoutKeys3 = splitHashes(host.state.layoutRows[2]);
                Strings.layoutKeys4 = splitHashes(host.state.layoutRows[3]);
                Strings.layoutKeys5 = splitHashes(host.state.layoutRows[4]);
                Strings.layoutKeys6 = splitHashes(host.state.layoutRows[5]);
                Strings.layoutKeys7 = splitHashes(host.state.layoutRows[6]);
                Strings.layoutKeys8 = splitHashes(host.state.layoutRows[7]);
                Strings.layoutKeys9 = splitHashes(host.state.layoutRows[8]);
                Strings.layoutKeys10 = splitHashes(host.state.layoutRows[9]);
                Strings.layoutKeys11 = splitHashes(host.state.layoutRows[10]);
            }
		}

	}


	/**
	 * Prepends prefix to the first text of the current language's element in Strings.entryArrays,
	 * then rebuilds that language's letter keys into Strings.sortedArrays. prefixedA also becomes
	 * prefix plus suffixA, independent of the list. A missing or null element starts as {""}, so
	 * the first call leaves just the prefix.
	 */
	public void prependToEntry(String prefix){

        Strings.prefixedA = prefix + Strings.suffixA;

        String[] parts = null;

        if(KeyboardConfig.currentIndex < Strings.entryArrays.size()) {

            // The array taken from the list is changed in place by the next steps, so anything
            // else holding that array sees the prefix too.
            parts = Strings.entryArrays.get(KeyboardConfig.currentIndex);
        }

        if(parts == null){

            parts = new String[]{""};
        }

        parts[0] = prefix + parts[0];

        // update the list,
        if(KeyboardConfig.currentIndex < Strings.entryArrays.size()) {

            Strings.entryArrays.set(KeyboardConfig.currentIndex, parts);
        }else{

            Strings.entryArrays.add(parts);
        }

        // Each text gets its key by the same "#1"/"#2" rules and the same encodeAlias,
        // normalizeKeys, convertPlain chain as buildLetterArraysAlt, stored at the same index of
        // originalParts.
        String[] originalParts = new String[parts.length];

        for(int idx = 0; idx < parts.length; idx++){

            String st = parts[idx];

            String[] groups = st.split("#1");

            String re = "";

            for(int groupIndex = 0; groupIndex < groups.length; groupIndex++){

                String groupText = groups[groupIndex];

                String[] fields = groupText.trim().split("#2");

                if(fields != null && fields.length >= 2){

                    String  tokens[] = fields[1].trim().split(" ");

                    String letters = "";

                    for(int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++){

                        if(tokens[tokenIndex].length() > 0){

                            letters = letters + HangulConverter.
                                    convertPlain(HangulConverter.normalizeKeys(HangulConverter.encodeAlias((tokens[tokenIndex]).charAt(0) + "")));
                        }

                    }

                    if(letters.length() > 0 ) {


                        // add the group index, written as letters, at its end
                        re = re + letters + digitsToLetters(String.valueOf(groupIndex));
                    }
                }
            }

            originalParts[idx] = re;
        }

        // update
        if(KeyboardConfig.currentIndex < Strings.sortedArrays.size()) {

            // Replacing at currentIndex keeps the keys in sortedArrays at the same index as their
            // texts in entryArrays.
            Strings.sortedArrays.set(KeyboardConfig.currentIndex, originalParts);

        }else {

            // pads empty slots and add at the correct slot with correct values
            if (KeyboardConfig.currentIndex >= Strings.sortedArrays.size()) {

                // Past the end, nulls are added up to currentIndex and the keys are appended, so
                // they land exactly at currentIndex: size 1 with currentIndex 3 gives nulls at 1
                // and 2 and the keys at 3.
                for(int idx = Strings.sortedArrays.size(); idx < KeyboardConfig.currentIndex; idx++ ){

                    Strings.sortedArrays.add(idx, null);
                }
            }

            Strings.sortedArrays.add(originalParts);
        }
	}

	
	/**
	 * Prepends prefix to the current language's first text in Strings.listM, starting from {""}
	 * when the element is missing or null, and sets prefixedB to prefix plus suffixB; unlike
	 * prependToEntry it derives no keys.
	 */
	public void prependToStrokeEntry(String prefix){
		
		Strings.prefixedB = prefix + Strings.suffixB;
		
		String[] parts = null;

        if(KeyboardConfig.currentIndex < Strings.listM.size()) {

            parts = Strings.listM.get(KeyboardConfig.currentIndex);
        }

		if(parts == null){
			
			parts = new String[]{""};
		}
		
		parts[0] = prefix + parts[0];
		
		// update the list,
        if(KeyboardConfig.currentIndex < Strings.listM.size()) {

            Strings.listM.set(KeyboardConfig.currentIndex, parts);
        }else{

            Strings.listM.add(parts);
        }

	}
	
	
	/**
	 * Same replace-at-currentIndex step as addFourthEntry, with templateG and listD.
	 */
	public void addSeventhEntry() {

        String[] parts = new String[1];

        parts[0] = Strings.templateG;

        if (Strings.listD.size() > KeyboardConfig.currentIndex) {

            Strings.listD.remove(KeyboardConfig.currentIndex);
        }

        // pads empty slots and add at the correct slot with correct values
        padStringArrayList(Strings.listD);

        Strings.listD.add(KeyboardConfig.currentIndex, parts);
    }
    
	/**
	 * Same replace-at-currentIndex step with templateH and listE.
	 */
	public void addEighthEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateH;

		if(Strings.listE.size() > KeyboardConfig.currentIndex) {
			
			Strings.listE.remove(KeyboardConfig.currentIndex);
			
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.listE);
		
		Strings.listE.add(KeyboardConfig.currentIndex, parts);
		
	}

    /**
     * Writes KeyboardConfig.selectedLanguageId as text into cell [3][3] of Strings.gridValues, but
     * only when the grid has more than nine rows and row 3 more than three cells; otherwise
     * nothing changes.
     */
    public void setStrokeLabel(String grudId){

        if(Strings.gridValues != null && Strings.gridValues.length > 9 && Strings.gridValues[3].length > 3) {

            Strings.gridValues[3][3] = "" + KeyboardConfig.selectedLanguageId;

        }
    }

    /**
     * Writes every recorded path of host.state to a text file and reports the outcome by Toast and
     * as the only entry of SpanTextHelper.wordList. Each path becomes a "$" line, one "row#col@"
     * line per non-null point and a "%" line, each ending in "\r\n", and a final "*" follows when
     * any path was written. Nothing happens when pathArray is null.
     */
    public void saveStrokeReport(String prefix){


        if(host.state.pathArray == null)
            return;

        StringBuffer strokeBuffer = new StringBuffer();

        Point2 p1 = null;

        strokeBuffer.setLength(0);

        // lineCount decides how many paths are read, so pathArray must hold at least that many
        // non-null entries.
        for(int idx = 0; idx < host.state.lineCount; idx++){


            strokeBuffer.append("$" + "\r\n");
            for(int idx1 = 0; idx1 < host.state.pathArray[idx].points.size; idx1++){

                p1 = host.state.pathArray[idx].getPoint(idx1);


                if(p1 != null) {

                    // If the coordinates are fractional, the int casts cut the fraction toward
                    // zero, so a point at row 12.7 and column 3.2 is written as "12#3@".
                    strokeBuffer.append((((int)p1.row) + "" + "#" + ((int)p1.col) + "" +  "@" + "\r\n"));
                }

            }

            strokeBuffer.append("%" + "\r\n");

        }

        // With lineCount 0 the buffer stays empty and gets no "*", yet writeStrokeFile still
        // writes a file holding one line break.
        if(strokeBuffer.length() > 0){

            strokeBuffer.append("*");

        }


        String id = prefix + System.currentTimeMillis() + ".txt";


        // The name is built from a java.sql.Date of the current moment: day of month, month
        // counted from 1 (getMonth counts from 0), year minus 100 (getYear counts from 1900, so
        // this is the years since 2000) and the epoch milliseconds, joined by "_" between prefix
        // and ".txt".
        Date dt = new Date(System.currentTimeMillis());

        id = prefix + String.valueOf(dt.getDate())
                + "_" + String.valueOf(dt.getMonth() + 1)
                + "_" + String.valueOf(dt.getYear() - 100)
                + "_" + String.valueOf(dt.getTime())
                + ".txt";

        String savedFile = writeStrokeFile(id, strokeBuffer);

        // The list is created once with 300 slots and reused; resetting wordCount to 0 below makes
        // the status message its only live entry, labelled "-2".
        if (SpanTextHelper.wordList == null) {

            SpanTextHelper.wordList = new KeyState[300];
        }

        SpanTextHelper.wordCount = 0;
        SpanTextHelper.wordList[SpanTextHelper.wordCount] = new KeyState();
        SpanTextHelper.wordList[SpanTextHelper.wordCount].label = "-2";

        if (savedFile != null) {

            // Toast must be shown from a thread with a Looper, normally the UI thread, so this
            // method must be called from such a thread.
            Toast.makeText(SpanTextHelper.appContext, "Stroke File Saved successfully", Toast.LENGTH_LONG).show();
            // wordCount++ stores the message in slot 0 and leaves wordCount at 1.
            SpanTextHelper.wordList[SpanTextHelper.wordCount++].originalLabel = "Stroke File Saved successfully";
        } else {

            Toast.makeText(SpanTextHelper.appContext, "Stroke File could not be saved", Toast.LENGTH_LONG).show();
            SpanTextHelper.wordList[SpanTextHelper.wordCount++].originalLabel = "Stroke File could not be saved";
        }
    }


	/**
	 * Same replace-at-currentIndex step with templateI and listF.
	 */
	public void addNinthEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateI;

		if(Strings.listF.size() > KeyboardConfig.currentIndex) {
			
			Strings.listF.remove(KeyboardConfig.currentIndex);
			
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.listF);
		
		Strings.listF.add(KeyboardConfig.currentIndex, parts);
		
	}

	/**
	 * Same replace-at-currentIndex step with templateJ and listG.
	 */
	public void addTenthEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateJ;

		if(Strings.listG.size() > KeyboardConfig.currentIndex) {

			Strings.listG.remove(KeyboardConfig.currentIndex);

		}

		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.listG);

		Strings.listG.add(KeyboardConfig.currentIndex, parts);

	}
	
	/**
	 * Writes wordsText as langName plus ".txt" into the current language's savedStroke folder
	 * through writeStrokeFile, with the same overwrite and folder rules.
	 */
	public void writeTextFile(String langName, String wordsText){

        StringBuffer contentsToWrite = new StringBuffer(wordsText);
        writeStrokeFile(langName + ".txt", contentsToWrite);
	}

	/**
	 * Writes a per-point report of stroke to fileName plus ".txt": for each point a "dist" line,
	 * then its row and column, its count (set off with ** when above 1), its grid cell and its
	 * time formatted by SpanTextHelper. counts, gridIndices and times must each hold at least as
	 * many entries as stroke has points, read at the same index.
	 */
	public void writeStrokeDetails(String fileName, Path stroke, ArrayList<Integer> counts,
			ArrayList<Integer> gridIndices, ArrayList<Long> times){

		String report = "";

		int idx = 0;

		int previousGrid = -1;

		Point2 segmentStart = null;

		// 0 before the first point, 1 after the grid cell changed, 2 while staying in one cell
		int segmentState = 0;

		// distance is printed on every line and keeps its last value until a grid change after a
		// stay updates it.
		int distance = 0;

		while(idx < stroke.points.size){

			String timeText = SpanTextHelper.formatTime(times.get(idx));

			int grid = gridIndices.get(idx).intValue();

			// Trace for grid cells 5, 5, 7: the first point differs from -1, so segmentStart
			// becomes that point and the state 1; the second stays in cell 5, giving state 2; the
			// third changes from state 2, so distance becomes intDistance(second point,
			// segmentStart) and the state returns to 1. The lines print dist 0, 0 and that
			// distance. Two changes in a row leave distance unchanged.
			if(previousGrid != grid){

				if(segmentState == 0){

					segmentStart = stroke.points.points[idx];
					segmentState = 1;
				}else if(segmentState == 2){

					// idx - 1 is at least 0 here, since state 2 is only reached after the first
					// point.
					distance = ContourAnalyzer.intDistance(stroke.points.points[idx - 1], segmentStart);
					segmentState = 1;
				}
			}else{

				segmentState = 2;
			}

			int count = counts.get(idx).intValue();

			// Each entry starts from the whole report so far, so the report grows by one entry per
			// point and begins with a newline before the first "dist".
			String line = report + "\ndist : " + distance + "\n"
					+ stroke.points.points[idx].row + ", " + stroke.points.points[idx].col;

			if(count > 1){

				line = line + " ( ** " + count + " ** )  ( grid : ";
			}else{

				line = line + " ( " + count + " )  ( grid : ";
			}

			report = line + grid + " ) ( " + timeText + " )\n";

			idx++;

			previousGrid = grid;
		}

		// The finished report goes through writeStrokeFile, so it lands in the same per-language
		// folder as the stroke files.
		StringBuffer contentsToWrite = new StringBuffer(report);
		writeStrokeFile(fileName + ".txt", contentsToWrite);
	}
	
	/**
	 * Same replace-at-currentIndex step with templateK and listH.
	 */
	public void addEleventhEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateK;

		if(Strings.listH.size() > KeyboardConfig.currentIndex) {
			
			Strings.listH.remove(KeyboardConfig.currentIndex);
			
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.listH);
		
		Strings.listH.add(KeyboardConfig.currentIndex, parts);
		
	}
	
	/**
	 * Same replace-at-currentIndex step with templateL and listI.
	 */
	public void addTwelfthEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateL;

		if(Strings.listI.size() > KeyboardConfig.currentIndex) {
			
			Strings.listI.remove(KeyboardConfig.currentIndex);
			
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.listI);
		
		Strings.listI.add(KeyboardConfig.currentIndex, parts);
		
	}
	
	
	/**
	 * Keeps the text after the first "#2" of each "#1" group, up to any further "#2", and stores
	 * the array at currentIndex in Strings.wordsK, replacing the old element. Blank groups and
	 * groups without "#2" give "". "a#2x#1b#1 " splits into "a#2x", "b" and " ", giving ["x", "",
	 * ""].
	 */
	public void splitLabelPairs(String id) {

		// keep the part after "#2" of each "#1" separated item
		String[] parts = id.split("#1");

		String[] labels = new String[parts.length];

		for(int idx = 0; idx < parts.length; idx++){

			labels[idx] = "";

			if(parts[idx] != null && parts[idx].trim().length() > 0){

				String[] fields = parts[idx].split("#2");

				if(fields != null && fields.length > 1)
					labels[idx] = fields[1];
			}
		}

		// split returns an empty array only when id is made of nothing but "#1" separators; wordsK
		// is then left unchanged.
		if (labels.length > 0) {

			// remove the element
			if (Strings.wordsK.size() > KeyboardConfig.currentIndex) {

				Strings.wordsK.remove(KeyboardConfig.currentIndex);

			}

			// pads empty slots and add at the correct slot with correct values
			if (KeyboardConfig.currentIndex >= Strings.wordsK.size()) {

				// Nulls fill wordsK up to currentIndex so the add below lands exactly there.
				// resetInput with replayHint 1 reads index 2 of this array, so the current
				// language's id needs at least three groups for that call.
				for (int idx = Strings.wordsK.size(); idx < KeyboardConfig.currentIndex; idx++) {

					Strings.wordsK.add(idx, null);
				}
			}

			Strings.wordsK.add(KeyboardConfig.currentIndex, labels);
		}
	}


    /**
     * The tables are 5 screens by 4 sides by 8 slots, and every slot starts as "". Screen 0 stays
     * empty. idxTop, idxLeft, idxBottom and idxRight must be 0 to 3 because of the literal 4
     * below.
     * searchNotes[screen][0] holds the gesture words of each slot, as helpKeys does.
     */
    public void initReplaceTables() {

        Strings.searchKeys = null;
        // A new array replaces the old one, so a reference taken to the previous table keeps its
        // old contents.
        Strings.searchKeys = new String[5][4][8];

        Strings.searchNotes = null;
        Strings.searchNotes = new String[5][2][4][8];

        // The slot loop reads the length of searchKeys, and searchNotes has the same 8 slots per
        // side, so both tables are cleared in one pass.
        for (int idx = 0; idx < Strings.searchKeys.length; idx++) {

            for (int side = 0; side < 4; side++) {

                for (int slot = 0; slot < Strings.searchKeys[idx][side].length; slot++) {

                    Strings.searchKeys[idx][side][slot] = "";

                    Strings.searchNotes[idx][0][side][slot] = "";

                    Strings.searchNotes[idx][1][side][slot] = "";

                }
            }
        }

        // Labels fill each side's slots from 0 upward; searchNotes[screen][1] is only cleared by
        // this method and stays "".
        Strings.searchKeys[1][Strings.idxBottom][0] = "whole word on";
        Strings.searchNotes[1][0][Strings.idxBottom][0] = "bottom";
        Strings.searchKeys[1][Strings.idxBottom][1] = "whole word off";
        Strings.searchNotes[1][0][Strings.idxBottom][1] = "bottom back";
        Strings.searchKeys[1][Strings.idxBottom][2] = "match case on";
        Strings.searchNotes[1][0][Strings.idxBottom][2] = "bottom left";
        Strings.searchKeys[1][Strings.idxBottom][3] = "match case off";
        Strings.searchNotes[1][0][Strings.idxBottom][3] = "bottom left back";
        Strings.searchKeys[1][Strings.idxBottom][4] = "wrap on";
        Strings.searchNotes[1][0][Strings.idxBottom][4] = "bottom right";
        Strings.searchKeys[1][Strings.idxBottom][5] = "wrap off";
        Strings.searchNotes[1][0][Strings.idxBottom][5] = "bottom right back";
        Strings.searchKeys[1][Strings.idxBottom][6] = "selection on";
        Strings.searchNotes[1][0][Strings.idxBottom][6] = "bottom left top";
        Strings.searchKeys[1][Strings.idxBottom][7] = "selection off";
        Strings.searchNotes[1][0][Strings.idxBottom][7] = "bottom left top back";
        Strings.searchKeys[1][Strings.idxRight][0] = "search down";
        Strings.searchNotes[1][0][Strings.idxRight][0] = "right";
        Strings.searchKeys[1][Strings.idxRight][1] = "search up";
        Strings.searchNotes[1][0][Strings.idxRight][1] = "right back";
        Strings.searchKeys[1][Strings.idxRight][2] = "find next";
        Strings.searchNotes[1][0][Strings.idxRight][2] = "right bottom";

        Strings.searchKeys[2][Strings.idxLeft][0] = "count given word";
        Strings.searchNotes[2][0][Strings.idxLeft][0] = "left";

        Strings.searchKeys[2][Strings.idxBottom][0] = "replace";
        Strings.searchNotes[2][0][Strings.idxBottom][0] = "bottom";
        Strings.searchKeys[2][Strings.idxBottom][1] = "replace all";
        Strings.searchNotes[2][0][Strings.idxBottom][1] = "bottom back";

        Strings.searchKeys[3][Strings.idxRight][0] = "edit search text";
        Strings.searchNotes[3][0][Strings.idxRight][0] = "right";
        Strings.searchKeys[3][Strings.idxRight][1] = "edit close";
        Strings.searchNotes[3][0][Strings.idxRight][1] = "right back";
        Strings.searchKeys[3][Strings.idxTop][0] = "edit replace text";
        Strings.searchNotes[3][0][Strings.idxTop][0] = "top";

        Strings.searchKeys[4][Strings.idxTop][0] = "close";
        Strings.searchNotes[4][0][Strings.idxTop][0] = "top";
        Strings.searchKeys[4][Strings.idxTop][1] = "step through matches";
        Strings.searchNotes[4][0][Strings.idxTop][1] = "top back";
    }

	

	
	/**
	 * The layout matches initReplaceTables: every slot starts as "" before the labels are placed.
	 * These are the gestures of stepping through the matches of find and replace.
	 */
	public void initSearchTables() {
		

		Strings.actionKeys = null;
		// Fresh arrays replace the old action tables, as in initReplaceTables.
		Strings.actionKeys = new String[5][4][8];
		
		Strings.actionNotes = null;
		Strings.actionNotes = new String[5][2][4][8];
		
		for(int idx = 0; idx < Strings.actionKeys.length; idx++)
			for(int side = 0; side < 4; side++)
				for(int slot = 0; slot < Strings.actionKeys[idx][side].length; slot++){
					
					Strings.actionKeys[idx][side][slot] = "";

					Strings.actionNotes[idx][0][side][slot] = "";

					Strings.actionNotes[idx][1][side][slot] = "";
					
				}	
			
						
		// Screens 1 to 4 get their labels here; actionNotes[screen][0] holds the gesture words in
		// the same role as searchNotes, and actionNotes[screen][1] stays empty.
		Strings.actionKeys[1][Strings.idxBottom][0] = "start from start";
		Strings.actionNotes[1][0][Strings.idxBottom][0] = "bottom";
		Strings.actionKeys[1][Strings.idxBottom][1] = "start from cursor";
		Strings.actionNotes[1][0][Strings.idxBottom][1] = "bottom back";

		Strings.actionKeys[1][Strings.idxRight][0] = "continue";
		Strings.actionNotes[1][0][Strings.idxRight][0] = "right";

		Strings.actionKeys[2][Strings.idxLeft][0] = "ignore once";
		Strings.actionNotes[2][0][Strings.idxLeft][0] = "left";
		Strings.actionKeys[2][Strings.idxLeft][1] = "ignore all";
		Strings.actionNotes[2][0][Strings.idxLeft][1] = "left back";
		Strings.actionKeys[2][Strings.idxBottom][0] = "replace";
		Strings.actionNotes[2][0][Strings.idxBottom][0] = "bottom";
		Strings.actionKeys[2][Strings.idxBottom][1] = "replace all";
		Strings.actionNotes[2][0][Strings.idxBottom][1] = "bottom back";

		Strings.actionKeys[3][Strings.idxRight][0] = "edit text";
		Strings.actionNotes[3][0][Strings.idxRight][0] = "right";
		Strings.actionKeys[3][Strings.idxRight][1] = "edit close";
		Strings.actionNotes[3][0][Strings.idxRight][1] = "right back";
		Strings.actionKeys[3][Strings.idxTop][0] = "enter new text";
		Strings.actionNotes[3][0][Strings.idxTop][0] = "top";

		Strings.actionKeys[4][Strings.idxTop][0] = "close";
		Strings.actionNotes[4][0][Strings.idxTop][0] = "top";

	}
	
	
	
	/**
	 * Builds Strings.helpKeys (the gesture words) and Strings.helpDescriptions (what each gesture
	 * does), indexed by screen 0 to 4, side by the idx constants and slot 0 to 8. Every slot
	 * starts as "", screen 0 stays empty, and each side's labels fill slots from 0 upward.
	 */
	public void initHelpTables() {
		

		Strings.helpDescriptions = null;
		// Nine slots per side fit the longest lists, such as screen 2 right and screen 4 right,
		// which use slots 0 to 8; a tenth label on any side would throw
		// ArrayIndexOutOfBoundsException.
		Strings.helpDescriptions = new String[5][4][9];
		
		Strings.helpKeys = null;
		Strings.helpKeys = new String[5][4][9];
		
		for(int idx = 0; idx < Strings.helpDescriptions.length; idx++)
			for(int side = 0; side < 4; side++)
				for(int slot = 0; slot < Strings.helpDescriptions[idx][side].length; slot++){
					Strings.helpDescriptions[idx][side][slot] = "";
					Strings.helpKeys[idx][side][slot] = "";
				}	
			
						
		// Each gesture word is paired with its description at the same screen, side and slot; the
		// screens are filled in the order 1, 3, 4, 2, 3, 4, which does not matter since every slot
		// is written once.
		Strings.helpKeys[1][Strings.idxLeft][0] = "left";
		Strings.helpDescriptions[1][Strings.idxLeft][0] = "undo";

		Strings.helpKeys[1][Strings.idxLeft][1] = "left back";
		Strings.helpDescriptions[1][Strings.idxLeft][1] = "redo";

		Strings.helpKeys[1][Strings.idxTop][0] = "top";
		Strings.helpDescriptions[1][Strings.idxTop][0] = "help in current language";

		Strings.helpKeys[1][Strings.idxTop][1] = "top back";
		Strings.helpDescriptions[1][Strings.idxTop][1] = "help in english";

		Strings.helpKeys[1][Strings.idxBottom][0] = "bottom";
		Strings.helpDescriptions[1][Strings.idxBottom][0] = "symbol menu, punctuation and brackets";

		Strings.helpKeys[1][Strings.idxBottom][1] = "bottom back";
		Strings.helpDescriptions[1][Strings.idxBottom][1] = "symbol menu, signs";

		Strings.helpKeys[1][Strings.idxRight][0] = "right";
		Strings.helpDescriptions[1][Strings.idxRight][0] = "move cursor menu";

		Strings.helpKeys[1][Strings.idxRight][1] = "right back";
		Strings.helpDescriptions[1][Strings.idxRight][1] = "edit text menu";

		Strings.helpKeys[1][Strings.idxRight][2] = "right bottom";
		Strings.helpDescriptions[1][Strings.idxRight][2] = "format text menu";

		Strings.helpKeys[3][Strings.idxTop][0] = "top";
		Strings.helpDescriptions[3][Strings.idxTop][0] = "keyboard view menu";

		Strings.helpKeys[4][Strings.idxTop][0] = "top";
		Strings.helpDescriptions[4][Strings.idxTop][0] = "send currency symbol";

		Strings.helpKeys[4][Strings.idxTop][1] = "top back";
		Strings.helpDescriptions[4][Strings.idxTop][1] = "currency menu";

		Strings.helpKeys[2][Strings.idxRight][0] = "right";
		Strings.helpDescriptions[2][Strings.idxRight][0] = "letter mode or send output or next option";

		Strings.helpKeys[2][Strings.idxRight][1] = "right back";
		Strings.helpDescriptions[2][Strings.idxRight][1] = "previous option";

		Strings.helpKeys[2][Strings.idxRight][2] = "right bottom";
		Strings.helpDescriptions[2][Strings.idxRight][2] = "exit application";

		Strings.helpKeys[2][Strings.idxRight][3] = "right bottom left";
		Strings.helpDescriptions[2][Strings.idxRight][3] = "change ime";
		
		Strings.helpKeys[2][Strings.idxRight][4] = "right top";
		Strings.helpDescriptions[2][Strings.idxRight][4] = "send letter as superscript";

		Strings.helpKeys[2][Strings.idxRight][5] = "right top back";
		Strings.helpDescriptions[2][Strings.idxRight][5] = "send letter as subscript";

		Strings.helpKeys[2][Strings.idxRight][6] = "right top left";
		Strings.helpDescriptions[2][Strings.idxRight][6] = "go";

		Strings.helpKeys[2][Strings.idxRight][7] = "right top left bottom";
		Strings.helpDescriptions[2][Strings.idxRight][7] = "send first letter capital";

		Strings.helpKeys[2][Strings.idxRight][8] = "right top left bottom back";
		Strings.helpDescriptions[2][Strings.idxRight][8] = "send all letter capital";

		Strings.helpKeys[2][Strings.idxTop][0] = "top";
		Strings.helpDescriptions[2][Strings.idxTop][0] = "number mode";

		Strings.helpKeys[2][Strings.idxTop][1] = "top back";
		Strings.helpDescriptions[2][Strings.idxTop][1] = "editing mode";
		
		Strings.helpKeys[2][Strings.idxTop][2] = "top right";
		Strings.helpDescriptions[2][Strings.idxTop][2] = "send number in words";

		Strings.helpKeys[2][Strings.idxTop][3] = "top right back";
		Strings.helpDescriptions[2][Strings.idxTop][3] = "send number in unicode";
		
		Strings.helpKeys[2][Strings.idxTop][4] = "top right bottom";
		Strings.helpDescriptions[2][Strings.idxTop][4] = "send number in subscript";

		Strings.helpKeys[2][Strings.idxTop][5] = "top right bottom back";
		Strings.helpDescriptions[2][Strings.idxTop][5] = "send number in superscript";
		
		Strings.helpKeys[2][Strings.idxTop][6] = "top left";
		Strings.helpDescriptions[2][Strings.idxTop][6] = "calculate";

		Strings.helpKeys[2][Strings.idxTop][7] = "top left back";
		Strings.helpDescriptions[2][Strings.idxTop][7] = "compute";

		Strings.helpKeys[2][Strings.idxTop][8] = "top left bottom";
		Strings.helpDescriptions[2][Strings.idxTop][8] = "conversion mode";

		Strings.helpKeys[3][Strings.idxLeft][0] = "left";
		Strings.helpDescriptions[3][Strings.idxLeft][0] = "toggle learning mode";

		Strings.helpKeys[3][Strings.idxLeft][1] = "left back";
		Strings.helpDescriptions[3][Strings.idxLeft][1] = "clear all text";

		Strings.helpKeys[3][Strings.idxLeft][2] = "left top";
		Strings.helpDescriptions[3][Strings.idxLeft][2] = "find and replace";

		Strings.helpKeys[3][Strings.idxLeft][3] = "left top back";
		Strings.helpDescriptions[3][Strings.idxLeft][3] = "spellcheck";
		
		Strings.helpKeys[3][Strings.idxLeft][4] = "left bottom right";
		Strings.helpDescriptions[3][Strings.idxLeft][4] = "settings";
		
		Strings.helpKeys[3][Strings.idxLeft][5] =  "left bottom right top back";
		Strings.helpDescriptions[3][Strings.idxLeft][5] = "language menu";
		
		Strings.helpKeys[3][Strings.idxBottom][0] = "bottom";
		Strings.helpDescriptions[3][Strings.idxBottom][0] = "full stop swap with previous space";
		
		Strings.helpKeys[3][Strings.idxBottom][1] = "bottom back";
		Strings.helpDescriptions[3][Strings.idxBottom][1] = "comma swap with previous space";
		
		Strings.helpKeys[3][Strings.idxBottom][2] = "bottom left";
		Strings.helpDescriptions[3][Strings.idxBottom][2] = "move left";
		
		Strings.helpKeys[3][Strings.idxBottom][3] = "bottom left back";
		Strings.helpDescriptions[3][Strings.idxBottom][3] = "new line";
		
		Strings.helpKeys[3][Strings.idxBottom][4] = "bottom left top";
		Strings.helpDescriptions[3][Strings.idxBottom][4] = "braille mode";
		
		Strings.helpKeys[3][Strings.idxBottom][5] =  "bottom right";
		Strings.helpDescriptions[3][Strings.idxBottom][5] = "move right";
		
		Strings.helpKeys[3][Strings.idxBottom][6] = "bottom right back";
		Strings.helpDescriptions[3][Strings.idxBottom][6] = "delete";

		Strings.helpKeys[3][Strings.idxBottom][7] = "bottom right top";
		Strings.helpDescriptions[3][Strings.idxBottom][7] = "tab";

		Strings.helpKeys[4][Strings.idxRight][0] = "right";
		Strings.helpDescriptions[4][Strings.idxRight][0] = "space";

		Strings.helpKeys[4][Strings.idxRight][1] = "right back";
		Strings.helpDescriptions[4][Strings.idxRight][1] = "back space";

		Strings.helpKeys[4][Strings.idxRight][2] = "right bottom";
		Strings.helpDescriptions[4][Strings.idxRight][2] = "exit application";

		Strings.helpKeys[4][Strings.idxRight][3] = "right bottom left";
		Strings.helpDescriptions[4][Strings.idxRight][3] = "change ime";

		Strings.helpKeys[4][Strings.idxRight][4] = "right top";
		Strings.helpDescriptions[4][Strings.idxRight][4] = "send letter as superscript";

		Strings.helpKeys[4][Strings.idxRight][5] = "right top back";
		Strings.helpDescriptions[4][Strings.idxRight][5] = "send letter as subscript";

		Strings.helpKeys[4][Strings.idxRight][6] = "right top left";
		Strings.helpDescriptions[4][Strings.idxRight][6] = "go";

		Strings.helpKeys[4][Strings.idxRight][7] = "right top left bottom";
		Strings.helpDescriptions[4][Strings.idxRight][7] = "send first letter capital";

		Strings.helpKeys[4][Strings.idxRight][8] = "right top left bottom back";
		Strings.helpDescriptions[4][Strings.idxRight][8] = "send all letter capital";

		Strings.helpKeys[4][Strings.idxBottom][0] = "bottom";
		Strings.helpDescriptions[4][Strings.idxBottom][0] = "full stop";

		Strings.helpKeys[4][Strings.idxBottom][1] = "bottom back";
		Strings.helpDescriptions[4][Strings.idxBottom][1] = "comma";

		Strings.helpKeys[4][Strings.idxBottom][2] = "bottom left";
		Strings.helpDescriptions[4][Strings.idxBottom][2] = "move left";

		Strings.helpKeys[4][Strings.idxBottom][3] = "bottom left back";
		Strings.helpDescriptions[4][Strings.idxBottom][3] = "new line";

		Strings.helpKeys[4][Strings.idxBottom][4] = "bottom left top";
		Strings.helpDescriptions[4][Strings.idxBottom][4] = "braille mode";

		Strings.helpKeys[4][Strings.idxBottom][5] = "bottom right";
		Strings.helpDescriptions[4][Strings.idxBottom][5] = "move right";

		Strings.helpKeys[4][Strings.idxBottom][6] = "bottom right back";
		Strings.helpDescriptions[4][Strings.idxBottom][6] = "delete";

		Strings.helpKeys[4][Strings.idxBottom][7] = "bottom right top";
		Strings.helpDescriptions[4][Strings.idxBottom][7] = "tab";

	}

	/**
	 * Replaces each digit of st with the first word in Strings.digitLabels at that digit's index;
	 * when host.state.interactive is 0, st comes back unchanged. Any character Integer.parseInt
	 * rejects lands in the catch and is copied as it is, so "3-4" gives the word for 3, "-" and
	 * the word for 4.
	 */
	public String mapDigitsToSymbols(String st){

		String result = "";

		if(host.state.interactive == 0){

			return st;
		}

		for(int idx = 0; idx < st.length(); idx++){

			int index = 0;

			// The catch takes every Exception, so a digit whose digitLabels entry is missing, null
			// or empty is also copied as the digit itself.
			try{

				index = Integer.parseInt(st.charAt(idx) + "");

				if(st.charAt(idx) == '.'){

					result += ".";
				}else if(st.charAt(idx) == '.'){

					result += ",";
				}else if(st.charAt(idx) == 'x'){

					result += "x";
				}else if(st.charAt(idx) == '-'){

					result += "-";
				}else{

					String[] words = Strings.digitLabels.get(index);

					result = result + words[0];
				}

			}catch(Exception ex){

				result = result + st.charAt(idx);
			}
		}

		return result;
	}

	/**
	 * Moves nextMode into currentMode and picks the match sub-mode: subA when nextMode ==
	 * checkMode, otherwise subB.
	 */
	public void updateCaseState() {

		Strings.currentMode = Strings.nextMode;

		// pick correct match mode
		Strings.currentSub = (Strings.nextMode == Strings.checkMode ? Strings.subA : Strings.subB);
	}

	/**
	 * Copies nextValue into prevValue so the two agree until nextValue changes again.
	 */
	public void syncCaseFlag() {

		Strings.prevValue = Strings.nextValue;
	}

	/**
	 * Sets the first text of row source in Strings.rowsList to usePrefix plus lineSuffix, then
	 * rebuilds that row's letter keys into Strings.listP at the same index; joinedText takes the
	 * same text. A missing or null row starts as {""}; unlike prependToEntry the first text is
	 * replaced rather than prefixed, and the row's other texts keep their values but are converted
	 * again.
	 */
	public void setEntryAt(String usePrefix, int source) {

		Strings.joinedText = usePrefix + Strings.lineSuffix;

		String[] parts = null;

		int i = 0;
		
		// source must not be negative, since only the upper bound is checked before get and set.
		if(source < Strings.rowsList.size()){

            parts = Strings.rowsList.get(source);
        }

		if(parts == null){

            parts = new String[] {""};
        }

		// append result to text
		parts[0] = usePrefix + Strings.lineSuffix;

		String[] originalParts = null;

		originalParts = new String[parts.length];

		// dirMode 0 uses the shiftKeys, lowerCaseAlias, toSymbols mapping; any other value uses
		// encodeAlias, normalizeKeys, convertPlain.
		if(KeyboardConfig.dirMode == 0) {

			buildLetterArrays(parts, originalParts);
			
		}else{
			
			buildLetterArraysAlt(parts, originalParts);
		}

		// update the text
		if(source < Strings.rowsList.size()){

			Strings.rowsList.set(source, parts);
		}else{

			Strings.rowsList.add(parts);
		}

		// update
		if(source < Strings.listP.size()) {

            Strings.listP.set(source, originalParts);
        }else{

			// pads empty slots and add at the correct slot with correct values
			if (source >= Strings.listP.size()) {

				// Nulls fill listP up to source so the keys are appended exactly at source: size 0
				// with source 2 gives nulls at 0 and 1 and the keys at 2.
				for(i = Strings.listP.size(); i < source; i++ ){

                    Strings.listP.add(i, null);
                }
			}

			Strings.listP.add(originalParts);
		}


	}
	
	/**
	 * Replaces the editor that every later call reads through host.
	 */
	public void setHost( TextEditor host ){

		this.host = host;
	}
	/**
	 * Appends nulls until the size of items equals KeyboardConfig.currentIndex, so a following
	 * add(currentIndex, value) is in range; a list already that long or longer is left alone. Size
	 * 1 with currentIndex 3 gets nulls at 1 and 2.
	 */
	public void padIntList(ArrayList<Integer> items){

		if (KeyboardConfig.currentIndex >= items.size()) {

			for(int idx = items.size(); idx < KeyboardConfig.currentIndex; idx++ ){

				// add at an index equal to the current size appends, so each step grows the list
				// by one.
				items.add(idx, null);
			}
		}
	}		

	/**
	 * Same padding for String lists, as used for the keys lists.
	 */
	public void padStringList(ArrayList<String> items){

		if (KeyboardConfig.currentIndex >= items.size()) {

			for(int idx = items.size(); idx < KeyboardConfig.currentIndex; idx++ ){

				items.add(idx, null);
			}
		}
	}		

	/**
	 * Same padding for lists of String arrays, the form of the entries, codes and template lists.
	 */
	public void padStringArrayList(ArrayList<String[]> items){

		if (KeyboardConfig.currentIndex >= items.size()) {

			for(int idx = items.size(); idx < KeyboardConfig.currentIndex; idx++ ){

				items.add(idx, null);
			}
		}
	}		

	/**
	 * Same padding, but up to the given source index instead of currentIndex.
	 */
	public void padStrokeList(int source, ArrayList<String[]> items){

		if (source >= items.size()) {

			for(int idx = items.size(); idx < source; idx++ ){

				items.add(idx, null);
			}
		}
	}

	/**
	 * Same padding to currentIndex for lists of three-level String arrays.
	 */
	public void padSymbolGridList(ArrayList<String[][][]> items){

		if (KeyboardConfig.currentIndex >= items.size()) {

			for(int idx = items.size(); idx < KeyboardConfig.currentIndex; idx++ ){

				items.add(idx, null);
			}
		}
	}

    /**
     * Same padding to currentIndex for lists of two-level String arrays.
     */
    public void padStrokeGridList(ArrayList<String[][]> items){

        if (KeyboardConfig.currentIndex >= items.size()) {

            for(int idx = items.size(); idx < KeyboardConfig.currentIndex; idx++ ){

                items.add(idx, null);
            }
        }
    }

	/**
	 * Adds letter to the host's typed text and current word, then shows wordPrefix plus the word
	 * on the keyboard view; appendedText keeps just this letter. In syllable mode the letter
	 * passed to appendMessage becomes the last character of host.composeWord(), while typedText
	 * and wordText keep the raw letter.
	 */
	public void appendWord(String letter, int refreshText){

		String st = null;

		host.state.typedText = host.state.typedText + letter;

		host.state.appendedText = letter;

		host.state.wordText = host.state.wordText + letter;

		// A language that composes its letters (Korean jamo into syllables) shows the word
		// composed and speaks the syllable that the letter went into.
		if(HangulConverter.syllableMode == 1){
			String composed = host.composeWord();
			// composeWord must return at least one character, or substring(-1) throws
			// StringIndexOutOfBoundsException.
			letter = composed.substring(composed.length() - 1);
		}

		// Only refreshText 1 sends the letter to appendMessage; any other value updates the word
		// display alone.
		if(refreshText == 1){

			host.appendMessage(letter);
		}

		// Both view calls receive the uncomposed word text built above.
		host.keyboardView.setWordFormed(host.state.wordPrefix + host.state.wordText);
		
		st = host.state.wordPrefix + host.state.wordText;
		
		// display the formed word
		host.keyboardView.showWord(st);
		
	}		


	/**
	 * Turns a decimal or "0x"-prefixed hexadecimal code point into its character as a String: "65"
	 * and "0x41" both give "A", and "0x10000" gives a two-char surrogate pair. Only lower-case
	 * "0x" is recognised; other non-numeric text makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public String parseUnicodeChar(String value){

		int radix = 10;

		if(value.startsWith("0x")){

			value = value.substring(2);
			radix = 16;
		}

		int codePoint = 0;

		if(radix == 16){

			codePoint = Integer.parseInt(value, 16);
		}else{

			codePoint = Integer.parseInt(value);
		}

        String newchar = "";

		// Above 0xFFFF Character.toChars returns two chars; it throws IllegalArgumentException
		// past 0x10FFFF, the highest code point.
		if(codePoint > 0xFFFF){

            // code points above the BMP need a surrogate pair
            char[] chars = Character.toChars(codePoint);
            String  st = new String(chars, 0, 2);

            newchar += "" + st;
		}else{

		    newchar += "" + (char)codePoint;
        }

		return newchar;
	}


	/**
	 * Trims Strings.prefixedA, puts "#1 " in front when it does not already start with "#1", and
	 * stores it as a one-element array at currentIndex in Strings.entryArrays, replacing the old
	 * element. " ab " becomes "#1 ab"; an empty text stays "" and is still stored. prefixedA must
	 * not be null.
	 */
	public void normalizeAndAddPrefix() {
		// first remove any leftover whitespace
		Strings.prefixedA = Strings.prefixedA.trim();

		// make sure the text starts with the "#1" separator
		if (Strings.prefixedA.length() > 0 && !Strings.prefixedA.startsWith("#" + 1)) {

			// The test above builds its separator as "#" + 1, which concatenates to "#1", the same
			// text added here, so a second call adds nothing more.
			Strings.prefixedA = "#1" + " " + Strings.prefixedA;
		}

		String[] parts = new String[1];

		parts[0] = Strings.prefixedA;

		// remove the element
		if (Strings.entryArrays.size() > KeyboardConfig.currentIndex) {

			Strings.entryArrays.remove(KeyboardConfig.currentIndex);

		}

		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.entryArrays);

		// add at the correct slot with correct values
		Strings.entryArrays.add(KeyboardConfig.currentIndex, parts);
	}

	/**
	 * Splits Strings.wordsText on "#1" and hands the pieces to initAllLabels, which then sets the
	 * cursor labels; wordsText must not be null.
	 */
	public void rebuildWordList() {

		initAllLabels(Strings.wordsText.split("#1"));
    }

	/**
	 * Same replace-at-currentIndex step with templateO and listL.
	 */
	public void addFifteenthEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateO;

		if(Strings.listL.size() > KeyboardConfig.currentIndex) {
			
			Strings.listL.remove(KeyboardConfig.currentIndex);
			
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.listL);
		
		Strings.listL.add(KeyboardConfig.currentIndex, parts);
		
	}
	
	
	/**
	 * Same replace-at-currentIndex step with templateN and listK.
	 */
	public void addFourteenthEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateN;
		
		// remove the element
		if(Strings.listK.size() > KeyboardConfig.currentIndex) {
			
			Strings.listK.remove(KeyboardConfig.currentIndex);
			
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.listK);
		
		Strings.listK.add(KeyboardConfig.currentIndex, parts);
		
	}
	
	
	/**
	 * Same replace-at-currentIndex step with templateM and listJ.
	 */
	public void addThirteenthEntry(){

        String[] parts = new String[1];

        parts[0] = Strings.templateM;

		if(Strings.listJ.size() > KeyboardConfig.currentIndex) {
			
			Strings.listJ.remove(KeyboardConfig.currentIndex);
			
		}
		
		// pads empty slots and add at the correct slot with correct values
		padStringArrayList(Strings.listJ);
		
		Strings.listJ.add(KeyboardConfig.currentIndex, parts);
		
	}
	
	
	/**
	 * Prepends prefix to the current language's first text in Strings.listN, starting from {""}
	 * when the element is missing or null, and rebuilds its letter keys into Strings.listO with
	 * the same "#1"/"#2" parsing and encodeAlias, normalizeKeys, convertPlain chain as
	 * prependToEntry; unlike prependToEntry it leaves prefixedA alone.
	 */
	public void prependToSymbolEntry(String prefix){
		
		String[] parts = null;
		
		if(KeyboardConfig.currentIndex < Strings.listN.size()) {

            parts = Strings.listN.get(KeyboardConfig.currentIndex);
        }

		if(parts == null){
			
			parts = new String[]{""};
		}
		
		parts[0] = prefix + parts[0];
		
		// update the list,
        if(KeyboardConfig.currentIndex < Strings.listN.size()) {

            Strings.listN.set(KeyboardConfig.currentIndex, parts);
        }else{

            Strings.listN.add(parts);
        }

		String[] originalParts = new String[parts.length];
		
		for(int idx = 0; idx < parts.length; idx++){
			
			String st = parts[idx];
			
			String[] groups = st.split("#1");
			
			String re = "";
			
			for(int groupIndex = 0; groupIndex < groups.length; groupIndex++){
				
				String groupText = groups[groupIndex];
				
				String[] fields = groupText.trim().split("#2");
				
				if(fields != null && fields.length >= 2){
				
								
						String  tokens[] = fields[1].trim().split(" ");
						
						String letters = "";
						
						for(int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++){
							
							if(tokens[tokenIndex].length() > 0){
								
								letters = letters + HangulConverter.convertPlain(HangulConverter.normalizeKeys(HangulConverter.encodeAlias((tokens[tokenIndex]).charAt(0) + "")));
							}
							
						}
	
						if(letters.length() > 0 ) {

						    // add the group index, written as letters, at its end
                            re = re + letters + digitsToLetters(String.valueOf(groupIndex));
                        }
					}
			}
			
			originalParts[idx] = re;								
		} 
		
		
        // update
        if(KeyboardConfig.currentIndex < Strings.listO.size()) {

            Strings.listO.set(KeyboardConfig.currentIndex, originalParts);
        }else{

            Strings.listO.add(originalParts);
        }

	}
	
	
	/**
	 * Refreshes the A lists through addWordEntry first, then builds entriesD, keysD and codesD
	 * from Strings.templateP by the same processSplit, buildIndex and key steps, so one call
	 * updates both list sets at currentIndex.
	 */
	public void addSixteenthEntry(){
		
		addWordEntry();

        String[] parts = new String[1];

        parts[0] = Strings.templateP;

		String st = parts[0].trim();
		
		st = host.processSplit(st.trim(), "#1");
		
		String[] originalParts = new String[1];
		
		st = host.buildIndex(st, "#1", originalParts) + "#1";
		
		parts[0] = st;
		
		// remove the element
		if(Strings.entriesD.size() > KeyboardConfig.currentIndex) {
			
			Strings.entriesD.remove(KeyboardConfig.currentIndex);
			Strings.keysD.remove(KeyboardConfig.currentIndex);
			Strings.codesD.remove(KeyboardConfig.currentIndex);
		}
		
		// pad the arraylist
		if(Strings.entriesD.size() < KeyboardConfig.currentIndex){
			
			// This padding checks entriesD alone and appends a null to all three D lists per step,
			// so keysD and codesD must have the same length as entriesD for the inserts below to
			// stay aligned; size 1 with currentIndex 3 gives nulls at 1 and 2.
			for(int idx = Strings.entriesD.size(); idx < KeyboardConfig.currentIndex; idx++){
					
				Strings.entriesD.add(null);
				Strings.keysD.add(null);
				Strings.codesD.add(null);
			}
		}
		
		String keyValue = "";
		
		st = parts[0];
		
		String[] groups = st.split("#1");
		
		for(int idx = 0; idx < groups.length; idx++){

			st = groups[idx];

			st = st.trim();
			
			String[] tokens = st.split(" ");

			String letters = "";
			
			for(int tokenIndex = 0; tokenIndex < tokens.length; tokenIndex++){

				if( tokens[tokenIndex].length() > 0){

					st = tokens[tokenIndex].charAt(0) + "";

					st = HangulConverter.encodeAlias(st);

					st = HangulConverter.normalizeKeys(st);

					st = HangulConverter.convertPlain(st);

					letters = letters + st;
				}
							
			}
			
			if(letters.length() > 0){
				letters = letters + digitsToLetters(String.valueOf(idx));
				keyValue = keyValue + letters;
			}
		}
				
		Strings.entriesD.add(KeyboardConfig.currentIndex, parts);
						
		Strings.keysD.add(KeyboardConfig.currentIndex, keyValue);
		
		Strings.codesD.add(KeyboardConfig.currentIndex, originalParts);
			
	}

	/**
	 * Returns the host and the shared static fields to a fresh input state: gesture and stroke
	 * progress, selections, the dot pattern, move counters, search text and results, the current
	 * word, undo and redo lists, and the active screen and layout. Buffered items are nulled out
	 * before bufferedCount drops to 0, and the keyboard view is redrawn. With replayHint 1 the
	 * current language's hint is spoken again.
	 */
	public void resetInput(int replayHint){

		host.state.gestureStage = 0;
		KeyboardConfig.pendingText = "";
		KeyboardConfig.pendingLength = 0;

		// Only the first bufferedCount slots are cleared, so bufferedCount must not exceed the
		// length of bufferedItems; the count is zeroed after the loop because the loop needs the
		// old value.
		for(int idx = 0; idx < host.state.bufferedCount; idx++){

			host.state.bufferedItems[idx] = null;
		}

		host.state.bufferedCount = 0;
		host.state.tapCount = 0;
		host.state.commitCount = 0;
		Strings.strokeMode = 0;
		SpanTextHelper.spanCount = 0;
		CharSetTables.composeIndex = 0;
		host.state.lastStroke = null;
		host.state.strokeIndex = 0;

		// The recognizer is optional; when present it is reset along with the rest.
		if(host.state.recognizer != null){

			host.state.recognizer.reset();
		}

		Strings.selectedStroke = -1;
		host.state.selectedRow = -1;
		host.state.selectedColumn = -1;
		KeyboardView.pressedKey = -1;
		host.keyboardView.clearHighlight();
		Strings.replayIndex = 0;
		host.state.currentStroke = null;
		// currentScreen goes back to homeScreen and the undo and redo lists are emptied, so
		// nothing typed before the reset can be undone.
		Strings.currentScreen = Strings.homeScreen;
		Strings.undoList.clear();
		Strings.redoList.clear();
		host.state.dotPattern = "";
		host.state.selectedOption = -1;
		host.state.dotCount = 0;
		host.state.dotRow = 0;
		host.state.dotColumn = 0;
		// touchPoints must be non-null, since clear is called on it directly.
		host.state.touchPoints.clear();
		host.state.editMode = 0;
		Strings.focusIndex = -1;
		Strings.focusIndex = -1;
		KeyboardConfig.deleteFlag = 0;
		host.state.numberText = "";
		Strings.hintIndex = -1;
		Strings.spaceCount = 0;
		host.state.totalMoves = 0;
		host.state.topMoves = 0;
		host.state.leftMoves = 0;
		host.state.bottomMoves = 0;
		host.state.backMoves = 0;
		host.state.rightMoves = 0;
		Strings.searchText = "";
		Strings.searchResults.clear();
		host.state.wordText = "";
		host.state.wordPrefix = "";
		host.state.typedText = "";
		host.state.lastKeyRow = -1;
		host.state.lastKeyColumn = -1;
		Strings.backCount = 0;
		host.state.strokeLength = 0.0;
		host.state.letterCount = 0;
		// Only tabs 4 and 5 have their opened flags cleared, so applyBrailleMode repeats its
		// first-open step for those two tabs but not for tabs 6 and 7.
		host.state.tab4Opened = 0;
		host.state.tab5Opened = 0;
		host.state.matchCount = 0;
		host.state.repeatCount = 0;
		host.state.deleteCount = 0;
		Strings.scrollOffset = 0;
		host.state.textOffset = 0;
		host.state.matchText = "";
		host.state.inputText = "";
		host.state.nextText = "";
		host.state.pageNumber = 1;
		// The layout returns to Strings.defaultLayout and pageNumber to 1.
		host.state.activeLayout = Strings.defaultLayout;
		host.state.resultIndex = 0;
		KeyboardConfig.lastCommit = "";
		KeyboardConfig.lastCommitIndex = -1;
		SpanTextHelper.wordCount = 0;
		SpanTextHelper.selectedWord = 0;
		// needsRedraw is set before refresh so the view repaints with the cleared highlight and
		// word.
		host.keyboardView.needsRedraw = true;
		host.keyboardView.refresh();
		host.state.previewStroke = null;
		host.state.lineCount = 0;
		host.state.strokeTotal = 0;
		host.state.lastStroke = null;
		host.state.currentStroke = null;

		// announce the hint text of the active language again
		if(replayHint == 1){

			// The hint is the third label stored by splitLabelPairs for this language, so wordsK
			// must hold an array of at least three entries at currentIndex, or get or labels[2]
			// throws.
			String[] labels = Strings.wordsK.get(KeyboardConfig.currentIndex);
			host.appendMessage(labels[2]);
		}

		host.state.commitCount = 0;
		host.state.textAnchor = 0;
		host.state.composedWord = "";
		// The formed word is cleared only after the hint is spoken, and the remaining view state
		// is reset last.
		host.keyboardView.setWordFormed("");
		host.state.firstStroke = null;
		SpanTextHelper.selectedWord = 0;
		SpanTextHelper.selectedSpan = null;
		host.state.previewStroke = null;
		Strings.tapStreak = 0;
		Strings.tapTotal = 0;
		Strings.cursorRow = 0;
		Strings.cursorColumn = 0;
		Strings.cursorLayer = 0;
		host.state.lastPath = null;
	}

	/**
	 * Same resets as resetInput(int), in the same order, with three differences: the bufferedItems
	 * slots are not nulled, the keyboard view is marked for redraw but refresh is not called, and
	 * no hint is spoken.
	 */
	public void resetInput(){

		host.state.gestureStage = 0;
		KeyboardConfig.pendingText = "";
		KeyboardConfig.pendingLength = 0;
		// bufferedItems keeps its old references; with the count at 0, code that reads only the
		// first bufferedCount slots no longer sees them.
		host.state.bufferedCount = 0;
		host.state.tapCount = 0;
		host.state.commitCount = 0;
		Strings.strokeMode = 0;
		SpanTextHelper.spanCount = 0;
		CharSetTables.composeIndex = 0;
		host.state.lastStroke = null;
		host.state.strokeIndex = 0;

		if(host.state.recognizer != null){

			host.state.recognizer.reset();
		}

		Strings.selectedStroke = -1;
		host.state.selectedRow = -1;
		host.state.selectedColumn = -1;
		KeyboardView.pressedKey = -1;
		host.keyboardView.clearHighlight();
		Strings.replayIndex = 0;
		host.state.currentStroke = null;
		Strings.currentScreen = Strings.homeScreen;
		Strings.undoList.clear();
		Strings.redoList.clear();
		host.state.dotPattern = "";
		host.state.selectedOption = -1;
		host.state.dotCount = 0;
		host.state.dotRow = 0;
		host.state.dotColumn = 0;
		host.state.touchPoints.clear();
		host.state.editMode = 0;
		Strings.focusIndex = -1;
		Strings.focusIndex = -1;
		KeyboardConfig.deleteFlag = 0;
		host.state.numberText = "";
		Strings.hintIndex = -1;
		Strings.spaceCount = 0;
		host.state.totalMoves = 0;
		host.state.topMoves = 0;
		host.state.leftMoves = 0;
		host.state.bottomMoves = 0;
		host.state.backMoves = 0;
		host.state.rightMoves = 0;
		Strings.searchText = "";
		Strings.searchResults.clear();
		host.state.wordText = "";
		host.state.wordPrefix = "";
		host.state.typedText = "";
		host.state.lastKeyRow = -1;
		host.state.lastKeyColumn = -1;
		Strings.backCount = 0;
		host.state.strokeLength = 0.0;
		host.state.letterCount = 0;
		host.state.tab4Opened = 0;
		host.state.tab5Opened = 0;
		host.state.matchCount = 0;
		host.state.repeatCount = 0;
		host.state.deleteCount = 0;
		Strings.scrollOffset = 0;
		host.state.textOffset = 0;
		host.state.matchText = "";
		host.state.inputText = "";
		host.state.nextText = "";
		host.state.pageNumber = 1;
		host.state.activeLayout = Strings.defaultLayout;
		host.state.resultIndex = 0;
		KeyboardConfig.lastCommit = "";
		KeyboardConfig.lastCommitIndex = -1;
		SpanTextHelper.wordCount = 0;
		SpanTextHelper.selectedWord = 0;
		// Without a refresh call here, the cleared state appears when the view next redraws.
		host.keyboardView.needsRedraw = true;
		host.state.previewStroke = null;
		host.state.lineCount = 0;
		host.state.strokeTotal = 0;
		host.state.lastStroke = null;
		host.state.currentStroke = null;
		host.state.commitCount = 0;
		host.state.textAnchor = 0;
		host.state.composedWord = "";
		host.keyboardView.setWordFormed("");
		host.state.firstStroke = null;
		SpanTextHelper.selectedWord = 0;
		SpanTextHelper.selectedSpan = null;
		host.state.previewStroke = null;
		Strings.tapStreak = 0;
		Strings.tapTotal = 0;
		Strings.cursorRow = 0;
		Strings.cursorColumn = 0;
		Strings.cursorLayer = 0;
		host.state.lastPath = null;
	}


}
