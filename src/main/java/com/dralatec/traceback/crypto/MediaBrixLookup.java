package com.dralatec.traceback.crypto;

public final class MediaBrixLookup implements com.dralatec.traceback.crypto.LookupSource {
	@Override
	public String getLookupName() {
		return decodeText("").intern();
	}

	@Override
	public Class getLookupClass() {
		return com.mediabrix.android.service.MediaBrixService.class;
	}

	private static long decodeKeyLong = -6787697766807912072L;

	// The first char is the key; the rest are XORed with key * position and decodeKeyLong
	private static String decodeText(String data) {
		char[] szTxt = data.toCharArray();

		char firstChar = szTxt[0];
		char[] cTxt = new char[szTxt.length - 1];
		for (int i = 1; i < szTxt.length; i++) {
			cTxt[i - 1] = (char) (szTxt[i] ^ (i * firstChar) ^ decodeKeyLong);
		}
		return new String(cTxt);
	}
}
