package com.eltenex.lib.view.gestureview;

/**
 * Fling animation for {@link GestureImageView}. Flinging can be activated when
 * the user lets go of the image while panning. The animation then continues to
 * move the image with the speed it had at the moment when letting go.
 * 
 * 
 */
public class FlingAnimation implements Animation {

  /**
   * Velocities are in pixels per second; update() scales them by deltaMs to get the distance for
   * one frame.
   */
  private float velocityX;
  private float velocityY;
  /**
   * Decay is applied once per update call, whatever deltaMs is, so a higher frame rate slows the
   * fling sooner.
   */
  private float factor = 0.95f;
  private float threshold = 10; 

  private FlingAnimationListener listener;

  @Override
  public boolean update(GestureImageView imageView, long deltaMs){
    float distanceTimeFactor = deltaMs / 1000f;
    float dx = velocityX * distanceTimeFactor;
    float dy = velocityY * distanceTimeFactor;

    // The move for this frame uses the velocity from before decay. Example: 1000 px/s over 16 ms
    // moves 16 px, then velocity becomes 950.
    velocityX *= factor;
    velocityY *= factor;
    // The fling continues while either axis stays above threshold, so it ends once both axes reach
    // 10 or below.
    boolean cancelFling = Math.abs(velocityX) > threshold || Math.abs(velocityY) > threshold;
    if(listener != null){
    	// onMove fires on the final frame as well, before onComplete.
    	listener.onMove(dx, dy);
    	if(!cancelFling){
    		listener.onComplete();
    	}
    }
    return cancelFling;
  }

  /**
   * Sets the initial velocity in x direction
   */
  public void setVelocityX(float velocityX) {
    this.velocityX = velocityX;
  }

  /**
   * Sets the initial velocity in y direction
   */
  public void setVelocityY(float velocityY) {
    this.velocityY = velocityY;
  }

  /**
   * Sets the deceleration factor. This can be any value between 0 and 1, where with higher
   * values the animation slows down slower (a factor of 1 means no slowdown).
   */
  public void setFactor(float factor) {
    this.factor = factor;
  }

  /**
   * Sets the {@link FlingAnimationListener} to be notified about changes in the fling animation
   */
  public void setListener(FlingAnimationListener listener) {
    this.listener = listener;
  }

}
