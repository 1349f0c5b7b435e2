/*
 * Lists the apps handed over by setData by name, or by type when a name is missing, and passes a
 * tapped app to LoginPwdFragment.selectApp, which stores it and restarts the launcher activity.
 */
package com.drarilin.publiclib;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drarilin.publiclib.model.AppModel;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the user's apps; picking one selects it and restarts the launcher activity.
 */
public class AppsFragment extends BaseFragment {

    /**
     * Holds a copy of the list given to setData, so later changes to the caller's list have no
     * effect; setData must run before the view is built.
     */
    private final List<AppModel> mApps = new ArrayList<>();

    public void setData(List<AppModel> apps) {
        mApps.clear();
        if (apps != null) {
            mApps.addAll(apps);
        }
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.publiclib_fragment_apps, null);
        QMUITopBar topbar = view.findViewById(R.id.publiclib_topbar);
        topbar.setTitle("选择应用");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });

        List<String> names = new ArrayList<>();
        for (AppModel app : mApps) {
            names.add(app.name == null ? app.type : app.name);
        }
        ListView listView = view.findViewById(R.id.publiclib_lv_apps);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // names was built from mApps in the same order, so the row position indexes the
                // matching app.
                LoginPwdFragment.selectApp(AppsFragment.this, mApps.get(position));
            }
        });
        return view;
    }
}
