/*
 * getSelling uses ICU transliteration on API 29 and above, falling back to per-character initials
 * from GB2312 ranges when ICU is unavailable or throws. Both results then lose their spaces and
 * are lower-cased. The nested Icu class keeps android.icu references out of the outer class, so
 * they load only when toPinyin is first called.
 */
package com.bralazo.job.tools.sortlist;

import android.os.Build;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音，用于按字母排序和按拼音搜索。
 * Android 10 起用系统自带的 ICU 转写（全拼，按词处理多音字）；更早的系统没有它，
 * 只能按 GB2312 一级汉字的编码区间取每个字的首字母。
 */
public class CharacterParser {
	private static CharacterParser instance;

	/** GB2312 一级汉字按拼音排列：每个首字母开始的编码，最后一项是一级汉字的结束 */
	private static final int[] GB_BOUNDS = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2,
			0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB,
			0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * Pairs with the bounds table index by index; the extra final bound has no letter.
	 */
	private static final String GB_LETTERS = "abcdefghjklmnopqrstwxyz";

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	public CharacterParser() {
	}

	/**
	 * 全拼，小写、不含空格，非汉字原样保留：如 "小王" 得 "xiaowang"，"Tom李" 得 "tomli"（字母转小写）。
	 * null 得 ""。
	 */
	public String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		String out = null;
		if (Build.VERSION.SDK_INT >= 29) {
			try {
				out = Icu.toPinyin(chs);
			} catch (Throwable e) {
				out = null;
			}
		}
		if (out == null) {
			out = initials(chs);
		}
		return out.replace(" ", "").toLowerCase();
	}

	/** 旧系统：汉字取首字母，其余字符不变 */
	private static String initials(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			char letter = 0;
			// Only the CJK Unified Ideographs block is looked up; every other character is copied
			// unchanged.
			if (c >= 0x4E00 && c <= 0x9FFF) {
				letter = gbInitial(c);
			}
			// 0 means no initial was found, so the original character is kept.
			sb.append(letter != 0 ? letter : c);
		}
		return sb.toString();
	}

	private static char gbInitial(char c) {
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			// A character GB2312 cannot encode does not yield two bytes and gets no initial.
			if (b.length != 2) {
				return 0;
			}
			// The two bytes are combined as unsigned big-endian into one code for the range test.
			int code = ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
			if (code < GB_BOUNDS[0] || code >= GB_BOUNDS[GB_BOUNDS.length - 1]) {
				return 0; // 二级汉字等：不在按拼音排列的区间里
			}
			// Scans down from the last letter; the first bound that is at most the code gives the
			// letter.
			for (int i = GB_LETTERS.length() - 1; i >= 0; i--) {
				if (code >= GB_BOUNDS[i]) {
					return GB_LETTERS.charAt(i);
				}
			}
		} catch (UnsupportedEncodingException e) {
			// 没有 GB2312 编码时原样返回
		}
		return 0;
	}

	/** 只在 Android 10 及以上加载 */
	private static class Icu {
		private static android.icu.text.Transliterator transliterator;

		static synchronized String toPinyin(String chs) {
			if (transliterator == null) {
				// Created once and reused under the class lock.
				transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII");
			}
			return transliterator.transliterate(chs);
		}
	}
}
