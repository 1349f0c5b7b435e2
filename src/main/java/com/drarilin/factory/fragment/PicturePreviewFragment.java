/*
 * Shows a swipeable preview of images handed in before the view is built, either as ImageModel
 * objects through setData or as plain URL strings through setDataForUrl, with setShowRemove
 * deciding whether a delete button appears. onCreateView finds the views and calls init, which
 * sets up the top bar and attaches the pager adapter only when one of the two lists has items;
 * otherwise an error dialog is shown. The adapter reads the fragment's own lists, so removing an
 * entry and calling notifyDataSetChanged rebuilds the pages. All three setters must therefore run
 * before the view is created.
 */
package com.drarilin.factory.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bm.library.PhotoView;
import com.drarilin.factory.R;
import com.drarilin.factory.model.ImageModel;
import com.drarilin.publiclib.utils.BaseFragment;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.util.List;

import my.function_library.HelperClass.HelperManager;

/**
 * 功能描述：图片预览Fragment
 */
public class PicturePreviewFragment extends BaseFragment {

    /*UI控件*/
    QMUITopBar topbar;
    ViewPager viewPager;
    /*逻辑处理*/
    private List<ImageModel> mImageList;
    private List<String> mImageUrlList;
    /**
     * Page to open on; 0 leaves the pager on its first page.
     */
    private int mDefaultPosition;
    /**
     * Read only in initTopBar, so it takes effect only if set before the view is created.
     */
    private boolean mIsShowRemove = false;
    private PhotosListAdapter photosListAdapter;

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_picturepreview, null);
        topbar = view.findViewById(R.id.topbar);
        viewPager = view.findViewById(R.id.content_vp);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs after topbar and viewPager are looked up, because init and initTopBar use both.
        init();
        return view;
    }

    /**
     * 初始化方法
     */
    public void init() {
        initTopBar();
        // Either list having at least one item is enough to build the adapter.
        if ((mImageList != null && mImageList.size() != 0) || (mImageUrlList != null && mImageUrlList.size() != 0)) {
            photosListAdapter = new PhotosListAdapter(getContext());
            viewPager.setAdapter(photosListAdapter);
            // Skipped for 0 because a freshly adapted pager already shows page 0.
            if (mDefaultPosition != 0) {
                viewPager.setCurrentItem(mDefaultPosition);
            }
        } else showErrorDialog("未传入图片");
    }

    /**
     * 初始化标题栏
     */
    public void initTopBar() {
        topbar.setTitle("图片预览").setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
        if (mIsShowRemove) {
            topbar.addRightImageButton(R.mipmap.icon_remove2, 1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = viewPager.getCurrentItem();
                    // Removes the current index from the very list object the caller passed in, so
                    // the caller sees the change; e.g. page 2 of five images leaves four, and the
                    // pager shows the shifted item.
                    if (mImageList != null) mImageList.remove(position);
                    if (mImageUrlList != null) mImageUrlList.remove(position);
                    photosListAdapter.notifyDataSetChanged();
                    // Marks the result OK so the opener knows the list was changed.
                    setFragmentResult(Activity.RESULT_OK, new Intent());
                    // Leaves the preview once no image remains in either list.
                    if ((mImageList == null || mImageList.size() == 0) && (mImageUrlList == null || mImageUrlList.size() == 0)) {
                        popBackStack();
                    }
                }
            });
        }
    }

    /**
     * 传入数据
     * @param imageList
     * @param defaultPosition
     */
    public void setData(List<ImageModel> imageList , int defaultPosition){
        mImageList = imageList;
        mDefaultPosition = defaultPosition;
    }

    public void setDataForUrl(List<String> imageList , int defaultPosition){
        mImageUrlList = imageList;
        mDefaultPosition = defaultPosition;
    }

    /**
     * 设置是否能删除图片
     * @param isShowRemove
     */
    public void setShowRemove(boolean isShowRemove){
        mIsShowRemove = isShowRemove;
    }

    /**
     * Adapter
     */
    private class PhotosListAdapter extends PagerAdapter {

        private PhotoView photoView;
        private LayoutInflater inflater;
        private Context mContext;
        private String imageUrl;
        private View view;

        public PhotosListAdapter(Context context) {
            mContext = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts from mImageList whenever it is non-null, and falls back to the URL list only
            // otherwise.
            return mImageList != null ? mImageList.size() : (mImageUrlList != null ? mImageUrlList.size() : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // These fields are overwritten for every page, so they only ever refer to the page
            // built last.
            view = inflater.inflate(R.layout.photos_list_item, container, false);
            photoView = view.findViewById(R.id.photo_view_pv);
            photoView.enable();
            if (mImageList != null) imageUrl = mImageList.get(position).url;
            // Checked second, so when both lists are set the URL string list supplies the image.
            if (mImageUrlList != null) imageUrl = mImageUrlList.get(position);
            HelperManager.getGlideHelper().loadImage(getContext(), imageUrl, photoView,
                    R.mipmap.icon_image_loading, R.mipmap.icon_image_error);
            // The page is added to the container and returned as its own key, which is what lets
            // isViewFromObject match by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
            // so a removed image disappears instead of staying cached.
            return POSITION_NONE;
        }
    }

}
