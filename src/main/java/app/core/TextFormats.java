/*
 * Static text helpers that strip whitespace from a string, detect characters disallowed in names,
 * and format counts with grouping separators.
 */
package app.core;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TextFormats {

	/**
	 * 移除掉字符串中的空字符串，包括空格、回车、换行等
	 */
	public static String removeWhitespace(String source) {
		if (source != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(source);
			return m.replaceAll("");
		} else {
			return "";
		}
	}

	public static String findIllegalChars(String source) {
	    String regex = "[\\[\\\\/:*?\"<>|\\]]";
	    Pattern p1 = Pattern.compile(regex);
	    Matcher m1 = p1.matcher(source);
	    // If any listed character appears, the method returns a fixed display string of the
	    // disallowed characters; otherwise it returns null.
	    if (m1.matches() || m1.find()) {
	    	return "[\\\"/|:*?<>]";
	    }
		return null;
	}

	/**
	 * 千位逗号格式
	 */
	private static DecimalFormat numberFormat = null;

	public static String formatCount(int count) {
		if (numberFormat == null) {
			// Built once and reused, so 1234567 becomes "1,234,567" where the default locale
			// groups with commas.
			numberFormat = new DecimalFormat("#,###");
		}
		return numberFormat.format(count);
	}

}
