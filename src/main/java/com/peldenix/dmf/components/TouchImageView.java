package com.peldenix.dmf.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose bitmap is moved by dragging and zoomed by pinching; a tap reports the touched
 * point in the bitmap's pixels through OnTouchImage. setImageBitmap keeps the current zoom and pan.
 */
public class TouchImageView extends ImageView {

	public interface OnTouchImage {
		void onTouchImage(float x, float y);
	}

	/**
	 * A touch that moves less than this many pixels and has no second finger counts as a tap.
	 */
	private static final float TAP_SLOP = 10f;

	/**
	 * The single transform of the bitmap. Drags, pinches and setMatrix all change this object and
	 * then push it with setImageMatrix.
	 */
	private Matrix matrix = new Matrix();
	private OnTouchImage onTouchImage;
	private ScaleGestureDetector scaleDetector;
	private PointF last = new PointF();
	private PointF start = new PointF();
	/**
	 * True once the touch leaves the tap slop or a second finger comes down; ACTION_UP then
	 * reports no tap.
	 */
	private boolean moved;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// With MATRIX, the view draws through setImageMatrix instead of fitting the bitmap itself.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales about the focus, so the point between the fingers stays where it is.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	public void setOnTouchImage(OnTouchImage l) {
		onTouchImage = l;
	}

	/**
	 * Shows the bitmap fitted and centred in a displayWidth x displayHeight area.
	 */
	public void setImage(Bitmap bm, int displayWidth, int displayHeight) {
		// Fits the whole bitmap. A 400x200 bitmap in 320x480 gets scale 0.8, shows at 320x160 and
		// is moved 160 down.
		float scale = Math.min((float) displayWidth / bm.getWidth(), (float) displayHeight / bm.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((displayWidth - bm.getWidth() * scale) / 2f, (displayHeight - bm.getHeight() * scale) / 2f);
		setImageBitmap(bm);
		setImageMatrix(matrix);
	}

	/**
	 * Replaces the image matrix; later drags and pinches go on from it.
	 */
	public void setMatrix(Matrix m) {
		matrix.set(m);
		setImageMatrix(matrix);
	}

	/**
	 * Returns a copy of the image matrix (not the view's own transform), so a caller can hand it
	 * back to setMatrix unchanged.
	 */
	@Override
	public Matrix getMatrix() {
		return new Matrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event first, so it can follow a pinch across all actions.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			last.set(event.getX(), event.getY());
			start.set(last);
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Drags go on from the finger that stays down.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			// Resetting last stops the image from jumping when the remaining finger next moves.
			last.set(event.getX(index), event.getY(index));
			break;
		case MotionEvent.ACTION_MOVE:
			// Only one-finger moves pan; during a pinch, the scale listener changes the matrix
			// instead.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
				setImageMatrix(matrix);
			}
			// last is updated during a pinch too, so the pan does not jump when the pinch ends.
			last.set(event.getX(), event.getY());
			// Measured from the down point, not the previous move, so a slow drift also ends the
			// tap once it passes 10 pixels.
			if (Math.abs(last.x - start.x) > TAP_SLOP || Math.abs(last.y - start.y) > TAP_SLOP) {
				moved = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && onTouchImage != null) {
				float[] point = { event.getX(), event.getY() };
				Matrix inverse = new Matrix();
				// The inverse maps the view point back to bitmap pixels. At scale 2 with no pan,
				// view point (100, 60) becomes (50, 30).
				matrix.invert(inverse);
				inverse.mapPoints(point);
				onTouchImage.onTouchImage(point[0], point[1]);
			}
			break;
		}
		// The event is always consumed, so the MOVE and UP that follow reach this view.
		return true;
	}
}
