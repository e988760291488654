/*
 * Gives animations a per-frame step that moves a value part of the way to its target.
 */
package animation;

/** Frame-by-frame easing towards a target. */
public final class Easing {

    private Easing() {
    }

    /**
     * Moves current towards target by (target - current) * factor, the step kept within
     * [minStep, maxStep] and never past the target.
     */
    public static float smooth(float current, float target, float factor, float maxStep, float minStep) {
        float distance = target - current;
        if (distance == 0) {
            return target;
        }
        float step = Math.abs(distance * factor);
        step = Math.min(step, maxStep);
        // minStep is applied after maxStep, so it wins if it is larger. For example, with current
        // 9.8, target 10, factor 0.1 and minStep 0.5, the step of 0.02 becomes 0.5, is then cut to
        // 0.2, and exactly 10 is returned.
        step = Math.max(step, minStep);
        step = Math.min(step, Math.abs(distance));
        return current + Math.signum(distance) * step;
    }
}
