package com.dratato.photoeditor.eraser.view.blend;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dratato.photoeditor.eraser.blend.activity.BlendActivity;
import com.dratato.photoeditor.eraser.view.background.MultiTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Touch listener of one blend layer. Touching a layer selects it for the sliders and the transform
 * buttons, shows the nav bar, hides the tool panels and disables the footer buttons; the layer is
 * then moved, zoomed and rotated like the background screen's cut-out.
 */
public class BlendLayerTouchListener extends MultiTouchListener {

    /**
     * Every layer with "opened" (selected) or "closed". Shared by all listeners.
     */
    public static Map<RelativeLayout, String> relativeLayoutOpened = new HashMap<>();

    /**
     * Panels hidden while a layer is selected.
     */
    public List<View> layouts = new ArrayList<>();

    private Context context;
    private ConstraintLayout navBar;
    private LinearLayout footerButtons;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setNavBar(ConstraintLayout navBar) {
        this.navBar = navBar;
    }

    public void setFooterButtons(LinearLayout footerButtons) {
        this.footerButtons = footerButtons;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && view instanceof RelativeLayout) {
            select((RelativeLayout) view);
        }
        return super.onTouch(view, event);
    }

    private void select(RelativeLayout layout) {
        for (RelativeLayout other : relativeLayoutOpened.keySet()) {
            relativeLayoutOpened.put(other, "closed");
        }
        relativeLayoutOpened.put(layout, "opened");
        BlendActivity.selectedLayout = layout;
        if (layout.getChildCount() > 1 && layout.getChildAt(1) instanceof ImageView) {
            ImageView image = (ImageView) layout.getChildAt(1);
            BlendActivity.selectedImageView = image;
            // The sliders show the layer's values; their listener is held off meanwhile, so
            // showing a value does not change the layer.
            SeekBar.OnSeekBarChangeListener listener = context instanceof SeekBar.OnSeekBarChangeListener
                    ? (SeekBar.OnSeekBarChangeListener) context : null;
            int radius = 0;
            try {
                radius = Integer.parseInt(String.valueOf(image.getContentDescription()));
            } catch (NumberFormatException ignored) {
            }
            if (BlendActivity.opacitySeekbar != null) {
                BlendActivity.opacitySeekbar.setOnSeekBarChangeListener(null);
                BlendActivity.opacitySeekbar.setProgress(radius);
                BlendActivity.opacitySeekbar.setOnSeekBarChangeListener(listener);
            }
            if (BlendActivity.alphaSeekbar != null) {
                BlendActivity.alphaSeekbar.setProgress(radius);
            }
            if (BlendActivity.borderSeekbar != null) {
                BlendActivity.borderSeekbar.setOnSeekBarChangeListener(null);
                BlendActivity.borderSeekbar.setProgress(BlendActivity.borderSeekbar.getMax() - image.getImageAlpha());
                BlendActivity.borderSeekbar.setOnSeekBarChangeListener(listener);
            }
        }
        if (navBar != null) {
            navBar.setVisibility(View.VISIBLE);
        }
        for (View panel : layouts) {
            panel.setVisibility(View.GONE);
        }
        if (footerButtons != null) {
            for (int i = 0; i < footerButtons.getChildCount(); i++) {
                footerButtons.getChildAt(i).setEnabled(false);
            }
        }
    }
}
