package stubs;

import android.content.res.Resources;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the device's system class loader where drawables are inflated: on a device it holds the
 * framework's classes, so a drawable named by its class (the progress spinner's AnimationScaleListDrawable)
 * is the framework's own. Under Robolectric the JVM's system class loader holds a second, uninstrumented
 * copy of them (android-all is on the class path to compile), and the resources that appcompat wraps
 * (TintResources, made with the system class loader) would inflate that copy and fail; here they inflate
 * the framework's. robolectric.properties installs it for the tests and the start class.
 */
@Implements(value = DrawableInflater.class, isInAndroidSdk = false)
public class ShadowDrawableInflater {

	@RealObject
	private DrawableInflater realInflater;

	@Implementation
	protected void __constructor__(Resources res, ClassLoader classLoader) {
		ClassLoader framework = classLoader == ClassLoader.getSystemClassLoader() ? Resources.class.getClassLoader() : classLoader;
		Shadow.invokeConstructor(DrawableInflater.class, realInflater, ClassParameter.from(Resources.class, res),
				ClassParameter.from(ClassLoader.class, framework));
	}
}
