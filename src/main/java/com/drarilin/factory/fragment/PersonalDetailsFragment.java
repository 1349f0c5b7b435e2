/*
 * Shows the cached user's profile, read from the "userModel" app-config entry, and opens editors
 * for the avatar and three contact rows. The head row starts PersonalPhotoFragment. The landline,
 * short number and email rows start OtherInfoFragment with their current value. On RESULT_OK the
 * user is reloaded from the cache to refresh either the avatar or the row that was edited. type
 * records which contact row was opened so the result can update that row.
 */
package com.drarilin.factory.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarilin.factory.R;
import com.drarilin.factory.utils.MyTextUtils;
import com.drarilin.publiclib.model.UserModel;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import my.function_library.HelperClass.HelperManager;

public class PersonalDetailsFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The two request codes separate the photo editor's result from the contact editor's result in
     * onFragmentResult.
     */
    private static final int PERSONALDETAILS_REQUESTCODE = 1;
    private static final int PERSONALDETAILS_REQUESTCODE2 = 2;

    QMUITopBar topbar;
    private TextView tv_companyName;
    private TextView tv_departmentName;
    private TextView tv_position;
    private TextView tv_landline;
    private TextView tv_shortNum;
    private TextView tv_email;
    private LinearLayout ll_landline;
    private LinearLayout ll_shortNum;
    private LinearLayout ll_email;
    private ImageView iv_head;

    private UserModel user;

    @Override
    protected View onCreateView() {
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_details, null);
        user = HelperManager.getEntityHelper().toEntity(HelperManager.getAppConfigHelper().getDataString("userModel", ""), UserModel.class);
        init(view);
        return view;
    }

    public void init(final View view) {
        topbar = view.findViewById(R.id.topbar);
        tv_companyName = view.findViewById(R.id.tv_companyName);
        tv_departmentName = view.findViewById(R.id.tv_departmentName);
        tv_position = view.findViewById(R.id.tv_position);
        tv_landline = view.findViewById(R.id.tv_landline);
        tv_shortNum = view.findViewById(R.id.tv_shortNum);
        tv_email = view.findViewById(R.id.tv_email);
        ll_landline = view.findViewById(R.id.ll_landline);
        ll_shortNum = view.findViewById(R.id.ll_shortNum);
        ll_email = view.findViewById(R.id.ll_email);
        iv_head = view.findViewById(R.id.iv_head);

        ll_landline.setOnClickListener(this);
        ll_shortNum.setOnClickListener(this);
        ll_email.setOnClickListener(this);
        view.findViewById(R.id.ll_head).setOnClickListener(this);

        initTopBar();
        // With no cached user the text views keep their layout text and the avatar is not loaded.
        if (user != null) {
            tv_companyName.setText(MyTextUtils.disposeString(user.companyName));
            tv_departmentName.setText(MyTextUtils.disposeString(user.departmentName));
            tv_position.setText(MyTextUtils.disposeString(user.position));
            tv_landline.setText(MyTextUtils.disposeString(user.landline));
            tv_shortNum.setText(MyTextUtils.disposeString(user.shortNum));
            tv_email.setText(MyTextUtils.disposeString(user.email));
            // icon_user serves as both the placeholder and the error image.
            HelperManager.getGlideHelper().loadImage(getContext(), user.icon, iv_head, R.mipmap.icon_user, R.mipmap.icon_user);
        }
    }

    public void initTopBar() {
        topbar.setBackgroundAlpha(1);
        topbar.addLeftBackImageButton().setOnClickListener(view -> {
            popBackStack();
        });

        topbar.setTitle("个人信息").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }

    /**
     * Set in onClick just before OtherInfoFragment starts, and read back in onFragmentResult to
     * choose the row to refresh.
     */
    private String type = "";

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_head) {
            PersonalPhotoFragment personalPhotoFragment = new PersonalPhotoFragment();
            startFragmentForResult(personalPhotoFragment, PERSONALDETAILS_REQUESTCODE);
        } else if (id == R.id.ll_landline) {
            type = "landline";
            OtherInfoFragment otherInfoFragment = new OtherInfoFragment();
            // When there is no cached user the editor starts with an empty value.
            otherInfoFragment.setData(type, user == null ? "" : user.landline);
            startFragmentForResult(otherInfoFragment, PERSONALDETAILS_REQUESTCODE2);
        } else if (id == R.id.ll_shortNum) {
            type = "shortNum";
            OtherInfoFragment otherInfoFragment = new OtherInfoFragment();
            otherInfoFragment.setData(type, user == null ? "" : user.shortNum);
            startFragmentForResult(otherInfoFragment, PERSONALDETAILS_REQUESTCODE2);
        } else if (id == R.id.ll_email) {
            type = "email";
            OtherInfoFragment otherInfoFragment = new OtherInfoFragment();
            otherInfoFragment.setData(type, user == null ? "" : user.email);
            startFragmentForResult(otherInfoFragment, PERSONALDETAILS_REQUESTCODE2);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == PERSONALDETAILS_REQUESTCODE && resultCode == RESULT_OK) {
            user = HelperManager.getEntityHelper().toEntity(HelperManager.getAppConfigHelper().getDataString("userModel", ""), UserModel.class);
            if (user != null) {
                HelperManager.getGlideHelper().loadImage(getContext(), user.icon, iv_head, R.mipmap.icon_user, R.mipmap.icon_user);
            }
            // Only an avatar change is passed on as RESULT_OK to this fragment's own caller.
            // Contact edits are not passed on.
            setFragmentResult(RESULT_OK, new Intent());
        }
        if (requestCode == PERSONALDETAILS_REQUESTCODE2 && resultCode == RESULT_OK) {
            user = HelperManager.getEntityHelper().toEntity(HelperManager.getAppConfigHelper().getDataString("userModel", ""), UserModel.class);
            // Only the row that was edited is updated; the other rows keep their text. With no
            // stored user every row keeps its text.
            if (user != null) {
                switch (type) {
                    case "landline":
                        tv_landline.setText(user.landline);
                        break;
                    case "shortNum":
                        tv_shortNum.setText(user.shortNum);
                        break;
                    case "email":
                        tv_email.setText(user.email);
                        break;
                }
            }
        }
    }
}
