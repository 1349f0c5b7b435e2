/*
 * Privacy policy screen that inflates its layout, gives the top bar its title, and removes itself
 * from the fragment back stack when the back button is tapped.
 */
package com.drarilin.publiclib;

import android.view.LayoutInflater;
import android.view.View;

import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

/**
 * Privacy policy page.
 */
public class PrivacyFragment extends BaseFragment {

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.publiclib_fragment_privacy, null);
        QMUITopBar topbar = view.findViewById(R.id.publiclib_topbar);
        topbar.setTitle("隐私政策");
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the fragment that opened this page.
                popBackStack();
            }
        });
        return view;
    }
}
