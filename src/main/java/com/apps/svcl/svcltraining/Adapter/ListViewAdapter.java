/*
 * Binds a department's TrainingModules to list_item rows. Each row shows the module's title and
 * description and a control labelled by DataType. A click on that control passes the row's module
 * to the UtilityListener, whose implementation decides whether to open or download it. The adapter
 * reads the list it was given and never changes it.
 */
package com.apps.svcl.svcltraining.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.apps.svcl.DataBase.TrainingModules;
import com.apps.svcl.svcltraining.util.UtilityListener;
import com.apps.svcl.svcltraning.R;

import java.util.List;

/**
 * Rows of a department's modules; each row's control hands its module to the UtilityListener.
 */
public class ListViewAdapter extends BaseAdapter {
    private final Context context;
    private final List<TrainingModules> modules;
    private final UtilityListener utilityListener;

    public ListViewAdapter(Context context, List<TrainingModules> modules, UtilityListener utilityListener) {
        this.context = context;
        this.modules = modules;
        this.utilityListener = utilityListener;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return modules.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The module's ModuleID serves as the row id, so ids follow the modules rather than their
        // positions.
        return modules.get(position).getModuleID();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. Every text and the click
        // listener below are set again on each call, so a reused row shows and reports only the
        // module at this position.
        if (view == null)
            view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        TrainingModules module = modules.get(position);
        ((TextView) view.findViewById(R.id.moduleTitleTextView)).setText(module.getContentTitle());
        ((TextView) view.findViewById(R.id.moduleDescriptionTextView)).setText(module.getContentDescription());
        TextView downloadTextView = view.findViewById(R.id.downloadTextView);
        // pdf modules (DataType 1) open online, the others are downloaded first
        downloadTextView.setText(module.getDataType() == 1 ? "Open" : "Download");
        // The listener gets the module object itself, not the position, so it needs no access to
        // this list.
        downloadTextView.setOnClickListener(v -> utilityListener.onItemAction(module));
        return view;
    }
}
