/*
 * Both lists are built in code. The left list is filled once from the category names. Tapping a
 * category, or calling setCurrentItem, swaps in a fresh adapter of its sub-categories on the
 * right, and parentPosition records which category they belong to. A tap on the right reads its
 * sub-category through parentPosition, so the two must stay in step.
 */
package android.decorate.raltetor.com.view.LinkageTab;

import android.content.Context;
import android.decorate.raltetor.com.bean.TypeList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * A two-level picker under a tab: the categories on the left, the sub-categories (TypeList.sub)
 * of the one picked on the right. Picking a sub-category hands both to onSelectItem.getValue.
 */
public class LinkagePopwindow extends PopupWindow {

    private final List<TypeList> parents;
    private final ListView parentList;
    private final ListView subList;
    private final onSelectItem listener;
    /**
     * Index in parents of the category whose sub-categories the right list shows; 0 until one is
     * picked.
     */
    private int parentPosition;

    public LinkagePopwindow(Context context, List<TypeList> types, final onSelectItem listener) {
        super(context);
        this.listener = listener;
        // A null list becomes empty. Otherwise the caller's list itself is kept, though the left
        // rows were named from it only once, here.
        parents = types == null ? new ArrayList<TypeList>() : types;
        LinearLayout content = new LinearLayout(context);
        content.setBackgroundColor(Color.WHITE);
        parentList = new ListView(context);
        subList = new ListView(context);
        // Both lists get width 0 and weight 1, so each takes half the popup's width.
        content.addView(parentList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        content.addView(subList, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        parentList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        parentList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_activated_1, names(parents)));
        parentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSubs(position);
                // Clears any row marked under the previous category, so nothing on the right looks
                // picked until the user taps.
                subList.clearChoices();
            }
        });
        subList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions in the right list match parentType.sub, because its adapter was built
                // from that same list.
                TypeList parentType = parents.get(parentPosition);
                listener.getValue(parentType, parentType.sub.get(position));
            }
        });
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A transparent background is set so that, with focus and outside touches on, a tap
        // outside dismisses the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        if (!parents.isEmpty()) {
            setCurrentItem(0, 0);
        }
    }

    private static List<String> names(List<TypeList> types) {
        List<String> names = new ArrayList<>();
        // A category with no sub list gets an empty right list.
        if (types != null) {
            for (TypeList type : types) {
                names.add(type.getName());
            }
        }
        return names;
    }

    private void showSubs(int position) {
        parentPosition = position;
        parentList.setItemChecked(position, true);
        subList.setAdapter(new ArrayAdapter<>(subList.getContext(), android.R.layout.simple_list_item_activated_1,
                names(parents.get(position).sub)));
    }

    /** Marks the category and sub-category at these positions as picked (no onSelectItem call). */
    public void setCurrentItem(int parent, int sub) {
        showSubs(parent);
        subList.setItemChecked(sub, true);
    }

    /**
     * Picks the category with this id and its sub-category with subId (the first one if none has it), and hands
     * both to onSelectItem as a tap would; an unknown category id leaves the pick as it is.
     */
    public void setCurrentItem(String parentId, String subId) {
        for (int i = 0; i < parents.size(); i++) {
            // The loop does not stop at a match. Each category with this id is picked and reported
            // in turn, and the last one stays shown.
            if (parents.get(i).getId().equals(parentId)) {
                List<TypeList> subs = parents.get(i).sub;
                int sub = 0;
                // If several sub-categories share subId the last one wins; with no match sub stays
                // 0. Example: ids a, b, c and subId b give sub 1.
                for (int j = 0; subs != null && j < subs.size(); j++) {
                    if (subs.get(j).getId().equals(subId)) {
                        sub = j;
                    }
                }
                setCurrentItem(i, sub);
                // With no sub-categories the pick is shown but the listener is not called.
                if (subs != null && !subs.isEmpty()) {
                    listener.getValue(parents.get(i), subs.get(sub));
                }
            }
        }
    }

    /**
     * Called from a tap in the right list and from setCurrentItem(String, String).
     */
    public interface onSelectItem {
        void getValue(TypeList parentType, TypeList subType);
    }
}
