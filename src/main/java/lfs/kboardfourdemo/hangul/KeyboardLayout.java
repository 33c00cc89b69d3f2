/*
 * Holds static text buffers, counters and symbol strings shared by keyboard layouts, plus
 * per-instance state set by the constructor. The static block runs initBuffers once at class load,
 * and initBuffers can be called again to reset that shared state. attach reads this module's entry
 * in SpanTextHelper.moduleStates and, when it is nonzero, replaces the shared current instance
 * with a CharSetTables built on the given editor. Most other methods here return 0 or do nothing.
 */
package lfs.kboardfourdemo.hangul;

import lfs.kboardfourdemo.SpanTextHelper;
import lfs.kboardfourdemo.input.KeyboardConfig;
import lfs.kboardfourdemo.input.TextEditor;

public class KeyboardLayout extends KeyboardConfig { // KeyboardConfig 클래스를 확장

	public static String symbolA = "\u00e2\u2021\ufffd";
	public static String symbolB = "\u00e2\u2020\u00b2";
	public static String symbolC = "\u00e2\u2020\u00b2";
	public static String blankD = "";
	public static String prevMark = "<<";
	public static String symbolF = "\u00e2\ufffd\u2039";
	public static String textA;
	public static String textB;
	public static int counterD;
	public static int counterE;
	public static int counterF;
	public static int counterG;
	public static String bufferH = "";
	public static String bufferI = "";
	public static StringBuffer bufferJ;
	public static StringBuffer bufferK;
	public static StringBuffer bufferL;
	public static StringBuffer bufferM;
	public static int level = 1;
	public static int tick = 0;
	public static String labelU = "";
	public static String labelY = "\u00e2\u2021\ufffd\u00e2\u2021\u2018\u00e2\u2020\u00b2\u00e2\u2021\u00a7\u00e2\u2021\u00a6\u00e2\u0152\u00ab\u00e2\u0152\u00b4\u00e2\u02dc\u00b8";
	public static String labelZ = "\u00e2\u2021\u00a7";
	/**
	 * This is built during class loading, before the static block runs; the constructor touches no
	 * static buffers, so initBuffers need not have run yet.
	 */
	public static KeyboardLayout current = new KeyboardLayout();

	static {
		initBuffers();
	}

	protected final int code;
	public boolean active;
	public int index;
	public int mode;
	public boolean enabled;
	public int phase;
	public int step;

	public TextEditor listener;
	// Index of this module in SpanTextHelper.moduleStates.
	public int moduleId = 0;

	// 파라메타없는 생성자
	public KeyboardLayout() {
		code = 103;
		active = false; // 활성화는 false
		index = -1;
		mode = -1;
		enabled = false;
		phase = 0;
		step = 1;
		listener = null;
	}

	/**
	 * 빌더 초기화
	 */
	public static void initBuffers() {
		textA = "";
		textB = "";
		counterD = 0;
		counterE = 0;
		counterF = 0;
		counterG = 0;
		bufferM = null;
		bufferL = null;
		bufferM = new StringBuffer();
		// Each of the four buffers reserves 1500 characters, so appends up to that length do not
		// regrow it.
		bufferM.ensureCapacity(1500);
		bufferL = new StringBuffer();
		bufferL.ensureCapacity(1500);
		bufferK = new StringBuffer();
		bufferK.ensureCapacity(1500);
		bufferJ = new StringBuffer();
		bufferJ.ensureCapacity(1500);
		bufferH = "";
	}

	public int process(int action, String[][] stl, String[][] sttl, int idx) {
		return 0;
	}

	public int parseAt(String str, int index) {
		return 0;
	}

	/**
	 * Reading the entry throws if moduleStates has none for moduleId. A zero entry leaves current
	 * unchanged and returns null.
	 */
	public KeyboardLayout attach(TextEditor ime) {
		// 모듈 상태가 0이면 연결하지 않는다
		if (SpanTextHelper.moduleStates.get(moduleId).intValue() == 0) {
			return null;
		}
		current = null;
		current = new CharSetTables(ime);
		// The editor is stored on this instance, while the returned instance gets it only through
		// its constructor.
		listener = ime;
		return current; // 새로 만든 인스턴스 리턴
	}

	public int getStatus() {
		return 0;
	}

	public void setListener(TextEditor ime) {
		listener = ime;
	}

	public int getCode() {
		return 0;
	}

	public void reset() {
	}

	public void release() {
	}

	public void setMessage(String newMsg) {
	}

	public int parse(String str) {
		return 0;
	}

	public void setLabel(String label) {
	}
}
