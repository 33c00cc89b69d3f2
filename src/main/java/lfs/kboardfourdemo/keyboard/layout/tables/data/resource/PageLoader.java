/*
 * Builds paged text buffers for a keyboard lookup. Each of 27 page slots holds three things: a
 * joined entry text (pageTexts), a string of fixed five-char records giving each entry's start
 * offset and a second value (pageCodes), and the convertPlain form of the text (pageKeys).
 * setState and setStateAlt fill the slots from database rows, CompressedRootTable tables, composer
 * results and WordStore rows, building through the shared working buffers textA and textB, which
 * each step empties or replaces before use and mostly closes with a terminator record holding the
 * text length. setGroup later decodes one record of a slot into startOffset, endOffset,
 * currentText and currentKey. A static six-char record list, packedText, is parsed by unpackCodes
 * and extended by insertCode, and initAll builds the static LookupData tables once for all
 * instances.
 */
package lfs.kboardfourdemo.keyboard.layout.tables.data.resource;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.input2.Strings;
import lfs.kboardfourdemo.hangul.CharSetTables;
import lfs.kboardfourdemo.hangul.HangulConverter;
import lfs.kboardfourdemo.keyboard.layout.tables.data.lookup.LookupData;
import lfs.kboardfourdemo.store.KeyboardTables;
import lfs.kboardfourdemo.store.WordStore;

