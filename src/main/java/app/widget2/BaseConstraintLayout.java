/*
 * Abstract ConstraintLayout base that declares NestedScrollingParent3, leaving subclasses to
 * implement its callbacks; enabled is one static flag shared by all instances.
 */
package app.widget2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingParent3;

public abstract class BaseConstraintLayout extends ConstraintLayout implements NestedScrollingParent3 {

    public static boolean enabled;

    protected BaseConstraintLayout(Context context, AttributeSet attrs){
        super(context, attrs);
    }
}
