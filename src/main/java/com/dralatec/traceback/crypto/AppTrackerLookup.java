/*
 * Supplies a name and the AppTracker class through LookupSource; decodeChars rebuilds the name on
 * each call, and the result is interned.
 */
package com.dralatec.traceback.crypto;

public final class AppTrackerLookup implements com.dralatec.traceback.crypto.LookupSource {
	@Override
	public String getLookupName() {
		return decodeChars(new int[]{}, "", true).intern();
	}

	@Override
	public Class getLookupClass() {
		return com.apptracker.android.track.AppTracker.class;
	}

	/**
	 * Source chars: decodeChars copies data[1] of them, starting at index data[0].
	 */
	private static char[] decodeTable = {};

	private static String decodeChars(int[] data, String intermediateStr, boolean reverse) {
		byte[] bytes = null;
		if (intermediateStr != null) {
			try {
				bytes = intermediateStr.getBytes("");
			} catch (Exception e) {
				throw sneakyThrow(e);
			}
		}
		int start = data[0];
		int len = data[1];
		int mod = data[2];
		int step = data[3];

		char[] arr = new char[len];
		System.arraycopy(decodeTable, start, arr, 0, len);
		// Each char becomes twice its value, plus the matching byte when that byte is 1, minus the
		// previous result. For example, 3 with byte 1 after 0 gives 7.
		if (bytes != null) {
			char prev = 0;
			for (int i = 0; i < len; i++) {
				if (bytes[i] == 1) {
					arr[i] = (char) ((arr[i] << 1) + 1 - prev);
				} else {
					arr[i] = (char) ((arr[i] << 1) - prev);
				}
				prev = arr[i];
			}
		}
		// Rotates left by step. With len 5 and step 2, abcde becomes cdeab.
		if (step > 0) {
			char[] temp = new char[len];
			System.arraycopy(arr, 0, temp, 0, len);
			System.arraycopy(temp, 0, arr, len - step, step);
			System.arraycopy(temp, step, arr, 0, len - step);
		}
		if (reverse) {
			char[] temp = new char[len];
			for (int i = 0; i < len; i++) {
				temp[i] = arr[len - i - 1];
			}
			arr = temp;
		}
		// Runs last, after any reversal, and subtracts data[2] from every char.
		if (mod > 0) {
			for (int i = 0; i < len; i++) {
				arr[i] = (char) (arr[i] - data[2]);
			}
		}
		return new String(arr);
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable propagates unchanged. The
		// RuntimeException return type lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
