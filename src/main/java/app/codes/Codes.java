/*
 * Groups fixed integer codes into four public static final arrays for lookup elsewhere.
 */
package app.codes;

public final class Codes {

	public static final int[] firstCodes = {
			1342308353
	};

	public static final int[] secondCodes = {
			1342308357,
			1342308364
	};

	/**
	 * Eleven consecutive values, unlike the single or paired entries in the other arrays.
	 */
	public static final int[] thirdCodes = {
			1342308387,
			1342308388,
			1342308389,
			1342308390,
			1342308391,
			1342308392,
			1342308393,
			1342308394,
			1342308395,
			1342308396,
			1342308397
	};

	public static final int[] fourthCodes = {
			1342308379
	};
}
