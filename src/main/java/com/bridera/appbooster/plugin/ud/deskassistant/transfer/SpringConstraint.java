/*
 * Spring between two mesh points that adds a restoring force to their acceleration, fed through
 * oldX and oldY.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.transfer;

import app.lock.MeshPoint;

public class SpringConstraint extends Constraint {
    public MeshPoint pointA;
    public MeshPoint pointB;
    public float offsetX;
    public float offsetY;
    public float stiffness;

    @Override
    public void apply() {
        // Force grows with the gap minus the rest offset, e.g. stiffness 10, B.x minus A.x of 12
        // and offsetX 10 give forceX -20; two movable points each get half.
        float forceX = -this.stiffness * (this.pointB.x - this.pointA.x - this.offsetX);
        float forceY = -this.stiffness * (this.pointB.y - this.pointA.y - this.offsetY);
        if (!this.pointA.movable) {
            this.pointB.oldX += forceX;
            this.pointB.oldY += forceY;
        } else if (!this.pointB.movable) {
            this.pointA.oldX -= forceX;
            this.pointA.oldY -= forceY;
        } else {
            this.pointA.oldX -= forceX / 2.0F;
            this.pointA.oldY -= forceY / 2.0F;
            this.pointB.oldX += forceX / 2.0F;
            this.pointB.oldY += forceY / 2.0F;
        }
    }
}
