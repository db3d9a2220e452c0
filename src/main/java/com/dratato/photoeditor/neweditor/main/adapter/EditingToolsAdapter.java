/*
 * Same pattern as the adjust list, with thirteen entries inflated from row_editing_tools. Each row
 * shows its name and, where given, an icon. A tap maps the holder's layout position back to
 * mToolList and reports that entry's ToolType through OnItemSelected, which is called without a
 * null check.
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
 * Lists the photo editor's tools and reports the tapped entry's ToolType. A tool with no icon of its
 * own (icon 0) shows its name only.
 */
public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {
    /**
     * Filled only in the constructor: 13 entries, 4 with an icon and 9 with 0.
     */
    private List<ToolModel> mToolList = new ArrayList();
    private OnItemSelected mOnItemSelected;

    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    /**
     * A name, a drawable id (0 for none) and the ToolType a tap reports.
     */
    class ToolModel {
        private int mToolIcon;
        private String mToolName;
        private ToolType mToolType;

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
            // row_editing_tools must define imgToolIcon, txtTool and wrapTool, or the calls that
            // use them throw NullPointerException.
            this.imgToolIcon = view.findViewById(R.id.imgToolIcon);
            this.txtTool = view.findViewById(R.id.txtTool);
            this.wrapTool = view.findViewById(R.id.wrapTool);
            wrapTool.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The layout position indexes mToolList directly, so display order and list
                    // order must stay the same.
                    mOnItemSelected.onToolSelected(((ToolModel) mToolList.get(getLayoutPosition())).mToolType);
                }
            });
        }
    }

    /**
     * The order of these adds is the row order and decides which ToolType each position reports.
     */
    public EditingToolsAdapter(OnItemSelected onItemSelected) {
        this.mOnItemSelected = onItemSelected;
        mToolList.add(new ToolModel("Crop", 0, ToolType.CROP));
        mToolList.add(new ToolModel("Overlay", 0, ToolType.OVERLAY));
        mToolList.add(new ToolModel("Insta", 0, ToolType.INSTA));
        mToolList.add(new ToolModel("Splash", 0, ToolType.SPLASH));
        mToolList.add(new ToolModel("Blur", R.drawable.blur_selector, ToolType.BLUR));
        mToolList.add(new ToolModel("Color", R.drawable.colorize_selector, ToolType.COLOR));
        mToolList.add(new ToolModel("Orientation", R.drawable.rotate_selector, ToolType.ORIENTATION));
        mToolList.add(new ToolModel("Round", 0, ToolType.ROUND));
        mToolList.add(new ToolModel("Filter", 0, ToolType.FILTER));
        // Reuses brightness_selector, the same icon as the first row of the adjust list.
        mToolList.add(new ToolModel("Adjust", R.drawable.brightness_selector, ToolType.ADJUST));
        mToolList.add(new ToolModel("Add photo", 0, ToolType.ADD_PHOTO));
        mToolList.add(new ToolModel("Freehand", 0, ToolType.FREEHAND_CROP));
        mToolList.add(new ToolModel("Shape", 0, ToolType.SHAPE_CROP));
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_editing_tools, viewGroup, false));
    }

    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ToolModel toolModel = (ToolModel) this.mToolList.get(i);
        viewHolder.txtTool.setText(toolModel.mToolName);
        // With icon 0 no drawable is set, which also clears the icon a recycled holder showed
        // before.
        viewHolder.imgToolIcon.setImageResource(toolModel.mToolIcon);
    }

    public int getItemCount() {
        // Always 13.
        return this.mToolList.size();
    }
}
