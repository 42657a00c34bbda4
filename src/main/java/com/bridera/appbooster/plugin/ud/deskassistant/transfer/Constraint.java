/*
 * Base type for a rule that PhysicsSimulation runs once per acceleration pass.
 */
package com.bridera.appbooster.plugin.ud.deskassistant.transfer;

public abstract class Constraint {
    public abstract void apply();
}
