/*
 * Opens a full-screen dialog for choosing ModelSearch items from a searchable list. The chosen
 * titles are written into a PCSpinner, and a listener is told when one is set. newInstance packs
 * the settings into the fragment arguments, onCreate reads them back, and onCreateView finds the
 * views. onViewCreated then wires the adapter, the search box, the reset icon and the buttons. In
 * single selection mode a tap on a row commits and closes. In multiple selection mode taps only
 * toggle rows, and the Select button commits.
 */
package com.selreno.mycustomspinner;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;
import java.util.List;

public class MultipleDialog extends DialogFragment {
    private RecyclerView recyclerView;
    private CustomListAdapter adapter;
    private ArrayList<ModelSearch> selecteddata;
    /**
     * Chooses between tap-to-commit and the Select button, and also decides whether the dialog can
     * be cancelled.
     */
    boolean multipleSelection;
    boolean subtitleEnable;


    private View root;
    private CardView card;
    private ArrayList<ModelSearch> data;
    private EditText etSearch;
    private MaterialButton btnSelect;
    private TextWatcher watcher;

    private TextView tvTitle;
    private String title;
    private ImageView reset;
    /**
     * The spinner whose text receives the chosen titles.
     */
    private PCSpinner view;
    private List<Integer> selected;
    private PCSpinner.OnSelectMultipleListener listener;

    /**
     * These must be set before the dialog's view is created, or it closes at once. The listener may
     * stay null.
     */
    public void setListener(PCSpinner.OnSelectMultipleListener listener, PCSpinner view) {
        this.listener = listener;
        this.view = view;
    }
    public void addSearchListener(TextWatcher watcher) {
       this.watcher=watcher;
    }

    public static MultipleDialog newInstance(String title,ArrayList<ModelSearch> data, boolean multipleSelection,boolean subtitleEnable) {

        MultipleDialog fragment = new MultipleDialog();
        Bundle args = new Bundle();
        // Only the arguments survive recreation of the fragment. The listener, view and watcher
        // are plain fields, so a recreated dialog has none of them and closes.
        args.putSerializable("data",data);
        args.putBoolean("multipleSelection",multipleSelection);
        args.putBoolean("subtitleEnable",subtitleEnable);
        args.putString("title",title);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
        // Arguments are read without a null check, so the fragment must be built through
        // newInstance.
        multipleSelection=getArguments().getBoolean("multipleSelection");
        subtitleEnable=getArguments().getBoolean("subtitleEnable");
        data=(ArrayList<ModelSearch>)  getArguments().getSerializable("data");
        title=getArguments().getString("title");
        if(multipleSelection)
        {
            // Back presses and outside touches can't close a multiple selection dialog. It ends
            // through Select or a tap on the root view.
            setCancelable(false);

        }else {
            setCancelable(true);

        }
    }

    public void updateItems(String data[])
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.pcspinner_layout_dialog, container, false);

        etSearch = root.findViewById(R.id.search);
        recyclerView = root.findViewById(R.id.recyclerView);
        tvTitle = root.findViewById(R.id.title);
        reset = root.findViewById(R.id.reset);
        // The field holds the inner view with id root, not the inflated top view, which is held by
        // the local variable of the same name.
        this.root = root.findViewById(R.id.root);
        card = root.findViewById(R.id.card);
        btnSelect = root.findViewById(R.id.btn_select);

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Both sizes are MATCH_PARENT so the window fills the screen. This is done in onStart
            // because the dialog's window exists by then.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if(multipleSelection)
        {
            btnSelect.setVisibility(View.VISIBLE);
        }
        else {
            btnSelect.setVisibility(View.GONE);

        }

     if(data!=null && view!=null)
     {
         tvTitle.setText(title);

         LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
         recyclerView.setLayoutManager(mLayoutManager);
         recyclerView.setItemAnimator(new DefaultItemAnimator());
         recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // The adapter is given the data list itself, so the checked flags are written onto these
        // models.
        adapter = new CustomListAdapter(subtitleEnable,data, new CustomListAdapter.ClickListener() {
            @Override
            public void onClick()
            {
                // In single selection mode a tap selects the item and closes the dialog
                if(!multipleSelection)
                {
                    // The spinner shows the title of the first checked visible item. The listener
                    // gets every checked visible item.
                    selecteddata = adapter.getSelectedItems();
                    view.setText(selecteddata.get(0).getTitle());
                    if(listener!=null)
                    {
                        listener.onMultipleSelected(selecteddata);
                    }
                    // The visible items are unchecked before closing, so these models don't stay
                    // marked.
                    adapter.clearSelection();

                    dismiss();
                }




            }
        });
        recyclerView.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter.filter runs performFiltering on a worker thread and publishes on the main
                // thread, so fast typing can queue several requests.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The reset icon shows only while the box holds text.
                if (!editable.toString().isEmpty()) {
                    reset.setVisibility(View.VISIBLE);
                } else {
                    reset.setVisibility(View.GONE);

                }
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires the watcher, which restores the full list and hides the
                // icon.
                etSearch.setText("");
            }
        });
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selecteddata = adapter.getSelectedItems();
                StringBuilder builder = new StringBuilder();
                // Each title is followed by a separator. Titles "A" and "B" give "A, B, ", and no
                // selection gives empty text.
                for(int i=0; i<selecteddata.size();i++)
                {
                    builder.append(selecteddata.get(i).getTitle());
                    builder.append(", ");
                }
                // The qualified name is needed because the click parameter called view hides the
                // spinner field.
                MultipleDialog.this.view.setText(builder);
                if(listener!=null)
                {
                    listener.onMultipleSelected(selecteddata);
                }
                dismiss();

            }
        });
        // The caller's watcher is added after the built-in one, so for each change it runs after
        // the filter request.
        if(watcher!=null)
        {
            etSearch.addTextChangedListener(watcher);
        }
        // A tap outside the card closes the dialog in either mode, without calling the listener
        // and without clearing checked items.
        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Consume clicks on the card so they don't reach the dismissing root
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
     }
     else {
         // Without data, or without the field to fill (a dialog restored after rotation), there
         // is nothing to show, so the dialog closes at once.
         dismiss();
     }

    }

    /**
     * Adds nothing to the default dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }
}
