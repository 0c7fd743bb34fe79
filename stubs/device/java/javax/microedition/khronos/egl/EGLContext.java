/*
 * Stand-in for the device's EGL (the JVM host has no native EGL): getEGL answers with an EGL10
 * that has one display and one config, and whose other calls succeed. It comes before
 * android-all on the test class path, so AndroidGraphics can be built.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
	private static final EGLDisplay DISPLAY = new EGLDisplay() {
	};
	private static final EGLConfig CONFIG = new EGLConfig() {
	};

	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGL10.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					String name = method.getName();
					if (name.equals("eglGetDisplay")) {
						return DISPLAY;
					}
					if (name.equals("eglChooseConfig")) {
						EGLConfig[] configs = (EGLConfig[]) args[2];
						if (configs != null && configs.length > 0) {
							configs[0] = CONFIG;
						}
						((int[]) args[4])[0] = 1;
					}
					// Other calls give true when they return boolean and null otherwise, so
					// eglCreateContext and eglCreateWindowSurface give null, unlike a real EGL.
					return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
				}
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
