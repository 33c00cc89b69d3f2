/*
 * Traces a path of points into a connected line of grid points, derives per-point direction
 * features from a point list, and maps between path points, traced offsets and segment entries.
 * extractPoints joins consecutive path points with traceSegment into outputPoints and records in
 * positions where each path point starts. analyze copies a point list into xs and ys, runs the
 * angle, difference, sum and curvature passes in that order, and writes sums and angles into
 * resultPoints. The lookup methods read positions, resultPoints, inputPoints and the
 * SequenceEncoder results, so extractPoints, analyze and setPoints must run first. The buffers are
 * allocated once in the constructor and overwritten by each call, so results from one call last
 * only until the next.
 */
package lfs.kboardfourdemo.input2;

import java.util.ArrayList;

public class ContourAnalyzer {
	/**
	 * Capacity of every per-point array and of the traced output; analyze rejects counts at or
	 * above it, and traceSegment stops there.
	 */
	private static final int maxPoints = Path.maxDistance;
	private static final int ringSize = 512;
	private static final int segmentLimit = 10;
	private static final int windowSize = 10;
	private static final int groupLimit = 10;
	private static final int historySize = 1000;
	private static final int shortLimit = 5;
	public static final int MODE_RISING = 1;
	public static final int MODE_FALLING = 2;
	// Direction angle in degrees, indexed by the y and x differences offset by 8
	private static final int[][] angleTable = new int[][] 
				{
				  {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				  {0, 225, 229, 234, 240, 247, 254, 262, 270,
							278, 286, 293, 300, 306, 311, 315},
				  {0, 221, 225, 230, 236, 243, 252, 261, 270,
							279, 288, 297, 304, 310, 315, 319},
				  {0, 216, 220, 225, 231, 239, 248, 259, 270,
							281, 292, 301, 309, 315, 320, 324},
				  {0, 210, 214, 219, 225, 233, 243, 256, 270,
							284, 297, 307, 315, 321, 326, 330},
				  {0, 203, 207, 211, 217, 225, 236, 252, 270,
							288, 304, 315, 323, 329, 333, 337},
				  {0, 196, 198, 202, 207, 214, 225, 243, 270,
							297, 315, 326, 333, 338, 342, 344},
				  {0, 188, 189, 191, 194, 198, 207, 225, 270,
							315, 333, 342, 346, 349, 351, 352},
				  {0, 180, 180, 180, 180, 180, 180, 180,   0,
								0,   0,   0,   0,   0,   0,   0},
				  {0, 172, 171, 169, 166, 162, 153, 135,  90,
							45,  27,  18,  14,  11,   9,   8},
				  {0, 164, 162, 158, 153, 146, 135, 117,  90,
							63,  45,  34,  27,  22,  18,  16},
				  {0, 157, 153, 149, 143, 135, 124, 108, 90,
							72,  56,  45,  37,  31,  27,  23},
				  {0, 150, 146, 141, 135, 127, 117, 104, 90,
							76,  63,  53,  45,  39, 34,  30},
				  {0, 144, 140, 135, 129, 121, 112, 101, 90,
							79,  68,  59,  51,  45, 40,  36},
				  {0, 139, 135, 130, 124, 117, 108, 99,  90, 81,
							72,  63,  56,  50,  45,  41},
				  {0, 135, 131, 126, 120, 113, 106, 98,  90, 82,
							74,  67,  60,  54, 49,   45}
				};
	
	private int rangeLength;
	private int deltaMajor;
	private int deltaMinor;
	private int stepX;
	private int stepY;
	private int deltaRaw;
	private int signX;
	private int errorTerm;
	private int halfWindow;
	/**
	 * Set by setPoints and read by countAbove, which takes the column of the strongest entries
	 * from it.
	 */
	public Point2[] inputPoints;
	/**
	 * Set by computeTolerance and computeRange to 20 percent of the column and row spans of scan.
	 */
	int tolerance;
	int threshold;
	int maxY;
	int minY;
	int minX;
	int maxX;
	int rangeY;
	int rangeX;
	/**
	 * Bounds the searches over positions in findPeakIndex and findNearestPosition; it is set only
	 * by setPoints.
	 */
	int pointCount;
	Path scan;
	public int lastX = 0;
	public int lastY = 0;
	public final int STATE_NONE = 0;
	public final int STATE_ONE = 1;
	public final int STATE_TWO = 2;
	public final int STATE_THREE = 3;
	public final int STATE_FOUR = 4;
	public final int STATE_FIVE =5;
	public int cursor = 0;
	private int pending = 0;
	int[] ages = new int[historySize];
	int[] peakPositions = new int[historySize];
	int[] peakHeights = new int[historySize];
	int[] peakWidths = new int[historySize];
	private int generation = 1;
	/**
	 * Scratch points reused by crossProductAt so it allocates nothing; each call overwrites them.
	 */
	Point2 pointP = new Point2(-1, -1);
	Point2 pointQ = new Point2(-1, -1);
	Point2 pointR = new Point2(-1, -1);
	Controller profile;
	public SequenceEncoder segments;
	public int pointIndex;
	public int resultCount;
	/**
	 * Index of the last point given to analyze, so the feature passes work on indices 1 through
	 * length.
	 */
	public int length;
	private final int[] windowStarts;
	private final int [] windowEnds;
	private double[] tangentTable = null;
	public final int[] segmentStarts;
	public final int[] segmentEnds;
	public final int[] segmentTypes;
	/**
	 * Feature arrays are filled from index 1, with the ends left at 0 where the window of three
	 * points on each side does not fit.
	 */
	final int[] angleValues;
	private final int[] angleDiffs;
	private final int[] sumWindow;
	private final int[] curvature;
	/**
	 * deltaX holds column differences and deltaY holds row differences, each taken across six
	 * points.
	 */
	private final int[] deltaX;
	private final int[] deltaY;
	private final short[] xs;
	private final short[] ys;
	public final int[] pairStarts;
	public final int[] pairEnds;
	/**
	 * Copy of the angle differences for the first resultCount points, made by analyze.
	 */
	public final int[] markers;
	/**
	 * For each path point, the offset of its first traced point in outputPoints, or -1 when it was
	 * never traced.
	 */
	public final int[] positions;
	/**
	 * For each traced point, the index of the path point whose segment produced it, filled only by
	 * forward tracing.
	 */
	public final int[] backIndex;
	public final int[] groupA;
	public final int[] groupB;
	public final int[] groupC;
	public final int[] groupD;
	public final int[] shortA;
	public final int[] shortB;
	public final int[] shortC;
	public final int[] shortD;
	public final int[] shortE;
	public final int[] shortF;
	public final int[] shortG;
	public final int[] shortH;
	public final int[] widths;
	public final int[] heights;
	public final int[] areas;
	public final int[] spans;
	public final StringBuffer textBuffer;
	public final StringBuffer htmlBuffer;
	private final Point2[] ringBuffer;
	public final Point2[] candidatesA;
	public final Point2[] outputPoints;
	/**
	 * After analyze, row holds the five-point sum of angle differences and col holds the direction
	 * angle, both cast to short.
	 */
	public final Point2[] resultPoints;
	public final Point2[] pairPoints;
	public final Point2 maxPoint;
	public final Point2 minPoint;
	public final Point2 leftPoint;
	public final Point2 rightPoint;
	private final Point2 startPoint;
	private final Point2 endPoint;
	private final Point2 centerPoint;
	private final Point2 probePoint;
	private final Point2 prevPoint;
	private final Point2 nextPoint;
	private final Point2 cornerPoint;
	private final Point2 edgePoint;
	private final Point2 vertexPoint;
	private final Point2 tempA;
	private final Point2 tempB;
	private final Point2 tempC;
	private final Point2 tempD;
	private final Point2 tempE;
	private final Point2 tempF;
	private final Point2 tempG;
	final Workspace workspace;
	public int peakIndex;

	public int peakA;
	public int peakB;
	public int peakC;
	public int peakD;
	public int peakE;
	public int peakF;
	public int peakG;
	/**
	 * Allocates every buffer up front. positions, backIndex and markers start at -1, meaning
	 * unset, and the peak fields also start at -1. The tangent table ends with the last array
	 * assigned.
	 */
	ContourAnalyzer(SequenceEncoder segments, Controller profile) {
			this.profile = profile;
			this.segments = segments;
			this.pointIndex = 0;
			this.resultCount = 0;
			this.length = 0;
			this.windowStarts = new int[10];
			this.windowEnds = new int[10];
			this.tangentTable = null;
			this.tangentTable = new double[90];
			this.tangentTable = new double[] {0.0087,0.0261,0.0436,0.0611,0.0787,0.0962,0.1139,
					  0.1316, 0.1494,0.1673,0.1853,0.2034,0.2216,0.24,0.2586,0.2773,0.2962, 0.3152,
					  0.3345,0.3541,0.3738,0.3939,0.4142,0.4348,0.4557,0.4769,0.4985, 0.5205, 0.5429,
					  0.5657,0.5890,0.6128,0.6370,0.6618,0.6872,0.7132,0.7399,0.7673,0.7954, 0.8243,
					  0.8540,0.8847,0.9163,0.9489,0.9826,1.0176,1.0537,1.0913,1.1302,1.1708,1.213,
					  1.2571,1.3032,1.3514,1.4019,1.4550,1.5108,1.5696,1.6318,1.6976,1.7674,1.8417,1.9209,
					  2.0056,2.0965,2.1942,2.2998,2.4142,2.5386,2.6746,2.8239,2.9886,3.1715,3.3759,3.6058,
					  3.8667,4.1652,4.5107,4.9151,5.3955,5.9757,6.6911,7.5957,8.7768,10.385,12.706,16.349,22.903,38.188,114.58};	
			this.segmentStarts = new int[10];
			this.segmentEnds = new int[10];
			this.segmentTypes = new int[10];
			this.angleValues = new int[maxPoints];
			this.angleDiffs = new int[maxPoints];
			
			this.sumWindow = new int[maxPoints];
			this.curvature = new int[maxPoints];
			this.deltaX = new int[maxPoints];
			this.deltaY = new int[maxPoints];
			this.xs = new short[maxPoints];
			this.ys = new short[maxPoints];
			this.pairStarts = new int[20];
			this.pairEnds = new int[20];
			this.markers = new int[maxPoints];
			this.positions = new int[maxPoints];
			this.backIndex = new int[maxPoints];
			this.groupA = new int[10];
			this.groupB = new int[10];
			this.groupC = new int[10];
			this.groupD = new int[10];
			this.shortA = new int[5];
			this.shortB = new int[5];
			this.shortC = new int[5];
			this.shortD = new int[5];
			this.shortE = new int[5];
			this.shortF = new int[5];
			this.shortG = new int[5];
			this.shortH = new int[5];
			this.widths = new int[historySize];
			this.heights = new int[historySize];
			this.areas = new int[historySize];
			this.spans = new int[historySize];
			this.textBuffer = new StringBuffer();
			this.htmlBuffer = new StringBuffer();
			this.ringBuffer =  new Point2[ringSize];
			this.candidatesA = new Point2[maxPoints];
			this.outputPoints = new Point2[maxPoints];
			
			this.resultPoints = new Point2[maxPoints];
			for (int i = 0;i<maxPoints;i++) {
				positions[i] = -1;
				backIndex[i] = -1;
				markers[i] = -1;
				resultPoints[i] = new Point2();
				this.outputPoints[i] = new Point2();
				this.candidatesA[i] = new Point2();
			}
			this.pairPoints = new Point2[segmentLimit];
			for (int i = 0;i<segmentLimit;i++) {
				this.pairPoints[i] = new Point2();
			}
				
			for (int i = 0; i<512;i++) {
				this.ringBuffer[i] = new Point2();
			}
			this.maxPoint = new Point2();
			this.minPoint = new Point2();
			this.leftPoint = new Point2();
			this.rightPoint = new Point2();
			this.startPoint = new Point2();
			this.endPoint = new Point2();
			this.centerPoint = new Point2();
			this.probePoint = new Point2();
			this.prevPoint = new Point2();
			this.nextPoint = new Point2();
			this.cornerPoint = new Point2();
			this.edgePoint = new Point2();
			this.vertexPoint = new Point2();
			this.tempA = new Point2();
			this.tempB = new Point2();
			this.tempC = new Point2();
			this.tempD = new Point2();
			this.tempE = new Point2();
			this.tempF = new Point2();
			this.tempG = new Point2();
			this.workspace = new Workspace();
			this.peakIndex = -1;
			this.peakA = -1;
			this.peakB = -1;
			this.peakC = -1;
			this.peakD = -1;
			this.peakE = -1;
			this.peakF = -1;
			this.peakG = -1;
	}

	/**
	 * Loads three stored points by index into the scratch points and returns their cross product.
	 * For example, it gives 0 when point C lies on the line through A and B.
	 */
	private int crossProductAt(int indexA, int indexB, int indexC) {
		this.pointP.row = xs[indexA];
		this.pointP.col = ys[indexA];
		this.pointQ.row = xs[indexB];
		this.pointQ.col = ys[indexB];
		this.pointR.row = xs[indexC];
		this.pointR.col = ys[indexC];
		return crossProduct(pointP, pointQ, pointR);
	}
	
	/**
	 * Euclidean distance truncated toward zero, so (0,0) to (2,2) gives 2 rather than 2.83.
	 */
	public static int intDistance (Point2 p1, Point2 p2) {
		return (int) Math.sqrt( ( p2.row - p1.row )*( p2.row - p1.row ) + ( p2.col - p1.col )*( p2.col - p1.col ) );
	}
	
	/**
	 * Twice the signed area of triangle ABC: it is positive on one side of the line through A and
	 * B and negative on the other. For example, A=(0,0), B=(6,0) and C=(3,2) give 2*6 = 12, which
	 * is the chord length times the distance from the line.
	 */
	private int crossProduct(Point2 pointA, Point2 pointB, Point2 pointC) {
		return pointC.row * (pointA.col - pointB.col) + pointC.col * (pointB.row - pointA.row)
					+ pointA.row * pointB.col - pointB.row * pointA.col;
	}
	
	/**
	 * For example, (0,0) to (3,4) gives 5. Equal points return 0 before the square root is taken.
	 */
	public static double distance (Point2 p1, Point2 p2) {
		if ( p1.row == p2.row && p1.col == p2.col ) return 0;
		int distA = p2.row - p1.row;
		int distB = p2.col - p1.col;
		return Math.sqrt(distA * distA + distB * distB);
	}

	/**
	 * The order matters because each pass reads the array the previous one filled.
	 */
	private void computeFeatures() {
		computeAngles();
		computeAngleDiffs();
		computeSums();
		computeCurvature(); 
	}
	
	/**
	 * Zeroes indices 1 through length+1 and leaves index 0 untouched; analyze keeps length+1 below
	 * maxPoints.
	 */
	private void clearWorkArrays() {
		for (int n = 1; n <= length + 1; n++ ) {
			angleValues[n] = 0;
			deltaY[n] = 0;
			deltaX[n] = 0;
			angleDiffs[n] = 0;
			sumWindow[n] = 0;
			curvature[n] = 0;
		}
	}
	
	private void computeAngles() {
		if (this.length > maxPoints) {
			return;
		}
		
		clearWorkArrays();
		
		halfWindow = 3;
		// The direction at n comes from the points three before and three after it. Indices within
		// three of either end keep zero differences.
		for (int n = halfWindow + 1; n <= (length - halfWindow); n++) {
			deltaX[n] = ys[n + halfWindow] - ys[n - halfWindow];
			deltaY[n] = xs[n + halfWindow] - xs[n - halfWindow];
		}

		for (int n = 1; n <= length; n++) {
			// Zero differences mean the end was skipped or the two points coincide. Inner points
			// then take the plain integer mean of their neighbours' table angles, and the first
			// and last points keep 0.
			if ((deltaY[n] == 0) && (deltaX[n] == 0)) {
				if ((n == length) || (n == 1)) {
					continue;
				}
				
				int[] angleTable = ContourAnalyzer.angleTable[this.deltaX[n - 1] + 8];
				int angle1 = ContourAnalyzer.angleTable[this.deltaX[n + 1] + 8][this.deltaY[n + 1] + 8];
				int angle2 = angleTable[this.deltaY[n - 1] + 8];
				angleValues[n] = (angle2 + angle1) / 2;
				continue;
			}
			angleValues[n] = ContourAnalyzer.angleTable[this.deltaX[n] + 8][this.deltaY[n] + 8];
		}
	}
	
	private void computeAngleDiffs() {
		for (int n = 1; n <= (length + 1); n++) {
			angleDiffs[n] = 0;
		}
		halfWindow = 3;
		// The change in angle across six points. It is then folded into -180..180, so 10 minus 350
		// gives -340, which becomes 20.
		for (int n = (halfWindow + 1); n <= (length - halfWindow); n++) {
			 angleDiffs[n] = angleValues[n + halfWindow] - angleValues[n - halfWindow];
		}

		for (int n = 1; n <= length; n++) {
			if (angleDiffs[n] > 180) {
				angleDiffs[n] -= 360;
			} else if (angleDiffs[n] < -180) {
				angleDiffs[n] += 360;
			}
			// An exact half turn takes the sign of the previous difference, so the sign does not
			// flip at random between neighbours.
			if (angleDiffs[n] == 180) {
				if (angleDiffs[n - 1] < 0) {
					angleDiffs[n] = -180;
				}	
			} else if ((angleDiffs[n] == -180) && (angleDiffs[n - 1] > 0)) {
				angleDiffs[n] = 180;
			}
		}
	}


	/**
	 * Each sum at n covers the differences from n-2 to n+2. For example, differences 1, 2, 3, 4, 5
	 * give 15. Indices within two of either end stay 0.
	 */
	private void computeSums() {
		for (int n = 1; n <= length + 1; n++) {
			sumWindow[n] = 0;
		}
		for (int n = 3; n <= length - 2; n++) {
			for (int k = n - 2; k <= n + 2; k ++) {
				sumWindow[n] += angleDiffs[k];
			}
		}
	}
	
	// Sum of squared cross products of each point against the chord from n - 3 to n + 3
	private void computeCurvature() {

		for (int n = 0; n < 4; n++) {
			curvature[n] = 0;
		}

		// The chord endpoints k = n-3 and n+3 add nothing, so only the five inner points count. A
		// straight run gives 0.
		for (int n = 4; n <= (length - 3); n++) {
			curvature[n] = 0;	
			for (int k = n - 3; k <= n + 3; k++) {
				int cross = crossProductAt(n - 3, n + 3, k);
				curvature[n] += cross * cross;
			}
		}
	}
	
	/**
	 * Marks all traced, candidate and ring points as (-1,-1), so unused slots are recognisable
	 * after a trace.
	 */
	private void resetBuffers() {
		for (int n = 0; n < maxPoints; n++) {
			this.outputPoints[n].row = -1;
			this.outputPoints[n].col = -1;
		}
		for (int n = 0; n < maxPoints; n++) {
			this.candidatesA[n].row = -1;
			this.candidatesA[n].col = -1;
		}
		for(int n = 0; n < ringSize;n++) {
			ringBuffer[n].row = -1;
			ringBuffer[n].col = -1;
		}
	}
	
	
	/**
	 * Takes the first path point whose traced offset is within 5 of num. Each later point that is
	 * closer than a tolerance moves the result there, and the tolerance shrinks by 1 with each
	 * match. For example, num 20 with offsets 16, 19, 21 gives 2. Returns -1 when no offset is
	 * within 5.
	 */
	public int findPeakIndex(int num) {
		for (int i = 0;i < pointCount;i++) {
			if (Math.abs(positions[i] - num) < 6 ) {
				int toler = 5;
				int index = i;
				for (int j = i+1;j < pointCount;j++) {
					if (Math.abs(positions[j] - num) < toler ) {
						toler--;
						index = j;
					}else {
						if (Math.abs(positions[i] - num) >= 6) 
							return index;
					}
				}
				return index;
			}else {
				if (Math.abs(positions[i] - num) == 0) return i;
			}
		}
		
		return -1;
	}

	/**
	 * Ties keep the earliest index because the test is strict. If no value is above 0, the result
	 * is 0 whatever start is.
	 */
	public int maxAbsIndex(int start, int end) {
		int max = 0;
		int maxIndex = 0;
		for (int n = start; n < end; n++) {
			if (Math.abs(resultPoints[n].row) > max) {
				max = Math.abs(resultPoints[n].row);
				maxIndex = n;
			}
		}
		return maxIndex;
	}
	
	/**
	 * The range is inclusive at both ends and result needs at least three slots. The previous
	 * strongest is the record holder before the current one, not the second largest overall. For
	 * example, values 5, 9, 7 with threshold 5 count 3 and report the columns of 9 and 5.
	 */
	public int countAbove(int threshold, int start, int end, int[] result) {
		
		int count = 0;
		int strongest = 0;
		//result[0] is the y of the input point at the strongest value
		//result[1] is the y of the input point at the previous strongest value
		//result[2] is the distance between the two
		int strongestCol = 0;
		int previousCol = 0;
		for (int n = start; n <= end; n++) {
			int value = Math.abs(resultPoints[n].row);
			if (value >= threshold) {
				if (value > strongest) {
					previousCol = strongestCol;
					strongest = value;
					strongestCol = inputPoints[n].col;
				}
				count++;
			}
		}
		result[0] = strongestCol;
		result[1] = previousCol;
		result[2] = Math.abs(previousCol - strongestCol);
		return count;
	}

	public int extractPoints(Path path, int start, int end,  Point2[] result) {
		int index = 0;
		int n;
		resetBuffers();
		// The buffers are reset before this bound is checked, so a rejected call still clears
		// earlier output.
		if (end >= maxPoints) return 0;
		pointIndex = 0;		
		
		if (start <= end) {
			for (n = start; n <= end - 1; n++) {
				// Steps back one slot so each segment's start overwrites the previous segment's
				// end, which is the same point. This avoids duplicates at joins.
				if (pointIndex > 0) pointIndex--;
				positions[n] = pointIndex;
				int segIndex = traceSegment(path.points.points[n], path.points.points[n+1]);
				// Tags every traced point added since the last segment with the path index n that
				// produced it.
				while(true) {
					if (index < pointIndex) {
						backIndex[index++] = n;
					}else {
						break;
					}
				}
				// A 0 means the output buffer is full, so tracing stops and keeps what fits.
				if (segIndex == 0) break;
				index = pointIndex;
			}
		}else{
			for (n = start; n >= end + 1; n--){
				if (pointIndex > 0) pointIndex--;
				positions[n] = pointIndex;
				if (traceSegment(path.points.points[n], path.points.points[n - 1]) == 0) break;
			}
		}
		
		resultCount = pointIndex;
		// The end point's offset is the last traced slot. When start equals end nothing is traced,
		// resultCount is 0 and this becomes -1.
		positions[end] = resultCount - 1;

		n = 0;
		while (true) {
			// Copies entries 0 through resultCount inclusive, so result needs resultCount+1 slots.
			// The extra slot normally holds the (-1,-1) left by resetBuffers.
			if (n <= resultCount) {
				result[n].row = outputPoints[n].row;
				result[n].col = outputPoints[n].col;
				n++;
			} else {
				return resultCount;
			}
		}
	}
	
	/**
	 * Requires scan to be set. For example, a row span of 57 gives a threshold of 11.
	 */
	public void computeRange() {
		minX = scan.bounds.minRow;
		maxX = scan.bounds.maxRow;
		
		rangeLength = maxX - minX;
		
		this.threshold = (int) (rangeLength * 0.2);
		rangeX = rangeLength;
	}
	
	
	
	/**
	 * length becomes pointCount-1, the index of the last copied point. The feature passes never
	 * read index 0.
	 */
	void analyze(int pointCount, Point2[] input) {
		int n;
		if (pointCount == 0 || pointCount >= maxPoints)
			return;

		if (pointCount != 0) {
			for (n = 0; n < pointCount; ++n) {
				xs[n] = input[n].row;
				ys[n] = input[n].col;
			}
		} else {
			n = 0;
		}

		this.length = n-1;
			
		computeFeatures();

		this.htmlBuffer.setLength(0);
		this.htmlBuffer.append("<table border=1 style=padding-left:10px;>");
		this.htmlBuffer.append("<tr><td>I</td><td>X</td><td>Y</td><td>theta</td><td>diff</td><td>sum3</td></tr>\r\n");

		// The bound is resultCount from the last extractPoints call, not pointCount, so entries
		// past pointCount carry zeros or values from earlier calls.
		for (n = 0; n < this.resultCount; n++) {
			this.markers[n] = this.angleDiffs[n];
			this.resultPoints[n].row = (short) this.sumWindow[n];
			this.resultPoints[n].col = (short)this.angleValues[n];
		}
		this.htmlBuffer.append("</table>");
	}
	
	public void setInputs(Controller profile, SequenceEncoder segments) {
		this.profile = profile;
		this.segments = segments;
	}
	
	/**
	 * Measures from the row axis toward the column axis, the same convention as angleTable. The
	 * quadrant is picked from the signs of the two differences.
	 */
	public double angleBetween(Point2 from, Point2 to) {
		double d1 = to.row - from.row;
		double d2 = to.col - from.col;
		if (d1 == 0.0D)
			return d2 > 0.0D ? 90.0D : d2 < 0.0D ? 270.0D : 0.0D;
		if (d2 == 0.0D)
			return d1 > 0.0D ? 0.0D : d1 < 0.0D ? 180.0D : 0.0D;
		// i becomes the number of table entries below the ratio, a whole-degree angle from 0 to 90
		// in the first quadrant. For example, a row difference of 3 and a column difference of 3
		// give a ratio of 1.0 and i = 45. Then (3,3) gives 45 and (-3,3) gives 135.
		double d3 = (0.0D + Math.abs(d2)) / (0.0D + Math.abs(d1));
		int i =0;
		while ((i < 90) && (d3 > this.tangentTable[i]))
			i++;
		d3 = i;
		if ((d1 > 0.0D) && (d2 > 0.0D))
			return d3;
		if ((d1 < 0.0D) && (d2 < 0.0D))
			return d3 + 180.0D;
		if ((d1 > 0.0D) && (d2 < 0.0D))
			return 360.0D - d3;
		if ((d1 < 0.0D) && (d2 > 0.0D))
			return 180.0D - d3;
		return 0.0D;
	}
	
	/**
	 * Scans center-5 to center+5. A negative index jumps straight to center, so for center 2 it
	 * reads 2 through 7. center+5 must stay inside resultPoints.
	 */
	public int maxAbsNear(int center) {
		int max = 0;
		for (int i = center - 5;i <= center + 5; i++) {
			if (i < 0) i = center;
			if (Math.abs(resultPoints[i].row) >= max ) {
				max = Math.abs(resultPoints[i].row);
			}
		}
		return max;
	}
	
	/**
	 * Requires scan to be set. For example, a column span of 40 gives a tolerance of 8.
	 */
	void computeTolerance() {
		this.minY = this.scan.bounds.minCol;
		this.maxY = this.scan.bounds.maxCol;
		this.rangeY = (this.maxY - this.minY);
		this.tolerance = (int) (this.rangeY * 0.2D);
	}
	
	/**
	 * Keeps a reference to the caller's array, so later edits to it show up in countAbove.
	 */
	void setPoints(int pointCount, Point2[] input) {
		this.pointCount = pointCount;
		this.inputPoints = input;
		
	}

	/**
	 * Maps a segment entry of the controller's sequence to its traced offset through positions,
	 * which gives -1 for untraced points.
	 */
	public int positionOf(int segIndex) {
		int pointIndex = this.profile.sequence.resultPath[segIndex].index;
		return this.positions[pointIndex];
	}

	// Rasterizes the line between two points into outputPoints; returns 0 once the buffer is full
	public int traceSegment(Point2 from, Point2 to) {
		this.outputPoints[this.pointIndex].row = from.row;
		this.outputPoints[this.pointIndex].col = from.col;
		this.pointIndex += 1;
		this.signX = (to.row >= from.row ? 1 : -1);
		this.deltaRaw = (to.row >= from.row ? to.row
				- from.row : from.row - to.row);
		this.deltaMajor = this.deltaRaw;
		this.stepX = this.signX;
		this.signX = (to.col >= from.col ? 1 : -1);
		this.deltaRaw = (to.col >= from.col ? to.col
				- from.col : from.col - to.col);
		this.deltaMinor = this.deltaRaw;
		this.stepY = this.signX;
		// (stepY - 1) is 0 or -2, so this is always 0 and the start value below is just the parity
		// of the larger difference.
		this.errorTerm = ((this.stepY - 1) % 2);
		int i;
		if (this.deltaMajor >= this.deltaMinor) {
			// For example, tracing (0,0) to (3,1) starts with error 1 and writes (0,0), (1,0),
			// (2,1), (3,1), leaving pointIndex 4 higher.
			this.errorTerm = ((this.deltaMajor + this.errorTerm) % 2);
			for (i =1; i<=this.deltaMajor;i++) {
				this.errorTerm -= this.deltaMinor;
				this.outputPoints[this.pointIndex].row = ((short) (this.outputPoints[(this.pointIndex - 1)].row + this.stepX));
				if (this.errorTerm < 0) {
					this.outputPoints[this.pointIndex].col = ((short) (this.outputPoints[(this.pointIndex - 1)].col + this.stepY));
					
					this.errorTerm += this.deltaMajor;
				} else {
					this.outputPoints[this.pointIndex].col = this.outputPoints[
						(this.pointIndex - 1)].col;
				}
				if ((this.outputPoints[(this.pointIndex - 1)].row != this.outputPoints[this.pointIndex].row)
						|| (this.outputPoints[(this.pointIndex - 1)].col != this.outputPoints[this.pointIndex].col)) {
					this.pointIndex += 1;
					// The index is held at the last slot so later writes stay in bounds. The 0
					// tells extractPoints to stop.
					if (this.pointIndex >= maxPoints) {
						this.pointIndex = (maxPoints - 1);
						return 0;
					}
				}
			} 
		}
		else
		{
			this.errorTerm = ((this.deltaMinor + this.errorTerm) % 2);
			for (i = 1; i<=this.deltaMinor;i++) {
				this.errorTerm -= this.deltaMajor;
				this.outputPoints[this.pointIndex].col = ((short) (this.outputPoints[(this.pointIndex - 1)].col + this.stepY));
				
				if (this.errorTerm < 0) {
					this.outputPoints[this.pointIndex].row = ((short) (this.outputPoints[(this.pointIndex - 1)].row + this.stepX));
					
					this.errorTerm += this.deltaMinor;
					
				} else {
					this.outputPoints[this.pointIndex].row = this.outputPoints[
						(this.pointIndex - 1)].row;
				}
				this.pointIndex += 1;
				if (this.pointIndex >= maxPoints) {
					this.pointIndex = (maxPoints - 1);
					return 0;
				}
			}
		}
		return 1;
	}
	
	/**
	 * Returns the first segment entry whose point index equals the peak found for num, or -1 when
	 * there is none.
	 */
	public int findSegmentIndex(int num) {
		int pos = this.findPeakIndex(num);
		int index = -1;
		for (int i = 0;i < segments.peak;i++) {
			if (segments.resultPath[i].index == pos) {
				index = i;
				break;
			}
		}
		return index;
	}

	public int findSegmentByValue(int pos) {
		int index = -1;
		for (int i = 0; i<segments.peak;i++) {
			if (segments.resultPath[i].index == pos) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Keeps entries within 3 of num and picks the smallest distance, with later entries winning
	 * ties. For example, num 10 against indices 8, 11, 13 gives entry 1.
	 */
	public int findNearestSegment(int num) {
		int difference = 100;
		int segmentIndex = -1;
		ArrayList<String>al = new ArrayList<String>();
		for (int i = 0;i<segments.peak;i++) {
			int tmp = Math.abs(segments.resultPath[i].index - num);
			if (tmp <= 3) {
				al.add(tmp+";"+i);
			}	
		}
		for (int i = 0;i<al.size();i++) {
			String str = al.get(i);
			String[] temp = str.split(";");
			int current = Integer.parseInt(temp[0]);
			int segment = Integer.parseInt(temp[1]);
			if (current <= difference) {
				segmentIndex =segment;
				difference = current;
			}
		}
		return segmentIndex;
	}

	/**
	 * Same selection over traced offsets within 5 of num, returning the path point index. Unset
	 * offsets of -1 match only when num is near -1.
	 */
	public int findNearestPosition(int num) {
		int difference = 100;
		int pos = -1;
		ArrayList<String> al = new ArrayList<String>();
		for (int i = 0;i<pointCount;i++) {
			int tmp = Math.abs(positions[i] - num);
			if (tmp <= 5) {
				al.add(tmp+";"+i);
			}
		}
		
		for (int i = 0;i<al.size();i++) {
			String str = al.get(i);
			String[] temp = str.split(";");
			int current = Integer.parseInt(temp[0]);
			int value = Integer.parseInt(temp[1]);
			if ( current <= difference ) {
				pos = value;
				difference = current;
			}
		}
		return pos;
	}
	
	public int positionAt(int index) {
		return this.positions[index];
	}
	
	/**
	 * Paired point and index buffers of 512 entries, each started at -1, with two corner points
	 * and counts also set to -1 until filled.
	 */
	private class Workspace {
		final Point2[] pointsA = new Point2[512];
		final Point2[] pointsB = new Point2[512];
		final int[] indexA = new int[512];
		final int[] indexB = new int[512];
		final Point2 cornerA;
		final Point2 cornerB;
		int countA;
		int countB;
		float ratio;

		Workspace() {
			for (int i = 0; i < 512; i++) {
				this.pointsA[i] = new Point2(-1,-1);
				this.pointsB[i] = new Point2(-1,-1);
				this.indexB[i] = (-1);
				this.indexA[i] = (-1);
			}
			this.cornerA = new Point2(-1,-1);
			this.cornerB = new Point2(-1,-1);
			this.countA = (-1);
			this.countB = (-1);
			this.ratio = 0.0F;
		}
	}

}
