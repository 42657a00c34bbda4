/*
 * Holds a width × height grid of MeshPoint objects in one list, filled row by row, and copies
 * their coordinates out as interleaved x, y floats.
 */
package app.lock;

import java.util.ArrayList;

public class PointMesh {
	private final int mWidth;
	private final int mHeight;
	private final ArrayList<MeshPoint> points;
	
	public PointMesh(int width, int height) {
		mWidth = width;
		mHeight = height;
		points = new ArrayList<MeshPoint>(mWidth * mHeight);
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				points.add(new MeshPoint());
			}
		}
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}
	
	/**
	 * A 3 × 2 mesh needs at least 12 floats, written x then y per point in list order; the same
	 * array is returned.
	 */
	public float[] fillPoints(float[] outPoints) {
		if (outPoints.length < getWidth() * getHeight() * 2) {
			throw new IllegalArgumentException("Output array too small.");
		}
		
		int i = 0;
		
		for (MeshPoint point : points) {
			outPoints[i++] = point.x;
			outPoints[i++] = point.y;
		}
		
		return outPoints;
	}
	
	/**
	 * Returns the live list, so edits show up in the next fillPoints.
	 */
	public ArrayList<MeshPoint> getPoints() {
		return points;
	}
	
}
