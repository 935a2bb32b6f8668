/*
 * Plays one video from an asset descriptor on this surface, starting as soon as it is prepared. It
 * tells the listener when the video ends or cannot be read. The player is attached to the surface
 * whenever both exist.
 */
package com.fendenia.xiyou223;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

//播放视频的控件：放setVideo给的视频，放完回调OnFinishListener.onVideoFinish
public class VideoView extends SurfaceView implements SurfaceHolder.Callback, MediaPlayer.OnCompletionListener {

	public interface OnFinishListener {
		void onVideoFinish();
	}

	private MediaPlayer player;
	private OnFinishListener listener;

	public VideoView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	public void setVideo(AssetFileDescriptor afd) {
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		// If the surface is not ready yet, surfaceCreated attaches the player later.
		if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) { //surface已在
			player.setDisplay(getHolder());
		}
		try {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// Preparation runs in the background, and the OnPreparedListener above starts
			// playback.
			player.prepareAsync();
		} catch (IOException e) {
			Log.e("VideoView", "setVideo", e);
			onCompletion(player); //放不了就当放完
		}
	}

	/**
	 * Releases the player and clears the field so the surface callbacks stop using it, then
	 * notifies the listener.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
		player = null;
		if (listener != null) {
			listener.onVideoFinish();
		}
	}

	//画面出在surface上
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaching keeps the player from drawing to a surface that no longer exists.
		if (player != null) {
			player.setDisplay(null);
		}
	}
}
