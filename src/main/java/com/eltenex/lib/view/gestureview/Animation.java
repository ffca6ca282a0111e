package com.eltenex.lib.view.gestureview;

/**
 * Interface defining animations to be run on {@link GestureImageView}.
 *
 *
 */
public interface Animation {

	/**
	 * Update action to be called on every frame. If this returns {@code false}
	 * the animation is stopped.
	 * 
	 * @param imageView
	 *            the running GestureImageView
	 * @param deltaMs
	 *            time in ms since last update
	 * @return false if animation should stop, true if it should continue
	 */
	public boolean update(GestureImageView imageView, long deltaMs);

}
