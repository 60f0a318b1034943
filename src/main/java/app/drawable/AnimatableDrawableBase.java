/*
 * Base drawable for animations that can report readiness and jump to a given frame.
 */
package app.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class AnimatableDrawableBase extends Drawable implements Animatable {
	abstract public boolean isReady();
	abstract public void setFrameIndex(int position);
}
