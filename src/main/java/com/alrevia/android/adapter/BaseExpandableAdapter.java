/*
 * Holds a list of groups and, at the same index, the list of children for each group, and answers
 * BaseExpandableListAdapter's queries from those two lists, so subclasses only build the views.
 * addItem and clear always change both lists together, which keeps index i of groups matched with
 * index i of childs. Neither method notifies the list, so callers must call notifyDataSetChanged
 * afterwards.
 */
package com.alrevia.android.adapter;

import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表Adapter基类。groups和childs按位置一一对应，子类只需实现getGroupView和getChildView
 */
public abstract class BaseExpandableAdapter<G, C> extends BaseExpandableListAdapter {

    protected List<G> groups = new ArrayList<G>();
    /**
     * A null entry counts as a group with no children in getChildrenCount.
     */
    protected List<List<C>> childs = new ArrayList<List<C>>();

    /**
     * 添加一个分组及其子项，添加后需调用notifyDataSetChanged
     */
    public void addItem(G group, List<C> children) {
        groups.add(group);
        // The list is stored as passed, not copied, so later changes to it show up once the
        // adapter is notified.
        childs.add(children);
    }

    public void clear() {
        groups.clear();
        childs.clear();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<C> children = childs.get(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return childs.get(groupPosition).get(childPosition);
    }

    /**
     * 分组的全部子项
     */
    public List<C> getChild(int groupPosition) {
        return childs.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Children take taps: the lists hand a tapped child to their OnChildClickListener, which an
     * ExpandableListView calls only for selectable children.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
