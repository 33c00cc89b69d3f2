package lfs.kboardfourdemo.keyboard.layout.tables.data.resource;

import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;
import lfs.kboardfourdemo.keyboard.layout.tables.data.lookup.LookupData;

public class CompressedRootTable
extends KeyboardConfig
{
	/**
	 * Highest level and data-class index the table loops visit, and the base of the slice skip
	 * count in loadCodeSlices. The tables are sized 11, so it must stay at or below 10. The values
	 * 9 and 10 also pick the grid fill method.
	 */
	public static int maxLevel=9;
	/**
	 * Cells per grid row for each data class, read by fillGridRows and fillGridColumns; index 0
	 * also serves class 10.
	 */
	public static int[] levelSizes;
	/**
	 * Uppercase rows per data class; the grid gets the same number of lowercase rows again after
	 * them.
	 */
	public static int[] levelCounts;

	public static String[] pieceNames;
	public static String[] levelCodes,levelPrefixes;
	/**
	 * Indexed [data class][entry]; initCodeTables decodes indexes 1 to maxLevel in both dimensions
	 * and sets row 0 and column 0 to empty strings.
	 */
	public static String[][] codeTable=null,textTable=null;
	public static String[][][] shortCodes=null,shortTexts=null;

	/**
	 * Indexed [section slot 0 to 3][level] for sections two to five of each level's rootData;
	 * pieceCodes receives the decoded words and pieceTexts the packed codes.
	 */
	public static String[][] pieceCodes=null,pieceTexts=null;
	public static String[][][] sliceCodes=null,sliceTexts=null;

	public static String[][][][] tokenCodes,tokenTexts=tokenCodes=null;
	/**
	 * The same tables under the names PageLoader reads (texts and codes): groupTexts is codeTable,
	 * groupCodes textTable, groupHeaderTexts/Codes sliceCodes/sliceTexts, rootTexts levelCodes,
	 * rootCodes levelPrefixes and rootHeaderTexts/Codes pieceCodes/pieceTexts.
	 */
	public static String[] rootTexts,rootCodes;
	public static String[][] groupTexts,groupCodes,rootHeaderTexts,rootHeaderCodes;
	public static String[][][] groupHeaderTexts,groupHeaderCodes;
	/**
	 * Decoding mode: 2, 3, 4 and 6 read decimal runs, 5 binary runs, any other splits the text on
	 * fieldSeparator into (text, number) pairs.
	 */
	public static int inputMode=0;
	/**
	 * Passed to String.split, so it is read as a regular expression; ";" has no special meaning
	 * there.
	 */
	public static String fieldSeparator=";";

	private String[] charBuffer;
	/**
	 * offset is the start position of the next word within the current section's text; the
	 * decoders advance it by the previous kept word's length, and every section resets it to 0.
	 * length holds the Segment.alphabet size set by the setup methods.
	 */
	private int offset,length;

	int[] stepOffsets={0,10,20,30,40,50,60,70,80,90};

	public Segment config=null;

	/**
	 * level is the shared-prefix length that decodeBranch, decodeLeaf and, in inputMode 4,
	 * decodeBranchAt pass to applyPrefix; at 0 each word is taken whole and becomes the new
	 * prefix.
	 */
	int level=0,startIndex=0,endIndex=0;
	/**
	 * Expansion map indexed by character code 0 to 255: clearCharMap empties it, buildCharMap
	 * fills it and encodeString applies it. An input character above 255 would index past its end.
	 */
	private String[] charMap=new String[256];
	/**
	 * Word text and packed codes of a record's first section; partIndex -1 routes appends here.
	 */
	public String outputA="",outputB="";
	/**
	 * Word text (partsA) and packed codes (partsB) of sections two to five, in the slot chosen by
	 * partIndex.
	 */
	public String[] partsA=new String[4],partsB =new String[4];
	/**
	 * What composeTone and composePitch leave: the decoded texts and codes (outputA/outputB) and
	 * the four header parts (partsA/partsB).
	 */
	public String resultText="",resultCodes="";
	/**
	 * These are the same array objects as partsA and partsB, not copies, so they show the header
	 * parts of the latest decode and change with the next one.
	 */
	public String[] resultHeaderTexts=partsA,resultHeaderCodes=partsB;
	/**
	 * prefix is the last produced word, used for front-coding; lastOutput is the last kept word,
	 * whose length advances offset.
	 */
	private String prefix="",lastOutput="";
	/**
	 * Output target: -1 for outputA/outputB, 0 to 3 for a partsA/partsB slot; any other value
	 * drops the appended text and codes.
	 */
	private int partIndex=-1;

	/**
	 * Filled by the grid fill methods; twice levelCounts must fit in 30 rows and levelSizes in 50
	 * columns.
	 */
	String[][] grid=new String[30][50];
	private TextEditor settings=null;
	/**
	 * thresholds[n] is the sum of LookupData.heights[0] through heights[n-1]; adjustOffset
	 * compares raw numbers against it.
	 */
	private int[] thresholds;
	/**
	 * offsets[n] is LookupData.widths[n] minus thresholds[n], the amount adjustOffset adds to a
	 * number above thresholds[n].
	 */
	private int[] offsets;

	/**
	 * Keeps the editor whose variantCount and selectedVariant drive decodeLeaf, sizes the
	 * threshold tables from config.depth, then builds the static tables if they are still null.
	 * LookupData.heights needs at least depth entries and widths depth+1.
	 */
	public CompressedRootTable(TextEditor editor)
	{
		this.settings=editor;
		this.config=new Segment();

		// inputMode is static and read here, so it must be set before construction: mode 4 gives
		// six offset levels and any other mode one.
		if(inputMode==4) this.config.depth =6;
		else this.config.depth =1;

		this.thresholds=new int[this.config.depth +1];
		this.offsets=new int[this.config.depth +1];

		// thresholds[0] is always 0 and offsets[0] is widths[0]; adjustOffset never looks at level
		// 0.
		for(int level=0;level<=this.config.depth ;level++)
		{
			this.thresholds[level]=0;
			for(int previous=0;previous<level;previous++) this.thresholds[level]+=LookupData.heights[previous];
			this.offsets[level]=(LookupData.widths[level]-this.thresholds[level]);
		}

		// The thresholds are filled first because every decoder these builders reach calls
		// adjustOffset. The static tables are built by the first instance that finds them null, so
		// they reflect that instance's inputMode and editor variant settings.
		initLevelTables();
		initCodeTables();
	}
	/**
	 * Splits an expanded section into words for inputMode 5. Non-digit characters collect as text,
	 * and each run of '0' and '1' characters closes a word. The run's first digit is dropped, and
	 * the rest goes to decodeBranch with the collected text. For "ab1101c", at 'c' the run "1101"
	 * loses its first '1', and decodeBranch gets "101" and "ab"; Integer.parseInt reads that as
	 * 101. Returns decodedCount plus the words appended.
	 */
	private int decodeDigits(String sequence,int characterPosition,int record,int decodedCount)
	{
		String decodedDigits="";
		String decodedText="";
		for(int i=0;i<sequence.length();i++)
		{
			char currentCharacter=sequence.charAt(i);
			if((currentCharacter>='0')&&(currentCharacter<='1'))
			{
				decodedDigits=decodedDigits+currentCharacter;
			}
			else
			{
				if(decodedDigits.length()!=0)
				{
					Integer.parseInt(String.valueOf(decodedDigits.charAt(0)));
					decodedDigits=decodedDigits.substring(1);
					if(decodedDigits.length()>0)
					{
						decodedCount=decodeBranch(decodedDigits,decodedText,record,decodedCount);
						
						decodedDigits="";
						decodedText="";
					}
				}
				// After a one-digit run nothing is appended and the text is not reset, so in
				// "ab1c" the next word's text grows to "abc".
				decodedText=decodedText+currentCharacter;
			}
		}
		// A run at the very end has no following character to close it, so it is handled here the
		// same way.
		if(decodedDigits.length()>0)
		{
			Integer.parseInt(String.valueOf(decodedDigits.charAt(0)));
			decodedDigits=decodedDigits.substring(1);
			if(decodedDigits.length()>0) decodedCount=decodeBranch(decodedDigits,decodedText,record,decodedCount);
		}
	
		return decodedCount;
	}

	/**
	 * Gives the same word as applyPrefix with the level field.
	 */
	private String applyLevel(String token,int position)
	{
		return applyPrefix(token,position,this.level);
	}

	/**
	 * Front-coding: the new word is the first level characters of the previous word (prefix)
	 * followed by token, and it becomes the new prefix. With prefix "abc", level 2 and token "x",
	 * the result is "abx". Level 0 starts over with token alone. A level longer than the prefix
	 * yields "" and empties the prefix, so later words can share nothing until a level 0 restarts
	 * it.
	 */
	private String applyPrefix(String token,int depth,int level)
	{
		if(level==0)
		{
			this.prefix=token;
			return token;
		}

		if(level>this.prefix.length())
		{
			token="";
		} else
		{
			this.prefix=(this.prefix.substring(0,level));
			token=this.prefix+token;
		}

		this.prefix=token;
		return token;
	}

	/**
	 * Fills codeTable/textTable and the four slice tables for data classes 1 to maxLevel and
	 * entries 1 to maxLevel. It decodes CompressedRootDataN.entries through loadCodeEntries and
	 * copies outputA/outputB and partsA/partsB after each decode. The arrays are sized 11, so
	 * maxLevel must not exceed 10.
	 */
	private void initCodeTables()
	{
		int maxSize=11;
		// Returns early when the tables already exist, as after the first instance.
		if(codeTable!=null) return;

		codeTable=new String[maxSize][maxSize];
		textTable=new String[maxSize][maxSize];

		sliceCodes=new String[4][maxSize][maxSize];
		sliceTexts=new String[4][maxSize][maxSize];
		groupTexts=codeTable;
		groupCodes=textTable;
		groupHeaderTexts=sliceCodes;
		groupHeaderCodes=sliceTexts;

		for(int digit=0;digit<=maxLevel;digit++)
		{
			for(int size=0;size<=maxLevel;size++)
			{
				// Row 0 and column 0 are not decoded; they hold empty strings.
				if((digit==0)||(size==0))
				{
					this.codeTable[digit][size]="";
					this.textTable[digit][size]="";
					for(int level=0;level<4;level++)
					{
						this.sliceCodes[level][digit][size]="";
						this.sliceTexts[level][digit][size]="";
						this.partsA[level]="";
						this.partsB[level]="";
					}
				} else
				{
					// Reset before each entry so loadCodeEntries starts from empty shared outputs.
					this.outputA="";
					this.outputB="";
					this.partsA[0]="";
					this.partsB[0]="";
					this.partsA[1]="";
					this.partsB[1]="";
					this.partsA[2]="";
					this.partsB[2]="";
					this.partsA[3]="";
					this.partsB[3]="";
					// Decodes CompressedRootData{digit}.entries[size]. Its results are copied out
					// right after, before the next entry overwrites the shared outputs.
					loadCodeEntries(digit,size);
					this.codeTable[digit][size]=this.outputA;
					this.textTable[digit][size]=this.outputB;
					for(int level=0;level<4;level++)
					{
						this.sliceCodes[level][digit][size]=this.partsA[level];
						this.sliceTexts[level][digit][size]=this.partsB[level];
					}
				}
			}
		}
		// Only the parts are cleared afterwards; outputA and outputB still hold the last entry
		// until the next decode resets them.
		this.partsA[0]="";
		this.partsB[0]="";
		this.partsA[1]="";
		this.partsB[1]="";
		this.partsA[2]="";
		this.partsB[2]="";
		this.partsA[3]="";
		this.partsB[3]="";
	}

	/**
	 * Shifts a raw number by the offset of the highest level whose threshold it strictly exceeds:
	 * the loop runs from config.depth down to 1 and stops at the first match. With depth 1,
	 * heights[0]=10 and widths[1]=100, thresholds[1] is 10 and offsets[1] is 90, so 12 becomes 102
	 * while 10 stays 10.
	 */
	private int adjustOffset(int originValue)
	{
		for(int level=this.config.depth;level>=1;level--) if(originValue>this.thresholds[level])
		{
			originValue+=this.offsets[level];
			break;
		}
		return originValue;
	}

	/**
	 * Appends one word and its five-character code to the target chosen by partIndex; flag is the
	 * word's start position and index the adjusted number. Always returns 1.
	 */
	private int appendPart(String part,int flag,int index)
	{
		if(this.partIndex==-1) this.outputA+=part;
		else if(this.partIndex==0) this.partsA[0]+=part;
		else if(this.partIndex==1) this.partsA[1]+=part;
		else if(this.partIndex==2) this.partsA[2]+=part;
		else if(this.partIndex==3) this.partsA[3]+=part;

		// Bits 8-15, bits 0-7 and bits 16-19 of the position are each ORed with 0x100. The
		// number's bits above 12 and its low 12 bits are each ORed with 0x1000. Position 300 and
		// number 5000 give 0x101, 0x12C, 0x100, 0x1001 and 0x1388.
		char char2=(char)(256|(0xFF00&flag)>>8);
		char char3=(char)(256|0xFF&flag);
		char char4=(char)(256|0xF&flag>>16);
		char char5=(char)(4096|index>>12);
		char char6=(char)(4096|index&0xFFF);
		String keyPart=""+(char2==92?char2:""+char2)+(char3==92?char3:""+char3)+(char4==92?char4:""+char4)+(char5==92?char5:""+char5)+(char6==92?char6:""+char6);
		// The code goes to the slot matching the text, so the text and code strings grow in step,
		// five code characters per word.
		if(this.partIndex==-1) this.outputB+=keyPart;
		else if(this.partIndex==0) this.partsB[0]+=keyPart;
		else if(this.partIndex==1) this.partsB[1]+=keyPart;
		else if(this.partIndex==2) this.partsB[2]+=keyPart;
		else if(this.partIndex==3) this.partsB[3]+=keyPart;

		return 1;
	}

	/**
	 * Splits an expanded section into words for inputModes 2, 3, 4 and 6. Non-digit characters
	 * collect as the word's text, and the decimal run after them closes the word. Each run and its
	 * text go to decodeBranchAt. Returns decodedCount plus the words appended.
	 */
	private int decodeNumbers(String sequence,int characterPosition,int flag,int decodedCount)
	{
		String decodedDigits="";
		String decodedText="";
		for(int i=0;i<sequence.length();i++)
		{
			char currentCharacter=sequence.charAt(i);
			if((currentCharacter>='0')&&(currentCharacter<='9'))
			{
				decodedDigits=decodedDigits+currentCharacter;
			} else
			{
				if(decodedDigits.length()!=0)
				{
					try
					{
						// The text before the run and the run itself form one word. Both buffers
						// reset afterwards, even when decodeBranchAt adds nothing.
						decodedCount=decodeBranchAt(decodedDigits,decodedText,characterPosition,decodedCount);
					}catch(Exception localException)
					{
						// A failing word, such as a run too long for an int, is printed and
						// skipped; the count stays, and decoding goes on with the next word.
						localException.printStackTrace();
					}
					
					decodedDigits="";
					decodedText="";
				}
				decodedText=decodedText+currentCharacter;
			}
		}
		// The final run has no closing character, so it is decoded here, outside the try; a
		// failure in it propagates to the caller.
		return decodedDigits.length()>0 ? decodeBranchAt(decodedDigits,decodedText,characterPosition,decodedCount) : decodedCount;
	}

	/**
	 * Fills levelCodes/levelPrefixes and pieceCodes/pieceTexts for levels 1 to maxLevel by
	 * decoding each CompressedRootDataN.rootData through loadLevelData and copying the shared
	 * outputs. Index 0 holds empty strings, and the arrays are sized 11, so maxLevel must not
	 * exceed 10.
	 */
	private void initLevelTables()
	{
		if(levelCodes!=null) return;

		int size=11;
		levelCodes=new String[size];
		levelPrefixes=new String[size];

		pieceCodes=new String[4][size];
		pieceTexts=new String[4][size];
		rootTexts=levelCodes;
		rootCodes=levelPrefixes;
		rootHeaderTexts=pieceCodes;
		rootHeaderCodes=pieceTexts;

		for(int j=0;j<=maxLevel;j++)
		{
			if(j==0)
			{
				this.levelCodes[j]="";
				this.levelPrefixes[j]="";
				for(int level=0;level<4;level++)
				{
					this.pieceCodes[level][j]="";
					this.pieceTexts[level][j]="";
				}
			} else
			{
				this.outputA="";
				this.outputB="";
				this.partsA[0]="";
				this.partsB[0]="";
				this.partsA[1]="";
				this.partsB[1]="";
				this.partsA[2]="";
				this.partsB[2]="";
				this.partsA[3]="";
				this.partsB[3]="";
				// loadLevelData appends to non-empty part sections without clearing them, so the
				// clearing just above keeps one level's parts out of the next.
				loadLevelData(j);
				this.levelCodes[j]=this.outputA;
				this.levelPrefixes[j]=this.outputB;
				for(int level=0;level<4;level++)
				{
					this.pieceCodes[level][j]=this.partsA[level];
					this.pieceTexts[level][j]=this.partsB[level];
				}
			}
		}
		this.outputA="";
		this.outputB="";
		this.partsA[0]="";
		this.partsB[0]="";
		this.partsA[1]="";
		this.partsB[1]="";
		this.partsA[2]="";
		this.partsB[2]="";
		this.partsA[3]="";
		this.partsB[3]="";
	}

	/**
	 * Rebuilds charMap for one section's alphabet. It appends to every entry, so clearCharMap must
	 * run first; on the initial null entries, Java string concatenation would prefix "null".
	 */
	private void buildCharMap(String pairs)
	{
		for(int c=32;c<=255;c++)
		{
			this.charMap[c]+=(char)c;
		}

		// each alphabet character expands to the pair of characters at its position in pairs
		for(int m=0;m<=Segment.alphabet.length()-1;m++)
		{
			int first=2*m;
			int second=first+1;
			if(second<pairs.length())
			{
				// Entries are read from charMap while it is being rewritten, so a pair may name an
				// alphabet character already expanded. With alphabet "XY" and pairs "abXc", X
				// becomes "ab" and Y becomes "abc". An alphabet character whose pair runs past the
				// end of pairs keeps its previous mapping.
				this.charMap[Segment.alphabet.charAt(m)]=this.charMap[pairs.charAt(first)]+this.charMap[pairs.charAt(second)];
			}
		}
	}

	/**
	 * All the decimal modes reach decodeNumbers, but mode 4 still differs later in decodeBranchAt,
	 * where the level field replaces the run's first digit.
	 */
	private int dispatchDecode(String sequence,int characterPosition,int flag,int decodedCount)
	{
		if(inputMode==4) return decodeNumbers(sequence,characterPosition,flag,decodedCount);

		if(inputMode==6) return decodeNumbers(sequence,characterPosition,flag,decodedCount);

		if(inputMode==2) return decodeNumbers(sequence,characterPosition,flag,decodedCount);

		if(inputMode==5) return decodeDigits(sequence,characterPosition,flag,decodedCount);

		if(inputMode==3) return decodeNumbers(sequence,characterPosition,flag,decodedCount);
		return decodeSplit(sequence,characterPosition,flag,decodedCount);
	}

	/**
	 * Returns subLabels[level][flag] of CompressedRootData{kind} when flag is positive, and
	 * labels[level] when only level is positive. Returns "" when both are 0 or less, when array is
	 * positive, or when kind is outside 1 to 9.
	 */
	public static String lookupLevelString(int kind,int level,int flag,int array)
	{
		String str="";
		if(array>0) return "";
		if(kind==1)
		{
			if(flag>0) str=CompressedRootData1.subLabels[level][flag];
			else if(level>0) str=CompressedRootData1.labels[level];
		} else if(kind==2)
		{
			if(flag>0) str=CompressedRootData2.subLabels[level][flag];
			else if(level>0) str=CompressedRootData2.labels[level];
		} else if(kind==3)
		{
			if(flag>0) str=CompressedRootData3.subLabels[level][flag];
			else if(level>0) str=CompressedRootData3.labels[level];
		} else if(kind==4)
		{
			if(flag>0) str=CompressedRootData4.subLabels[level][flag];
			else if(level>0) str=CompressedRootData4.labels[level];
		} else if(kind==5)
		{
			if(flag>0) str=CompressedRootData5.subLabels[level][flag];
			else if(level>0) str=CompressedRootData5.labels[level];
		} else if(kind==6)
		{
			if(flag>0) str=CompressedRootData6.subLabels[level][flag];
			else if(level>0) str=CompressedRootData6.labels[level];
		} else if(kind==7)
		{
			if(flag>0) str=CompressedRootData7.subLabels[level][flag];
			else if(level>0) str=CompressedRootData7.labels[level];
		} else if(kind==8)
		{
			if(flag>0) str=CompressedRootData8.subLabels[level][flag];
			else if(level>0) str=CompressedRootData8.labels[level];
		} else if(kind==9)
		{
			if(flag>0) str=CompressedRootData9.subLabels[level][flag];
			else if(level>0) str=CompressedRootData9.labels[level];
		}
		return str;
	}

	/**
	 * Sets all 256 entries to "", so codes 0 to 31, which buildCharMap does not refill, expand to
	 * nothing.
	 */
	private void clearCharMap()
	{
		for(int c=0;c<256;c++)
		{
			this.charMap[c]="";
		}
	}

	/**
	 * Writes single letters into grid row by row: levelSizes[dataClass] letters per row,
	 * levelCounts[dataClass] rows starting at 'A', then as many rows again starting at 'a'. With
	 * size 3 and count 2 the rows are ABC, DEF, abc, def. Data class 10 uses index 0.
	 */
	private void fillGridRows(int dataClass)
	{
		if(dataClass==10) dataClass=0;
		int k=0,m=0;
		char c='A';
		while(true)
		{
			this.grid[k][m]="";
			this.grid[k][m]+=c;

			if(m==levelSizes[dataClass]-1)
			{
				k++;
				// The lowercase block continues on the next row index; continue skips the
				// increment so its first cell is 'a'.
				if(k==levelCounts[dataClass])
				{
					c='a';
					m=0;
					continue;
				}
				// The loop ends only here. levelCounts[dataClass] and levelSizes[dataClass] must
				// each be at least 1; otherwise k or m passes its stop value and runs off the
				// grid.
				if(k==levelCounts[dataClass]*2) return;
				m=0;
			} else m++;
			c=(char)(c+'\001');
		}
	}

	/**
	 * Splits a section, for inputModes outside 2 to 6, into alternating text and number fields and
	 * sends each pair to decodeLeaf. "ab;5;cd;7" gives ("ab","5") and ("cd","7"). A last unpaired
	 * field, as in "ab;5;cd", is ignored.
	 */
	private int decodeSplit(String sequence,int characterPosition,int flag,int decodedCount)
	{
		// String.split drops trailing empty fields.
		String[] chunks=sequence.split(fieldSeparator);
		for(int position=0;position<chunks.length-1;)
		{
			String token=chunks[position];
			String number=chunks[position+1];
			decodedCount=decodeLeaf(number,token,characterPosition,decodedCount);
			position+=2;
		}
		
		return decodedCount;
	}

	/**
	 * Fills the grid the same way as fillGridRows; maxLevel 9 selects this method and 10 the
	 * other.
	 */
	private void fillGridColumns(int dataClass)
	{
		if(dataClass==10) dataClass=0;
		int k=0,m=0;
		char c='A';
		while(true)
		{
			this.grid[k][m]="";
			this.grid[k][m]+=c;
			if(m==levelSizes[dataClass]-1)
			{
				k++;
				if(k==levelCounts[dataClass])
				{
					c='a';
					m=0;
					continue;
				}
				if(k==levelCounts[dataClass]*2) return;
				m=0;
			} else m++;
			c=(char)(c+'\001');
		}
	}

	/**
	 * Like appendPart, but it filters by variant before appending; flag is the start position and
	 * index the adjusted number. Returns 1 when the word is appended and 0 when it is filtered
	 * out.
	 */
	private int appendFourChars(String part,int flag,int index,int digit)
	{
		// Variant 0 is kept for every selection; any other variant is kept only when it equals the
		// editor's selectedVariant.
		if((digit!=0)&&(digit!=settings.selectedVariant)) return 0;

		   if(this.partIndex==-1) this.outputA+=part;
		else if(this.partIndex==0) this.partsA[0]+=part;
		else if(this.partIndex==1)this.partsA[1]+=part;
		else if(this.partIndex==2)this.partsA[2]+=part;
		else if(this.partIndex==3)this.partsA[3]+=part;

	
		char char3=(char)(0x100|(0xFF&flag));
		char char4=(char)(256|0xF&flag>>16);
		char char5=(char)(4096|index>>12);
		char char6=(char)(4096|index&0xFFF);
		String keyPart=String.valueOf((char)(256|(0xFF00&flag)>>8))+String.valueOf(char3)+String.valueOf(char4)+String.valueOf(char5)+String.valueOf(char6);
		
		   if(this.partIndex==-1) this.outputB+=keyPart;
		else if(this.partIndex==0) this.partsB[0]+=keyPart;
		else if(this.partIndex==1) this.partsB[1]+=keyPart;
		else if(this.partIndex==2) this.partsB[2]+=keyPart;
		else if(this.partIndex==3) this.partsB[3]+=keyPart;

		return 1;
	}

	/**
	 * Builds one word for the binary splitter: the digits give the number through Integer.parseInt
	 * and adjustOffset, the text is front-coded with the level field, and the pair is appended.
	 * Returns decodedCount + 1; a parse failure throws to the caller.
	 */
	int decodeBranch(String sequence,String token,int position,int decodedCount)
	{
		int resultA=adjustOffset(Integer.parseInt(sequence));

		
		String resultB;
		if (inputMode==4) resultB=applyLevel(token,position);
		else resultB=applyPrefix(token,position,this.level);

		// offset first advances by the previous word's length, so it is the new word's start in
		// the section text: the words "ab", "abc" and "d" get 0, 2 and 5.
		appendPart(resultB,offset+=lastOutput.length(),resultA);

		lastOutput=resultB;
		decodedCount+=1;
		
		return decodedCount;
	}

	/**
	 * Expands text through charMap, one mapped string per character.
	 */
	String encodeString(String text)
	{
		String textB="";
		for(int m=0;m<text.length();m++)
		{
			textB+=charMap[text.charAt(m)];
		}
		return textB;
	}

	/**
	 * Decodes CompressedRootData{levelInt}.rootData. It cuts the record on '#' into up to five
	 * sections, expands each section with its own alphabet (A to E) and splits it into words.
	 * Section one goes to outputA/outputB, and sections two to five to part slots 0 to 3. A
	 * levelInt outside 1 to 9 leaves every section empty.
	 */
	void loadLevelData(int levelInt)
	{
		int[] sizes=new int[11];

		String dataTableId="CompressedRootData"+levelInt;
		
		String dataString="";
		String alphabetA="";
		String alphabetB="";
		String alphabetC="";
		String alphabetD="";
		String alphabetE="";

		if(levelInt==1)
		{
			dataString=CompressedRootData1.rootData;
			alphabetA=CompressedRootData1.alphabetA;
			alphabetB=CompressedRootData1.alphabetB;
			alphabetC=CompressedRootData1.alphabetC;
			alphabetD=CompressedRootData1.alphabetD;
			alphabetE=CompressedRootData1.alphabetE;
		}
		else if(levelInt==2)
		{
			dataString=CompressedRootData2.rootData;
			alphabetA=CompressedRootData2.alphabetA;
			alphabetB=CompressedRootData2.alphabetB;
			alphabetC=CompressedRootData2.alphabetC;
			alphabetD=CompressedRootData2.alphabetD;
			alphabetE=CompressedRootData2.alphabetE;
		}
		else if(levelInt==3)
		{
			dataString=CompressedRootData3.rootData;
			alphabetA=CompressedRootData3.alphabetA;
			alphabetB=CompressedRootData3.alphabetB;
			alphabetC=CompressedRootData3.alphabetC;
			alphabetD=CompressedRootData3.alphabetD;
			alphabetE=CompressedRootData3.alphabetE;
		}
		else if(levelInt==4)
		{
			dataString=CompressedRootData4.rootData;
			alphabetA=CompressedRootData4.alphabetA;
			alphabetB=CompressedRootData4.alphabetB;
			alphabetC=CompressedRootData4.alphabetC;
			alphabetD=CompressedRootData4.alphabetD;
			alphabetE=CompressedRootData4.alphabetE;
		}
		else if(levelInt==5)
		{
			dataString=CompressedRootData5.rootData;
			alphabetA=CompressedRootData5.alphabetA;
			alphabetB=CompressedRootData5.alphabetB;
			alphabetC=CompressedRootData5.alphabetC;
			alphabetD=CompressedRootData5.alphabetD;
			alphabetE=CompressedRootData5.alphabetE;
		}
		else if(levelInt==6)
		{
			dataString=CompressedRootData6.rootData;
			alphabetA=CompressedRootData6.alphabetA;
			alphabetB=CompressedRootData6.alphabetB;
			alphabetC=CompressedRootData6.alphabetC;
			alphabetD=CompressedRootData6.alphabetD;
			alphabetE=CompressedRootData6.alphabetE;
		}
		else if(levelInt==7)
		{
			dataString=CompressedRootData7.rootData;
			alphabetA=CompressedRootData7.alphabetA;
			alphabetB=CompressedRootData7.alphabetB;
			alphabetC=CompressedRootData7.alphabetC;
			alphabetD=CompressedRootData7.alphabetD;
			alphabetE=CompressedRootData7.alphabetE;
		}
		else if(levelInt==8)
		{
			dataString=CompressedRootData8.rootData;
			alphabetA=CompressedRootData8.alphabetA;
			alphabetB=CompressedRootData8.alphabetB;
			alphabetC=CompressedRootData8.alphabetC;
			alphabetD=CompressedRootData8.alphabetD;
			alphabetE=CompressedRootData8.alphabetE;
		}
		else if(levelInt==9)
		{
			dataString=CompressedRootData9.rootData;
			alphabetA=CompressedRootData9.alphabetA;
			alphabetB=CompressedRootData9.alphabetB;
			alphabetC=CompressedRootData9.alphabetC;
			alphabetD=CompressedRootData9.alphabetD;
			alphabetE=CompressedRootData9.alphabetE;
		}

		String levelString1="";
		String levelString2="";
		String levelString3="";
		String levelString4="";
		String levelString5="";

		// A non-empty record needs at least two '#', because indexOf returns -1 otherwise and
		// substring throws. "A#B#C#D#E" gives five sections; "A#B#C" gives three and leaves four
		// and five empty.
		if(dataString.length()>0)
		{
			int occurrence=dataString.indexOf("#");
			levelString1=dataString.substring(0,occurrence);
			dataString=dataString.substring(occurrence+1);

			   occurrence=dataString.indexOf("#");
			levelString2=dataString.substring(0,occurrence);
			// the third separator is checked against the length before the second cut
			int previousLength=dataString.length();
			dataString=dataString.substring(occurrence+1);

			   occurrence=dataString.indexOf("#");
			if((occurrence<0)||(occurrence>=previousLength-1)) levelString3=dataString;
			else
			{
				levelString3=dataString.substring(0,occurrence);
				dataString=dataString.substring(occurrence+1);
				   occurrence=dataString.indexOf("#");
				// When no '#' is left, the rest is section four. A '#' that is the last remaining
				// character stays in it, and a remainder of just "#" gives an empty section.
				if((occurrence<0)||(occurrence>=dataString.length()-1)) 
					if (occurrence==0) levelString4="";
					else levelString4=dataString;
				else
				{
					// Section five is everything after the fourth '#', any further '#' included.
					levelString4=dataString.substring(0,occurrence);
					if((occurrence<0)||(occurrence>=dataString.length()-1))
						levelString5=dataString;
					else levelString5=dataString.substring(occurrence+1);
				}
			}
		}

		// maxLevel 9 or 10 refills the grid for this class; other values skip the fill.
		if(maxLevel==9) fillGridColumns(levelInt);
		else if(maxLevel==10) fillGridRows(levelInt);

		if(levelString1.length()==0)
		{
			this.outputA="";
			this.outputB="";
		}
		
		else
		{
			this.partIndex=(-1);

			clearCharMap();
			buildCharMap(alphabetA);

			this.outputA="";
			this.outputB="";
			// Each section restarts positions and front-coding, so its first word neither
			// continues the previous section's offsets nor shares its prefix.
			offset=0;
			this.prefix="";
			this.lastOutput="";
			String encoded=encodeString(levelString1);
			sizes[levelInt]=dispatchDecode(encoded,levelInt,0,0);
			// Every non-empty section overwrites config.values[levelInt][0], so it ends as the
			// word count of the last non-empty section.
			config.values[levelInt][0] =sizes[levelInt];
		}
		// Non-empty parts are appended to without clearing here; initLevelTables empties them
		// before each call.
		if(levelString2.length()==0) 
		{
			this.partsA[0]="";
			this.partsB[0]="";
		}
		else
		{
			if(levelString2.length()>0)
			{
				this.partIndex=0;

				clearCharMap();
				buildCharMap(alphabetB);

				this.offset=0;
				this.prefix="";
				this.lastOutput="";
				String encoded=encodeString(levelString2);
				sizes[levelInt]=dispatchDecode(encoded,levelInt,0,0);
				this.config.values[levelInt][0] =sizes[levelInt];
			}
		}
		if(levelString3.length()==0)
		{
			this.partsA[1]="";
			this.partsB[1]="";
		}
		else
		{
			if(levelString3.length()>0)
			{
				this.partIndex=1;

				clearCharMap();
				buildCharMap(alphabetC);

				this.offset=0;
				this.prefix="";
				this.lastOutput="";
				String encoded=encodeString(levelString3);
				sizes[levelInt]=dispatchDecode(encoded,levelInt,0,0);
				this.config.values[levelInt][0] =sizes[levelInt];
			}
		}
		if(levelString4.length()==0)
		{
			this.partsA[2]="";
			this.partsB[2]="";
		}
		else
		{
			if(levelString4.length()>0)
			{
				this.partIndex=2;

				clearCharMap();
				buildCharMap(alphabetD);

				this.offset=0;
				this.prefix="";
				this.lastOutput="";
				String encoded=encodeString(levelString4);
				sizes[levelInt]=dispatchDecode(encoded,levelInt,0,0);
				this.config.values[levelInt][0] =sizes[levelInt];
			}
		}
		if(levelString5.length()==0)
		{
			this.partsA[3]="";
			this.partsB[3]="";
		}
		else
		{
			if(levelString5.length()>0)
			{
				this.partIndex=3;

				clearCharMap();
				buildCharMap(alphabetE);

				this.offset=0;
				this.prefix="";
				this.lastOutput="";
				String encoded=encodeString(levelString5);
				sizes[levelInt]=dispatchDecode(encoded,levelInt,0,0);
				this.config.values[levelInt][0] =sizes[levelInt];
			}
		}
	}

	/**
	 * Prepares a slice decode for composePitch. It empties the shared outputs and parts, fills
	 * charBuffer with one single-character string per Segment.alphabet character, then runs
	 * loadCodeSlices. Always returns true; config.values needs maxLevel+1 rows for the copy loop.
	 */
	public boolean setupDecoding(int arrayA,int arrayB,int record,int pitch)
	{
		int[] sizes=new int[11];

		for(int k=0;k<=maxLevel;k++)
		{
			sizes[k]=this.config.values[k][0];
		}

		this.partsA[0]="";
		this.partsB[0]="";
		this.partsA[1]="";
		this.partsB[1]="";
		this.partsA[2]="";
		this.partsB[2]="";
		this.partsA[3]="";
		this.partsB[3]="";
		outputA="";
		outputB="";

		this.charBuffer=new String[Segment.alphabet.length()];
		this.length=Segment.alphabet.length();
		for(int m=0;m<this.length;m++)
		{
			this.charBuffer[m]="";
			this.charBuffer[m]+=(char)Segment.alphabet.charAt(m);
		}
		loadCodeSlices(arrayA,arrayB,record,pitch);
		
		return true;
	}

	/**
	 * Builds one word for the decimal splitter: the run's first digit is the shared-prefix length,
	 * and the rest, passed through adjustOffset, is the number. After the word "xy", "ab" with run
	 * "1203" yields "xab" and number adjustOffset(203). A one-digit run has no number and adds no
	 * word. Returns result plus the words added.
	 */
	int decodeBranchAt(String tail,String token,int index,int result)
	{
		int flag=Integer.parseInt(String.valueOf(tail.charAt(0)));
		tail=tail.substring(1);

		if(tail.length()>0)
		{
			int resultA=adjustOffset(Integer.parseInt(tail));

			String resultB;
			if (inputMode==4) resultB=applyLevel(token,index);
			else resultB=applyPrefix(token,index,flag);
			
			// offset advances by the previous word's length before lastOutput moves on, so the
			// word is appended at its own start position.
			this.offset+=this.lastOutput.length();
			
			this.lastOutput=resultB;
			appendPart(resultB,offset,resultA);
			result+=1;
		}

		return result;
	}

	/**
	 * Decodes entries[entry] of data class arrayA with the same five-section split as
	 * loadLevelData. Each part is cleared just before its own section is decoded.
	 */
	void loadCodeEntries(int arrayA,int entry)
	{
		int[] sizes=new int[11];

		String table="CompressedRootData"+arrayA;
		String line="";
		String alphabetA="";
		String alphabetB="";
		String alphabetC="";
		String alphabetD="";
		String alphabetE="";

		if(arrayA==1)
		{
			line=CompressedRootData1.entries[entry];
			alphabetA=CompressedRootData1.alphabetA;
			alphabetB=CompressedRootData1.alphabetB;
			alphabetC=CompressedRootData1.alphabetC;
			alphabetD=CompressedRootData1.alphabetD;
			alphabetE=CompressedRootData1.alphabetE;
		}
		else if(arrayA==2)
		{
			line=CompressedRootData2.entries[entry];
			alphabetA=CompressedRootData2.alphabetA;
			alphabetB=CompressedRootData2.alphabetB;
			alphabetC=CompressedRootData2.alphabetC;
			alphabetD=CompressedRootData2.alphabetD;
			alphabetE=CompressedRootData2.alphabetE;
		}
		else if(arrayA==3)
		{
			line=CompressedRootData3.entries[entry];
			alphabetA=CompressedRootData3.alphabetA;
			alphabetB=CompressedRootData3.alphabetB;
			alphabetC=CompressedRootData3.alphabetC;
			alphabetD=CompressedRootData3.alphabetD;
			alphabetE=CompressedRootData3.alphabetE;
		}
		else if(arrayA==4)
		{
			line=CompressedRootData4.entries[entry];
			alphabetA=CompressedRootData4.alphabetA;
			alphabetB=CompressedRootData4.alphabetB;
			alphabetC=CompressedRootData4.alphabetC;
			alphabetD=CompressedRootData4.alphabetD;
			alphabetE=CompressedRootData4.alphabetE;
		}
		else if(arrayA==5)
		{
			line=CompressedRootData5.entries[entry];
			alphabetA=CompressedRootData5.alphabetA;
			alphabetB=CompressedRootData5.alphabetB;
			alphabetC=CompressedRootData5.alphabetC;
			alphabetD=CompressedRootData5.alphabetD;
			alphabetE=CompressedRootData5.alphabetE;
		}
		else if(arrayA==6)
		{
			line=CompressedRootData6.entries[entry];
			alphabetA=CompressedRootData6.alphabetA;
			alphabetB=CompressedRootData6.alphabetB;
			alphabetC=CompressedRootData6.alphabetC;
			alphabetD=CompressedRootData6.alphabetD;
			alphabetE=CompressedRootData6.alphabetE;
		}
		else if(arrayA==7)
		{
			line=CompressedRootData7.entries[entry];
			alphabetA=CompressedRootData7.alphabetA;
			alphabetB=CompressedRootData7.alphabetB;
			alphabetC=CompressedRootData7.alphabetC;
			alphabetD=CompressedRootData7.alphabetD;
			alphabetE=CompressedRootData7.alphabetE;
		}
		else if(arrayA==8)
		{
			line=CompressedRootData8.entries[entry];
			alphabetA=CompressedRootData8.alphabetA;
			alphabetB=CompressedRootData8.alphabetB;
			alphabetC=CompressedRootData8.alphabetC;
			alphabetD=CompressedRootData8.alphabetD;
			alphabetE=CompressedRootData8.alphabetE;
		}
		else if(arrayA==9)
		{
			line=CompressedRootData9.entries[entry];
			alphabetA=CompressedRootData9.alphabetA;
			alphabetB=CompressedRootData9.alphabetB;
			alphabetC=CompressedRootData9.alphabetC;
			alphabetD=CompressedRootData9.alphabetD;
			alphabetE=CompressedRootData9.alphabetE;
		}

		String lineA="";
		String lineB="";
		String lineC="";
		String lineD="";
		String lineE="";

		// Uses the same '#' cuts as loadLevelData, except that the third cut compares against the
		// shortened remainder: in "A#B#C#", section three is "C#".
		if(line.length()>0)
		{
			int position=line.indexOf("#");
			lineA=line.substring(0,position);
			line=line.substring(position+1);

			    position=line.indexOf("#");
			lineB=line.substring(0,position);
			line=line.substring(position+1);

			position=line.indexOf("#");
			if((position<0)||(position>=line.length()-1)) lineC=line;
			else
			{
				lineC=line.substring(0,position);
				line=line.substring(position+1);
				position=line.indexOf("#");

				if((position<0)||(position>=line.length()-1))
				{
					if (position==0) lineD="";
					else lineD=line;
				}
				else
				{
					lineD=line.substring(0,position);
					if((position<0)||(position>=line.length()-1)) lineE=line;
					else lineE=line.substring(position+1);
				}
			}
		}
		if(this.maxLevel==9) this.fillGridColumns(arrayA);
		else if(this.maxLevel==10) this.fillGridRows(arrayA);

		if(lineA.length()==0)
		{
			this.outputA="";
			this.outputB="";
		}
		
		else
		{
			this.partIndex=-1;
			clearCharMap();
			buildCharMap(alphabetA);

			int digit=0;
			this.outputA="";
			this.outputB="";
			this.offset=digit+0;
			this.prefix="";
			this.lastOutput="";
			String occa=encodeString(lineA);
			// Each non-empty section overwrites config.values[arrayA][0], leaving the last
			// non-empty section's word count.
			sizes[arrayA]=dispatchDecode(occa,arrayA,0,0);
			this.config.values[arrayA][0] =sizes[arrayA];
		}
		if(lineB.length()==0) 
		{
			this.partsA[0]="";
			this.partsB[0]="";
		}
		else
		{

			this.partIndex=0;
			clearCharMap();
			buildCharMap(alphabetB);

			int digit=0;
			this.offset=digit+0;
			this.prefix="";
			this.lastOutput="";
			this.partsA[0]="";
			this.partsB[0]="";
			String occb=encodeString(lineB);
			sizes[arrayA]=dispatchDecode(occb,arrayA,0,0);
			this.config.values[arrayA][0] =sizes[arrayA];
		}
		if(lineC.length()==0)
		{
			this.partsA[1]="";
			this.partsB[1]="";
		}
		else
		{
			this.partIndex=1;
			clearCharMap();
			buildCharMap(alphabetC);

			int digit=0;
			this.offset=digit+0;
			this.prefix="";
			this.lastOutput="";
			this.partsA[1]="";
			this.partsB[1]="";
			String occc=encodeString(lineC);
			sizes[arrayA]=dispatchDecode(occc,arrayA,0,0);
			this.config.values[arrayA][0] =sizes[arrayA];
		}
		if(lineD.length() == 0)
		{
			this.partsA[2]="";
			this.partsB[2]="";
		}
		else
		{
			this.partIndex=2;

			clearCharMap();
			buildCharMap(alphabetD);

			int digit=0;
			this.offset=digit+0;
			this.prefix="";
			this.lastOutput="";
			this.partsA[2]="";
			this.partsB[2]="";
			String occe=encodeString(lineD);
			sizes[arrayA]=dispatchDecode(occe,arrayA,0,0);
			this.config.values[arrayA][0] =sizes[arrayA];
		}
		if(lineE.length() ==0)
		{
			this.partsA[3]="";
			this.partsB[3]="";
		}
		else
		{
			this.partIndex=3;

			clearCharMap();
			buildCharMap(alphabetE);

			int digit=0;
			this.offset=digit+0;
			this.prefix="";
			this.lastOutput="";
			this.partsA[3]="";
			this.partsB[3]="";
			String occf=encodeString(lineE);
			sizes[arrayA]=dispatchDecode(occf,arrayA,0,0);
			this.config.values[arrayA][0] =sizes[arrayA];
		}
	}

	/**
	 * Decodes slices[arrayB][record] of data class arrayA. thresholds and offsets are rebuilt from
	 * the current config.depth and LookupData on every call. Each section is a list of
	 * '!'-terminated slices, and only one slice is decoded: the one after the first
	 * maxLevel-pitch '!'. With maxLevel 9 and pitch 7, that is the third slice. A pitch of
	 * maxLevel or more picks the first slice. A pitch of 0 or less decodes nothing and stores a
	 * count of 0, as does a slice with no closing '!'.
	 */
	void loadCodeSlices(int arrayA,int arrayB,int record,int pitch)
	{
		int[] sizes=new int[11];
		this.thresholds=new int[this.config.depth+1];
		this.offsets=new int[this.config.depth+1];

		for(int level=0;level<=this.config.depth;level++)
		{
			this.thresholds[level]=0;
			for(int m=0;m<level;m++)
			{
				this.thresholds[level]+=LookupData.heights[m];
			}
			this.offsets[level]=(LookupData.widths[level]-this.thresholds[level]);
		}

		String tableID="CompressedRootData"+arrayA;

		String occa="";
		String alphabetA="";
		String alphabetB="";
		String alphabetC="";
		String alphabetD="";
		String alphabetE="";

		if(arrayA==1)
		{
			occa=CompressedRootData1.slices[arrayB][record];
			alphabetA=CompressedRootData1.alphabetA;
			alphabetB=CompressedRootData1.alphabetB;
			alphabetC=CompressedRootData1.alphabetC;
			alphabetD=CompressedRootData1.alphabetD;
			alphabetE=CompressedRootData1.alphabetE;
		}
		
		else if(arrayA==2)
		{
			occa=CompressedRootData2.slices[arrayB][record];
			alphabetA=CompressedRootData2.alphabetA;
			alphabetB=CompressedRootData2.alphabetB;
			alphabetC=CompressedRootData2.alphabetC;
			alphabetD=CompressedRootData2.alphabetD;
			alphabetE=CompressedRootData2.alphabetE;
		}
		
		else if(arrayA==3)
		{
			occa=CompressedRootData3.slices[arrayB][record];
			alphabetA=CompressedRootData3.alphabetA;
			alphabetB=CompressedRootData3.alphabetB;
			alphabetC=CompressedRootData3.alphabetC;
			alphabetD=CompressedRootData3.alphabetD;
			alphabetE=CompressedRootData3.alphabetE;
		}
		
		else if(arrayA==4)
		{
			occa=CompressedRootData4.slices[arrayB][record];
			alphabetA=CompressedRootData4.alphabetA;
			alphabetB=CompressedRootData4.alphabetB;
			alphabetC=CompressedRootData4.alphabetC;
			alphabetD=CompressedRootData4.alphabetD;
			alphabetE=CompressedRootData4.alphabetE;
		}
		
		else if(arrayA==5)
		{
			occa=CompressedRootData5.slices[arrayB][record];
			alphabetA=CompressedRootData5.alphabetA;
			alphabetB=CompressedRootData5.alphabetB;
			alphabetC=CompressedRootData5.alphabetC;
			alphabetD=CompressedRootData5.alphabetD;
			alphabetE=CompressedRootData5.alphabetE;
		}
		
		else if(arrayA==6)
		{
			occa=CompressedRootData6.slices[arrayB][record];
			alphabetA=CompressedRootData6.alphabetA;
			alphabetB=CompressedRootData6.alphabetB;
			alphabetC=CompressedRootData6.alphabetC;
			alphabetD=CompressedRootData6.alphabetD;
			alphabetE=CompressedRootData6.alphabetE;
		}
		
		else if(arrayA==7)
		{
			occa=CompressedRootData7.slices[arrayB][record];
			alphabetA=CompressedRootData7.alphabetA;
			alphabetB=CompressedRootData7.alphabetB;
			alphabetC=CompressedRootData7.alphabetC;
			alphabetD=CompressedRootData7.alphabetD;
			alphabetE=CompressedRootData7.alphabetE;
		}
		
		else if(arrayA==8)
		{
			occa=CompressedRootData8.slices[arrayB][record];
			alphabetA=CompressedRootData8.alphabetA;
			alphabetB=CompressedRootData8.alphabetB;
			alphabetC=CompressedRootData8.alphabetC;
			alphabetD=CompressedRootData8.alphabetD;
			alphabetE=CompressedRootData8.alphabetE;
		}
		
		else if(arrayA==9)
		{
			occa=CompressedRootData9.slices[arrayB][record];
			alphabetA=CompressedRootData9.alphabetA;
			alphabetB=CompressedRootData9.alphabetB;
			alphabetC=CompressedRootData9.alphabetC;
			alphabetD=CompressedRootData9.alphabetD;
			alphabetE=CompressedRootData9.alphabetE;
		}
		
		String occb="";
		String occc="";
		String occd="";
		String occe="";
		String occf="";

		// Uses the same '#' cuts as loadCodeEntries.
		if(occa.length()>0)
		{
			int index=occa.indexOf("#");
			occb=occa.substring(0,index);
			occa=occa.substring(index+1);

			   index=occa.indexOf("#");
			occc=occa.substring(0,index);
			occa=occa.substring(index+1);
			index=occa.indexOf("#");

			if((index<0)||(index>=occa.length()-1))
			{
				occd=occa;
			}
			else
			{
				occd=occa.substring(0,index);
				occa=occa.substring(index+1);
				index=occa.indexOf("#");

				if((index<0)||(index>=occa.length()-1)) 
				{
					if (index==0) occe="";
					else occe=occa;
				}
				else
				{
					occe=occa.substring(0,index);
					if((index<0)||(index>=occa.length()-1)) occf=occa;
					else occf=occa.substring(index+1);
				}
			}
		}
		
		if(this.maxLevel==9) this.fillGridColumns(arrayA);
		else if(this.maxLevel==10) this.fillGridRows(arrayA);

		if(occb.length()==0)
		{
			this.outputA="";
			this.outputB="";
		}
		else
		{
			this.partIndex=-1;
			clearCharMap();
			buildCharMap(alphabetA);
			this.outputA="";
			this.outputB="";
			this.offset=0;
			this.prefix="";
			this.lastOutput="";
			// skip the "!"-separated slices above the requested depth
			int skipCount=maxLevel-pitch;
			int start=-1;
			// indexOf returns -1 when there are fewer '!' than skipCount, which resets start and
			// restarts the search from the beginning. With "s1!s2!" and skipCount 3, start becomes
			// 2, then 5, then -1, so the first slice "s1" is decoded.
			if(skipCount>0) for(int n=1;n<=skipCount;n++) start=occb.indexOf("!",start+1);
			int count=0;
			if(pitch>0)
			{
				int from=start+1;
				int end=occb.indexOf("!",from);
				if(end>=0)
				{
					// arrayB is passed as the flag argument, where the other loaders pass 0.
					count=dispatchDecode(encodeString(occb.substring(from,end)),arrayA,arrayB,0);
					occb.indexOf("!",end+1);
				}
			}
			sizes[arrayA]=count;
			this.config.values[arrayA][0]=count;
		}
		if(occc.length()==0)
		{
			this.partsA[0]="";
			this.partsB[0]="";
		}
		else
		{
			// Parts for sections two to five are appended to without clearing; setupDecoding
			// empties them first, so loadCodeSlices needs to be reached through it.
			this.partIndex=0;
			clearCharMap();
			buildCharMap(alphabetB);
			this.offset=0;
			this.prefix="";
			this.lastOutput="";
			int skipCount=maxLevel-pitch;
			int start=-1;
			if(skipCount>0) for(int n=1;n<=skipCount;n++) start=occc.indexOf("!",start+1);
			int count=0;
			if(pitch>0)
			{
				int from=start+1;
				int end=occc.indexOf("!",from);
				if(end>=0)
				{
					count=dispatchDecode(encodeString(occc.substring(from,end)),arrayA,arrayB,0);
					occc.indexOf("!",end+1);
				}
			}
			sizes[arrayA]=count;
			this.config.values[arrayA][0]=count;
		}
		if(occd.length()==0)
		{
			this.partsA[1]="";
			this.partsB[1]="";
		}
		else
		{
			this.partIndex=1;
			clearCharMap();
			buildCharMap(alphabetC);
			this.offset=0;
			this.prefix="";
			this.lastOutput="";
			int skipCount=maxLevel-pitch;
			int start=-1;
			if(skipCount>0) for(int n=1;n<=skipCount;n++) start=occd.indexOf("!",start+1);
			int count=0;
			if(pitch>0)
			{
				int from=start+1;
				int end=occd.indexOf("!",from);
				if(end>=0)
				{
					count=dispatchDecode(encodeString(occd.substring(from,end)),arrayA,arrayB,0);
					occd.indexOf("!",end+1);
				}
			}
			sizes[arrayA]=count;
			this.config.values[arrayA][0]=count;
		}
		if(occe.length()==0)
		{
			this.partsA[2]="";
			this.partsB[2]="";
		}
		else
		{
			this.partIndex=2;
			clearCharMap();
			buildCharMap(alphabetD);
			this.offset=0;
			this.prefix="";
			this.lastOutput="";
			int skipCount=maxLevel-pitch;
			int start=-1;
			if(skipCount>0) for(int n=1;n<=skipCount;n++) start=occe.indexOf("!",start+1);
			int count=0;
			if(pitch>0)
			{
				int from=start+1;
				int end=occe.indexOf("!",from);
				if(end>=0)
				{
					count=dispatchDecode(encodeString(occe.substring(from,end)),arrayA,arrayB,0);
					occe.indexOf("!",end+1);
				}
			}
			sizes[arrayA]=count;
			this.config.values[arrayA][0]=count;
		}
		if(occf.length()==0)
		{
			this.partsA[3]="";
			this.partsB[3]="";
		}
		else
		{
			this.partIndex=3;
			clearCharMap();
			buildCharMap(alphabetE);
			this.offset=0;
			this.prefix="";
			this.lastOutput="";
			int skipCount=maxLevel-pitch;
			int start=-1;
			if(skipCount>0) for(int n=1;n<=skipCount;n++) start=occf.indexOf("!",start+1);
			int count=0;
			if(pitch>0)
			{
				int from=start+1;
				int end=occf.indexOf("!",from);
				if(end>=0)
				{
					count=dispatchDecode(encodeString(occf.substring(from,end)),arrayA,arrayB,0);
					occf.indexOf("!",end+1);
				}
			}
			sizes[arrayA]=count;
			this.config.values[arrayA][0]=count;
		}
	}

	/**
	 * Decodes the tone section (textEntries) of class a, page b, tone c into the result fields.
	 */
	public void composeTone(int a,int b,int c)
	{
		setupSliceDecoding(a,b,c);
		// Later decodes replace outputA and outputB rather than changing them, so these copies
		// stay as they are; the header results are the live partsA/partsB arrays.
		resultText=outputA;
		resultCodes=outputB;
	}

	/**
	 * Decodes the pitch section (slices) of class a, page b, tone c, slice d into the result
	 * fields.
	 */
	public void composePitch(int a,int b,int c,int d)
	{
		setupDecoding(a,b,c,d);
		resultText=outputA;
		resultCodes=outputB;
	}

	/**
	 * Prepares a text-entry decode for composeTone the same way setupDecoding does, then runs
	 * loadTextEntries for class arrayA, page arrayB and tone. Always returns true.
	 */
	public boolean setupSliceDecoding(int arrayA,int arrayB,int tone)
	{
		
		int[] table=new int[11];
		
		for(int k=0;k<=maxLevel;k++)
		{
			table[k]=this.config.values[k][0];
		}
		
		this.partsA[0]="";
		this.partsB[0]="";
		this.partsA[1]="";
		this.partsB[1]="";
		this.partsA[2]="";
		this.partsB[2]="";
		this.partsA[3]="";
		this.partsB[3]="";
		this.outputA="";
		this.outputB="";

		this.charBuffer=new String[Segment.alphabet.length()];
		this.length=Segment.alphabet.length();
		for(int m=0;m<this.length;m++)
		{
			this.charBuffer[m]="";
			this.charBuffer[m]+=(char)Segment.alphabet.charAt(m);
		}
		loadTextEntries(arrayA,arrayB,tone);
		
		return true;
	}

	/**
	 * Builds one word for the separator splitter. With editor variants present and a number field
	 * longer than two characters, the second character minus 1 is the variant and decoding uses
	 * the rest: "x312" gives variant 2 and number adjustOffset(12). Only a kept word advances
	 * offset and lastOutput, though the prefix moves on either way. The count grows for every
	 * parsed word, kept or filtered; a parse failure returns the count unchanged.
	 */
	int decodeLeaf(String sequence,String token,int position,int decodedCount)
	{
		int digitB=0;
		int flag2=0;
		try
		{
			if((settings.variantCount >0)&&(sequence.length()>2))
			{
				digitB=Integer.parseInt(""+sequence.charAt(1))-1;
				sequence=sequence.substring(2);
			}
			flag2=adjustOffset(Integer.parseInt(sequence));
		}catch(Exception localException)
		{
			return decodedCount;
		}
		
		String resultB;
		if (inputMode==4) resultB=applyLevel(token,position);
		else resultB=applyPrefix(token,position,this.level);

		int offsetA=this.offset+this.lastOutput.length();
		if(appendFourChars(resultB,offsetA,flag2,digitB)>0)
		{
			this.lastOutput=resultB;
			this.offset=offsetA;
		}
		decodedCount+=1;
		

		return decodedCount;
	}

	/**
	 * Decodes CompressedRootData{arrayA}.textEntries[arrayB][arrayC] with the same '#' cuts as
	 * loadCodeEntries and the same section routing.
	 */
	void loadTextEntries(int arrayA,int arrayB,int arrayC)
	{
		int[] sizes=new int[11];

		String line="CompressedRootData"+arrayA;
		String occa="";
		String alphabetA="";
		String alphabetB="";
		String alphabetC="";
		String alphabetD="";
		String alphabetE="";

		if(arrayA==1)
		{
			occa=CompressedRootData1.textEntries[arrayB][arrayC];
			alphabetA=CompressedRootData1.alphabetA;
			alphabetB=CompressedRootData1.alphabetB;
			alphabetC=CompressedRootData1.alphabetC;
			alphabetD=CompressedRootData1.alphabetD;
			alphabetE=CompressedRootData1.alphabetE;
		}
		
		else if(arrayA==2)
		{
			occa=CompressedRootData2.textEntries[arrayB][arrayC];
			alphabetA=CompressedRootData2.alphabetA;
			alphabetB=CompressedRootData2.alphabetB;
			alphabetC=CompressedRootData2.alphabetC;
			alphabetD=CompressedRootData2.alphabetD;
			alphabetE=CompressedRootData2.alphabetE;
		}
		
		else if(arrayA==3)
		{
			occa=CompressedRootData3.textEntries[arrayB][arrayC];
			alphabetA=CompressedRootData3.alphabetA;
			alphabetB=CompressedRootData3.alphabetB;
			alphabetC=CompressedRootData3.alphabetC;
			alphabetD=CompressedRootData3.alphabetD;
			alphabetE=CompressedRootData3.alphabetE;
		}
		
		else if(arrayA==4)
		{
			occa=CompressedRootData4.textEntries[arrayB][arrayC];
			alphabetA=CompressedRootData4.alphabetA;
			alphabetB=CompressedRootData4.alphabetB;
			alphabetC=CompressedRootData4.alphabetC;
			alphabetD=CompressedRootData4.alphabetD;
			alphabetE=CompressedRootData4.alphabetE;
		}
		
		else if(arrayA==5)
		{
			occa=CompressedRootData5.textEntries[arrayB][arrayC];
			alphabetA=CompressedRootData5.alphabetA;
			alphabetB=CompressedRootData5.alphabetB;
			alphabetC=CompressedRootData5.alphabetC;
			alphabetD=CompressedRootData5.alphabetD;
			alphabetE=CompressedRootData5.alphabetE;
		}
		
		else if(arrayA==6)
		{
			occa=CompressedRootData6.textEntries[arrayB][arrayC];
			alphabetA=CompressedRootData6.alphabetA;
			alphabetB=CompressedRootData6.alphabetB;
			alphabetC=CompressedRootData6.alphabetC;
			alphabetD=CompressedRootData6.alphabetD;
			alphabetE=CompressedRootData6.alphabetE;
		}
		
		else if(arrayA==7)
		{
			occa=CompressedRootData7.textEntries[arrayB][arrayC];
			alphabetA=CompressedRootData7.alphabetA;
			alphabetB=CompressedRootData7.alphabetB;
			alphabetC=CompressedRootData7.alphabetC;
			alphabetD=CompressedRootData7.alphabetD;
			alphabetE=CompressedRootData7.alphabetE;
		}
		
		else if(arrayA==8)
		{
			occa=CompressedRootData8.textEntries[arrayB][arrayC];
			alphabetA=CompressedRootData8.alphabetA;
			alphabetB=CompressedRootData8.alphabetB;
			alphabetC=CompressedRootData8.alphabetC;
			alphabetD=CompressedRootData8.alphabetD;
			alphabetE=CompressedRootData8.alphabetE;
		}
		
		else if(arrayA==9)
		{
			occa=CompressedRootData9.textEntries[arrayB][arrayC];
			alphabetA=CompressedRootData9.alphabetA;
			alphabetB=CompressedRootData9.alphabetB;
			alphabetC=CompressedRootData9.alphabetC;
			alphabetD=CompressedRootData9.alphabetD;
			alphabetE=CompressedRootData9.alphabetE;
		}
		
		String occb="";
		String occc="";
		String occd="";
		String occe="";
		String occf="";

		if(occa.length()>0)
		{
			int index=occa.indexOf("#");
			occb=occa.substring(0,index);
			occa=occa.substring(index+1);

			index=occa.indexOf("#");
			occc=occa.substring(0,index);
			occa=occa.substring(index+1);

			index=occa.indexOf("#");
			if((index<0)||(index>=occa.length()-1)) occd=occa;
			else
			{
				occd=occa.substring(0,index);
				occa=occa.substring(index+1);
				index=occa.indexOf("#");

				if((index<0)||(index>=occa.length()-1))
				{
					if (index==0)occe=""; else occe=occa;
				}
				
				else
				{
					occe=occa.substring(0,index);
					if((index<0)||(index>=occa.length()-1)) occf=occa;
					else occf=occa.substring(index+1);
				}
			}
		}
		if(this.maxLevel==9) this.fillGridColumns(arrayA);
		else if(this.maxLevel==10) this.fillGridRows(arrayA);
		String str1;

		if(occb.length()==0)
		{
			this.outputA="";
			this.outputB="";
		}
		
		else
		{
			this.partIndex=-1;

			clearCharMap();
			buildCharMap(alphabetA);

			int digit=0;
			this.offset=digit+0;
			this.prefix="";
			this.lastOutput="";
			this.outputA="";
			this.outputB="";
			str1=encodeString(occb);
			sizes[arrayA]=dispatchDecode(str1,arrayA,0,0);
			this.config.values[arrayA][0] =sizes[arrayA];
		}
		
		// This section and the three after it have no else branch, so an empty one keeps the empty
		// string setupSliceDecoding left in its slot.
		if(occc.length()>0)
		{
			this.partIndex=0;
			
			// The grid is refilled before each further section as well; for a given class each
			// fill writes the same letters.
			if(this.maxLevel==9) this.fillGridColumns(arrayA);
			else if(this.maxLevel==10) this.fillGridRows(arrayA);

			clearCharMap();
			buildCharMap(alphabetB);

			this.partsA[0]="";
			this.partsB[0]="";

			int digit=0;
			this.offset=digit+0;
			this.prefix="";
			this.lastOutput="";
			String encodedC=encodeString(occc);
			sizes[arrayA]=dispatchDecode(encodedC,arrayA,0,0);
			this.config.values[arrayA][0] =sizes[arrayA];
		}
		
		if(occd.length()>0)
		{
			this.partIndex=1;
			if(this.maxLevel==9) this.fillGridColumns(arrayA);
			else if(this.maxLevel==10) this.fillGridRows(arrayA);

			clearCharMap();
			buildCharMap(alphabetC);

			this.partsA[1]="";
			this.partsB[1]="";
			int digit=0;
			this.offset=digit+0;
			this.prefix="";
			this.lastOutput="";
			String encodedD=encodeString(occd);
			sizes[arrayA]=dispatchDecode(encodedD,arrayA,0,0);
			this.config.values[arrayA][0] =sizes[arrayA];
		}
		if(occe.length()>0)
		{
			this.partIndex=2;
			if(this.maxLevel==9) this.fillGridColumns(arrayA);
			else if(this.maxLevel==10) this.fillGridRows(arrayA);
			clearCharMap();
			buildCharMap(alphabetD);

			this.partsA[2]="";
			this.partsB[2]="";
			int digit=0;
			this.offset=digit+0;
			this.prefix="";
			this.lastOutput="";
			String encodedE=encodeString(occe);
			sizes[arrayA]=dispatchDecode(encodedE,arrayA,0,0);
			this.config.values[arrayA][0] =sizes[arrayA];
		}
		
		if(occf.length()>0)
		{
			this.partIndex = 3;
			if(this.maxLevel==9) this.fillGridColumns(arrayA);
			else if(this.maxLevel==10) this.fillGridRows(arrayA);
			clearCharMap();
			buildCharMap(alphabetE);

			this.partsA[3]="";
			this.partsB[3]="";

			int digit=0;
			this.offset=digit+0;
			this.prefix="";
			this.lastOutput="";
			String encodedF=encodeString(occf);
			sizes[arrayA]=dispatchDecode(encodedF,arrayA,0,0);
			this.config.values[arrayA][0] =sizes[arrayA];
		}
	}
}
