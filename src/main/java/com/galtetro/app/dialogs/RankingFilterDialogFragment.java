/*
 * Builds a two-level category filter dialog in which each category from
 * Category.buildCategories(true) is a group and its subcategories are the children. Tapping a
 * child hands that subcategory to the OnRankingFilterSelected listener and dismisses the dialog,
 * while the positive button hands over null to clear the filter. The listener is set through
 * setListener and must be in place before either path runs, since both call it directly.
 */
package com.galtetro.app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.galtetro.app.R;
import com.galtetro.app.data.Category;
import com.galtetro.app.interfaces.OnRankingFilterSelected;
import com.galtetro.app.view.RankingFilterAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RankingFilterDialogFragment extends DialogFragment {

    private OnRankingFilterSelected listener;
    private RankingFilterAdapter mAdapter;
    private ExpandableListView mListView;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_ranking_filter, null);

        mListView = view.findViewById(android.R.id.list);

        // Each group and each child is a one-entry map under the key "item". The list at index i
        // of childArray holds the children of entry i of parentArray, so both lists are filled in
        // the same loop order.
        ArrayList<HashMap<String, Category>> parentArray = new ArrayList<>();
        ArrayList<ArrayList<HashMap<String, Category>>> childArray = new ArrayList<>();

        ArrayList<Category> categories = Category.buildCategories(true);
        for (Category c : categories) {
            HashMap<String, Category> values = new HashMap<>();
            values.put("item", c);

            // The category id is narrowed to int for the subcategory lookup.
            ArrayList<Category> subcategories = Category.buildSubCategories((int) c.getId(), null);
            ArrayList<HashMap<String, Category>> children = new ArrayList<>();
            for (Category subcategory : subcategories) {
                HashMap<String, Category> childValues = new HashMap<>();
                childValues.put("item", subcategory);
                children.add(childValues);
            }

            childArray.add(children);
            parentArray.add(values);
        }

        mAdapter = new RankingFilterAdapter(getActivity(),
                parentArray, R.layout.categoryitem,
                new String[]{"item"}, new int[]{R.id.categoryName}, childArray, R.layout.item_filter_category,
                new String[]{"title"}, new int[]{R.id.categoryName});
        mListView.setAdapter(mAdapter);
        mListView.setOnChildClickListener(new FilterChildClickListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(R.string.ranking_filter);
        builder.setPositiveButton(R.string.ranking_clear_filter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onFilterSelected(null);
            }
        });
        // With a null listener, the negative button only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }

    public OnRankingFilterSelected getListener() {
        return listener;
    }

    public void setListener(OnRankingFilterSelected listener) {
        this.listener = listener;
    }

    /**
     * Holds the fragment through a WeakReference so that this listener, which the list view keeps,
     * does not keep a discarded fragment reachable. If the fragment is gone, the click is reported
     * as not handled.
     */
    static class FilterChildClickListener implements ExpandableListView.OnChildClickListener {

        private WeakReference<RankingFilterDialogFragment> mParent;

        public FilterChildClickListener(RankingFilterDialogFragment parent) {
            mParent = new WeakReference<>(parent);
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            RankingFilterDialogFragment dialog = mParent.get();
            if (dialog == null) {
                return false;
            }

            // The cast relies on the adapter returning the child map stored in childArray; the
            // "item" entry of that map is the selected subcategory.
            HashMap<String, Category> selected = (HashMap<String, Category>) dialog.mAdapter.getChild(groupPosition, childPosition);
            dialog.listener.onFilterSelected(selected.get("item"));
            dialog.dismiss();

            return true;
        }

    }

}
