/*
 * Shows a list of image resource IDs in a RecyclerView, loading each into an inflated item through
 * Glide. It also shows an outside OK button when the last example is bound or attached, and hides
 * it when that last view detaches, so the button tracks whether the final example is on screen.
 */
package com.zenrefen.photoeditor.faceeditor.facewarper.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dratato.photoeditor.R

class ExamplesAdapter(
    private val context: Context,
    private val exampleItems: List<Int>,
    private val okBtn: ImageView
) : RecyclerView.Adapter<ExamplesAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val exampleItem: ImageView = itemView.findViewById(R.id.example_item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.example_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Glide.with(context).load(exampleItems[position]).into(holder.exampleItem)
        // With 5 examples, binding position 4 reveals the button.
        if (position == exampleItems.size - 1 && okBtn.visibility != View.VISIBLE)
            okBtn.visibility = View.VISIBLE
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        // Detaching the last view, e.g. by scrolling back up, hides the button again.
        if (holder.adapterPosition == exampleItems.size - 1 && okBtn.visibility == View.VISIBLE)
            okBtn.visibility = View.GONE
    }

    /**
     * A cached view can be reattached without a new bind, so the button is restored here as well.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        if (holder.adapterPosition == exampleItems.size - 1 && okBtn.visibility != View.VISIBLE)
            okBtn.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        return exampleItems.size
    }

}
