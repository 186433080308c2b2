/*
 * Maps an integer transition type to a new BaseTransition for the save pipeline, passing the
 * output width and height only to the types whose constructors take them. Most types get a fresh
 * object on each call. The fade-through case instead wraps a DefaultTransition that is shared
 * through the caller-supplied cache under key 4099. Two cases wrap a rotating transition in a
 * positioning wrapper. Every branch constructs an object, so the method never returns null, and
 * any unlisted type yields an EmptyTransition.
 */
package com.elnenor.video.save;

import android.content.Context;
import android.util.SparseArray;

import com.elnenor.video.save.transition.BaseTransition;
import com.elnenor.video.save.transition.BlurLeftToRightTransition;
import com.elnenor.video.save.transition.BlurRightToLeftTransition;
import com.elnenor.video.save.transition.BlurTopToBottomTransition;
import com.elnenor.video.save.transition.BlurTransition;
import com.elnenor.video.save.transition.BottomToTopTransition;
import com.elnenor.video.save.transition.CenterWrapperTransition;
import com.elnenor.video.save.transition.CustomMaskTransition;
import com.elnenor.video.save.transition.DefaultTransition;
import com.elnenor.video.save.transition.EmptyTransition;
import com.elnenor.video.save.transition.FadeThroughTransition;
import com.elnenor.video.save.transition.FlipTransition;
import com.elnenor.video.save.transition.LeftToRightTransition;
import com.elnenor.video.save.transition.LowerRotateLeftTransition;
import com.elnenor.video.save.transition.PlainMaskTransition;
import com.elnenor.video.save.transition.RightToLeftTransition;
import com.elnenor.video.save.transition.SlideTransition;
import com.elnenor.video.save.transition.Spin360RightTransition;
import com.elnenor.video.save.transition.TopToBottomTransition;
import com.elnenor.video.save.transition.TopWrapperTransition;
import com.elnenor.video.save.transition.ZoomInCwTransition;
import com.elnenor.video.save.transition.ZoomInTransition;
import com.elnenor.video.save.transition.ZoomOutCwTransition;
import com.elnenor.video.save.transition.ZoomOutTransition;

class EffectFactory {

    /**
     * Builds one transition per call. width and height are read only by the cw-zoom, spin and
     * rotate cases. subTransitionCache is dereferenced only for type 4100, so for every other type
     * its contents do not matter.
     */
    public static BaseTransition createEffect(Context context, int type, int width, int height,
                                              SparseArray<BaseTransition> subTransitionCache) {
        BaseTransition baseTransition;
        switch (type) {
            case 1:
                baseTransition = new SlideTransition(context);
                break;
            case 2:
                baseTransition = new PlainMaskTransition(context);
                break;
            case 19:
                baseTransition = new FlipTransition(context);
                break;
            case 20:
                baseTransition = new CustomMaskTransition(context);
                break;
            case 4099:
                baseTransition = new DefaultTransition(context);
                break;
            case 4100:
                // The cache key is the same code as the plain default transition. The first 4100
                // call with a given cache creates and stores the inner DefaultTransition, and
                // later 4100 calls with that cache wrap the very same instance rather than a new
                // one.
                BaseTransition t = subTransitionCache.get(4099);
                if (t == null) {
                    t = new DefaultTransition(context);
                    subTransitionCache.put(4099, t);
                }
                // The fade-through wraps the shared inner transition instead of taking a context,
                // so all fade-throughs built from one cache drive a single DefaultTransition.
                baseTransition = new FadeThroughTransition(t);
                break;
            case 4101:
                baseTransition = new ZoomOutTransition(context);
                break;
            case 4102:
                baseTransition = new ZoomInTransition(context);
                break;
            case 4103:
                baseTransition = new ZoomOutCwTransition(context, width, height);
                break;
            case 4104:
                baseTransition = new ZoomInCwTransition(context, width, height);
                break;
            case 4105:
                baseTransition = new TopToBottomTransition(context);
                break;
            case 4106:
                baseTransition = new BottomToTopTransition(context);
                break;
            case 4107:
                baseTransition = new LeftToRightTransition(context);
                break;
            case 4108:
                baseTransition = new RightToLeftTransition(context);
                break;
            case 4109:
                baseTransition = new BlurTopToBottomTransition(context);
                break;
            case 4110:
                baseTransition = new BlurTransition(context);
                break;
            case 4111:
                baseTransition = new BlurLeftToRightTransition(context);
                break;
            case 4112:
                baseTransition = new BlurRightToLeftTransition(context);
                break;
            case 4113:
                // The spin is built at the output frame size and then wrapped, so the wrapper
                // receives an already sized inner transition.
                baseTransition = new CenterWrapperTransition(new Spin360RightTransition(context, width, height));
                break;
            case 4114:
                // Same pattern as the spin case, but with a top-anchored wrapper around a
                // frame-sized rotation.
                baseTransition = new TopWrapperTransition(new LowerRotateLeftTransition(context, width, height));
                break;
            // Any code not listed above, for example 0, 3 or a negative value, falls through to an
            // EmptyTransition instead of failing.
            default:
                baseTransition = new EmptyTransition(context);
                break;
        }
        return baseTransition;
    }

}
