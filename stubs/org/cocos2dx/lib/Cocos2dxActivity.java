/*
 * Stand-in for the cocos2d-x engine's activity: it shows the GL view the game's onCreateView() gives.
 * The engine's renderer and native script are not here; the game script's calls come in through
 * com.easyndk.classes.AndroidNDKHelper's receiver.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
