// Stand-in for support-dynamic-animation's android.support.animation.SpringAnimation: moves a view
// property toward its final position as a damped spring, stepped frame by frame by the framework's
// TimeAnimator (a ValueAnimator), from the property's current value and the start velocity.
package android.support.animation;

import android.animation.TimeAnimator;
import android.util.Property;
import android.view.View;

public class SpringAnimation {
    public static final Property<View, Float> TRANSLATION_Y = View.TRANSLATION_Y;

    /** Rest when closer than this (px) and slower than REST_VELOCITY (px/s). */
    private static final float REST_DISTANCE = 0.5f;
    private static final float REST_VELOCITY = 1f;
    private static final float STEP_SECONDS = 0.001f;

    private final View mView;
    private final Property<View, Float> mProperty;
    private final float mFinalPosition;
    private final SpringForce mSpring = new SpringForce();
    private float mStartVelocity;
    private TimeAnimator mAnimator;

    public SpringAnimation(View view, Property<View, Float> property, float finalPosition) {
        mView = view;
        mProperty = property;
        mFinalPosition = finalPosition;
    }

    public SpringForce getSpring() {
        return mSpring;
    }

    public SpringAnimation setStartVelocity(float startVelocity) {
        mStartVelocity = startVelocity;
        return this;
    }

    public void start() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final float[] state = {mProperty.get(mView) - mFinalPosition, mStartVelocity};
        final float omega = (float) Math.sqrt(mSpring.mStiffness);
        final float damping = 2f * mSpring.mDampingRatio * omega;
        mAnimator = new TimeAnimator();
        mAnimator.setTimeListener(new TimeAnimator.TimeListener() {
            @Override
            public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
                // Semi-implicit Euler in 1 ms steps (at most 100 a frame): a = -k x - c v.
                int steps = (int) Math.min(deltaTime, 100);
                for (int i = 0; i < steps; i++) {
                    state[1] += (-omega * omega * state[0] - damping * state[1]) * STEP_SECONDS;
                    state[0] += state[1] * STEP_SECONDS;
                }
                if (Math.abs(state[0]) < REST_DISTANCE && Math.abs(state[1]) < REST_VELOCITY) {
                    mProperty.set(mView, mFinalPosition);
                    animation.end();
                } else {
                    mProperty.set(mView, mFinalPosition + state[0]);
                }
            }
        });
        mAnimator.start();
    }
}
