package com.miriria.hrcabs.widget;

/**
 * Callback for listeners told when an Animation has finished.
 */
public interface AnimationListener {

    /**
     * Interface definition of a callback to be invoked when
     * an animation has ended
     *
     * @param animation The animation object
     */
    void onAnimationEnd(Animation animation);
}
