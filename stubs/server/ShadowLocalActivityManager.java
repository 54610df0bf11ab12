package stubs.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host shadow (the device's part, not the app's): runs an ActivityGroup's child as the device's
 * LocalActivityManager does, since the real one fails under Robolectric. A child started under an id
 * that is in use replaces the one there.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
	@RealObject
	private LocalActivityManager realManager;
	private final Map<String, ActivityController<? extends Activity>> children = new HashMap<>();

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> old = children.remove(id);
		if (old != null)
			old.pause().stop().destroy();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> child = Robolectric.buildActivity(type, intent);
		shadowOf(child.get()).setParent(ReflectionHelpers.<Activity>getField(realManager, "mParent"));
		child.create().start().postCreate(null).resume();
		children.put(id, child);
		return child.get().getWindow();
	}
}
