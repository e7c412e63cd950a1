package com.bralazo.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host side, for the app's tab screens (MainActivity, Villager): Robolectric's own shadows of
 * TabActivity and TabHost keep a detached TabHost and run no tab activity. These let the real
 * tab code run, and start each tab's activity inside its host, as a device does.
 */
public class RealTabs {

	@Implements(TabActivity.class)
	public static class TabActivityShadow extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}

	/**
	 * Starts each tab's activity with the tab host's activity as its parent and hands its window
	 * to the tab; passes pause and resume on to the current one.
	 */
	@Implements(LocalActivityManager.class)
	public static class LocalActivityManagerShadow {


		@RealObject
		private LocalActivityManager real;
		private final Map<String, ActivityController<? extends Activity>> started =
				new HashMap<String, ActivityController<? extends Activity>>();
		private ActivityController<? extends Activity> current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<? extends Activity> controller = started.get(id);
			if (controller == null) {
				controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
						.asSubclass(Activity.class), intent);
				shadowOf(controller.get()).setParent((Activity) ReflectionHelpers.getField(real, "mParent"));
				controller.create().start().postCreate(null).resume().postResume();
				started.put(id, controller);
			} else if (current != controller) {
				controller.resume();
			}
			current = controller;
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.containsKey(id) ? started.get(id).get() : null;
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected void dispatchResume() {
			if (current != null) {
				current.resume();
			}
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			if (current != null) {
				current.pause();
			}
		}
	}
}
