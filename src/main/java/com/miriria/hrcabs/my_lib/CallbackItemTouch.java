/*
 * Callback that receives an item's old and new position when it moves.
 */
package com.miriria.hrcabs.my_lib;

public interface CallbackItemTouch {
    public void itemTouchOnMove(int oldPosition, int newPosition);
    }
