/*
 * Contract for components that handle and intercept MotionEvents and can switch touch handling on
 * or off.
 */
package unnamed;

import android.view.MotionEvent;

public interface TouchEventHandler {
    void handleTouch(MotionEvent motionEvent);

    boolean interceptTouch(MotionEvent motionEvent);

    void setTouchEnabled(boolean enabled);
}
