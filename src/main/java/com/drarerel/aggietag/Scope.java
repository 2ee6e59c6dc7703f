/*
 * Shows a full-screen OpenGL view drawn by ScopeRenderer, with the view's GL wrapped in
 * MatrixTrackingGL. Lifecycle callbacks pass focus changes and destruction to the renderer and
 * pause or resume the view; when wakelock is set, a screen wake lock is held between resume and
 * pause or until a five-minute countdown ends.
 */
package com.drarerel.aggietag;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import javax.microedition.khronos.opengles.GL;

public class Scope extends Activity {
	private GLSurfaceView view;
	private ScopeRenderer scopeRenderer;
	private float[] orientation = new float[3];
	private boolean opengl = true;
	/**
	 * Five minutes in milliseconds: 1000 × 60 × 5 = 300000.
	 */
	private static final int SCOPELOCKMSEC = 1000 * 60 * 5;
	static final private String DEBUG_TAG = "SCOPE";
	private static final float DPR = 180.0f / (float) Math.PI;
	private PowerManager.WakeLock wl;
	/**
	 * Set only here; while false, wl stays null and every wake-lock branch is skipped.
	 */
	private boolean wakelock = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		scopeRenderer = new ScopeRenderer(this);
		view = null;

		if (wakelock) {
			// Ticks each second and releases the lock on finish, so a lock acquired before then
			// ends five minutes after creation.
			MyCount counter = new MyCount(SCOPELOCKMSEC, 1000);
			counter.start();

			// Prevent device from dimming
			PowerManager pm = (PowerManager) getSystemService(Activity.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK,
					"DoNotDimScreen");
		}
		// Any tracking failure is logged and ignored so it cannot stop the activity from starting.
		try {
			FindIt.tracker.trackPageView("/Scope");
		} catch (Throwable t) {
			Log.i(DEBUG_TAG, "Tracker exception");
		}

		if (opengl) {
			// The no-title feature must be requested before setContentView, which follows below.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			view = new GLSurfaceView(this);
			view.setRenderer(scopeRenderer);
			view.setBackgroundColor(R.color.gray);

			// Each GL instance the view creates reaches the renderer wrapped in MatrixTrackingGL.
			view.setGLWrapper(new GLSurfaceView.GLWrapper() {
				public GL wrap(GL gl) {
					return new MatrixTrackingGL(gl);
				}
			});
			setContentView(view);

		} else {
			setContentView(R.layout.scope);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		scopeRenderer.unfocus();
		// isHeld avoids releasing a lock the countdown has already released.
		if (wakelock && wl.isHeld()) {
			wl.release();
		}
		view.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		scopeRenderer.focus();
		if (wakelock) {
			wl.acquire();
		}
		view.onResume();
	}

	@Override
	protected void onDestroy() {
		scopeRenderer.onDestroy();
		super.onDestroy();
	}

	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			if (wakelock && wl.isHeld()) {
				wl.release();
			}

		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

	}

}
