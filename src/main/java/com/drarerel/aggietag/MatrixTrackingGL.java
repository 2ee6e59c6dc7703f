/*
 * Forwards each GL10 call, with the same arguments, to the wrapped context and returns its result.
 * No state is kept besides that reference, so every matrix, texture and error state lives in the
 * wrapped context alone. Callers can use this object anywhere a GL10 is expected.
 */
package com.drarerel.aggietag;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/** Wraps a GL and passes every GL10 call on to it. */
public class MatrixTrackingGL implements GL10 {
	/**
	 * Set once in the constructor and never replaced, so all calls reach the same context.
	 */
	private final GL10 mgl;

	public MatrixTrackingGL(GL gl) {
		// A GL that is not a GL10 fails here with a ClassCastException, not at its first forwarded
		// call.
		mgl = (GL10) gl;
	}

	public void glActiveTexture(int p0) {
		mgl.glActiveTexture(p0);
	}

	public void glAlphaFunc(int p0, float p1) {
		mgl.glAlphaFunc(p0, p1);
	}

	/**
	 * The x-suffixed calls take 16.16 fixed-point values, so 1.0 is passed as 65536 and 0.5 as
	 * 32768. They reach the wrapped context without conversion.
	 */
	public void glAlphaFuncx(int p0, int p1) {
		mgl.glAlphaFuncx(p0, p1);
	}

	public void glBindTexture(int p0, int p1) {
		mgl.glBindTexture(p0, p1);
	}

	public void glBlendFunc(int p0, int p1) {
		mgl.glBlendFunc(p0, p1);
	}

	public void glClear(int p0) {
		mgl.glClear(p0);
	}

	public void glClearColor(float p0, float p1, float p2, float p3) {
		mgl.glClearColor(p0, p1, p2, p3);
	}

	public void glClearColorx(int p0, int p1, int p2, int p3) {
		mgl.glClearColorx(p0, p1, p2, p3);
	}

	public void glClearDepthf(float p0) {
		mgl.glClearDepthf(p0);
	}

	public void glClearDepthx(int p0) {
		mgl.glClearDepthx(p0);
	}

	public void glClearStencil(int p0) {
		mgl.glClearStencil(p0);
	}

	public void glClientActiveTexture(int p0) {
		mgl.glClientActiveTexture(p0);
	}

	public void glColor4f(float p0, float p1, float p2, float p3) {
		mgl.glColor4f(p0, p1, p2, p3);
	}

	public void glColor4x(int p0, int p1, int p2, int p3) {
		mgl.glColor4x(p0, p1, p2, p3);
	}

	public void glColorMask(boolean p0, boolean p1, boolean p2, boolean p3) {
		mgl.glColorMask(p0, p1, p2, p3);
	}

	/**
	 * Client array pointers are read when a draw call runs, not here, so the buffer must stay
	 * valid and unchanged until glDrawArrays or glDrawElements.
	 */
	public void glColorPointer(int p0, int p1, int p2, Buffer p3) {
		mgl.glColorPointer(p0, p1, p2, p3);
	}

