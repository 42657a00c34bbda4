/*
 * A mutable mesh vertex holding position, velocity and previous position, plus a movable flag that
 * MeshRenderer clears to pin a point.
 */
package app.lock;

public class MeshPoint {
    public float oldX;
    public float oldY;
    public float velocityX;
    public float velocityY;
    public float x;
    public float y;
    public boolean movable = true;

    @Override
    public String toString() {
        return "( " + x + ", " + y + " ), ( " + velocityX + ", " + velocityY + " ), ( " + oldX + ", " + oldY + " )";
    }
}
