/*
 * Toggles the edit dialog's options panel and animates the arrow: showing the panel plays the
 * rotate animation and hiding it plays backrotate. The panel and arrow are looked up under the
 * root view passed in, on every click.
 */
package tuba.tools.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import tuba.tools.hexfull.R;

class OptionsToggleListener implements View.OnClickListener {

    final EditValueDialog owner;
    final View root;

    OptionsToggleListener(EditValueDialog owner, View root) {
        this.owner = owner;
        this.root = root;
    }

    @Override
    public void onClick(View v) {
        View options = root.findViewById(R.id.options_layout);
        ImageView arrow = (ImageView) root.findViewById(R.id.arrow_image);
        Animation anim = null;
        // The current visibility decides the direction, so repeated clicks alternate.
        if (options.getVisibility() == View.GONE) {
            options.setVisibility(View.VISIBLE);
            anim = AnimationUtils.loadAnimation(owner.getActivity(), R.animator.rotate);
        } else {
            options.setVisibility(View.GONE);
            anim = AnimationUtils.loadAnimation(owner.getActivity(), R.animator.backrotate);
        }

        if (null != anim) {
            arrow.startAnimation(anim);
        }
    }
}
