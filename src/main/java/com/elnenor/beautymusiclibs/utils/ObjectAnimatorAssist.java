package com.elnenor.beautymusiclibs.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;

/**
 * Builds the one-property animations of the music panels.
 */
public class ObjectAnimatorAssist {

    public static class Builder {
        private Object target;
        private String property;
        private float from;
        private float to;
        private long duration = 300;
        private Animator.AnimatorListener listener;

        public Builder setTarget(Object target) {
            this.target = target;
            return this;
        }

        public Builder setProperty(String property) {
            this.property = property;
            return this;
        }

        public Builder setFrom(float from) {
            this.from = from;
            return this;
        }

        public Builder setTo(float to) {
            this.to = to;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setListener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public ObjectAnimator build() {
            ObjectAnimator animator = ObjectAnimator.ofFloat(target, property, from, to);
            animator.setDuration(duration);
            if (listener != null) {
                animator.addListener(listener);
            }
            return animator;
        }
    }
}
