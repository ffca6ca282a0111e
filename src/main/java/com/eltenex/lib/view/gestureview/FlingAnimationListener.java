package com.eltenex.lib.view.gestureview;

/**
 * Interface for listeners listening to fling animation changes.
 * 
 * 
 */
public interface FlingAnimationListener {

  /**
   * Called once per frame with that frame's offset, including the last frame.
   */
  public void onMove(float dx, float dy);

	/**
	 * Called once, right after the final onMove.
	 */
	public void onComplete();

}
