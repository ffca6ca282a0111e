package com.eltenex.lib.view.gestureview;

/**
 * Interface for listeners listening to zoom animation changes.
 * 
 * 
 */
public interface ZoomAnimationListener {

  public void onZoom(float factor, float focusX, float focusY);

	/**
	 * Signals the end of the zoom, as FlingAnimationListener does for flings.
	 */
	public void onComplete();

}
