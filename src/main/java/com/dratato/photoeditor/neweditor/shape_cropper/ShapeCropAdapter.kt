/*
 * Feeds a RecyclerView one cell per drawable resource id in pictures, inflating shape_crop_item
 * and showing the id as the cell's SquareImageView background. A tap on a cell hands the holder's
 * position to the listener, which can look up the same index in pictures.
 */
package com.dratato.photoeditor.neweditor.shape_cropper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dratato.photoeditor.R

class ShapeCropAdapter(
    var pictures: List<Int>,
    val listener: OnShapeCropItemClick
) : RecyclerView.Adapter<ShapeCropAdapter.ShapeViewHolder>() {

    interface OnShapeCropItemClick {
        fun onShapeCropItemClick(position: Int)
    }

    inner class ShapeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var picture: SquareImageView = itemView.findViewById<SquareImageView>(R.id.shape_picture)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read at click time, so it gives the cell's current place in
                // the adapter rather than the position it was first bound at.
                listener.onShapeCropItemClick(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShapeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.shape_crop_item, parent, false)
        return ShapeViewHolder(view)
    }

    override fun onBindViewHolder(holder: ShapeViewHolder, position: Int) {
        holder.picture.setBackgroundResource(pictures[position])
    }

    override fun getItemCount(): Int {
        return pictures.size
    }

}
