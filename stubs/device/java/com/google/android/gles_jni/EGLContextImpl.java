/*
 * Stand-in for the platform's EGLContextImpl, which EGL10's constants build: the real one makes a
 * native GLImpl that the JVM host does not have.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		// getGL gives null in this stub; the platform's class returns the context's GL object.
		return null;
	}
}
