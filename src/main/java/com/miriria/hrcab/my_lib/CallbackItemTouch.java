/*
 * Lets a listener be told that an item moved from oldPosition to newPosition.
 */
package com.miriria.hrcab.my_lib;

public interface CallbackItemTouch {
    void itemTouchOnMove(int oldPosition,int newPosition);
}
