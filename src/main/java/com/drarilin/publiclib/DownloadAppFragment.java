/*
 * Shows the download page layout under a titled top bar whose back button pops this fragment.
 */
package com.drarilin.publiclib;

import android.view.LayoutInflater;
import android.view.View;

import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * App download page.
 */
public class DownloadAppFragment extends BaseFragment {

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.publiclib_fragment_download_app, null);
        QMUITopBar topbar = view.findViewById(R.id.publiclib_topbar);
        topbar.setTitle("应用下载");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        return view;
    }
}