	public void glCompressedTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, Buffer p7) {
		mgl.glCompressedTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
	}

	public void glCompressedTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
		mgl.glCompressedTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}

	public void glCopyTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
		mgl.glCopyTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
	}

	public void glCopyTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
		mgl.glCopyTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7);
	}

	public void glCullFace(int p0) {
		mgl.glCullFace(p0);
	}

	/**
	 * The array overloads read p0 entries starting at index p2 of the array, not at index 0.
	 */
	public void glDeleteTextures(int p0, int[] p1, int p2) {
		mgl.glDeleteTextures(p0, p1, p2);
	}

	public void glDeleteTextures(int p0, IntBuffer p1) {
		mgl.glDeleteTextures(p0, p1);
	}

	public void glDepthFunc(int p0) {
		mgl.glDepthFunc(p0);
	}

	public void glDepthMask(boolean p0) {
		mgl.glDepthMask(p0);
	}

	public void glDepthRangef(float p0, float p1) {
		mgl.glDepthRangef(p0, p1);
	}

	public void glDepthRangex(int p0, int p1) {
		mgl.glDepthRangex(p0, p1);
	}

	public void glDisable(int p0) {
		mgl.glDisable(p0);
	}

	public void glDisableClientState(int p0) {
		mgl.glDisableClientState(p0);
	}

	/**
	 * Draws p2 vertices starting at index p1 from whichever client arrays are enabled at that
	 * moment.
	 */
	public void glDrawArrays(int p0, int p1, int p2) {
		mgl.glDrawArrays(p0, p1, p2);
	}

	/**
	 * The index buffer p3 is read at the call, with p2 giving the index type.
	 */
	public void glDrawElements(int p0, int p1, int p2, Buffer p3) {
		mgl.glDrawElements(p0, p1, p2, p3);
	}

	public void glEnable(int p0) {
		mgl.glEnable(p0);
	}

	public void glEnableClientState(int p0) {
		mgl.glEnableClientState(p0);
	}

	/**
	 * glFinish blocks until the wrapped context has completed all earlier commands, whereas
	 * glFlush below only submits them.
	 */
	public void glFinish() {
		mgl.glFinish();
	}

	public void glFlush() {
		mgl.glFlush();
	}

	public void glFogf(int p0, float p1) {
		mgl.glFogf(p0, p1);
	}

	public void glFogfv(int p0, float[] p1, int p2) {
		mgl.glFogfv(p0, p1, p2);
	}

	public void glFogfv(int p0, FloatBuffer p1) {
		mgl.glFogfv(p0, p1);
	}

	public void glFogx(int p0, int p1) {
		mgl.glFogx(p0, p1);
	}

	public void glFogxv(int p0, int[] p1, int p2) {
		mgl.glFogxv(p0, p1, p2);
	}

	public void glFogxv(int p0, IntBuffer p1) {
		mgl.glFogxv(p0, p1);
	}

	public void glFrontFace(int p0) {
		mgl.glFrontFace(p0);
	}

	public void glFrustumf(float p0, float p1, float p2, float p3, float p4, float p5) {
		mgl.glFrustumf(p0, p1, p2, p3, p4, p5);
	}

	public void glFrustumx(int p0, int p1, int p2, int p3, int p4, int p5) {
		mgl.glFrustumx(p0, p1, p2, p3, p4, p5);
	}

	/**
	 * Writes p0 new texture names into the array starting at offset p2, so the array needs at
	 * least p2 + p0 slots.
	 */
	public void glGenTextures(int p0, int[] p1, int p2) {
		mgl.glGenTextures(p0, p1, p2);
	}

	public void glGenTextures(int p0, IntBuffer p1) {
		mgl.glGenTextures(p0, p1);
	}

	/**
	 * Returns and clears the wrapped context's error flag. Since every call is forwarded, errors
	 * raised by calls made through this object show up here.
	 */
	public int glGetError() {
		return mgl.glGetError();
	}

	/**
	 * Results are written into the caller's array from offset p2, and their count depends on the
	 * queried name p0.
	 */
	public void glGetIntegerv(int p0, int[] p1, int p2) {
		mgl.glGetIntegerv(p0, p1, p2);
	}

	public void glGetIntegerv(int p0, IntBuffer p1) {
		mgl.glGetIntegerv(p0, p1);
	}

	public String glGetString(int p0) {
		return mgl.glGetString(p0);
	}

	public void glHint(int p0, int p1) {
		mgl.glHint(p0, p1);
	}

	public void glLightModelf(int p0, float p1) {
		mgl.glLightModelf(p0, p1);
	}

	public void glLightModelfv(int p0, float[] p1, int p2) {
		mgl.glLightModelfv(p0, p1, p2);
	}

	public void glLightModelfv(int p0, FloatBuffer p1) {
		mgl.glLightModelfv(p0, p1);
	}

	public void glLightModelx(int p0, int p1) {
		mgl.glLightModelx(p0, p1);
	}

	public void glLightModelxv(int p0, int[] p1, int p2) {
		mgl.glLightModelxv(p0, p1, p2);
	}

	public void glLightModelxv(int p0, IntBuffer p1) {
		mgl.glLightModelxv(p0, p1);
	}

	public void glLightf(int p0, int p1, float p2) {
		mgl.glLightf(p0, p1, p2);
	}

	public void glLightfv(int p0, int p1, float[] p2, int p3) {
		mgl.glLightfv(p0, p1, p2, p3);
	}

	public void glLightfv(int p0, int p1, FloatBuffer p2) {
		mgl.glLightfv(p0, p1, p2);
	}

	public void glLightx(int p0, int p1, int p2) {
		mgl.glLightx(p0, p1, p2);
	}

	public void glLightxv(int p0, int p1, int[] p2, int p3) {
		mgl.glLightxv(p0, p1, p2, p3);
	}

	public void glLightxv(int p0, int p1, IntBuffer p2) {
		mgl.glLightxv(p0, p1, p2);
	}

	public void glLineWidth(float p0) {
		mgl.glLineWidth(p0);
	}

	public void glLineWidthx(int p0) {
		mgl.glLineWidthx(p0);
	}

	/**
	 * Acts on whichever matrix stack the last glMatrixMode selected in the wrapped context.
	 */
	public void glLoadIdentity() {
		mgl.glLoadIdentity();
	}

	public void glLoadMatrixf(float[] p0, int p1) {
		mgl.glLoadMatrixf(p0, p1);
	}

	public void glLoadMatrixf(FloatBuffer p0) {
		mgl.glLoadMatrixf(p0);
	}

	public void glLoadMatrixx(int[] p0, int p1) {
		mgl.glLoadMatrixx(p0, p1);
	}

	public void glLoadMatrixx(IntBuffer p0) {
		mgl.glLoadMatrixx(p0);
	}

	public void glLogicOp(int p0) {
		mgl.glLogicOp(p0);
	}

	public void glMaterialf(int p0, int p1, float p2) {
		mgl.glMaterialf(p0, p1, p2);
	}

	public void glMaterialfv(int p0, int p1, float[] p2, int p3) {
		mgl.glMaterialfv(p0, p1, p2, p3);
	}

	public void glMaterialfv(int p0, int p1, FloatBuffer p2) {
		mgl.glMaterialfv(p0, p1, p2);
	}

	public void glMaterialx(int p0, int p1, int p2) {
		mgl.glMaterialx(p0, p1, p2);
	}

	public void glMaterialxv(int p0, int p1, int[] p2, int p3) {
		mgl.glMaterialxv(p0, p1, p2, p3);
	}

	public void glMaterialxv(int p0, int p1, IntBuffer p2) {
		mgl.glMaterialxv(p0, p1, p2);
	}

	/**
	 * The chosen mode is not recorded here. Only the wrapped context knows which stack later
	 * matrix calls affect.
	 */
	public void glMatrixMode(int p0) {
		mgl.glMatrixMode(p0);
	}

	/**
	 * Multiplies the current matrix by the 16 column-major values starting at offset p1.
	 */
	public void glMultMatrixf(float[] p0, int p1) {
		mgl.glMultMatrixf(p0, p1);
	}

	public void glMultMatrixf(FloatBuffer p0) {
		mgl.glMultMatrixf(p0);
	}

	public void glMultMatrixx(int[] p0, int p1) {
		mgl.glMultMatrixx(p0, p1);
	}

	public void glMultMatrixx(IntBuffer p0) {
		mgl.glMultMatrixx(p0);
	}

	public void glMultiTexCoord4f(int p0, float p1, float p2, float p3, float p4) {
		mgl.glMultiTexCoord4f(p0, p1, p2, p3, p4);
	}

	public void glMultiTexCoord4x(int p0, int p1, int p2, int p3, int p4) {
		mgl.glMultiTexCoord4x(p0, p1, p2, p3, p4);
	}

	public void glNormal3f(float p0, float p1, float p2) {
		mgl.glNormal3f(p0, p1, p2);
	}

	public void glNormal3x(int p0, int p1, int p2) {
		mgl.glNormal3x(p0, p1, p2);
	}

	public void glNormalPointer(int p0, int p1, Buffer p2) {
		mgl.glNormalPointer(p0, p1, p2);
	}

	public void glOrthof(float p0, float p1, float p2, float p3, float p4, float p5) {
		mgl.glOrthof(p0, p1, p2, p3, p4, p5);
	}

	public void glOrthox(int p0, int p1, int p2, int p3, int p4, int p5) {
		mgl.glOrthox(p0, p1, p2, p3, p4, p5);
	}

	public void glPixelStorei(int p0, int p1) {
		mgl.glPixelStorei(p0, p1);
	}

	public void glPointSize(float p0) {
		mgl.glPointSize(p0);
	}

	public void glPointSizex(int p0) {
		mgl.glPointSizex(p0);
	}

	public void glPolygonOffset(float p0, float p1) {
		mgl.glPolygonOffset(p0, p1);
	}

	public void glPolygonOffsetx(int p0, int p1) {
		mgl.glPolygonOffsetx(p0, p1);
	}

	/**
	 * Pops the stack of the current matrix mode, so pushes and pops must pair within the same
	 * mode.
	 */
	public void glPopMatrix() {
		mgl.glPopMatrix();
	}

	public void glPushMatrix() {
		mgl.glPushMatrix();
	}

	/**
	 * Fills the caller's buffer p6 with a p2 by p3 block of pixels read from the framebuffer at
	 * p0, p1.
	 */
	public void glReadPixels(int p0, int p1, int p2, int p3, int p4, int p5, Buffer p6) {
		mgl.glReadPixels(p0, p1, p2, p3, p4, p5, p6);
	}

	/**
	 * Rotates the current matrix by p0 degrees about the axis (p1, p2, p3).
	 */
	public void glRotatef(float p0, float p1, float p2, float p3) {
		mgl.glRotatef(p0, p1, p2, p3);
	}

	public void glRotatex(int p0, int p1, int p2, int p3) {
		mgl.glRotatex(p0, p1, p2, p3);
	}

	public void glSampleCoverage(float p0, boolean p1) {
		mgl.glSampleCoverage(p0, p1);
	}

	public void glSampleCoveragex(int p0, boolean p1) {
		mgl.glSampleCoveragex(p0, p1);
	}

	public void glScalef(float p0, float p1, float p2) {
		mgl.glScalef(p0, p1, p2);
	}

	public void glScalex(int p0, int p1, int p2) {
		mgl.glScalex(p0, p1, p2);
	}

	public void glScissor(int p0, int p1, int p2, int p3) {
		mgl.glScissor(p0, p1, p2, p3);
	}

	public void glShadeModel(int p0) {
		mgl.glShadeModel(p0);
	}

	public void glStencilFunc(int p0, int p1, int p2) {
		mgl.glStencilFunc(p0, p1, p2);
	}

	public void glStencilMask(int p0) {
		mgl.glStencilMask(p0);
	}

	public void glStencilOp(int p0, int p1, int p2) {
		mgl.glStencilOp(p0, p1, p2);
	}

	/**
	 * Like the other pointer calls, the buffer is read at draw time, with p0 components per vertex
	 * and p2 as the stride in bytes.
	 */
	public void glTexCoordPointer(int p0, int p1, int p2, Buffer p3) {
		mgl.glTexCoordPointer(p0, p1, p2, p3);
	}

	public void glTexEnvf(int p0, int p1, float p2) {
		mgl.glTexEnvf(p0, p1, p2);
	}

	public void glTexEnvfv(int p0, int p1, float[] p2, int p3) {
		mgl.glTexEnvfv(p0, p1, p2, p3);
	}

	public void glTexEnvfv(int p0, int p1, FloatBuffer p2) {
		mgl.glTexEnvfv(p0, p1, p2);
	}

	public void glTexEnvx(int p0, int p1, int p2) {
		mgl.glTexEnvx(p0, p1, p2);
	}

	public void glTexEnvxv(int p0, int p1, int[] p2, int p3) {
		mgl.glTexEnvxv(p0, p1, p2, p3);
	}

	public void glTexEnvxv(int p0, int p1, IntBuffer p2) {
		mgl.glTexEnvxv(p0, p1, p2);
	}

	/**
	 * Uploads texture data from p8 to the texture bound at the time of the call.
	 */
	public void glTexImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
		mgl.glTexImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}

	public void glTexParameterf(int p0, int p1, float p2) {
		mgl.glTexParameterf(p0, p1, p2);
	}

	public void glTexParameterx(int p0, int p1, int p2) {
		mgl.glTexParameterx(p0, p1, p2);
	}

	public void glTexSubImage2D(int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, Buffer p8) {
		mgl.glTexSubImage2D(p0, p1, p2, p3, p4, p5, p6, p7, p8);
	}

	public void glTranslatef(float p0, float p1, float p2) {
		mgl.glTranslatef(p0, p1, p2);
	}

	public void glTranslatex(int p0, int p1, int p2) {
		mgl.glTranslatex(p0, p1, p2);
	}

	/**
	 * p0 coordinates per vertex, for example 2 for flat x, y pairs read as floats when p1 is
	 * GL_FLOAT.
	 */
	public void glVertexPointer(int p0, int p1, int p2, Buffer p3) {
		mgl.glVertexPointer(p0, p1, p2, p3);
	}

	/**
	 * Maps normalized device coordinates onto the p2 by p3 pixel rectangle whose lower-left corner
	 * is p0, p1.
	 */
	public void glViewport(int p0, int p1, int p2, int p3) {
		mgl.glViewport(p0, p1, p2, p3);
	}
}
