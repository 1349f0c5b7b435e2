/*
 * Runs the face-capture screen and then either enrols or verifies the face with the server. A
 * timeout status from the liveness check shows an error dialog that closes the activity. onSuccess
 * saves the captured image as face.png and hands it to PublicPresenter. The "type" extra decides
 * which presenter call is made. The presenter reports back through MyIBaseListener: it opens a
 * progress dialog before the request, onFileProgressListener updates it during the upload, and
 * then it is swapped for a result dialog whose dismissal finishes the activity. mProgressDialog is
 * the state these callbacks share.
 */
package com.drarilin.factory.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.drarilin.factory.R;
import com.drarilin.factory.presenter.IBaseListener;
import com.drarilin.factory.presenter.PublicPresenter;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.factory.utils.PublicDialogUtils;

import java.io.File;
import java.util.HashMap;

import my.function_library.HelperClass.HelperManager;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    /**
     * Built in onCreate with MyIBaseListener, so each request made through it reports back to that
     * listener's before, sucess and error methods.
     */
    private PublicPresenter mPublicPresenter;
    /**
     * Read from the "type" extra. Only "faceInput" and "faceVerification" lead to an upload in
     * onSuccess; any other value, or a missing extra, makes onSuccess save the image and stop.
     */
    private String mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener fields are set when the object is constructed, so MyIBaseListener is
        // already non-null when it is passed in here.
        mPublicPresenter = new PublicPresenter(null, this, MyIBaseListener);
        mType = getIntent().getStringExtra("type");
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        // The parent handles the result first. This override only adds a dialog for the three
        // timeout statuses and leaves every other status to the parent.
        super.onLivenessCompletion(status, message, base64ImageMap);
        if (status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            // Dismissing the dialog in any way closes the activity.
            PublicDialogUtils.showErrorDialog(this, "检测超时", new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    FaceLivenessExpActivity.this.finish();
                }
            });
        }
    }

    public void onSuccess(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
        // Takes the image stored under "bestImage0", so the map must hold that key.
        Bitmap bmp = base64ToBitmap(base64ImageMap.get("bestImage0"));
        String path = HelperManager.getFileHelper().getSDExternalPath(102);
        String filename = "face.png";
        // The bitmap is written to disk first, so the presenter can upload it as a File built from
        // the same path and file name.
        HelperManager.getFileHelper().saveBitmap(bmp, path, filename);

        // Both presenter calls get the same saved file and the same onFileProgressListener, so
        // either upload drives one progress bar.
        if ("faceInput".equals(mType)) {
            mPublicPresenter.facerecognition(new File(path, filename), onFileProgressListener);
        } else if ("faceVerification".equals(mType)){
            mPublicPresenter.faceRecognition_checkFace(new File(path, filename), onFileProgressListener);
        }

    }

    /**
     * Turns byte counts into a percentage: 512 of 2048 gives 0.25 × 100 = 25. The float cast stops
     * integer division from truncating to 0 before scaling. Nothing happens when no progress
     * dialog is open.
     */
    PublicPresenter.OnFileProgressListener onFileProgressListener = new PublicPresenter.OnFileProgressListener() {
        @Override
        public void onProgressUpdate(int index, long current, long totals) {
            if(mProgressDialog != null) {
                ProgressBar progress = mProgressDialog.findViewById(R.id.progress);
                progress.setProgress((int) ((float) current / totals * 100));
            }
        }
    };

    /**
     * Handles presenter callbacks keyed by request url. Any url other than the two face endpoints
     * falls through every switch and has no effect.
     */
    IBaseListener MyIBaseListener = new IBaseListener() {
        @Override
        public void before(String url) {
            switch (url) {
                case "/faceRecognition":
                case "/faceRecognition/checkFace":
                    // Kept in mProgressDialog so that progress updates and the later success or
                    // error callback can reach the same dialog.
                    mProgressDialog = PublicDialogUtils.showFileProgressDialog(FaceLivenessExpActivity.this);
                    break;
            }
        }

        @Override
        public void sucess(String url, String suc) {
            switch (url) {
                case "/faceRecognition":
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    // A non-null result from JsonResultUtils counts as success. Otherwise the raw
                    // text is parsed again only to pull out the server's codeMessage.
                    JSONObject json = JsonResultUtils.parseJson(suc);
                    if (json != null) {
                        // RESULT_OK and the "faceRecognition" = "1" config entry are both set
                        // before the dialog appears, so they do not depend on the user dismissing
                        // it.
                        setResult(RESULT_OK);
                        HelperManager.getAppConfigHelper().putData("faceRecognition", "1");
                        PublicDialogUtils.showSuccessDialog(FaceLivenessExpActivity.this, "录入成功!", new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                FaceLivenessExpActivity.this.finish();
                            }
                        });
                    } else {
                        JSONObject newJson = HelperManager.getJsonHelper().parseJsonObject(suc);
                        if (newJson != null) {
                            // Uses "请求失败" when the response has no codeMessage. The same text is
                            // shown when the response cannot be parsed as JSON at all.
                            String codeMessage = newJson.get("codeMessage") != null ? newJson.getString("codeMessage") : "请求失败";
                            PublicDialogUtils.showErrorDialog(FaceLivenessExpActivity.this, codeMessage, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    FaceLivenessExpActivity.this.finish();
                                }
                            });
                        } else {
                            PublicDialogUtils.showErrorDialog(FaceLivenessExpActivity.this, "请求失败", new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    FaceLivenessExpActivity.this.finish();
                                }
                            });
                        }
                    }
                    break;
                case "/faceRecognition/checkFace":
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    JSONObject obj = JsonResultUtils.parseJson(suc);
                    if(obj != null){
                        // The verification answer is the boolean at data.result. True returns
                        // RESULT_OK and closes the activity at once, with no dialog.
                        boolean result = obj.getJSONObject("data").getBoolean("result");
                        if(result){
                            setResult(RESULT_OK);
                            FaceLivenessExpActivity.this.finish();
                        } else {
                            // A failed match uses a custom dialog built from
                            // R.layout.dialog_face_msg instead of the shared error dialog. Its
                            // dismissal still finishes the activity.
                            final Dialog customDialog = HelperManager.getDialogHelper().getCustomDialog(FaceLivenessExpActivity.this, "", "", false, R.layout.dialog_face_msg);
                            customDialog.show();
                            TextView tv_content = customDialog.findViewById(R.id.tv_content);
                            TextView ok = customDialog.findViewById(R.id.ok);
                            tv_content.setText("识别未通过， \n请确保是本人操作！");
                            ok.setText("好的");

                            customDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    FaceLivenessExpActivity.this.finish();
                                }
                            });
                        }
                    }else {
                        JSONObject newJson = HelperManager.getJsonHelper().parseJsonObject(suc);
                        if(newJson != null) {
                            String codeMessage = newJson.get("codeMessage") != null ? newJson.getString("codeMessage") : "请求失败";
                            PublicDialogUtils.showErrorDialog(FaceLivenessExpActivity.this, codeMessage, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    FaceLivenessExpActivity.this.finish();
                                }
                            });
                        }else{
                            PublicDialogUtils.showErrorDialog(FaceLivenessExpActivity.this, "请求失败", new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    FaceLivenessExpActivity.this.finish();
                                }
                            });
                        }
                    }
                    break;
            }
        }

        @Override
        public void error(String url, Exception error) {
            switch (url) {
                case "/faceRecognition":
                case "/faceRecognition/checkFace":
                    // A request failure on either endpoint shows the same generic error, and
                    // dismissing it closes the activity.
                    if(mProgressDialog != null) mProgressDialog.dismiss();
                    PublicDialogUtils.showErrorDialog(FaceLivenessExpActivity.this, "请求失败", new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            FaceLivenessExpActivity.this.finish();
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Shared by the progress listener and the callbacks. It stays null until before() opens it for
     * one of the face requests.
     */
    private Dialog mProgressDialog;

    @Override
    public void finish() {
        super.finish();
    }
}
