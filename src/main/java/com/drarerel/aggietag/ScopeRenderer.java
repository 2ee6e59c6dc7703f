package com.drarerel.aggietag;

import android.content.Context;
import android.location.Location;
import android.opengl.GLSurfaceView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws an arrow from the current location toward the place in PlaceGet.placegeo, turned by the
 * device heading from Orientation. Nothing is drawn while unfocused.
 */
public class ScopeRenderer implements GLSurfaceView.Renderer {

	private static final float[] ARROW = {
		0.0f, 0.8f, -0.3f, 0.3f, 0.3f, 0.3f,     // head
		-0.1f, 0.3f, 0.1f, 0.3f, -0.1f, -0.7f,   // shaft
		0.1f, 0.3f, 0.1f, -0.7f, -0.1f, -0.7f };

	private final Orientation orientation;
	private final FloatBuffer arrow;
	private boolean focused = false;

	public ScopeRenderer(Context context) {
		orientation = new Orientation(context);
		arrow = ByteBuffer.allocateDirect(ARROW.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		arrow.put(ARROW).position(0);
	}

	public void focus() {
		focused = true;
	}

	public void unfocus() {
		focused = false;
	}

	public void onDestroy() {
		orientation.onDestroy();
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		float ratio = (float) width / height;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-ratio, ratio, -1.0f, 1.0f, -1.0f, 1.0f);
	}

	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (!focused) {
			return;
		}
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
		// The screen's up is the heading; the arrow turns clockwise by the bearing less the heading.
		gl.glRotatef(-(bearingToPlace() - orientation.computeOrientation()[0] * FindIt.DPR), 0.0f, 0.0f, 1.0f);
		gl.glColor4f(1.0f, 0.0f, 0.0f, 1.0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, arrow);
		gl.glDrawArrays(GL10.GL_TRIANGLES, 0, ARROW.length / 2);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	/** Degrees east of true north from the current location (getgeo: 0 lat, 1 lon) to the place. */
	private float bearingToPlace() {
		double[] here = orientation.getgeo();
		float[] results = new float[2];
		Location.distanceBetween(here[0], here[1], PlaceGet.placegeo[1], PlaceGet.placegeo[0], results);
		return results[1];
	}
}
