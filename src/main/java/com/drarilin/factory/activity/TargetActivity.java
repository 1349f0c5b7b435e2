/*
 * Chooses a fragment from the "type" extra. Only TYPE_PICTURE_PREVIEW is handled: it opens
 * PicturePreviewFragment with the JSON image list from "imageList" and the start position from
 * "index", which defaults to 0. An empty or unknown type shows a toast and finishes the activity
 * at once.
 */
package com.drarilin.factory.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.TypeReference;
import com.drarilin.factory.R;
import com.drarilin.factory.fragment.PicturePreviewFragment;
import com.drarilin.publiclib.utils.BaseActivity;

import java.util.LinkedList;
import java.util.List;

import my.function_library.HelperClass.HelperManager;

public class TargetActivity extends BaseActivity {

    /**
     * Callers use TYPE as the extra's key and TYPE_PICTURE_PREVIEW as its value.
     */
    public static String TYPE = "type";
    public static String TYPE_PICTURE_PREVIEW = "type_picture_preview";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = getIntent();
        String type = intent.getStringExtra(TYPE);
        if(!TextUtils.isEmpty(type)){
            if(TYPE_PICTURE_PREVIEW.equals(type)){
                int index = intent.getIntExtra("index", 0);
                // The list arrives as a JSON string and is parsed into a LinkedList of strings
                // before being handed to the fragment.
                List<String> images = HelperManager.getEntityHelper().toListEntity(intent.getStringExtra("imageList"), new TypeReference<LinkedList<String>>() {});

                PicturePreviewFragment picturePreviewFragment = new PicturePreviewFragment();
                picturePreviewFragment.setDataForUrl(images, index);
                startFragment(picturePreviewFragment);
            }else{
                showToastLong("找不到对应的type");
                finish();
            }
        }else{
            showToastLong("请传入参数type");
            finish();
        }
    }


    protected int getContextViewId() {
        return R.id.container;
    }
}
