/*
 * Holds static lookup tables: codes, names, flags, link matrices, start and end values, sizes and
 * nested page lists. The static block leaves the arrays null and groups and pages as empty lists,
 * so callers must fill them before reading.
 */
package lfs.kboardfourdemo.keyboard.layout.tables.data.lookup;

import java.util.ArrayList;

public class LookupData {

	public static String prefix = "";

	public static int[] codes;
	public static String[] names;
	
	public static int[] flags;
	public static int count;

	public static int[][] linkCounts;
	public static ArrayList<ArrayList<Integer>> groups = new ArrayList<ArrayList<Integer>>();

	public static String[] labels;

	public static int[][] lastLinks;
	public static int[][] firstLinks;

	public static char[] chars;
	public static String keyText;
	public static String labelText;
	public static String endMarker;

	public static long[] starts;
	public static long[] ends;
	public static int[] widths;
	public static int[] heights;

	public static ArrayList<ArrayList<ArrayList<String>>> pages;

	static {
		firstLinks = lastLinks = null;
		chars = null;
		keyText = "";
		labelText = "";
		// endMarker is the only string that starts non-empty.
		endMarker = "endDataRefinementStrVal";
		starts = null;
		ends = null;
		widths = null;
		heights = null;
		pages = new ArrayList<ArrayList<ArrayList<String>>>();
	}
}
