// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform, not served by any
// registry). The SDK drives a camera device; this stand-in is a device stand-in with no check of
// its own. The liveness screen: once the activity
// is resumed, it "captures" a plain generated JPEG and hands it to onLivenessCompletion with
// status OK and the image as base64 under "bestImage0"; on OK it calls onSuccess.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tips = new TextView(this);
        tips.setGravity(Gravity.CENTER);
        tips.setText("请将脸移入取景框");
        tips.setBackgroundColor(Color.BLACK);
        tips.setTextColor(Color.WHITE);
        setContentView(tips);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mCompleted) {
            mCompleted = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    HashMap<String, String> images = new HashMap<>();
                    images.put("bestImage0", captureImage());
                    onLivenessCompletion(FaceStatusEnum.OK, "OK", images);
                }
            });
        }
    }

    /** A small plain face-like picture, as base64 of a JPEG. */
    private static String captureImage() {
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 200, 200));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(240, 200, 170));
        canvas.drawOval(new RectF(20, 30, 100, 130), paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Called when the session ends; on OK it passes the capture on to onSuccess. */
    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        if (status == FaceStatusEnum.OK) {
            onSuccess(status, message, base64ImageMap);
        }
    }

    /** Called with the captured images after a passed session. */
    public void onSuccess(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }

    public Bitmap base64ToBitmap(String base64) {
        if (base64 == null) {
            return null;
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
