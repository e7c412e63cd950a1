package com.bralazo.job.community;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bralazo.job.TestServer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helper for the community screens: a logged-in user, started screens, texts on screen. */
class Community {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs the seeded user in, as LoginActivity leaves it, on a phone whose card is mounted. */
	static void login(String uid) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestServer.login(uid, "1380000000" + uid);
	}

	/** The next activity started, built from its Intent (null if none). */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> type) {
		Intent i = shadowOf(app()).getNextStartedActivity();
		if (i == null || !i.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("started " + (i == null ? "nothing" : i.getComponent().getClassName()));
		}
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Every text shown under the view, in order. */
	static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString().trim());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Texts of the list's data rows (headers and footers left out). */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		int first = list.getHeaderViewsCount();
		for (int i = first; i < list.getCount() - list.getFooterViewsCount(); i++) {
			out.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
		}
		return out;
	}
}
