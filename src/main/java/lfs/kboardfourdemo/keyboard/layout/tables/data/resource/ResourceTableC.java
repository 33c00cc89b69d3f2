package lfs.kboardfourdemo.keyboard.layout.tables.data.resource;

public class ResourceTableC {

	public static String defaultText = "";
	/**
	 * Every slot starts null, not empty. The eleven-per-dimension sizes are unrelated to rowCount
	 * 6 and columnCount 20.
	 */
	public static String[] texts = new String[11];

	public static String[][] grid = new String[11][11];
	public static String[][] altGrid = new String[11][11];
	public static String[] labels = new String[11];
	public static String[][] matrix = new String[11][11];

	public static String codeA = "";
	public static String codeB = "";
	public static String codeC = "";
	public static String codeD = "";
	public static String codeE = "";

	public static int rowCount = 6;
	public static int columnCount = 20;

	
}
