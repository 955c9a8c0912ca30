package stubs;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowResources;

/**
 * Stand-in for the device's system class loader where Resources fall back to it: resources made
 * with the public constructor (AppCompat's tint wrapper) inflate drawables by class from it, and on
 * a device it holds the framework; under Robolectric it holds other copies of the framework's
 * classes. Drawables are inflated with the framework's own loader instead.
 */
@Implements(Resources.class)
public class ShadowResourcesClassLoader extends ShadowResources {

	@RealObject
	private Resources resources;

	private DrawableInflater inflater;

	@Implementation
	protected DrawableInflater getDrawableInflater() {
		if (inflater == null) {
			inflater = new DrawableInflater(resources, Resources.class.getClassLoader());
		}
		return inflater;
	}
}
