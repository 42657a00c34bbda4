/*
 * Tracks a one-dimensional position and velocity between bounds and advances them over time
 * through a step method that subclasses define. Callers reset with a start time and then call
 * advanceTo with later times. Settling, overflow and stop all measure against the same two bounds.
 */
package app.lock;

public abstract class MotionState {
   
   protected float velocity;
   protected float position;
   protected float maxPosition;
   protected float minPosition;
   /**
    * lastTime starts at 0, so advanceTo before any reset sees a large gap and runs the full capped
    * 500.
    */
   protected long lastTime;

   public MotionState() {
      maxPosition = Float.MAX_VALUE;
      minPosition = Float.MIN_VALUE;
      lastTime = 0;
   }

   public void stop() {
      velocity = 0;
      if(position < minPosition) {
         position = minPosition;
      } else if(position > maxPosition) {
         position = maxPosition;
      }
   }

   protected float overflowDistance() {
      // Gives the signed distance back into range. Above max it is negative, e.g. max 100 with
      // position 120 gives -20; inside the range it is 0.
      float distance = 0f;
      if(position > maxPosition) {
         distance = maxPosition - position;
      } else if(position < minPosition) {
         distance = minPosition - position;
      }
      return distance;
   }

   protected abstract void step(int dt);

   public float getPosition() {
      return position;
   }

   public float getVelocity() {
      return velocity;
   }

   public boolean isSettled(float velocityError, float positionError) {
      final boolean settledV = Math.abs(velocity) < velocityError;
      // Position counts as settled up to positionError beyond either bound.
      final boolean settledP = (position - positionError < maxPosition) && (position + positionError > minPosition);
      return settledV && settledP;
   }

   public void setMaxPosition(float max) {
      maxPosition = max;
   }

   public void setMinPosition(float min) {
      minPosition = min;
   }

   public void reset(float position, float velocity, long time) {
      this.velocity = velocity;
      this.position = position;
      lastTime = time;
   }

   public void advanceTo(long time) {
      final int maxDt = 10;
      final int maxElapsed = 500;
      // Elapsed time is capped at 500 and split into steps of at most 10, e.g. 25 runs steps of
      // 10, 10 and 5. Zero or negative elapsed runs no step but still updates lastTime.
      int elapsed = (int) (time - lastTime);
      if(elapsed > maxElapsed) {
         elapsed = maxElapsed;
      }
      while(elapsed > 0) {
         int dt = elapsed > maxDt ? maxDt : elapsed;
         step(dt);
         elapsed -= maxDt;
      }
      lastTime = time;
   }
}
