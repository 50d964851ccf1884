/*
 * Static helpers that parse numbers leniently, format prices and file sizes for display, and
 * percent-encode URLs.
 */
package com.pelmetro.dell.util;

public class NumberUtil {
	
	private static final String FREE_SOFTWARE = "免费";
	
	private static final String HEX_CHARS = "0123456789ABCDEF";
	
	public static int parseInt(String s) {
		if (s == null || s.equals("")) {
			return 0;
		} else {
			// Null or empty input gives 0; other non-numeric text throws NumberFormatException.
			return Integer.parseInt(s);
		}
	}
	
	public static float parseFloat(String s) {
		if (s == null || s.equals("")) {
			return (float) 0.00;
		} else {
			return Float.parseFloat(s);
		}
	}
	
	/**
	 * formate money for display to user, the format :
	 * in common: m元
	 * if m<=0: 免费
	 * @param money int
	 * @return String 
	 */
	public final static String parseMoney(int money) {
		String strMoney;
		if (money <= 0) {
			strMoney = FREE_SOFTWARE;
		} else {
			// The amount is in hundredths, so 250 becomes 2.5元.
			float a = money / 100.0F;
			strMoney = a + "元";
		}
		return strMoney;
	}

	/**
	 * format file size to string for displaying to user ,the format : 
	 * m byte:	m B, when m < 1K
     * [1K,1M]:	n K, when m >= 1K
     * [1M,)   	n M, when m >= 1M
	 * @param size
	 * @return
	 */
	public final static String parseSize(int size) {
		String strSize;
		// Decimal units are used: 1500 gives 1K after integer division, and 2345678 gives 234 and
		// then 2.34M.
		if (size < 1000) {
			strSize = size + "B";
		} else if (size < 1000000) {
			int a = size / 1000;
			strSize = a + "K";
		} else {
			int b = size / 10000;
			float c = (float) b / 100;
			strSize = c + "M";
		}
		return strSize;
	}
	
	/**
	 * encode url for download benefit
	 * @param url
	 * @return encoding url
	 */
	public final static String encodingURL(String url) {
		if (url != null) {
			char ch;
			String urlStr = url.trim();

			StringBuffer urlEncode = new StringBuffer();
			for (int i = 0; i < urlStr.length(); i++) {
				ch = urlStr.charAt(i);
				// ASCII characters are kept as they are, except space, which becomes %20. Every
				// other character is encoded as its UTF-8 bytes in uppercase hex, so é becomes
				// %C3%A9.
				if (ch < 0x80) {
					if (ch == ' ') {
						urlEncode.append("%20");
					} else {
						urlEncode.append(ch);
					}
				} else {
					try {
						byte[] b = String.valueOf(ch).getBytes("UTF-8");
						for (int j = 0; j < b.length; j++) {
							urlEncode.append('%');
							// Masking with 0xf0 before the shift keeps the high nibble between 0
							// and 15, even though Java bytes are signed.
							urlEncode.append(HEX_CHARS.charAt((b[j] & 0xf0) >> 4));
							urlEncode.append(HEX_CHARS.charAt(b[j] & 0x0f));
						}
					} catch (Exception e) {
						continue;
					}
				}
			}
			return urlEncode.toString();
		} else {
			return null;
		}
	}

}
