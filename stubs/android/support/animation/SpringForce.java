// Small replacement for android.support.animation (not served): wraps androidx.dynamicanimation's SpringForce.
package android.support.animation;

/** A spring with a final position and damping ratio. */
public class SpringForce {

    final androidx.dynamicanimation.animation.SpringForce force;

    public SpringForce(float finalPosition) {
        force = new androidx.dynamicanimation.animation.SpringForce(finalPosition);
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        force.setDampingRatio(dampingRatio);
        return this;
    }
}
