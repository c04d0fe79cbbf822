/*
 * Feeds an ExpandableListView of projects and their units. groups holds one string per group,
 * which getGroupView also loads as the header image URL, and children maps each group string to
 * JSON strings. Each header lists label and value pairs taken by position from
 * AppGlobals.projectDetails. Each child parses its JSON into details and units and shows the units
 * in a four-column grid through a fresh UnitGridAdapter. JSON is parsed on every bind, with
 * nothing cached between calls.
 */
package app.ui;

import android.graphics.Typeface;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.session.AppGlobals;

import com.norvarix.tcs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UnitExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Keyed by the strings in groups. A group without an entry reports no children.
     */
    public HashMap<String, List<String>> children;
    public Context context;
    public List<String> groups;

    @Override // android.widget.ExpandableListAdapter
    public final long getChildId(int i, int i2) {
        // Ids are plain positions, and hasStableIds is false, so an id names a position rather
        // than a particular child.
        return i2;
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean hasStableIds() {
        return false;
    }

    @Override // android.widget.ExpandableListAdapter
    public final boolean isChildSelectable(int i, int i2) {
        return true;
    }

    public UnitExpandableAdapter(Context context, List<String> list, HashMap<String, List<String>> hashMap) {
        this.context = context;
        this.groups = list;
        this.children = hashMap;
    }

    @Override // android.widget.ExpandableListAdapter
    public final Object getChild(int i, int i2) {
        // Unlike getChildrenCount, this does not catch a missing key and throws
        // NullPointerException.
        return this.children.get(this.groups.get(i)).get(i2);
    }

    @Override // android.widget.ExpandableListAdapter
    public final int getChildrenCount(int i) {
        try {
            // For a group string missing from children, get returns null and size throws, which
            // the catch turns into 0 children.
            return this.children.get(this.groups.get(i)).size();
        } catch (Exception unused) {
            return 0;
        }
    }

    @Override // android.widget.ExpandableListAdapter
    public final Object getGroup(int i) {
        return this.groups.get(i);
    }

    @Override // android.widget.ExpandableListAdapter
    public final int getGroupCount() {
        return this.groups.size();
    }

    @Override // android.widget.ExpandableListAdapter
    public final long getGroupId(int i) {
        return i;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getChildView(int i, int i2, boolean z, View view, ViewGroup viewGroup) {
        String str = (String) getChild(i, i2);
        // A recycled view is reused as it is, so its contents are cleared or refilled below.
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_unit_expand_child, (ViewGroup) null);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.clear();
        try {
            // The child string must be a JSON object whose Details array holds objects with Label
            // and ValueText. On a JSONException, the entries parsed before the failure are kept.
            JSONArray jSONArray = new JSONObject(str).getJSONArray("Details");
            for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                JSONObject jSONObject = jSONArray.getJSONObject(i3);
                HashMap hashMap = new HashMap();
                hashMap.put("Label", jSONObject.getString("Label"));
                hashMap.put("ValueText", jSONObject.getString("ValueText"));
                arrayList.add(hashMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout28);
        // Cleared so a reused view does not keep content from its previous child.
        linearLayout.removeAllViews();
        ArrayList<HashMap<String, String>> arrayList2 = new ArrayList<>();
        arrayList2.clear();
        try {
            JSONArray jSONArray2 = new JSONObject(str).getJSONArray("Units");
            for (int i4 = 0; i4 < jSONArray2.length(); i4++) {
                JSONObject jSONObject2 = jSONArray2.getJSONObject(i4);
                HashMap<String, String> hashMap2 = new HashMap<>();
                hashMap2.put("Number", jSONObject2.getString("Number"));
                hashMap2.put("Logo", jSONObject2.getString("Logo"));
                hashMap2.put("CustomerUnitID", jSONObject2.getString("CustomerUnitID"));
                hashMap2.put("ShowProjectUpdates", jSONObject2.getString("ShowProjectUpdates"));
                hashMap2.put("ShowPayments", jSONObject2.getString("ShowPayments"));
                hashMap2.put("ProjectCode", jSONObject2.getString("ProjectCode"));
                hashMap2.put("DisplayName", jSONObject2.getString("DisplayName"));
                // Each unit carries the first detail's ValueText as ProjectName. Details must hold
                // an entry whenever Units does, because get(0) on an empty list throws
                // IndexOutOfBoundsException, which is not a JSONException.
                hashMap2.put("ProjectName", (String) ((HashMap) arrayList.get(0)).get("ValueText"));
                arrayList2.add(hashMap2);
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvView);
        UnitGridAdapter unitGridAdapter = new UnitGridAdapter(this.context, arrayList2);
        // For example, six units fill one row of four and a second row of two.
        recyclerView.setLayoutManager(new GridLayoutManager(this.context, 4));
        recyclerView.setAdapter(unitGridAdapter);
        return view;
    }

    @Override // android.widget.ExpandableListAdapter
    public final View getGroupView(int i, boolean z, View view, ViewGroup viewGroup) {
        String str = (String) getGroup(i);
        if (view == null) {
            view = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_unit_expand_parent, (ViewGroup) null);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.clear();
        try {
            JSONObject jSONObject = new JSONObject();
            // Details are taken from AppGlobals.projectDetails by group position, so projectDetails must
            // stay index-aligned with groups. Wrapping the array and reading it back gives the
            // same array as parsing it directly.
            jSONObject.put("Details", new JSONArray((String) AppGlobals.projectDetails.get(i)));
            JSONArray jSONArray = jSONObject.getJSONArray("Details");
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                HashMap hashMap = new HashMap();
                hashMap.put("Label", jSONObject2.getString("Label"));
                hashMap.put("ValueText", jSONObject2.getString("ValueText"));
                arrayList.add(hashMap);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout28);
        // Cleared first, or a reused header would keep its earlier rows and gain duplicates.
        linearLayout.removeAllViews();
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            LinearLayout linearLayout2 = new LinearLayout(this.context);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and the margins are in pixels, not dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutParams.setMargins(0, 16, 0, 0);
            linearLayout2.setLayoutParams(layoutParams);
            TextView textView = new TextView(this.context);
            // Each detail becomes a horizontal pair: the bold label with " : " appended, then the
            // value beside it.
            textView.setText(((HashMap) arrayList.get(i3)).get("Label") + " : ");
            textView.setTextSize(14.0f);
            textView.setTextColor(this.context.getResources().getColor(R.color.colorPrimaryDark));
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams2.setMargins(0, 0, 0, 0);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setLayoutParams(layoutParams2);
            linearLayout2.addView(textView);
            TextView textView2 = new TextView(this.context);
            textView2.setText((CharSequence) ((HashMap) arrayList.get(i3)).get("ValueText"));
            textView2.setTextSize(12.0f);
            textView2.setTextColor(this.context.getResources().getColor(R.color.colorPrimaryDark));
            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
            layoutParams3.setMargins(16, 0, 16, 0);
            textView2.setLayoutParams(layoutParams3);
            linearLayout2.addView(textView2);
            linearLayout.addView(linearLayout2);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.imageView83);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar26);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.imageView92);
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.constrainLayout);
        // The progress bar is made visible before each load, and ImageLoadCallback is handed it.
        progressBar.setVisibility(View.VISIBLE);
        com.squareup.picasso.RequestCreator request = com.squareup.picasso.Picasso.get().load(str);
        // noFade shows the loaded bitmap without Picasso's fade-in.
        request.noFade();
        request.into(imageView, new ImageLoadCallback(progressBar));
        // The arrow follows the isExpanded flag passed in and points up for an expanded group.
        imageView2.setImageResource(z ? R.drawable.ic_arrow_upp : R.drawable.ic_arrow_down);
        return view;
    }
}
