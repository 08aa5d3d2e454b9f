package com.norteria.jou.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.norteria.jou.R
import com.norteria.jou.model.consultion_final_step.FileItem
import com.squareup.picasso.Picasso
import java.io.File

class AddFileAdapter(var items: List<FileItem>? = null, val listener: (FileItem, Int) -> Unit) :
    RecyclerView.Adapter<AddFileAdapter.MinusHolder>() {

    /**
     * The whole name must match. Extensions are listed in lower case or full upper case only, so
     * "scan.JPG" matches but "scan.Jpg" does not.
     */
    private val IMAGE_PATTERN = Regex("(.*/)*.+\\.(png|jpg|gif|bmp|jpeg|PNG|JPG|GIF|BMP)")
    private val FILE_PATTERN = Regex("(.*/)*.+\\.(pdf|ppt|pptx|doc|docx|xls|xlsx|zip|tar|txt)")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MinusHolder {
        return MinusHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.recycler_minus_file_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: MinusHolder, position: Int) {
        // getItemCount returns 0 for a null list, so binding only happens when items is non-null.
        val item = items!![position]
        holder.itemView.findViewById<AppCompatTextView>(R.id.txvFileName).text = item.name
        // Images are previewed, other files get an icon chosen by extension
        when {
            // The image test uses the name, but the preview loads from the path. A path containing
            // "http" is loaded as a URL, anything else as a local File, and a failed load shows
            // the fallback drawable.
            item.name?.matches(IMAGE_PATTERN) == true ->
                if (item.path?.contains("http") == true) {

                    Picasso.get().load(item.path).error(R.drawable.medical_article_image)
                        .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imvfileDeleted))
                } else
                    Picasso.get().load(File(item.path)).error(R.drawable.medical_article_image)
                        .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imvfileDeleted))
            else -> {
                // A path without a dot yields ".", which matches no check below and gets ic_file.
                // For example, "a/report.docx" yields "docx", which contains "doc", and
                // "slides.pptx" maps to ic_ppt. The first matching branch wins.
                val extFile =  item?.path?.substringAfterLast(".", ".") ?: ""
                when {
                    extFile.contains("pdf") -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvfileDeleted).setImageResource(
                        R.drawable.ic_pdf
                    )
                    extFile.contains("txt") -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvfileDeleted).setImageResource(
                        R.drawable.ic_txt
                    )
                    extFile.contains("doc") -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvfileDeleted).setImageResource(
                        R.drawable.ic_doc
                    )
                    extFile.contains("ppt") -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvfileDeleted).setImageResource(
                        R.drawable.ic_ppt
                    )
                    extFile.contains("xls") -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvfileDeleted).setImageResource(
                        R.drawable.ic_xls
                    )
                    else -> holder.itemView.findViewById<AppCompatImageView>(R.id.imvfileDeleted).setImageResource(
                        R.drawable.ic_file
                    )
                }
            }


        }


        // action -1 marks a delete tap and 0 a tap on the file itself. The position is the one
        // captured at bind time.
        holder.itemView.findViewById<AppCompatImageView>(R.id.imvdeleteIcon).setOnClickListener {
            item.action = -1
            listener(item,position)
        }

        holder.itemView.findViewById<AppCompatImageView>(R.id.imvfileDeleted).setOnClickListener {
            item.action = 0
            listener(item,position)
        }

    }


    /**
     * Holds no view references, so views are looked up on each bind.
     */
    class MinusHolder(itemView: View) : RecyclerView.ViewHolder(itemView)



}