public class PageLoader  extends KeyboardConfig {
	/**
	 * Number of page slots; lastIndex, lastIndexSecond and lastIndexThird start at its last index,
	 * 26.
	 */
	private static int PAGE_SLOTS = 27;
	public int chunkCount = 0;
	public int bufferOffset = 0;	
	public int packedLength = 0;
	int [] recordSlots = null;
	int [] recordTones = null;
	int [] recordPitches = null;
	int countG = 0;
	int countH = 0;
	int countI = 0;	
	public int [][] rowsJ = new int[11][11];
	public int [] rowK = null;
	public int [][][] groupsL = null;
	public int [] sizesM = new int [11];
	public int [] sizesN = new int[11];
	public Segment stateO = null;
	/**
	 * Entry 0 is 0 and entries 1 to 10 are 1000, so mode must stay within 0 to 10.
	 */
	int []recordLimits = {0,1000,1000,1000,1000,1000,1000,1000,1000,1000,1000};
	int []levelsQ = new int [11];
	int []levelsR = new int [11];
	public int stateS = 0;
	public String [] [] textRows = new String [100][2];
	/**
	 * Static, so every PageLoader shares it. Holds six-char records: two chars of a 12-bit code, a
	 * tone and a pitch symbol, and two chars of a 12-bit slot number, as insertCode writes them
	 * and unpackCodes and findCode read them.
	 */
	public static String packedText = ""; 
	private KeyboardTables state = null;
	public WordStore data = null;
	public int [] offsets =  new int [100];
	/**
	 * textA is the working text and textB its working code string; builders append to both, and
	 * the results are copied into a page slot before the next step empties them.
	 */
	public String textA = "";
	public String textB = "";
	public String textC = "";
	/**
	 * Slot arrays, index 0 to 26. setGroup slices pageTexts and pageKeys at the same offsets, so a
	 * slot's key must line up with its text; resetArrays sets all three to empty strings.
	 */
	public String [] pageTexts = new String [ PAGE_SLOTS];
	public String [] pageCodes = new String [ PAGE_SLOTS];
	public String [] pageKeys  = new String [ PAGE_SLOTS];
	public int startOffset = 0;
	public int pageIndex = 0;
	public int endOffset = 0;
	public String currentText = "";
	public String currentKey = "";
	public String lastKey = "";
	public static int lastIndex=PAGE_SLOTS-1;
	public static int lastIndexSecond = PAGE_SLOTS-1;
	public static int lastIndexThird = PAGE_SLOTS-1;
	/**
	 * Record count of textB after the last terminator was appended, that is its length divided by
	 * five.
	 */
	private int entryCount = -1;						
	CompressedRootTable composer = null;
	// Table set (language) of the page tables in SpanTextHelper.queryNames, queryNamesB and queryNamesC.
	public static int tableIndex = 0;
	/**
	 * Set from the first argument of setState or setStateAlt; picks the recordLimits entry used by
	 * insertCode.
	 */
	private int mode=0;
	/**
	 * Tone and pitch filters for applyCodes, where a record digit of 0 passes any filter. The
	 * symbols hold the same values as text, with 10 written as "#", for insertCode.
	 */
	private int filterTone;
	private int filterPitch;
	private String toneSymbol;
	private String pitchSymbol;
	/**
	 * Four header levels of text and codes; finishHeader0 to finishHeader3 close each level and
	 * store its record count in the matching headerOffset field.
	 */
	String [] headerParts = new String[4];
	String [] headerCodes = new String[4];
	private int headerOffset0= -1;
	private int headerOffset1= -1;
	private int headerOffset2= -1;
	private int headerOffset3= -1;	
	private TextEditor editor = null;
//**************************************************** 	 
	 public PageLoader(KeyboardTables aState,WordStore someData,TextEditor anEditor) {
		state = aState;
		data = someData;
		editor = anEditor;		
		for (int i = 0; i < 11; i++) {  
			sizesM[i] = 0;
			sizesN[i] = 0;
		}							
		initAll();
		composer = new CompressedRootTable(editor);
		resetArrays();		
 	}
//****************************************************	 
public static void locateChunk(int someOffset, int[] someChunks) {
	
	// Treats each LookupData.widths entry other than -1 as a chunk start: chunk ends as the last
	// index whose start is at or below the offset, and the scan stops at the first start above it.
	// With widths {0,10,25}, offset 12 gives someChunks {1,2}. An offset below the first start
	// yields chunk -1, and reading widths[-1] then throws ArrayIndexOutOfBoundsException.
	int chunk = 0;
	int valueB = 0;
	for (int i = 0; i < LookupData.widths.length;i++) {
		if (LookupData.widths[i] != -1) {
			if (someOffset < LookupData.widths[i]) {
				chunk = i-1;
				break;
			}else if (someOffset >= LookupData.widths[i]) {
				chunk = i;
			}
		}
	}
	someChunks[0] = chunk;
	valueB = someOffset -  LookupData.widths[chunk]	;
	someChunks[1] = valueB;	
}
//**************************************************** 	 	
private void appendCode(String appendedText, int aCode, int bCode) {		
	// Packs aCode into three chars over 0x100 (bits 8 to 15, bits 0 to 7, bits 16 to 19) and bCode
	// into two chars over 0x1000 (bCode shifted right by 12, then its low 12 bits), the layout
	// setGroup decodes. For aCode 300 and bCode 5000 the chars are 0x101, 0x12C, 0x100, 0x1001 and
	// 0x1388.
	char code1 = (char)(0x0100 | ((aCode & 0x0000FF00) >> 8)); 	 
	char code2 = (char)(0x0100 | (aCode & 0x000000FF)); 	 
	char code3 = (char)(0x0100 | (((aCode & 0x000F0000) >> 16)));
	char code4 = (char)(0x1000 | (bCode>> 12));
	char code5 = (char)(0x1000 | (bCode & 0x00000FFF));
	String code = ""+code1+""+code2+""+code3+""+code4+""+code5;
	textB += code;	
}
//****************************************************	
private void finalizeBuffer(String aText, String aCode) {
	// Turns a text code string of "start~end;" records into five-char records through encodeKey
	// and skips empty records. A record whose fields fail to parse is printed and dropped. The
	// method then appends a terminator holding textA's length and sets entryCount to the record
	// count.
	String [] localCodeResult = textB.split(";"); 
	String localCode = "";
	for (int i = 0; i < localCodeResult.length;i++) {
		if (localCodeResult[i].length() == 0) {
			continue;
		}
		String [] localCodeParts = localCodeResult[i].split("~");		
		if (localCodeParts[0].length() != 0) {
			int start = 0;
			int end = 0;
			try {
				 start = Integer.parseInt(localCodeParts[0]);
				 end = Integer.parseInt(localCodeParts[1]);
				 localCode += encodeKey("",start,end);
			}catch (Exception e) {
				e.printStackTrace();
			}			 				
		}
	}
	// The terminator packs the length into six-bit fields over 0x40 (bits 6 to 11, bits 0 to 5,
	// then bits 12 to 13), followed by two 0x40 chars. A length of 100 gives 0x41, 0x64, 0x40,
	// 0x40, 0x40.
	char code1 = (char)(0x0040 | ((textA.length() & 0x00000FC0) >> 6)); 	 
	char code2 = (char)(0x0040 | (textA.length() & 0x0000003F)); 	 
	char code3 = (char)(0x0040 | (((textA.length() & 0x00003000) >> 12)));
	char code4 = (char)(0x0040 | 0x40);
	char code5 = (char)(0x0040 | 0x40);
	String code = ""+code1+""+code2+""+code3+""+code4+""+code5;
	localCode += code;
	textB = localCode;
	entryCount = textB.length()/5;   
}
//****************************************************		
private int [] unpackCodes(String code) {
	// Reads state.stateText as six-char records. Chars 0 and 1 give a 12-bit code from their low
	// six bits, chars 2 and 3 are the tone and pitch digits, and chars 4 and 5 give a 12-bit slot.
	// A char below '0', such as '#', makes the digit negative and is stored as 10. The text length
	// must be a multiple of six, or charAt throws. The arrays get one spare element,
	// state.stateLength receives the record count and packedText receives the text.
	int linkCount = code.length()/6+1;
	int [] codes = new int[linkCount];	
	recordSlots = null;
	recordSlots = new int [linkCount];	
	recordTones = null;
	recordTones = new int [linkCount];
	recordPitches = null;
	recordPitches = new int [linkCount];
	packedText = "";
	packedText = code;
	int count = 0;
   for(int i=0;i<code.length();i+=6)
   {	
	   char c1 = (char)(code.charAt(i));
	   char c2 = (char)(code.charAt(i+1));
	   int digitA = (char)(code.charAt(i+2)) - 48;
	   int digitB = (char)(code.charAt(i+3)) - 48;
	   char c3 = (char)(code.charAt(i+4));
	   char c4 = (char)(code.charAt(i+5));
	   c1 = (char)(c1 & 0x3F);
	   c2 = (char)(c2 & 0x3F);
	   c3 = (char)(c3 & 0x3F);
	   c4 = (char)(c4 & 0x3F);
	   // For chars 0x41, 0x42, '1', '2', 0x43, 0x44 this yields code 66, tone 1, pitch 2 and slot
	   // 196.
	   int code1 = (c1 << 6) | c2;
	   int code2 = (c3 << 6) | c4;
	   int code3 = digitA;
	   int code4 = digitB;
	   if (code3 < 0) {code3 = 10;}
	   if (code4 < 0) {code4 = 10;}
	   codes[count]  = code1;
	   recordSlots[count] = code2;
	   recordTones[count] = code3;
	   recordPitches[count] = code4;
		count = count + 1;  
	 }
   state.stateLength =count;
   return codes;
}
//****************************************************  
private int readDigit(String code){
	// Returns the second char of the text as a digit, 10 for "#", and 0 when the text has fewer
	// than two chars; any other char makes parseInt throw NumberFormatException.
	int result = 0;
	if (code.length() > 1) {
		String result1 = ""+code.charAt(1);
		if (!result1.equals("#")) {
 			result = Integer.parseInt(result1);
		} else {
			result = 10;
		}
	}	
	return result;	
}
//****************************************************		
private String encodeKey(String key, int startIndex, int endIndex) {
	// Uses the same layout as the terminator in finalizeBuffer: startIndex in three six-bit fields
	// over 0x40, and endIndex in two chars over 0x1000 (its bits above 12, then its low 12 bits).
	// startIndex 70 and endIndex 5000 give 0x41, 0x46, 0x40, 0x1001, 0x1388.
	char code0 = (char)(0x0040 | ((startIndex & 0x00000FC0) >> 6)); 	 
	char code1 = (char)(0x0040 | (startIndex & 0x0000003F)); 	 
	char code2 = (char)(0x0040 | (((startIndex & 0x00003000) >> 12)));
	char code3 = (char)(0x1000 | (endIndex >> 12));
	char code4 = (char)(0x1000 | (endIndex & 0x00000FFF));
	key = ""+code0+""+code1+""+code2+""+code3+""+code4;
	return key;
}
//****************************************************	
private void loadPageFromDb(int group, int page, int index) {	
	// Reopens a readable database and reads a record of the queryNames table for the current
	// tableIndex. When the table has rows, the method sets pageIndex to 1 and puts column 1 of the
	// record into state.stateText. loadState with rowIndex -1 then runs applyCodes, which appends
	// the matching entries to textA and textB. stateCounts[group] gets the row count of the whole
	// table, not of the record.
	int pageLength=0;
	state.stateText = "";
	SpanTextHelper.database.getReadableDatabase().close();
	SQLiteDatabase localDatabase=SpanTextHelper.database.getReadableDatabase();
	Cursor  newRecordset=SpanTextHelper.database.queryTable(localDatabase,SpanTextHelper.queryNames.get(tableIndex));	
	int numRows=0;
	if (newRecordset.getCount() == 0) {
		state.stateText = "";
	} else {
			numRows = newRecordset.getCount();		
			if (numRows > 0) {
				pageIndex = 1;
				// The record key is (group-1)*10+page, so group 3, page 2 reads key 22.
				newRecordset=SpanTextHelper.database.queryRecord(localDatabase,SpanTextHelper.queryNames.get(tableIndex), (group-1)*10+page) ; 	
				if (newRecordset.getPosition() == -1 ) {
					  newRecordset.moveToNext();
				}
				// With no record, the group and page digits are kept in lastKey (group 3, page 2
				// gives "32") and the method returns with stateText empty.
				if (newRecordset.getPosition() == -1 || newRecordset.getCount() == 0){
					state.stateText = "";
					lastKey = "";
					lastKey += String.valueOf(group)+ String.valueOf(page);
					newRecordset.close();	
					localDatabase.close();
					return;
				}			
				state.stateText = newRecordset.getString(1);								
			} 
			pageLength = lastIndexOfCurrent();
			pageLength = Math.min(newRecordset.getString(1).length(),(int)(pageLength*0.05)*4);
			if (numRows > 0) {
				loadState(-1,-1,group,numRows);				
			}	
			state.stateCounts[group] = numRows;
	}	
	newRecordset.close();	
	localDatabase.close();			
  }
//****************************************************	  	  
private void appendText(String appendedText, int aCode) {
	 // Appends the text, then a five-char record. The record holds the text's start offset, taken
	 // before the append (three chars over 0x100, up to 20 bits), and aCode in two chars over
	 // 0x1000. If textA had 12 chars, the offset chars are 0x100, 0x10C and 0x100.
	 int start = textA.length();
	 textA += appendedText;
	 char code0 = (char)(0x0100 | ((start & 0x0000FF00) >> 8)); 
	 char code1 = (char)(0x0100 | (start & 0x000000FF));
	 char code2 = (char)(0x0100 | (((start & 0x000F0000) >> 16)));
	 char code3 = (char)(0x1000 | (aCode>> 12));
	 char code4 = (char)(0x1000 | (aCode & 0x00000FFF));
	 String code =""+code0+""+code1+""+code2+""+code3+""+code4;
	 textB += code;
}
//****************************************************	
private void shiftOffsets(int rowIndex, int columnIndex,int size) { 
	// Reads the start of the last "start~end" record of textB. The computed length equals textA's
	// length when that start lies within textA; beyond it, substring throws. Each record of the
	// freshly loaded body codes has that length added to its start, so body offsets point into the
	// joined textA: with textA at 40 chars, "0~7;5~9;" becomes "40~7;45~9;". An empty textB splits
	// into one empty record, and nothing is shifted.
	String [] localCodeArr = textB.split(";");
	if (localCodeArr.length > 0 ){
		String [] keyParts = localCodeArr[localCodeArr.length-1].split("~");
		if (keyParts[0].length()>0) {
			int lastCode = Integer.parseInt(keyParts[0]);
			String [] localCodeArr2=null;
			int length = lastCode;
			length += textA.substring(length).length();
			localCodeArr2 = CharSetTables.bodyCodes[rowIndex][columnIndex].split(";");		
			String newCode = "";
			for (int i=0; i < localCodeArr2.length;i++ ){
				String [] keyParts2 = localCodeArr2[i].split("~");
				keyParts2[0] = String.valueOf(Integer.parseInt(keyParts2[0]) + length); 											
				newCode +=  keyParts2[0]+"~"+keyParts2[1]+";";  
			}	
			// The rebased codes overwrite the shared table entry; loadBodyRows clears it before every
			// load, so the offsets are shifted only once per load.
			CharSetTables.bodyCodes[rowIndex][columnIndex] = newCode;
		}
	}
	textA += CharSetTables.bodyTexts[rowIndex][columnIndex];	
	textB += CharSetTables.bodyCodes[rowIndex][columnIndex];
}
//****************************************************		
private void appendRange(int rowIndex, int columnIndex,int size) { 	
	// Head rows are appended as read; unlike shiftOffsets, their code offsets are not rebased.
	textA += CharSetTables.headTexts[rowIndex][columnIndex];
	textB += CharSetTables.headCodes[rowIndex][columnIndex];
}
//****************************************************		
private void emitEntry(int rowIndex, int columnIndex, int size, int mode) {   
	// setGroup runs for the next entry first so its start offset can be saved; then appendLevel
	// runs and setGroup reloads the entry itself. The saved start goes into a four-char record
	// over 0x40, with bits 12 to 13 moved to the upper bits of the third char. textB becomes the
	// slot's codes plus that record, and insertCode records the entry and slot in packedText.
	setGroup(rowIndex+1,pageIndex);
	int localStartOffset = startOffset;	
	appendLevel(rowIndex,pageIndex);	
	setGroup(rowIndex,pageIndex);	
	String localTextB=pageCodes[pageIndex];	 
	char code1 = (char)(0x0040 | ((localStartOffset & 0x00000FC0) >> 6)); 	 
	char code2 = (char)(0x0040 | (localStartOffset & 0x0000003F)); 	 
	char code3 = (char)(0x0040 | (((localStartOffset & 0x00003000) >> 12) << 4));
	char code4 = (char)(0x0040 | 0x40);
	String code = ""+code1+""+code2+""+code3+""+code4;
	encodeRef(startOffset,endOffset);	
	textB = localTextB+code;
	insertCode(rowIndex,pageIndex);
}
//****************************************************		
private void resetArrays() {
	for (int i=0; i < PAGE_SLOTS; i++) {
		pageTexts[i]="";
		pageCodes[i]="";
		pageKeys[i]="";
	}
}
//****************************************************		
private void appendMatches(int i, int j, int filterB) {
	// For each word in column filterB of store row i, readDigit takes the second char of its
	// convertPlain form as a tone digit. The word is appended through appendText only when that
	// digit equals j, with its weight (negatives clamped to 0) as the record's second value. With
	// j 2, a word whose converted form starts "x2" is kept.
	if (data !=null) {								
	 for (int k=0; k < data.rowCounts[i][filterB];++k) {
		int filterA = readDigit(HangulConverter.convertPlain(data.wordRows[i][filterB][k]));
		int mode = data.weights[i][filterB][k];
		mode = mode <= 0 ? 0 : mode;
		if (data.wordRows[i][filterB][k] != null) {
			if (filterA == j) {
				appendText(data.wordRows[i][filterB][k],mode);
			}
		}
	 }
	}	
}
//****************************************************		
private int packedCount() {
	// Number of whole six-char records in packedText.
	return packedText.length()/6;
}
//**************************************************** 	 
private void finishHeader1() {
	// Closes header level 1. Appends a record with the header text's length (three chars over
	// 0x100, then two 0x40 chars) and stores the level's record count in headerOffset1. A null
	// header text leaves everything unchanged.
	if (headerParts[1] ==null) return;
	int start = headerParts[1].length(); 
	char code1 = (char)(0x0100 | ((start & 0x0000FF00) >> 8)); 
	char code2 = (char)(0x0100 | (start & 0x000000FF));
	char code3 = (char)(0x0100 | (((start & 0x000F0000) >> 16)));
	char code4 = (char)(0x0040 | 0x40);
	char code5 = (char)(0x0040 | 0x40);
	String code = ""+code1+""+code2+""+code3+""+code4+""+code5;
	headerCodes[1] += code;
	headerOffset1= headerCodes[1].length()/5;	
}
//**************************************************** 	 	
private void finishHeader2() {
	// Same as finishHeader1, for level 2.
	if (headerParts[2] ==null) return;
	int start = headerParts[2].length(); 
	char code1 = (char)(0x0100 | ((start & 0x0000FF00) >> 8)); 
	char code2 = (char)(0x0100 | (start & 0x000000FF));
	char code3 = (char)(0x0100 | (((start & 0x000F0000) >> 16)));
	char code4 = (char)(0x0040 | 0x40);
	char code5 = (char)(0x0040 | 0x40);
	String code = ""+code1+""+code2+""+code3+""+code4+""+code5;
	headerCodes[2] += code;
	headerOffset2 = headerCodes[2].length()/5;
}
//****************************************************		
private void applyCodes(int filterA, int filterB ) {
//****************************************************		
			int componentIndex = 0;
			// Parses state.stateText and returns when it is empty. Each record names an entry
			// index and a page slot. For each record that passes the tone and pitch filter, the
			// entry's text goes to textA and a record with its offset and endOffset goes to textB.
			// offset starts at textA's length and grows with each append, so it stays equal to
			// textA.length().
			int componentStart = 0;
			int [] codes = null;
			if (state.stateText.length() > 0) {
				codes = unpackCodes(state.stateText);						
			}
			if (codes==null) return;
			int offset = textA.length();	
			for (int i = 0; i < state.stateLength; i++) {
				componentIndex  = codes[i];
				componentStart = recordSlots[i];
				int filterC = recordTones[i];					
				int filterD = recordPitches[i];
				// entries with a tone or pitch digit only count when it matches the current filter
				if ((filterC == 0 || filterC== filterTone) && (filterD == 0 || filterD == filterPitch )) { 
					// The second call overwrites what the first set, except when componentIndex is
					// 0: setGroup(0) only sets startOffset to -1, so currentText and endOffset
					// stay as loaded for entry 1.
					setGroup(componentIndex+1,componentStart);		
					setGroup(componentIndex,componentStart);
					textA+=currentText;	
					appendCode(currentText,offset,endOffset);
					offset += currentText.length(); 					
				}
			}
}
//**************************************************** 	 	
private void finishHeader3() {
	// Same as finishHeader1, for level 3.
	if (headerParts[3] ==null) return;
	int start = headerParts[3].length(); 
	char code1 = (char)(0x0100 | ((start & 0x0000FF00) >> 8)); 
	char code2 = (char)(0x0100 | (start & 0x000000FF));
	char code3 = (char)(0x0100 | (((start & 0x000F0000) >> 16)));
	char code4 = (char)(0x0040 | 0x40);
	char code5 = (char)(0x0040 | 0x40);
	String code = ""+code1+""+code2+""+code3+""+code4+""+code5;
	headerCodes[3] += code;
	headerOffset3 = headerCodes[3].length()/5;
}
//**************************************************** 	 	
	private void insertCode(int aCode, int fileId){
		// findCode returns -2 when the same code and slot already form the last record, and then
		// nothing is added. An earlier match is removed first, so the re-added record moves to the
		// end. The symbols read below are set only by setState and setStateAlt and are null before
		// either runs.
		int count = findCode(aCode,fileId);
		if (count == -2) {
			return;
		}
		else if (count != -1) {
			removeCode(count,aCode);
		}
		// recordLimits holds the record limit for each mode; when it is reached the last record of
		// state.stateText is removed.
		if (currentLength() >= recordLimits[mode]) {
			state.stateText = state.stateText.substring(0,state.stateText.length()-6);
		}	
	    // Writes aCode and then fileId as two six-bit chars over 0x40, around the tone and pitch
	    // symbols, which is the layout unpackCodes reads. aCode 5, fileId 1, tone 10, pitch 0 give
	    // 0x40, 0x45, '#', '0', 0x40, 0x41.
	    char char1 = (char) ((aCode & 0x00000FC0) >> 6);
		char char2 = (char) (aCode & 0x0000003F);
		char1 = (char)(char1| 0x40);
		char2 = (char)(char2| 0x40);
		packedText +=  String.valueOf(char1) + String.valueOf(char2);
		applyState(aCode);
		char tone = (char)toneSymbol.charAt(0);
		char pitch = (char)pitchSymbol.charAt(0);
		packedText += String.valueOf(tone) + String.valueOf(pitch); 	    
		char1 = (char) ((fileId & 0x00000FC0) >> 6);
		char2 = (char) (fileId & 0x0000003F);
		char1 = (char)(char1| 0x40); 	 
		char2 = (char)(char2| 0x40); 	 
		packedText +=  String.valueOf(char1) + String.valueOf(char2) ; 	  	    
	}	
//**************************************************** 	 	
private void finishHeader0() {
	// Same as finishHeader1, for level 0.
	if (headerParts[0] ==null) return;
	int start = headerParts[0].length(); 
	char code1 = (char)(0x0100 | ((start & 0x0000FF00) >> 8)); 
	char code2 = (char)(0x0100 | (start & 0x000000FF));
	char code3 = (char)(0x0100 | (((start & 0x000F0000) >> 16)));
	char code4 = (char)(0x0040 | 0x40);
	char code5 = (char)(0x0040 | 0x40);
	String code = ""+code1+""+code2+""+code3+""+code4+""+code5;
	headerCodes[0] += code;
	headerOffset0 = headerCodes[0].length()/5;	
}
//****************************************************	
	private void removeCode(int count, int aCode) {
//****************************************************		
		
		packedText = packedText.substring(0,count) + packedText.substring(count+6);
	}
//****************************************************	
	int currentLength() {
//****************************************************		
		return state.stateText.length()/6+0;
	}
//****************************************************	
	private int findCode(int aCode, int outerIndex){
//****************************************************	
		int count = packedText.length();
		// Steps through packedText six chars at a time, comparing chars 0 and 1 with aCode and
		// chars 4 and 5 with outerIndex; the tone and pitch chars are ignored. It returns the char
		// offset of the first match, a multiple of six that removeCode cuts at directly. It
		// returns -2 when that match is the final record and -1 when nothing matches. With 18
		// chars and a match at 12, the result is -2.
		int compareA = 0;
		int compareB = 0;
	    for(int i=0;i<count;i+=6)
	    {	
		   char char1 = (char)(packedText.charAt(i));	   
		   char char2 = (char)(packedText.charAt(i+1));
		   char char3 = (char)(packedText.charAt(i + 4));
		   char char4 = (char)(packedText.charAt(i + 5));		   
		   char1 = (char)(char1 & 0x3F);
		   char2 = (char)(char2 & 0x3F);
		   char3 = (char)(char3 & 0x3F);
		   char4 = (char)(char4 & 0x3F);
		   compareA = (char1 << 6) | char2;
		   compareB = (char3 << 6) | char4;		   		   
		   if(aCode == compareA && outerIndex == compareB) {
			   if (i == count - 6) {
				   return -2;
			   }				   
			   return i;
		   }
	    }
	   return -1;	   
	}
//****************************************************	
private void clearAll() {	
//****************************************************			
		packedText = "";
		textA = "";
		textB = "";
		textC = "";
	}
//****************************************************	
private void initTables() {
//****************************************************      
	if (LookupData.lastLinks != null) return;  
	// Returns when lastLinks exists. For each entry, bits 28 and up of starts give a position in
	// labelText, and half the distance to the next entry's position is its number of two-char
	// links. ends packs ten three-bit counts, one per digit. Walking digits 9 down to 0, each
	// digit with a nonzero count takes the next 1-based range firstLinks to lastLinks from the
	// top. Example: 5 links with digit 9 count 2 and digit 3 count 3 give 4 to 5 and 1 to 3.
	LookupData.count = LookupData.starts.length-2; 
	LookupData.lastLinks = new int[LookupData.starts.length+1][10];
	LookupData.firstLinks = new int[LookupData.starts.length+1][10];
	int [] digCountArr = new int[10];	
	int currentValue = 0;
	int nextValue = 0;
	int value2=0;
	int diffCount = 0;
	long indexValue = 0;	    	
	// count is starts.length-2, so index+1 still names a valid entry; digits with no links keep
	// -1.
	for (int index=1; index <= LookupData.count; index++) {
		for (int i=0; i <= 9; i++) {
			LookupData.lastLinks[index][i] = -1; 
			LookupData.firstLinks[index][i] = -1;
		}
		currentValue = (int) ((LookupData.starts[index] >> 28) & 0xFFFFFFF);
		nextValue = (int) ((LookupData.starts[index+1] >> 28) & 0xFFFFFFF);
		diffCount = nextValue-currentValue;
		diffCount = diffCount/2;
		indexValue = LookupData.ends[index];   	    		
		// three bits per digit column
		for (int i=0; i <= 9; i++) {
			value2= (int)((indexValue >> (i*3)) & 0x7);  
			digCountArr[i] = value2;
		}	 
		for (int j=9; j >= 0; j--) {
			if (digCountArr[j] > 0) {
				LookupData.lastLinks[index][j] = diffCount;
				diffCount = diffCount - digCountArr[j];
				LookupData.firstLinks[index][j] = diffCount+1;
			}
		}
	}
}
//****************************************************  
private void appendLevel(int k, int start) {		
		// Appends a four-char reference for entry k of slot start only when the slot's codes hold
		// at least k*4 chars. With k 3 that means 12 chars; between 8 and 11 chars, setGroup still
		// loads the entry but nothing is appended.
		int startCopy=(k-1)*4;	
		if (startCopy > pageCodes[start].length()) {
			return;
		}
		setGroup(k,start);	 
		String key1 = encodeRef(k,endOffset); 
		startCopy += 4;
		if (startCopy > pageCodes[start].length()) {
			return;
		}
		textB += key1;
	}
//****************************************************  
	private String encodeRef(int startIndex, int endIndex) {
//****************************************************		
		char char1 = (char)(0x0040 | ((startIndex & 0x00000FC0) >> 6)); 	 
		// Four chars over 0x40: bits 6 to 11 of startIndex, then its bits 0 to 5. The third char
		// holds start bits 12 to 13 in its bits 4 to 5 and endIndex bits 6 to 9 in bits 0 to 3;
		// the fourth holds endIndex bits 0 to 5. startIndex 70 and endIndex 100 give 0x41, 0x46,
		// 0x41, 0x64.
		char char2 = (char)(0x0040 | (startIndex & 0x0000003F)); 	 
		char char3 = (char)(0x0040 | (((startIndex & 0x00003000) >> 12) << 4 | ((endIndex & 0x000003C0) >> 6)));
		char char4 = (char)(0x0040 | (endIndex & 0x0000003F));														
		String endRef = String.valueOf(char1)+String.valueOf(char2)+String.valueOf(char3)+String.valueOf(char4);
		return endRef;
	}
//**************************************************** 		
	private void initLookup() {
//**************************************************** 		
	if (LookupData.flags !=null && LookupData.codes != null) return;
	// Returns once built. For every index from 0 to the last width plus the last height, it stores
	// the segment index (codes, from locateSegment) and the offset inside that segment (flags).
	// With widths {0,10,25}, index 12 gets code 1 and flag 2. setGroup uses flags.length as the
	// valid range of endOffset.
	int count = LookupData.widths[LookupData.widths.length-1]+LookupData.heights[LookupData.heights.length-1];
	LookupData.flags = new int[count+1];
	LookupData.codes = new int[count+1];   	
	int auxL = 0;
	for (int i =0; i<=LookupData.flags.length-1; i++) {
		auxL = locateSegment(i)	;    		    			
		LookupData.codes[i] = auxL;
		LookupData.flags[i] = i - LookupData.widths[auxL];
	}
}
//****************************************************  
private void initDictionary()  {	
//****************************************************  
	 if (LookupData.names !=null) return;
	 // Returns once names exists. Allocates names and labels with one element per starts entry
	 // plus one, resets groups, and appends one null per element to both groups and pages. pages
	 // is not created here, so it must already be a list.
	 LookupData.names = new String[LookupData.starts.length+1];
	 LookupData.labels = new String[LookupData.starts.length+1];	 
	 if (LookupData.groups  != null ) {
		 LookupData.groups.clear();
	 } else {
		 LookupData.groups = new ArrayList<ArrayList<Integer>>();
	 }
	 for (int i=0; i<LookupData.starts.length+1;i++) {
		 LookupData.groups.add(null);	
		 LookupData.pages.add(null);
	 } 	 
	 LookupData.linkCounts = new int [LookupData.starts.length+1][10];
	 for (int i = 0; i < LookupData.linkCounts.length; i++ ) {
		 for (int j = 0; j< LookupData.linkCounts[i].length;j++) {
			 LookupData.linkCounts[i][j] = 0;
		 }
	 }
	//load keyText codes 	 
	 int startPos = 0;
	  // labels are cut from prefix at the same positions as names from keyText, so they line up
	  // only when convertPlain keeps the length of its input.
	  if (LookupData.keyText.length() < 500) {		
		  LookupData.prefix = HangulConverter.convertPlain(LookupData.keyText);		  
	  } else { 
	  // long texts are converted in blocks of 100 characters
	  while (startPos < LookupData.keyText.length()) {	    	
		   String lookAhead = "";
		   if (startPos+100 >= LookupData.keyText.length()) {
	    		lookAhead = LookupData.keyText.substring(startPos);
	    	} else {	    	 	    		
	    		lookAhead = LookupData.keyText.substring(startPos,startPos+100);
	    	}  			
	    	LookupData.prefix += HangulConverter.convertPlain(lookAhead);
	    	startPos = startPos+100;
	    }  // end while
	 } //end if 
//load records 
	  int value=0;
	  String codeResult="";
	  int currentStart = 0;
	  String localStringA = "";
	  String localStringB = "";	  
	  int nextStart = 0;
	  LookupData.count = LookupData.starts.length - 1; 
	  try {		  
	  // The low 28 bits of each starts value give its text position, so an entry's name runs to
	  // the next entry's position; names keeps the raw slice and labels the converted one. Each
	  // link is two chars of labelText over 0x1000, the first giving the low 12 bits and the
	  // second the bits above: 0x1005 and 0x1002 give 8197. Element 0 of each group list stays
	  // null, and links fill 1 to n. A link whose target label ends in a digit adds one to
	  // linkCounts for that digit.
	  for (int id=1; id < LookupData.starts.length-1; id++) {
		  currentStart = (int) (LookupData.starts[id] & 0x0000000FFFFFFFL)-0;
		  nextStart = (int) (LookupData.starts[id+1] & 0x0000000FFFFFFFL)-0;  			  			  
		  if (nextStart >= currentStart) {
			  localStringA = LookupData.keyText.substring(currentStart,nextStart);
			  localStringB = LookupData.prefix.substring(currentStart,nextStart);			  
			  LookupData.names[id] = localStringA;
			  LookupData.labels[id] = localStringB; 			  
			  int startValue = (int) ((LookupData.starts[id] >> 28) & 0xFFFFFFF);
			  int endValue = (int) ((LookupData.starts[id+1] >> 28) & 0xFFFFFFF);
			  int diffCount = endValue-startValue;
			  diffCount = diffCount/2;
			  int iCount = diffCount;
			  ArrayList<Integer> localArray = new ArrayList<Integer>();
			  for (int j =0; j <= iCount;j++) {
  				 localArray.add(j,null);
			  }
			  LookupData.groups.set(id,localArray);			  
			  for (int p=iCount; p>= 1; p--) {
				int offset = (int) ((LookupData.starts[id] >> 28) & 0xFFFFFFF)+((p-1)*2);
				codeResult = LookupData.labelText.substring(offset,offset+2);				
				int char1 = codeResult.charAt(0)-0x1000;
				int char2= codeResult.charAt(1)-0x1000;				
				char1 = (char1 & 0xFFF);
		        value = (char1 | (char2 << 12));
		        localArray.set(p,value);
		        LookupData.groups.set(id,localArray);
				String fileName =  LookupData.labels[value];   
				if (fileName != null) {
					if (fileName.length() > 0) {
						String page = String.valueOf(fileName.charAt(fileName.length()-1));
						int cpage = Integer.parseInt(page);
						LookupData.linkCounts[id][cpage] +=1;
						
					}
				}
		      }	  			   
		  }	  
	  }
	  } catch (Exception e) {
		  // Any exception, such as an out-of-range substring or a last char that is not a digit,
		  // is printed and ends the remaining entries; lists built so far stay.
		  e.printStackTrace();
	  }
  }
/**
 * Returns once built; marks each entry 'y' when bit 56 of its starts value is set and 'n'
 * otherwise.
 */
private void initFlags() {
	if (LookupData.chars !=null) return;
	LookupData.chars = new char[LookupData.starts.length];	
	for (int i=0;i < LookupData.starts.length;i++) {      		
		if ((int) ((LookupData.starts[i] >> 56) & 0x01) == 1) {
			LookupData.chars[i] = 'y';
		}
		else {
			LookupData.chars[i] = 'n';
		}
	}    	
} 	 
/**
 * Runs the same scan as locateChunk but returns only the segment index, and gives 1 when widths
 * has no entry other than -1.
 */
int locateSegment(int index) {			
	int currentSegment = 1;
	for (int i=0; i < LookupData.widths.length;i++) {	    			
		if (LookupData.widths[i] != -1) {    				
			if (index < LookupData.widths[i]) {
				currentSegment = i - 1;
				break;
			} else if (index >= LookupData.widths[i]) {	    					
				currentSegment = i;   					
			}
		}
	}    		    	
	return currentSegment;
}
//****************************************************	
public int lastIndexOfRow(int group) {
// Returns the slot's number of five-char records minus one. Three entries plus a terminator (20
// chars) give 3, so setGroup accepts entries 1 to 3, each followed by a record that marks its end.
// An empty slot gives -1.
int length =  0;
String localStorage = null;
if (group == 2) {
	localStorage = pageCodes[group];
}
else {
	localStorage = pageCodes[group];
}
length = localStorage.length()/5;
return length-1;
}
//****************************************************	
public void loadState( int rowIndex, int columnIndex, int index, int mode) {
	// rowIndex -1 selects the path for codes loaded from the database (applyCodes). Any other
	// value loads that entry of the current slot and emits a reference for it.
	if (rowIndex == -1)
		applyCodes(index,mode);
	else {
		applyState(rowIndex);
		emitEntry(rowIndex,columnIndex,index,mode);
	}
}
//**************************************************** 	 
public void setText(String aText, int aCode) {
	// fails with NumberFormatException unless the converted text starts with a digit
	Integer.parseInt(""+HangulConverter.convertPlain(aText).charAt(0));
	// The letter's row is its first decoded char minus SpanTextHelper.charBase, and with caseMode
	// 1 the text is lowercased before decoding. All slots are then emptied, and slot 0 gets that
	// letter's body rows for page 1, closed by finalizeBuffer.
	int filterB = 0;
	aText = (KeyboardConfig.caseMode == 1) ? aText.toLowerCase() :  aText;
	filterB = HangulConverter.decodeWithPairs(aText).charAt(0)-SpanTextHelper.charBase;
    resetArrays();
	textA = "";
	textB = "";															    
	loadBodyRows(filterB,1);
	finalizeBuffer(textA,textB);															
	pageTexts[0] = textA;
	pageCodes[0] = textB;
	pageKeys[0] = HangulConverter.convertPlain(pageTexts[0]);
}

//**************************************************** 	 
public int lastIndexOfCurrent() {
	// Counts four-char units of the current slot's codes, minus one: 20 chars give 4.
	String localText = null;
	if (pageIndex == 2) {
		localText = pageCodes[pageIndex];
	} else 
		localText = pageCodes[pageIndex];
	String localSubText = localText.substring(0);
	int length = localSubText.length()/4;
	return length-1;
}
//****************************************************	
public ArrayList<String> loadBodyRows(int aIndex, int bIndex) {	

	 // Closes and reopens a readable database, then reads every row of the queryNamesB record with
	 // key (aIndex-1)*10+bIndex; letter 4, page 1 gives 31. A null cursor or zero rows returns
	 // null and leaves the table entry empty, without touching textA, textB or stateCounts.
	 SpanTextHelper.database.getReadableDatabase().close();
	 SQLiteDatabase localDatabase=SpanTextHelper.database.getReadableDatabase();		  
	 CharSetTables.bodyTexts[aIndex][bIndex] = "";
	 CharSetTables.bodyCodes[aIndex][bIndex] = "";
	 
	 Cursor newRecordset=SpanTextHelper.database.queryRecord(localDatabase,SpanTextHelper.queryNamesB.get(tableIndex),(aIndex-1)*10+bIndex) ;										
	 if (newRecordset == null) { 			
			localDatabase.close();
			return null;
     }
     int numRows = newRecordset.getCount();  
     if (numRows == 0){
        newRecordset.close();	
		localDatabase.close();		
		return null;
     }
     else if (newRecordset.getPosition() == -1 ) {
			  newRecordset.moveToNext();
     }  
 	 CharSetTables.bodyTexts[aIndex][bIndex] = "";	 
 	 CharSetTables.bodyCodes[aIndex][bIndex] = "";
 	 ArrayList<String> localList = new ArrayList<String>(); 			
	 // Column 1 of each row is joined into bodyTexts, column 2 into bodyCodes and column 0 into
	 // the returned list. After moveToNext passes the last row, the cursor position equals the row
	 // count, which ends the loop.
	 while (newRecordset.getPosition() != numRows) {					 
		 localList.add(newRecordset.getString(0));
		 CharSetTables.bodyTexts[aIndex][bIndex] += newRecordset.getString(1);		     
		 CharSetTables.bodyCodes[aIndex][bIndex] += newRecordset.getString(2);			  					
		 newRecordset.moveToNext();
	 }  
     newRecordset.close();	
	 localDatabase.close();	
	 if (numRows > 0) {
   		 // shiftOffsets rebases the codes against textA and appends both to the working buffers,
   		 // so repeated calls build one joined buffer, as setState does for each letter.
   		 shiftOffsets(aIndex,bIndex, numRows) ;
     }		
	 state.stateCounts[aIndex] = numRows; 
	 return localList;
}
//****************************************************	
public void applyState(int rowIndex) { 
		// Loads entry rowIndex of the current pageIndex slot into the setGroup fields.
		setGroup(rowIndex,pageIndex);	        
} 
//**************************************************** 	 	
public boolean setState(int filterA, int filterB,int toneInt,int pitchInt) {
	// mode picks both the wordLists entry and the recordLimits entry. Tone and pitch 10 become "#"
	// for insertCode's records, which unpackCodes reads back as 10. All buffers and slots are
	// emptied first, so the result holds only what this call loads.
	mode = filterA;
	filterTone = toneInt;
	filterPitch = pitchInt;
		toneSymbol =  toneInt == 10 ?  "#" : String.valueOf(toneInt);
		pitchSymbol = pitchInt == 10 ? "#" : String.valueOf(pitchInt);
		clearAll();
		resetArrays();
		textA = "";
		textB = "";
		headerParts[0] = "";
		headerCodes[0] = "";		
		headerParts[1] = "";
		headerCodes[1] = "";
		headerParts[2] = "";
		headerCodes[2] = "";
		headerParts[3] = "";
		headerCodes[3] = "";

		// '-' means no filter; otherwise only letters starting with the first char of
		// Strings.filterChars are loaded.
		char fchar = ('-');
		if (Strings.filterChars.length() > 0) {
			if (Strings.filterChars.charAt(0) != '-') {
				fchar = Strings.filterChars.charAt(0);
			}
		}

		// Each letter that is not empty, not a skip key and passes the filter loads its body rows
		// for page 1. All rows are appended to textA and textB before finalizeBuffer closes them
		// into slot 0.
		String [] letterList = TextEditor.wordLists.get(filterA);
		int length = letterList.length;
		for (int i=0; i < length; i++){							
			String letter = letterList[i];													
			if (letter.length() == 0) continue;
			char c = (char)letter.charAt(0);	
			String charString = (""+c);
			if (	charString.equals(SpanTextHelper.skipKeyA) || charString.equals(SpanTextHelper.skipKeyB)) continue;			
			if (fchar != '-') {if (letter.charAt(0) != fchar) continue;}
			int letterIndex = letter.charAt(0)-SpanTextHelper.charBase;
			loadBodyRows(letterIndex,1);
		}
		finalizeBuffer(textA,textB);
		pageTexts[0] = textA;
		pageCodes[0] = textB;
		pageKeys[0] = HangulConverter.convertPlain(pageTexts[0]);
		// The other slots were emptied above, so the result is true only when slot 0 has text.
		for (int i=0;i<pageTexts.length;i++) { 
			if (pageTexts[i].length() > 0) {
				return true;
			}
		}
		return false;		
}  
//****************************************************	
public void initAll() { 
	// Each step returns early once its tables exist, so later instances reuse the static
	// LookupData. On a first run initTables follows initDictionary and leaves LookupData.count at
	// starts.length-2.
	initDictionary();
	initTables();
	initFlags();
	initLookup(); 
}
//**************************************************** 	 
public void setGroup(int aIndex, int fileId) {	
	
	// Decodes the aIndex-th record (1-based) of slot fileId. aIndex 0 only sets startOffset to -1.
	// An index past lastIndexOfRow sets startOffset to the slot text length and leaves the other
	// fields as they were.
	int startCopy=0;
	int endCopy=0 ;
	
	if(aIndex == 0) {		
		startOffset = -1;		
		return;
	}
	else{
	 if(aIndex <= lastIndexOfRow(fileId)) { 				 
			 startCopy=(aIndex-1)*5;		
			 endCopy = startCopy+5;
			 // Record aIndex spans chars (aIndex-1)*5 to aIndex*5, so aIndex 2 reads chars 5 to
			 // 10. The first three chars give a 20-bit start (over 0x100) and the last two a
			 // 24-bit endOffset (over 0x1000).
			 String resultLine=pageCodes[fileId].substring(startCopy,startCopy+5);			 
			 int char1 = resultLine.charAt(0);
		     int codeResult0 = ((char1-0x100) & 0xff) << 8;
			 int codeResult1 = (resultLine.charAt(1)-0x100) & 0xff; 	     	    
			 int char3 = resultLine.charAt(2)-0x100;
			 int codeResult2 = ((char)(char3) & 0xF) << 16;
			 startOffset = codeResult0 | codeResult1 | codeResult2;
			 currentText = "";
			 currentKey= "";	 
			 int char4 = resultLine.charAt(3)-0x1000;
			 codeResult0 = char4 & 0xFFF;
			 codeResult0 <<= 12;
			 int char5 = resultLine.charAt(4)-0x1000;
			 codeResult1 = char5 & 0xFFF;			  
		     endOffset = codeResult0 | codeResult1;
			 int maxStart=0;
			 if (endCopy+5 > pageCodes[fileId].length()) {return;}
			 // the next entry's start marks where this entry's text ends
			 String resultLine2 = pageCodes[fileId].substring(endCopy,endCopy+5);
			 char1 = resultLine2.charAt(0)-0x100;
		     char3 = resultLine2.charAt(1)-0x100;	     	    
		     char4 = resultLine2.charAt(2)-0x100;
		     codeResult0 = ((char)(char1) & 0xFF) << 8;
			 codeResult1 = ((char)(char3) & 0xFF); 	     	    
			 // Subtracting 0x100 a second time does not change the low four bits, which are all
			 // the mask keeps.
			 codeResult2 = ((char)(char4-0x100) & 0xF) << 16;
			 maxStart = codeResult0 | codeResult1 | codeResult2;
			 // The slice is taken only when the start lies before the next start and both lie
			 // within the text; with starts 0 and 6 over "hello world", the text is "hello ".
			 // Otherwise currentText stays empty.
			 if (startOffset < maxStart && maxStart <= pageTexts[fileId].length() && startOffset  >=0) { 
				 currentText = pageTexts[fileId].substring(startOffset,maxStart);
				 currentKey = pageKeys[fileId].substring(startOffset,maxStart);
				 int ikey = endOffset;
				 // endOffset must be a valid index into LookupData.flags for the text to be kept;
				 // currentKey is kept either way.
				 if (ikey < 0 || ikey >= LookupData.flags.length ){
						 currentText = "";
				 }	
			 }			 
					
	 } 
	 else 
		 startOffset = pageTexts[fileId].length();
	  }
	return;
	 }
//**************************************************** 
public void setSpeechFlag(int a ,int b ) {	    
	// Appends a terminator with textA's length and updates entryCount; storeHeadCodes and
	// appendLength write the same record.
	int start = textA.length();
	char code1 = (char)(0x0100 | ((start & 0x0000FF00) >> 8)); 
	char code2 = (char)(0x0100 | (start & 0x000000FF));
	char code3 = (char)(0x0100 | (((start & 0x000F0000) >> 16)));
	char code4 = (char)(0x0040 | 0x40);
	char code5 = (char)(0x0040 | 0x40);
	String code = ""+code1+""+code2+""+code3+""+code4+""+code5;
	textB += code;
	entryCount = textB.length()/5;
}

//****************************************************	 
public void storeHeadCodes(int a ,int b ) {	    
	// Also copies the whole textB into headCodes[a][b], so the head codes end with this
	// terminator.
	int start = textA.length();
	char code1 = (char)(0x0100 | ((start & 0x0000FF00) >> 8)); 
	char code2 = (char)(0x0100 | (start & 0x000000FF));
	char code3 = (char)(0x0100 | (((start & 0x000F0000) >> 16)));
	char code4 = (char)(0x0040 | 0x40);
	char code5 = (char)(0x0040 | 0x40);
	String code = ""+code1+""+code2+""+code3+""+code4+""+code5;
	textB += code;
	CharSetTables.headCodes[a][b] = textB ;
	entryCount = textB.length()/5;		
}	
//****************************************************	 
public void trimHeadCodes(int aGroup, int aPage) {	 	
	  // Removes the last five-char record; a string of five chars or fewer becomes empty.
	  if (CharSetTables.headCodes[aGroup][aPage].length() <= 5) {
		 CharSetTables.headCodes[aGroup][aPage] = "";
	  } else {
		 CharSetTables.headCodes[aGroup][aPage] =  CharSetTables.headCodes[aGroup][aPage].substring(0,CharSetTables.headCodes[aGroup][aPage].length()-5);
	  }						

	}	
//**************************************************** 
public ArrayList<String> loadHeadRows(int aIndex, int bIndex) {		
	 // Works like loadBodyRows for the queryNamesC head table, except that appendRange appends the
	 // offsets without rebasing.
	 SpanTextHelper.database.getReadableDatabase().close();
	 SQLiteDatabase localDatabase=SpanTextHelper.database.getReadableDatabase();		  
	 CharSetTables.headTexts[aIndex][bIndex] = "";
	 CharSetTables.headCodes[aIndex][bIndex] = "";
	 
	 Cursor newRecordset=SpanTextHelper.database.queryRecord(localDatabase,SpanTextHelper.queryNamesC.get(tableIndex),(aIndex-1)*10+bIndex) ;										
	 
     int numRows = newRecordset.getCount();  
     if (numRows == 0){
        newRecordset.close();	
		localDatabase.close();		
		return null;
     }
     else if (newRecordset.getPosition() == -1 ) {
			  newRecordset.moveToNext();
     }        	
 	 CharSetTables.headTexts[aIndex][bIndex] = "";	 
 	 CharSetTables.headCodes[aIndex][bIndex] = "";
 	 ArrayList<String> localList = new ArrayList<String>(); 			
	 while (newRecordset.getPosition() != numRows) {					 
		 localList.add(newRecordset.getString(0));
		 CharSetTables.headTexts[aIndex][bIndex] += newRecordset.getString(1);		     
		 CharSetTables.headCodes[aIndex][bIndex] += newRecordset.getString(2);			  					
		 newRecordset.moveToNext();
	 }  
     newRecordset.close();	
	 localDatabase.close();	
	 if (numRows > 0) {
		 appendRange(aIndex,bIndex, numRows) ;
     }		
	 state.stateCounts[aIndex] = numRows; 
	 return localList;
}
//**************************************************** 
public void appendLength() {
	// A null textA leaves textB and entryCount unchanged.
	if (textA == null) return;
    int start = textA.length();
    char code1 = (char)(0x0100 | ((start & 0x0000FF00) >> 8)); 
	char code2 = (char)(0x0100 | (start & 0x000000FF));
	char code3 = (char)(0x0100 | (((start & 0x000F0000) >> 16)));
	char code4 = (char)(0x0040 | 0x40);
	char code5 = (char)(0x0040 | 0x40);
	String code = ""+code1+""+code2+""+code3+""+code4+""+code5;
	textB += code;
    entryCount = textB.length()/5;
}
//****************************************************	
public boolean setStateAlt(int a,int b,int c,int d) {
	// a is the mode and first table index, b the second index and the tone digit appendMatches
	// compares, c the tone and d the pitch. Slots are emptied only when a is positive and b, c and
	// d are 0; in other calls, slots not written below keep earlier content. With
	// SpanTextHelper.modeFlag 1 the work passes to setState.
	mode = a;
	filterTone = c;
	filterPitch = d;
	toneSymbol =  c == 10 ?  "#" : String.valueOf(c);
	pitchSymbol = d == 10 ? "#" : String.valueOf(d);	
	clearAll();
	if (a > 0 && b ==0 && c == 0 && d==0)
	resetArrays();
	textA = "";
	textB = "";
	headerParts[0] = "";
	headerCodes[0] = "";		
	headerParts[1] = "";
	headerCodes[1] = "";
	headerParts[2] = "";
	headerCodes[2] = "";
	headerParts[3] = "";
	headerCodes[3] = "";	
 	if (SpanTextHelper.modeFlag == 1) {
		return setState(a,b,c,d);
	} else {
		  // group tables
		  textA=CompressedRootTable.groupTexts[a][b];
		  // Strings are immutable, so the appends below make new strings and leave the
		  // CompressedRootTable entries unchanged. Slots are laid out by level: group text 25 with
		  // headers 21, 17, 13 and 9; roots 26 with 22, 18, 14 and 10; tone 24 with 20, 16, 12 and
		  // 8; pitch 23 with 19, 15, 11 and 7.
		  textB=CompressedRootTable.groupCodes[a][b];	 		
		  headerParts[0]=CompressedRootTable.groupHeaderTexts[0][a][b];
		  headerCodes[0]=CompressedRootTable.groupHeaderCodes[0][a][b];	      	  
		  headerParts[1]=CompressedRootTable.groupHeaderTexts[1][a][b];
		  headerCodes[1]=CompressedRootTable.groupHeaderCodes[1][a][b];	      		  
		  headerParts[2]=CompressedRootTable.groupHeaderTexts[2][a][b];
		  headerCodes[2]=CompressedRootTable.groupHeaderCodes[2][a][b];	      		 
		  headerParts[3]=CompressedRootTable.groupHeaderTexts[3][a][b];
		  headerCodes[3]=CompressedRootTable.groupHeaderCodes[3][a][b];				 
		  // Closes the main codes and each header with a length terminator before they are copied
		  // into their slots.
		  appendLength();	
		  finishHeader0();
		  finishHeader1();
		  finishHeader2();
		  finishHeader3();
		  pageTexts[25] = textA;
		  pageCodes[25] = textB;				  		  
		  pageTexts[21] = headerParts[0];		  
		  pageCodes[21] = headerCodes[0];
		  pageTexts[17] = headerParts[1];		  
		  pageCodes[17] = headerCodes[1];
		  pageTexts[13] = headerParts[2];		  
		  pageCodes[13] = headerCodes[2];			
		  pageTexts[9] = headerParts[3];		  
		  pageCodes[9] = headerCodes[3];		  									  
		  
		  pageKeys[25] = HangulConverter.convertPlain(pageTexts[25]);
		  pageKeys[21] = HangulConverter.convertPlain(pageTexts[21]);
		  pageKeys[17] = HangulConverter.convertPlain(pageTexts[17]);
		  pageKeys[13] = HangulConverter.convertPlain(pageTexts[13]);
		  pageKeys[9] = HangulConverter.convertPlain(pageTexts[9]);			
		  // root tables
		  textA=CompressedRootTable.rootTexts[a];
		  textB=CompressedRootTable.rootCodes[a];	 		
		  headerParts[0]=CompressedRootTable.rootHeaderTexts[0][a];
		  headerCodes[0]=CompressedRootTable.rootHeaderCodes[0][a];	      	  
		  headerParts[1]=CompressedRootTable.rootHeaderTexts[1][a];
		  headerCodes[1]=CompressedRootTable.rootHeaderCodes[1][a];	      		  
		  headerParts[2]=CompressedRootTable.rootHeaderTexts[2][a];
		  headerCodes[2]=CompressedRootTable.rootHeaderCodes[2][a];	      		 
		  headerParts[3]=CompressedRootTable.rootHeaderTexts[3][a];
		  headerCodes[3]=CompressedRootTable.rootHeaderCodes[3][a];				 
		  appendLength();	
		  finishHeader0();
		  finishHeader1();
		  finishHeader2();
		  finishHeader3();
		  pageTexts[26] = textA;
		  pageCodes[26] = textB;				  		  
		  pageTexts[22] = headerParts[0];		  
		  pageCodes[22] = headerCodes[0];
		  pageTexts[18] = headerParts[1];		  
		  pageCodes[18] = headerCodes[1];
		  pageTexts[14] = headerParts[2];		  
		  pageCodes[14] = headerCodes[2];			
		  pageTexts[10] = headerParts[3];		  
		  pageCodes[10] = headerCodes[3];		  									  
  
		  pageKeys[26] = HangulConverter.convertPlain(pageTexts[26]);
		  pageKeys[22] = HangulConverter.convertPlain(pageTexts[22]);
		  pageKeys[18] = HangulConverter.convertPlain(pageTexts[18]);
		  pageKeys[14] = HangulConverter.convertPlain(pageTexts[14]);
		  pageKeys[10] = HangulConverter.convertPlain(pageTexts[10]);			
		  // tone tables
		  if (c > 0) {		  
			  // Tone slots are written only for a positive tone, and the pitch slots below only
			  // for a positive pitch; otherwise those slots keep what they held. Results are read
			  // from the composer's fields after each call.
			  composer.composeTone(a,b,c);			  
			  textA = composer.resultText;
			  textB = composer.resultCodes;			  
			  headerParts[0] = composer.resultHeaderTexts[0];			  
			  headerCodes[0] = composer.resultHeaderCodes[0];
			  headerParts[1] = composer.resultHeaderTexts[1];
			  headerCodes[1] = composer.resultHeaderCodes[1];		  	  
			  headerParts[2] = composer.resultHeaderTexts[2];		  		  
			  headerCodes[2] = composer.resultHeaderCodes[2];
			  headerParts[3] = composer.resultHeaderTexts[3];			  
			  headerCodes[3] = composer.resultHeaderCodes[3];				
			  appendLength();	
			  finishHeader0();
			  finishHeader1();
			  finishHeader2();
			  finishHeader3();
			  pageTexts[24] = textA;
			  pageCodes[24] = textB;			  		  			  
			  pageTexts[20] = headerParts[0];		  
			  pageCodes[20] = headerCodes[0];
			  pageTexts[16] = headerParts[1];		  
			  pageCodes[16] = headerCodes[1];
			  pageTexts[12] = headerParts[2];		  
			  pageCodes[12] = headerCodes[2];			
			  pageTexts[8] = headerParts[3];		  
			  pageCodes[8] = headerCodes[3];		  									  
			  
				pageKeys[24] = HangulConverter.convertPlain(pageTexts[24]);
				pageKeys[20] = HangulConverter.convertPlain(pageTexts[20]);
				pageKeys[16] = HangulConverter.convertPlain(pageTexts[16]);
				pageKeys[12] = HangulConverter.convertPlain(pageTexts[12]);
				pageKeys[8] = HangulConverter.convertPlain(pageTexts[8]);			
					  
		  }
 
		  // pitch tables
		  if (d > 0) {		  
			  composer.composePitch(a,b,c,d);			  
			  textA = composer.resultText;
			  textB = composer.resultCodes;			  
			  headerParts[0] = composer.resultHeaderTexts[0];			  
			  headerCodes[0] = composer.resultHeaderCodes[0];
			  headerParts[1] = composer.resultHeaderTexts[1];
			  headerCodes[1] = composer.resultHeaderCodes[1];		  	  
			  headerParts[2] = composer.resultHeaderTexts[2];		  		  
			  headerCodes[2] = composer.resultHeaderCodes[2];
			  headerParts[3] = composer.resultHeaderTexts[3];			  
			  headerCodes[3] = composer.resultHeaderCodes[3];				
			  appendLength();	
			  finishHeader0();
			  finishHeader1();
			  finishHeader2();
			  finishHeader3();
			  pageTexts[23] = textA;
			  pageCodes[23] = textB;			  		  			  
			  pageTexts[19] = headerParts[0];		  
			  pageCodes[19] = headerCodes[0];
			  pageTexts[15] = headerParts[1];		  
			  pageCodes[15] = headerCodes[1];
			  pageTexts[11] = headerParts[2];		  
			  pageCodes[11] = headerCodes[2];			
			  pageTexts[7] = headerParts[3];		  
			  pageCodes[7] = headerCodes[3];		  									  
			  
				pageKeys[23] = HangulConverter.convertPlain(pageTexts[23]);
				pageKeys[19] = HangulConverter.convertPlain(pageTexts[19]);
				pageKeys[15] = HangulConverter.convertPlain(pageTexts[15]);
				pageKeys[11] = HangulConverter.convertPlain(pageTexts[11]);
				pageKeys[7] = HangulConverter.convertPlain(pageTexts[7]);			
					  
		  }		  			  
	 
		  // word rows of column 0
		  textA = "";
		  // Word columns 0 to 3 go to slots 6, 5, 4 and 3. Each keeps the words of store row a
		  // whose tone digit equals b and is closed by appendLength.
		  textB = "";
		  bufferOffset = 0;
		  appendMatches(a,b,0);	
		  appendLength();		  
		  pageTexts[6] = textA;
		  pageCodes[6] = textB;			  
		  pageKeys[6] = HangulConverter.convertPlain(pageTexts[6]);
			
		  // word rows of column 1
		  textA = "";
		  textB = "";
		  bufferOffset = 0;
		  appendMatches(a,b,1);
		  appendLength();		  
		  pageTexts[5] = textA;
		  pageCodes[5] = textB;			  
		  pageKeys[5] = HangulConverter.convertPlain(pageTexts[5]);

		  // word rows of column 2
		  textA = "";
		  textB = "";
		  bufferOffset = 0;
		  appendMatches(a,b,2);
		  appendLength();		  
		  pageTexts[4] = textA;
		  pageCodes[4] = textB;			  
		  pageKeys[4] = HangulConverter.convertPlain(pageTexts[4]);  
		  
		  // word rows of column 3
		  textA = "";
		  textB = "";
		  bufferOffset = 0;
		  appendMatches(a,b,3);	
		  appendLength();	
		  pageTexts[3] = textA;
		  pageCodes[3] = textB;			  
		  pageKeys[3] = HangulConverter.convertPlain(pageTexts[3]);
		  textA = "";
		  textB = "";
		  packedLength = textB.length();
		  
		  // For a positive b, head rows are loaded into textA and textB, closed, and stored back
		  // into CharSetTables.headCodes. The buffers are emptied right after, so this only
		  // updates the shared table.
		  if(b > 0) {
		  loadHeadRows(a,b) ;
		  storeHeadCodes(a,b);}	 		 
		  textA = "";
		  textB = "";
		  
		  // Slot 1 receives the database page built by loadPageFromDb and closed by setSpeechFlag,
		  // but only while TextEditor.collecting and SpanTextHelper.busyFlag are both 0; otherwise
		  // it stays empty.
		  if (TextEditor.collecting == 0 && SpanTextHelper.busyFlag == 0) { 
			loadPageFromDb(a,b,c) ;  
			setSpeechFlag(a,b);
		  }
		  
		 	  pageTexts[1] = textA;
		 	  pageCodes[1] = textB;	
		 	  pageKeys[1] = HangulConverter.convertPlain(pageTexts[1]);
		 	  textA = "";
			  textB = ""; 
			  if (TextEditor.collecting == 0 && SpanTextHelper.busyFlag == 0 && SpanTextHelper.modeFlag ==1) {
				  
				  if (b > 0) {				
				  char fchar = ('-');
					if (Strings.filterChars.length() > 0) {
						if (Strings.filterChars.charAt(0) != '-') {
							fchar = Strings.filterChars.charAt(0);
						}
					}	
					String [] letterList = TextEditor.wordLists.get(a);
					int length = letterList.length;
					for (int i=0; i < length; i++){							
						String letter = letterList[i];													
						if (letter.length() == 0) continue;
						char first = (char)letter.charAt(0);	
						String charString = (""+first);
						if (	charString.equals(SpanTextHelper.skipKeyA) || charString.equals(SpanTextHelper.skipKeyB)) continue;			
						if (fchar != '-') {if (letter.charAt(0) != fchar) continue;}
						int filterB = letter.charAt(0)-SpanTextHelper.charBase;
						loadBodyRows(filterB,1);
					}
					finalizeBuffer(textA,textB);  				  	 
					} }
			  		  	 
			  // textA and textB were emptied above, so slot 0 holds text only when the letter loop
			  // ran.
			  pageTexts[0] = textA;
			  pageCodes[0] = textB;
			  pageKeys[0] = HangulConverter.convertPlain(pageTexts[0]);
 
			  // Returns true when any slot has text, including slots kept from earlier calls.
			  for (int i=0;i<pageTexts.length;i++) { 
				if (pageTexts[i].length() > 0) {
				return true;
				}
			  }
			  return false;	 
		  } 	  
	}	
}
