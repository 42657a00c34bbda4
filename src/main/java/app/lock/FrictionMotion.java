package app.lock;

/*
 * a simple motion slowed by friction that springs back, with damping, when out of bounds
 */
public class FrictionMotion extends MotionState {

   protected float friction;
   protected float stiffness;
   protected float dampingCoefficient;
   
   /**
    * Inside the bounds only friction acts. Outside, a damped spring pulls back toward the bound
    * and friction is ignored.
    */
   private float computeAcceleration() {
      float a = -friction * velocity;
      float over = overflowDistance();
      if(over != 0f) {
         a = (over * stiffness) - (dampingCoefficient * velocity);
      }
      return a;
   }
   
   /**
    * Position uses the starting acceleration. Velocity is integrated in two halves, the second
    * using acceleration recomputed at the new position.
    */
   @Override
   protected void step(int dt) {
      final float seconds = dt / 1000.0f;
      final float a = computeAcceleration();
      position += (velocity * seconds) + (0.5f * a * seconds * seconds);
      //compute velocity at half time required to compute acceleration at half time
      velocity += (0.5f * a * seconds);  
      //now use velocity at half time to compute acceleration at half time
      final float spring = computeAcceleration();
      //and use it to integrate velocity
      velocity += (0.5f * spring * seconds); 
   }
   
   public void setFriction(float friction) {
      this.friction = friction;
   }
   
   /**
    * damping acts as a ratio: coefficient = 2 * damping * sqrt(constant). Example: constant 100
    * and damping 0.5 give 10.
    */
   public void setSpring(float constant, float damping) {
      stiffness = constant;
      dampingCoefficient = 2f * damping * (float) Math.sqrt(constant);
   }
}
