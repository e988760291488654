/*
 * Lets a view's touch logic receive press and release positions without handling MotionEvent
 * itself.
 */
package canvas;

/** Receives touch positions in view coordinates. */
public interface TouchHandler {

    void handleTouch(float x, float y);

    void onTouchUp(float x, float y);
}
