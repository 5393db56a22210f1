/*
 * Shows a list of prosecution records in a RecyclerView, one row per record, with four labelled
 * text fields in each row. loadItems swaps in a new list and asks for a full rebind. getItemCount
 * and onBindViewHolder both read that same list, so a row position always maps to the element at
 * that index. Every row is built from one layout and one holder class.
 */
package com.fendato.kolkatapolice.Adapter

import android.content.Context
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fendato.kolkatapolice.Model.ModelProsecution
import com.fendato.kolkatapolice.R

import java.util.ArrayList

class ProsecutionDetailsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    internal var prosecutionList: ArrayList<ModelProsecution>? = ArrayList()
    private var VIEW_TYPE_ITEM = 0
    private val VIEW_TYPE_LOADING = 1
    internal var itemStateArray = SparseBooleanArray()
    lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The context comes from the parent of the first holder created. Because the property is
        // lateinit, reading it before any holder exists throws.
        context = parent.context
        //inflate your layout and pass it to view holder
        return DataViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_prosecution_details, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The cast holds because onCreateViewHolder returns nothing but DataViewHolder.
        val dataViewHolder = holder as DataViewHolder
        dataViewHolder.bindItems(prosecutionList!![position])
    }


    inner class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Each label is a fixed prefix joined to the model field, so a case_no of 123 shows as
         * "Case No-123".
         */
        fun bindItems(prosecution_details: ModelProsecution) {
            val tv_case_no = itemView.findViewById<TextView>(R.id.tv_case_no)
            val tv_offence = itemView.findViewById<TextView>(R.id.tv_offence)
            val tv_vech_type = itemView.findViewById<TextView>(R.id.tv_v_type)
            val tv_vech_no = itemView.findViewById<TextView>(R.id.tv_vech_no)
            tv_vech_no.text = "Vech No-" + prosecution_details.vehicle_no

            tv_vech_type.text = "Vech Type-" + prosecution_details.v_type

            tv_case_no.text = "Case No-" + prosecution_details.case_no

            tv_offence.text = "Offence-" + prosecution_details.offence



        }
    }


    /**
     * The adapter keeps a reference to the caller's list, not a copy. Later edits to that list
     * appear only after another notify call.
     */
    internal fun loadItems(items: ArrayList<ModelProsecution>) {
        this.prosecutionList = items
        notifyDataSetChanged()
    }



    override fun getItemCount(): Int {

        // A null list counts as empty, so no rows are drawn and onBindViewHolder is never asked
        // for a position.
        return if (prosecutionList == null) 0 else prosecutionList!!.size
    }


}
