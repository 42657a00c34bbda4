/*
 * Advances a mesh of points joined by spring constraints with velocity Verlet integration and
 * reports whether it is still moving. Each point's oldX and oldY hold its acceleration: every pass
 * resets them to minus damping times velocity and then lets each constraint add its spring force.
 * The point and constraint lists are stored by reference, so the caller and the simulation share
 * the same points.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.transfer;

import java.util.List;

import app.lock.MeshPoint;

public class PhysicsSimulation {
    private float damping;
    private final List<SpringConstraint> constraints;
    private final List<MeshPoint> points;

    public PhysicsSimulation(List<MeshPoint> points, List<SpringConstraint> constraints, float damping) {
        this.points = points;
        this.constraints = constraints;
        this.damping = damping;
    }

    private void computeAcceleration() {
        int length = this.points.size();

        int constraintLength;
        for (constraintLength = 0; constraintLength < length; ++constraintLength) {
            MeshPoint constraint = this.points.get(constraintLength);
            // Damping acts as a drag opposite to velocity, e.g. damping 5 and velocityX 10 start
            // oldX at -50.
            constraint.oldX = -this.damping * constraint.velocityX;
            constraint.oldY = -this.damping * constraint.velocityY;
        }

        constraintLength = this.constraints.size();

        for (length = 0; length < constraintLength; ++length) {
            Constraint constraint1 = this.constraints.get(length);
            constraint1.apply();
        }
    }

    private void integratePositions(float timeStep) {

        int length;
        int i = 0;

        for (length = this.points.size(); i < length; ++i) {
            MeshPoint point = this.points.get(i);
            point.x += point.velocityX * timeStep + 0.5F * point.oldX * timeStep * timeStep;
            point.y += point.velocityY * timeStep + 0.5F * point.oldY * timeStep * timeStep;
        }

    }

    private void integrateVelocities(float timeStep) {
        int length = this.points.size();

        for (int i = 0; i < length; ++i) {
            MeshPoint point = this.points.get(i);
            point.velocityX += point.oldX * timeStep;
            point.velocityY += point.oldY * timeStep;
        }

    }

    public boolean step(float timeStep) {
        float maxAccel = 0.0F;
        float maxSpeed = 0.0F;
        // The frame is capped at 0.1 and cut into substeps of at most 0.02, e.g. 0.05 runs as
        // 0.02, 0.02 and about 0.01.
        if (timeStep > 0.1F) {
            timeStep = 0.1F;
        }

        while (timeStep > 0.0F) {
            float stepSize = Math.min(timeStep, 0.02F);
            timeStep -= stepSize;
            this.computeAcceleration();
            this.integratePositions(stepSize);
            // Velocity gets half a step with the old acceleration, then half with the acceleration
            // at the new positions.
            this.integrateVelocities(stepSize * 0.5F);
            this.computeAcceleration();
            this.integrateVelocities(stepSize * 0.5F);
        }

        // The largest acceleration and speed components over all points decide the result: true
        // while any acceleration reaches 100 or any speed reaches 10; an empty mesh gives false.
        int pointCount = this.points.size();

        for (int i = 0; i < pointCount; ++i) {
            MeshPoint point = this.points.get(i);
            if (Math.abs(point.oldX) > maxAccel) {
                maxAccel = Math.abs(point.oldX);
            }

            if (Math.abs(point.oldY) > maxAccel) {
                maxAccel = Math.abs(point.oldY);
            }

            if (Math.abs(point.velocityX) > maxSpeed) {
                maxSpeed = Math.abs(point.velocityX);
            }

            if (Math.abs(point.velocityY) > maxSpeed) {
                maxSpeed = Math.abs(point.velocityY);
            }
        }

        // The mesh is still moving while acceleration or speed stays above the thresholds
        return !(maxAccel < 100.0F) || !(maxSpeed < 10.0F);
    }
}
