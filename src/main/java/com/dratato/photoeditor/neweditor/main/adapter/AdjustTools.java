/*
 * Holds ten ToolModel entries built in the constructor and never changed afterwards, so positions
 * stay stable. Each row is inflated from adjust_item and bound with its icon and empty name. A tap
 * reports the entry's ToolType through OnItemSelected.
 */
package com.dratato.photoeditor.neweditor.main.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dratato.photoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the adjustment tools; list order fixes both display position and which ToolType a tap
 * reports.
 */
public class AdjustTools extends RecyclerView.Adapter<AdjustTools.ViewHolder> {
    /**
     * A raw ArrayList, which is why reads cast to ToolModel.
     */
    private List<ToolModel> mToolList = new ArrayList();
    private OnItemSelected mOnItemSelected;

    /**
     * Reports the ToolType of the tapped row.
     */
    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    /**
     * A non-static inner class holding a name, a drawable id and the ToolType reported on tap.
     */
    class ToolModel {
        private int mToolIcon;
        private String mToolName;
        private ToolType mToolType;

        /**
         * The arguments come as name, icon, type, which differs from the field order.
         */
        ToolModel(String str, int i, ToolType toolType) {
            this.mToolName = str;
            this.mToolIcon = i;
            this.mToolType = toolType;
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgToolIcon;
        TextView txtTool;
        ConstraintLayout wrapTool;

        ViewHolder(View view) {
            super(view);
            // adjust_item must define adjustIcon, adjustText and adjustTool. A missing id leaves
            // its field null, and the setOnClickListener and bind calls throw.
            this.imgToolIcon = view.findViewById(R.id.adjustIcon);
            this.txtTool = view.findViewById(R.id.adjustText);
            this.wrapTool = view.findViewById(R.id.adjustTool);
            // Tap maps the holder's layout position back to mToolList, so list order and displayed
            // order must match. mOnItemSelected is called without a null check.
            wrapTool.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    mOnItemSelected.onToolSelected(((ToolModel) mToolList.get(getLayoutPosition())).mToolType);
                }
            });
        }
    }

    public AdjustTools(OnItemSelected onItemSelected) {
        this.mOnItemSelected = onItemSelected;
        // Names are empty, so each row shows only its icon.
        mToolList.add(new ToolModel("", R.drawable.brightness_selector, ToolType.BRIGHTNESS));
        mToolList.add(new ToolModel("", R.drawable.contrast_selector, ToolType.CONTRAST));
        mToolList.add(new ToolModel("", R.drawable.saturation_selector, ToolType.SATURATION));
        mToolList.add(new ToolModel("", R.drawable.exposure_selector, ToolType.EXPOSURE));
        mToolList.add(new ToolModel("", R.drawable.warmth_selector, ToolType.WARMTH));
        mToolList.add(new ToolModel("", R.drawable.hue_selector, ToolType.HUE));
        mToolList.add(new ToolModel("", R.drawable.sharpness_selector, ToolType.SHARPNESS));
        mToolList.add(new ToolModel("", R.drawable.pixelate_selector, ToolType.PIXELATE));
        mToolList.add(new ToolModel("", R.drawable.vignette_selector, ToolType.VIGNETTE));
        // An entry appended here becomes the last row; inserting one earlier shifts which ToolType
        // every later row reports.
        mToolList.add(new ToolModel("", R.drawable.inner_glow_selector, ToolType.INNERGLOW));
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with false gives the row the parent's layout params without attaching
        // it; RecyclerView attaches it itself.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adjust_item, viewGroup, false));
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ToolModel toolModel = (ToolModel) this.mToolList.get(i);
        // Setting the empty text also clears any text a recycled holder showed before.
        viewHolder.txtTool.setText(toolModel.mToolName);
        viewHolder.imgToolIcon.setImageResource(toolModel.mToolIcon);
    }

    public int getItemCount() {
        // Always 10, since the list only grows in the constructor.
        return this.mToolList.size();
    }
}
