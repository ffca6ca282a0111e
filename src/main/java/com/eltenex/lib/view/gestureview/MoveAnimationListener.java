package com.eltenex.lib.view.gestureview;

/**
 * Interface for listeners listening to move animation changes.
 * 
 * 
 */
public interface MoveAnimationListener {

  /**
   * Has no completion callback, unlike FlingAnimationListener and ZoomAnimationListener.
   */
  public void onMove(float dx, float dy);
  
}
