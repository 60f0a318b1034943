/*
 * Connects ServiceStopInformAct to its inflated layout through ButterKnife. The constructor
 * assigns the container and llBannerBottom fields and routes debounced clicks on the recreate view
 * to onClickRecreate, and unbind reverses this. The base binding runs first in the constructor and
 * last in unbind.
 */
package com.media.music.ui.main;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.music.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class ServiceStopInformAct_ViewBinding extends BaseActivity_ViewBinding {
    private ServiceStopInformAct target;
    private View recreateButton;

    public ServiceStopInformAct_ViewBinding(final ServiceStopInformAct target, View view) {
        super(target, view);
        this.target = target;
        target.container = Utils.findRequiredView(view, R.id.container, "field 'container'");
        target.llBannerBottom = Utils.findRequiredViewAsType(view, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        // The recreate view has no field in the activity, so the reference is kept here only to
        // detach its listener in unbind.
        View button = Utils.findRequiredView(view, R.id.recreate, "method 'onClickRecreate'");
        recreateButton = button;
        button.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClickRecreate();
            }
        });
    }

    public void unbind() {
        ServiceStopInformAct target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.container = null;
        target.llBannerBottom = null;
        recreateButton.setOnClickListener(null);
        recreateButton = null;
        super.unbind();
    }
}
