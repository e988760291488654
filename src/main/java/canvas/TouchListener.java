/*
 * Adapts a view's touch events to a TouchHandler.
 */
package canvas;

import android.view.MotionEvent;
import android.view.View;

/** Passes a press to handleTouch and a release to onTouchUp; consumes every event. */
public class TouchListener implements View.OnTouchListener {

    private final TouchHandler handler;

    public TouchListener(TouchHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The masked action drops the pointer index, so a second finger's ACTION_POINTER_DOWN and
        // every move fall to default and are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handler.handleTouch(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                handler.onTouchUp(event.getX(), event.getY());
                break;
            default:
                break;
        }
        // Android sends the later events of a gesture only when ACTION_DOWN is consumed, so
        // returning true is what lets onTouchUp be called.
        return true;
    }
}
