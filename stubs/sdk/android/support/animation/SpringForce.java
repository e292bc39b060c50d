// Stand-in for support-dynamic-animation's android.support.animation.SpringForce: the stiffness and
// damping ratio of the spring that SpringAnimation runs (mass 1).
package android.support.animation;

public class SpringForce {
    public static final float STIFFNESS_LOW = 200f;

    float mStiffness = 1500f;
    float mDampingRatio = 0.5f;

    public SpringForce setStiffness(float stiffness) {
        mStiffness = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        mDampingRatio = dampingRatio;
        return this;
    }
}
