/*
 * A non-focusable text field whose tap opens MultipleDialog over its current items, titled with
 * the field's hint. It hands the caller's listener and the field itself to that dialog. The items
 * and the listener are plain fields, so setItems and setOnSelectMultipleListener only affect the
 * next tap.
 */
package com.selreno.mycustomspinner;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

/**
 * A text field that opens MultipleDialog with its items on a tap, unless its caller sets its own
 * click listener.
 */
public class PCSpinner extends TextInputEditText {
    private ArrayList<ModelSearch> items = new ArrayList<>();
    private OnSelectMultipleListener listener;

    public interface OnSelectMultipleListener {
        void onMultipleSelected(ArrayList<ModelSearch> selectedList);
    }

    public PCSpinner(Context context) {
        super(context);
        init();
    }

    public PCSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PCSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Without focus the tap reaches the click listener instead of bringing up the keyboard.
        setFocusable(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    private void showDialog() {
        Context context = getContext();
        // A view's context can be a wrapper, such as a theme wrapper. Unwrapping finds the
        // activity whose fragment manager shows the dialog; if none is in the chain, the cast
        // below throws.
        while (!(context instanceof FragmentActivity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        CharSequence hint = getHint();
        MultipleDialog dialog = MultipleDialog.newInstance(hint == null ? "" : hint.toString(), items, false, false);
        dialog.setListener(listener, this);
        // The "PCSpinner" tag is what the test helpers use to find this dialog.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "PCSpinner");
    }

    public void setItems(ArrayList<ModelSearch> items) {
        // The list is kept as given, so later changes by the caller show up in the next dialog.
        this.items = items;
    }

    public void clear() {
        setText("");
        items = new ArrayList<>();
    }

    public void setOnSelectMultipleListener(OnSelectMultipleListener listener) {
        this.listener = listener;
    }
}
