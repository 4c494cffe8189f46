package unnamed;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

/**
 * Told when an animated drawable starts or ends (Animatable2Compat's AnimationCallback).
 */
public abstract class PlatformAnimationCallback extends Animatable2Compat.AnimationCallback {
}
