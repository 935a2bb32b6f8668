/*
 * Stand-in for the cocos2d-x engine's GL view: a plain GLSurfaceView (the game sets its EGL config on it);
 * the engine's renderer is not here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
