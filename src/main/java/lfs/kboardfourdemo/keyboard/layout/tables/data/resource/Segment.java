package lfs.kboardfourdemo.keyboard.layout.tables.data.resource;

/**
 * Decoder settings of CompressedRootTable. depth is the number of id levels used by
 * adjustOffset, values[k][0] the entry count of the last section decoded for data class k
 * (k from 0 to 10, the range of CompressedRootTable's sizes arrays), and alphabet the pair-token
 * characters that each section's alphabetA..E strings expand (every char below 256).
 */
public class Segment
{
	public static String alphabet="";

	public int depth=1;
	public int[][] values=new int[11][1];
}
