/*
 * Loads a code-to-image-name table from an asset file once into a process-wide singleton and uses
 * it to put 20 dp image spans over bracketed codes in text. Every lookup loads the table on
 * demand, so the first call reads the asset on the calling thread. clearData empties the table and
 * the next lookup reloads it. Codes with no table entry or no drawable stay as plain text.
 */
package com.bralazo.job.tools.expression;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：文字里的表情代码（如“[微笑]”）换成表情图片。
 * 表情表在 assets/emoji.txt，每行“代码,图片名”，图片是 res/drawable 里同名的图。
 */
public class FaceConversionUtil {

	/** 表情表文件（assets） */
	private static final String FACE_FILE = "emoji.txt";
	/**
	 * A bracket pair around one or more non-bracket characters; in "a[b]c" it matches "[b]", and
	 * "[]" is not matched.
	 */
	private static final Pattern FACE_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");

	private static FaceConversionUtil instance;

	/** 代码 -> 图片名，按文件中的顺序 */
	private final Map<String, String> faces = new LinkedHashMap<String, String>();

	public static synchronized FaceConversionUtil getInstance() {
		if (instance == null) {
			instance = new FaceConversionUtil();
		}
		return instance;
	}

	/** 清空已读的表情表，下次 getFileText 重新读 */
	public static void clearData() {
		getInstance().clear();
	}

	private synchronized void clear() {
		faces.clear();
	}

	/** 读入表情表（可在后台线程调用） */
	public synchronized void getFileText(Context context) {
		// An empty table means not loaded yet, so an empty or missing asset file is read again on
		// every lookup.
		if (!faces.isEmpty()) {
			return;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FACE_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Lines that do not split into exactly two parts, such as blank lines or lines
				// with extra commas, are skipped; a code containing a comma cannot be listed.
				String[] parts = line.trim().split(",");
				if (parts.length == 2) {
					faces.put(parts[0].trim(), parts[1].trim());
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 全部表情代码，按表情表顺序 */
	public synchronized List<String> getFaceCodes(Context context) {
		getFileText(context);
		// Returns a copy, so callers cannot change the table.
		return new ArrayList<String>(faces.keySet());
	}

	/** 表情代码对应的图片资源，未知代码为 0 */
	public synchronized int getFaceRes(Context context, String code) {
		getFileText(context);
		String name = faces.get(code);
		if (name == null) {
			return 0;
		}
		// getIdentifier also returns 0 when no drawable has that name, matching the unknown-code
		// result.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	/** 把 str 里认识的表情代码换成图片 */
	public SpannableString getExpressionString(Context context, String str) {
		// null text becomes an empty span, so callers always get a non-null result.
		SpannableString spannable = new SpannableString(str == null ? "" : str);
		Matcher matcher = FACE_CODE.matcher(spannable);
		// Every match is looked up on its own; in "[a][b]" both codes get images if both are
		// known.
		while (matcher.find()) {
			ImageSpan span = faceSpan(context, matcher.group());
			if (span != null) {
				// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge from being drawn under the
				// image.
				spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** 一个表情：代码文字上盖着表情图片，用于插入输入框 */
	public SpannableString addFace(Context context, String code) {
		SpannableString spannable = new SpannableString(code);
		ImageSpan span = faceSpan(context, code);
		if (span != null) {
			// The span covers the whole code text, so the underlying text still holds the code
			// when it is sent or copied.
			spannable.setSpan(span, 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spannable;
	}

	private ImageSpan faceSpan(Context context, String code) {
		int res = getFaceRes(context, code);
		if (res == 0) {
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(res);
		// 20 dp truncated to pixels; at density 1.5 this is 30 px.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}
}
