/*
 * Presents a given list of prosecution cases in a bottom sheet dialog, with a total count and a
 * close button. The prosecutionDetails property reads and writes the list through the fragment's
 * arguments bundle, and the secondary constructor does nothing but set it. After onCreateView
 * inflates the layout, onActivityCreated gives the RecyclerView a vertical linear layout, hands
 * the list to a new ProsecutionDetailsAdapter and fills in the count label.
 */
package com.fendato.kolkatapolice.ButtomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fendato.kolkatapolice.Adapter.ProsecutionDetailsAdapter
import com.fendato.kolkatapolice.Model.ModelProsecution
import com.fendato.kolkatapolice.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.util.ArrayList

/**
 * The system calls the empty constructor when it rebuilds the fragment. If prosecutionDetails was
 * never set, the getter's requireArguments throws.
 */
class ProsecutionButtomsheet() :  BottomSheetDialogFragment() {

    // The cases travel in the arguments, so a sheet that the system recreates (a rotation, a
    // restored process) shows them again.
    var prosecutionDetails: ArrayList<ModelProsecution>
        get() = requireArguments().getSerializable("prosecutionDetails") as ArrayList<ModelProsecution>
        set(value) { arguments = Bundle().apply { putSerializable("prosecutionDetails", value) } }

    /**
     * Setting the property replaces the whole arguments bundle, so any other arguments set earlier
     * are dropped.
     */
    constructor(prosecutionDetails: ArrayList<ModelProsecution>) : this() {
        this.prosecutionDetails = prosecutionDetails
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.buttom_prosecution_details, container, false)
    }

    /**
     * This runs after onCreateView, so view is non-null here. Each call builds a fresh adapter
     * around the list read back from the arguments.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
       view!!.findViewById<RecyclerView>(R.id.rv_prosecution).layoutManager = LinearLayoutManager(requireContext())

        var prosecutionDetailsAdapter=ProsecutionDetailsAdapter()
        view!!.findViewById<RecyclerView>(R.id.rv_prosecution).adapter =prosecutionDetailsAdapter

        prosecutionDetailsAdapter.loadItems(prosecutionDetails)
        // The count uses the size of the same list, so three cases show "Total Case-3".
        view!!.findViewById<TextView>(R.id.tv_case_count).text="Total Case-"+prosecutionDetails.size



        // The button only dismisses the sheet and returns nothing to the caller.
        view!!.findViewById<FloatingActionButton>(R.id.fab_close).setOnClickListener {
            dismiss()

        }
    }



    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

}
