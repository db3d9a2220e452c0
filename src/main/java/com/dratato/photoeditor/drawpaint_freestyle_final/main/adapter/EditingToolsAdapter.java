/*
 * Adapter for a row of editing tools, backed by a list of ToolModel entries that each hold a
 * label, an icon and a ToolType. The chosen constructor decides the list: eight icon-only drawing
 * tools, or four labelled layout tools. A click on a row's wrapper passes that row's ToolType to
 * the OnItemSelected callback. The list is filled only in the constructors, so positions never
 * shift.
 */
package com.dratato.photoeditor.drawpaint_freestyle_final.main.adapter;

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

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.ViewHolder> {
    private List<ToolModel> mToolList = new ArrayList();
    private OnItemSelected mOnItemSelected;

    public interface OnItemSelected {
        void onToolSelected(ToolType toolType);
    }

    /**
     * Holds what one row shows (name and icon) and the ToolType its click reports.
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

    /**
     * Caches the row's icon, label and clickable wrapper from row_editing_tools.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgToolIcon;
        TextView txtTool;
        ConstraintLayout wrapTool;

        ViewHolder(View view) {
            super(view);
            this.imgToolIcon = view.findViewById(R.id.imgToolIcon);
            this.txtTool = view.findViewById(R.id.txtTool);
            this.wrapTool = view.findViewById(R.id.wrapTool);
            wrapTool.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // getLayoutPosition gives the holder's current position, so clicks on recycled
                    // holders map to the right entry.
                    mOnItemSelected.onToolSelected(((ToolModel) mToolList.get(getLayoutPosition())).mToolType);
                }
            });
        }
    }

    /**
     * Drawing-tool set; the order of the adds sets positions 0 (orientation) to 7 (colorize). The
     * names are empty, so only the icons appear.
     */
    public EditingToolsAdapter(OnItemSelected onItemSelected) {
        this.mOnItemSelected = onItemSelected;
        mToolList.add(new ToolModel("", R.drawable.rotate_selector, ToolType.ORIENTATION));
        mToolList.add(new ToolModel("", R.drawable.brush_selector, ToolType.BRUSH));
        mToolList.add(new ToolModel("", R.drawable.neon_selector, ToolType.NEON));
        mToolList.add(new ToolModel("", R.drawable.magic_selector, ToolType.MAGIC));
        mToolList.add(new ToolModel("", R.drawable.pattern_selector, ToolType.PATTERN));
        mToolList.add(new ToolModel("", R.drawable.blur_selector, ToolType.BLUR));
        mToolList.add(new ToolModel("", R.drawable.sharp_selector, ToolType.SHARP));
        mToolList.add(new ToolModel("", R.drawable.colorize_selector, ToolType.COLORIZE));
    }

    /**
     * Layout-tool set with visible labels: Layout, Border, Ratio and Bg at positions 0 to 3.
     * Either boolean value selects this constructor.
     */
    public EditingToolsAdapter(OnItemSelected onItemSelected, boolean z) {
        this.mOnItemSelected = onItemSelected;
        mToolList.add(new ToolModel("Layout", R.drawable.ic_collage, ToolType.LAYOUT));
        mToolList.add(new ToolModel("Border", R.drawable.ic_border, ToolType.BORDER));
        mToolList.add(new ToolModel("Ratio", R.drawable.ic_ratio, ToolType.RATIO));
        mToolList.add(new ToolModel("Bg", R.drawable.background_icon, ToolType.BACKGROUND));
    }

    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_editing_tools, viewGroup, false));
    }

    /**
     * Binds the text and icon for the entry at this position; the click behaviour is set once in
     * the ViewHolder.
     */
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        ToolModel toolModel = (ToolModel) this.mToolList.get(i);
        viewHolder.txtTool.setText(toolModel.mToolName);
        viewHolder.imgToolIcon.setImageResource(toolModel.mToolIcon);
    }

    public int getItemCount() {
        // Eight or four, depending on which constructor filled the list.
        return this.mToolList.size();
    }
}
