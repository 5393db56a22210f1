package com.selreno.mycustomspinner;

import java.io.Serializable;

/**
 * One row of the picker: a title, a subtitle and whether it is checked.
 */
public class ModelSearch implements Serializable {
    private String title = "";
    private String sub_title = "";
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
