/*
 * Static, writable table data with no methods: rootData and the five alphabet strings start as "",
 * and every slot of the 11-slot and 11-by-11 arrays starts as null until assigned.
 */
package lfs.kboardfourdemo.keyboard.layout.tables.data.resource;

public class CompressedRootData2 {

	public static String rootData = "";
	public static String[] entries = new String[11];

	public static String[][] slices = new String[11][11];
	public static String[][] textEntries = new String[11][11];
	public static String[] labels = new String[11];
	public static String[][] subLabels = new String[11][11];

	public static String alphabetA = "";
	public static String alphabetB = "";
	public static String alphabetC = "";
	public static String alphabetD = "";
	public static String alphabetE = "";

	/**
	 * Fixed starting values, not tied to the 11-slot size of the arrays above.
	 */
	public static int rowCount = 6;
	public static int columnCount = 20;

	
}
