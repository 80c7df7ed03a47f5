package com.galtetro.app.data;

/** A row of the old filter lists: its id, the text shown, its type (-1 header, 0 category, 1 duration, 6 downloads, 7 order) and whether it is picked. */
public class SelectableFilter {
    private int id;
    private String text;
    private int type;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
