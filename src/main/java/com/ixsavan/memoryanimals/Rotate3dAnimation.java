/*
 * An Animation that, on every frame, interpolates an angle and a Z offset from the frame's time.
 * It builds a camera matrix that moves the view along Z by that offset and turns it about the Y
 * axis, then shifts the matrix so the turn is centred on the given point. One Camera is reused
 * across frames, and save and restore keep each frame from adding onto the last.
 */
package com.ixsavan.memoryanimals;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through (centerX, centerY) from fromDegrees to toDegrees,
 * pushed depthZ away along Z: growing with time when reverse is true, shrinking otherwise.
 */
public class Rotate3dAnimation extends Animation {

	private final float fromDegrees, toDegrees, centerX, centerY, depthZ;
	private final boolean reverse;
	private final Camera camera = new Camera();

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
			float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		// At interpolatedTime 0.25 with depthZ 300, reverse gives z = 75, and otherwise z = 225.
		float z = depthZ * (reverse ? interpolatedTime : 1.0f - interpolatedTime);
		Matrix matrix = t.getMatrix();

		camera.save();
		camera.translate(0.0f, 0.0f, z);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		// Restoring drops this frame's translate and rotate from the camera, so the next frame
		// starts from the saved state.
		camera.restore();

		// Rotate about (centerX, centerY) instead of the view's top left corner
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
