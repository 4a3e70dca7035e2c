/*
 * Dialog that lets the user pick a district by stepping down a tree of areas fetched from the
 * server, at most three levels deep. Opening it loads the top level with parent 0. Each tap
 * records the district in a path, shows the path as text, and either loads that district's
 * children into the same list or ends the choice. The choice ends at a leaf or at the third level,
 * and the registered listener then receives the path. The current level and the path are shared
 * state that only a successful load advances and that dismiss resets.
 */
package com.syrazo.hytwms.app.ctrl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrazo.hytwms.R;
import com.syrazo.hytwms.beans.JsonResult;
import com.syrazo.hytwms.command.JsonCommand;
import com.syrazo.hytwms.command.JsonCommandCallback;
import com.syrazo.hytwms.command.httpclient.HttpClientContext;
import com.syrazo.hytwms.config.HytClientUrl;
import com.syrazo.hytwms.entity.comm.District;
import com.alrevia.android.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DistrictLevelDialog extends AlertDialog implements AdapterView.OnItemClickListener {
    /**
     * Deepest level offered: a tap on the third loaded list ends the choice even if the district
     * is not a leaf.
     */
    private static final int NODE_LEVEL = 3;

    private Context context;
    /**
     * Number of lists loaded so far, and so the 1-based level of the list on screen. It is 0
     * before the first reply and rises only when a request returns a valid result.
     */
    private int cuurLevel = 0;
    private TextView textView1;
    private ListView listView1;
    private DistrictAdapter districtAdapter;
    /**
     * Tapped districts from the top level down, one entry per level; onItemClick trims it to match
     * cuurLevel before adding.
     */
    private List<District> selectedItem;
    private OnItemCheckedClickListener itemCheckedClickListener;

    public DistrictLevelDialog(Context context) {
        super(context);
        initViews(context);
    }

    public DistrictLevelDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        setTitle("请选择所在地区");

        View container = View.inflate(context, R.layout.district_level3, null);
        textView1 = (TextView) container.findViewById(R.id.txtPercent);
        listView1 = (ListView) container.findViewById(R.id.listView1);
        setView(container);

        selectedItem = new ArrayList<District>();

        districtAdapter = new DistrictAdapter(getContext());
        listView1.setAdapter(districtAdapter);
        listView1.setOnItemClickListener(this);
    }

    /**
     * Fetches the children of prentId, where 0 means the top level. A valid reply replaces the
     * list and advances the level; an invalid reply changes neither, so the previous list stays
     * tappable.
     */
    private void init(int prentId) {
        JsonCommand cmd = JsonCommand.request(context, HytClientUrl.Common_SelectArea);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("areaSysNo", prentId);
        cmd.setData(params);
        cmd.executeRequestCallbackUI(new JsonCommandCallback<JsonResult<List<District>>>() {
            public void onSuccess(HttpClientContext cctx, JsonResult<List<District>> result) {
                if (JsonResult.isValid(context, result)) {
                    cuurLevel++;
                    districtAdapter.clear();
                    districtAdapter.addAll(result.Data);
                }
            }
        });
    }

    public void setItemCheckedClickListener(OnItemCheckedClickListener l) {
        this.itemCheckedClickListener = l;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // For example, with level 1 loaded, tapping A gives [A] and loads its children (level 2).
        // Tapping B then clears from index 1 and gives [A, B].
        District dist = districtAdapter.getItem(position);
        // One district per loaded level: a tap replaces an earlier one at this level, such as one
        // whose children failed to load.
        selectedItem.subList(Math.max(0, cuurLevel - 1), selectedItem.size()).clear();
        selectedItem.add(dist);

        // The path has one name per level, e.g. "A", then "A B", then "A B C".
        String addr = null;
        for (District d : selectedItem) {
            boolean isEmpty = TextUtils.isEmpty(addr);
            if (isEmpty) {
                addr = d.getName();
            } else {
                addr = addr + " " + d.getName();
            }
        }
        textView1.setText(addr);

        // A leaf or level 3 hands the listener the full path, the tapped district and the shown
        // text. Otherwise the tapped district's code becomes the parent for the next request.
        if (dist.isLeaf() || cuurLevel == NODE_LEVEL) {
            if (itemCheckedClickListener != null) {
                itemCheckedClickListener.onItemClick(this, selectedItem.toArray(new District[0]), dist, textView1.getText().toString());
            }
        } else {
            init(dist.getCode());
        }
    }

    @Override
    public void show() {
        super.show();
        // Every opening starts again from the top level; dismiss has already cleared the path and
        // level for this.
        init(0);
    }

    public void show(OnItemCheckedClickListener l) {
        this.itemCheckedClickListener = l;
        show();
    }

    @Override
    public void dismiss() {
        // Clears the shown path, the level and the selection so the next show begins a fresh
        // choice.
        super.dismiss();
        textView1.setText(null);
        cuurLevel = 0;
        selectedItem.clear();
    }

    public class DistrictAdapter extends BaseListAdapter<District> {
        private LayoutInflater inflater;

        public DistrictAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        /**
         * Reuses a recycled row and its holder when one is given, so each row is inflated and
         * looked up only once.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            District district = getItem(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.district_level3_item, null);
                holder = new ViewHolder();
                holder.textView1 = (TextView) convertView.findViewById(R.id.txtPercent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindView(holder, district);

            return convertView;
        }

        private void bindView(ViewHolder holder, District district) {
            holder.textView1.setText(district.getName());
        }

        private class ViewHolder {
            TextView textView1;
        }
    }


    /**
     * Receives the dialog, the path from the top level to the tapped district, that district, and
     * the path text with names separated by spaces.
     */
    public interface OnItemCheckedClickListener {
        void onItemClick(DialogInterface dialog, District[] selList, District district, String area);
    }


}
