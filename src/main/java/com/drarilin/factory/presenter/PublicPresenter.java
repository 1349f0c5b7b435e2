/*
 * Sends authenticated HTTP calls for machine data, user profile, messages, abnormal reminders,
 * health statistics, plan entry, home layout and role management, and reports results through the
 * inherited before, sucess and error hooks, keyed by each request path. Every public method works
 * in two steps. First, token_random posts the stored requestCode to a token endpoint to get a
 * one-time random value. Only inside that callback does initHeader rebuild the shared parmsHeader
 * map with a jxtoken built from that value, and the real request go out. A failure at either step
 * reaches the same per-call error listener.
 */
package com.drarilin.factory.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.drarilin.factory.utils.Constants;
import com.drarilin.factory.utils.JsonResultUtils;
import com.drarilin.publiclib.utils.BaseFragment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import my.function_library.HelperClass.DownNetWorkHelper;
import my.function_library.HelperClass.HelperManager;
import my.function_library.HelperClass.Model.DefaultErrorListener;
import my.function_library.HelperClass.Model.LogUtils;
import my.function_library.HelperClass.Model.ServerError;
import my.function_library.HelperClass.Model.UpLoadHttpFileProgress;

/**
 * Extends BasePresenter and calls its before, sucess, error and setParms hooks without
 * qualification. Every public method is asynchronous and returns before any network work finishes,
 * so callers learn the outcome only through those hooks, never through a return value.
 */
public class PublicPresenter extends BasePresenter {
    /**
     * Header map for the request being sent. A single instance is reused by every method:
     * initHeader clears and refills it, some methods then overwrite Accept, and the same object is
     * handed to the network helper. No method builds its own header map.
     */
    private HashMap<String, String> parmsHeader = new HashMap<>();
    /**
     * Context received by the constructor, kept on this class as well as being handed to
     * BasePresenter.
     */
    private Context mContext;

    /**
     * The fragment, context and listener all go to BasePresenter, which defines the before, sucess
     * and error hooks that every request method below reports through.
     */
    public PublicPresenter(BaseFragment baseFragment, Context baseContext, IBaseListener errorSucessListener) {
        super(baseFragment, baseContext, errorSucessListener);
        this.mContext = baseContext;
    }

    /**
     * 获取部门
     */
    public void machine_workShops() {
        // Built before anything else because it is used twice: token_random gets it for a failed
        // random request, and the main request gets it later. In both cases DefaultErrorListener's
        // own handling runs first, then error reports the failure under /machine/workShops.
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/machine/workShops", volleyError);
            }
        };
        // Called synchronously, before any network traffic, so a listener sees before for this
        // path first and later either sucess or error for the same path.
        before("/machine/workShops");
        // The endpoint request is built only inside this callback, after the token service has
        // answered. If the token call fails at the network level, this callback is not run and the
        // failure goes to errorListener instead.
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty here covers two cases: the empty string token_random passes when the
                // response does not parse, and a null data field. Either way no request is sent,
                // and a ServerError with a fixed message is reported under the same path.
                if (TextUtils.isEmpty(random)) {
                    error("/machine/workShops", new ServerError("random获取失败"));
                } else {
                    // Must run before the request is sent. It clears parmsHeader and puts back the
                    // v1 Accept value and a jxtoken built from this random. This endpoint keeps
                    // that default Accept value.
                    initHeader(random);
                    String url = Constants.BASE_URL + "/machine/workShops";
                    // This endpoint takes no query parameters, so an empty map is passed rather
                    // than null.
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // GET through the shared helper with the freshly rebuilt headers. The raw
                    // response string is handed to sucess without parsing, so turning it into data
                    // is left to whatever listens for this path.
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/machine/workShops", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Rebuilds the shared header map for one request. jxtoken joins the stored token, the stored
     * requestCode and the fresh random with dots. For example, token abc, requestCode r1 and
     * random x9 give abc.r1.x9. A value missing from the config store reads as an empty string, so
     * a missing token gives .r1.x9 rather than an exception.
     */
    private void initHeader(String random) {
        // Clearing first removes any Accept override a previous request left in the shared map.
        // Every request therefore starts from the v1 value, and a method that needs another
        // version must overwrite Accept after this call, never before it.
        parmsHeader.clear();
        parmsHeader.put("Accept", "application/vnd.name.v1+json");
        // Both values are read from the app config store on every call, with empty-string
        // defaults. A token stored after this presenter was created is therefore used by the next
        // request without rebuilding anything.
        String token = HelperManager.getAppConfigHelper().getDataString("token", "");
        String requestCode = HelperManager.getAppConfigHelper().getDataString("requestCode", "");
        parmsHeader.put("jxtoken", token + "." + requestCode + "." + random);
    }

    /**
     * 首页根据id，类型 获取信息展示
     * @param id
     * @param type
     * @param regionCode
     * @param date
     */
    public void machine_detail(final String id, final String type, final String regionCode, final String date, final String shift, final String workShop) {
        // Reports failures of both the random request and the detail request under
        // /machine/detail, after the DefaultErrorListener base handling has run.
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/machine/detail", volleyError);
            }
        };
        // Marks the start of the /machine/detail call for listeners. The matching sucess or error
        // arrives later from the network callbacks.
        before("/machine/detail");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A null or empty random stops the flow here, and /machine/detail is never
                // requested.
                if (TextUtils.isEmpty(random)) {
                    error("/machine/detail", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // Replaces the v1 Accept value that initHeader just wrote. This works only
                    // because it comes after initHeader, which would otherwise wipe the override
                    // when it clears the map.
                    parmsHeader.put("Accept", "application/vnd.name.v2+json");
                    String url = Constants.BASE_URL + "/machine/detail";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // type, id, regionCode, date and workShop are put on every call, even when
                    // null or empty. Only shift below is checked.
                    parms.put("type", type);
                    parms.put("id", id);
                    parms.put("regionCode", regionCode);
                    parms.put("date", date);
                    parms.put("workShop", workShop);
                    // shift is optional. A null or empty value leaves the key out of the request
                    // entirely instead of sending an empty parameter.
                    if (!TextUtils.isEmpty(shift)) {
                        parms.put("shift", shift);
                    }
                    // Sent as a GET with the v2 headers. The response is delivered to sucess under
                    // /machine/detail as an unparsed string.
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/machine/detail", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * 订单详情页
     * @param shopOrder
     * @param type
     * @param date
     * @param workShop
     * @param regionCode
     * @param shift
     */
    public void machine_sodetail(final String shopOrder, final String type, final String date, final String workShop,
                                 final String regionCode, final String shift, final String resourceCode) {
        // Error handling for /machine/soDetail. The same listener object is given to token_random
        // and to the GET, so failures from both stages surface under this one path.
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/machine/soDetail", volleyError);
            }
        };
        // Announces /machine/soDetail to listeners before the asynchronous token fetch starts.
        before("/machine/soDetail");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                if (TextUtils.isEmpty(random)) {
                    error("/machine/soDetail", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // Switches Accept to v2 after initHeader has reset the map. Putting this line
                    // above initHeader would lose the override.
                    parmsHeader.put("Accept", "application/vnd.name.v2+json");
                    String url = Constants.BASE_URL + "/machine/soDetail";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // All seven values are put unconditionally, including shift. Unlike
                    // machine_detail, an empty shift is still sent as a key with an empty value.
                    parms.put("type", type);
                    parms.put("shopOrder", shopOrder);
                    parms.put("date", date);
                    parms.put("workShop", workShop);
                    parms.put("regionCode", regionCode);
                    parms.put("shift", shift);
                    parms.put("resourceCode", resourceCode);
                    // GET with the seven parameters. Success is reported as the raw response under
                    // /machine/soDetail.
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/machine/soDetail", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * 获取随机token
     * @param successRunnable
     * @param errorListener
     */
    private void token_random(final RandomRunnable successRunnable, DefaultErrorListener errorListener) {
        // The token request goes to a fixed absolute URL, not Constants.BASE_URL. It is posted
        // without parmsHeader, so it carries neither jxtoken nor the Accept header.
        String url = "http://token-center.example:8080/factory-token-center/token/random";
        // The same stored requestCode that initHeader later puts into jxtoken. Both stages of one
        // call therefore use the value as stored at that moment.
        String requestCode = HelperManager.getAppConfigHelper().getDataString("requestCode", "");
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("requestCode", requestCode);
        // A network failure goes to the caller's errorListener, and successRunnable is not run.
        // Any response that arrives is passed on to successRunnable, either with the data value or
        // with an empty string.
        HelperManager.getDownNetWorkHelper().postString(url, parms, new DownNetWorkHelper.SuccessListener<String>() {
            @Override
            public void onResponse(String s) {
                // A null result from parseJson is treated as a failed fetch. Which responses
                // parseJson rejects is decided in JsonResultUtils.
                JSONObject jsonObject = JsonResultUtils.parseJson(s);
                if (jsonObject != null) {
                    // fastjson's getString returns null when data is absent. That null reaches the
                    // caller, whose isEmpty check treats it the same as an empty string.
                    String random = jsonObject.getString("data");
                    successRunnable.run(random);
                } else {
                    LogUtils.d("debug", "random获取失败");
                    // Signals failure by running the callback with an empty random rather than by
                    // calling errorListener. The caller's isEmpty branch then turns it into a
                    // ServerError under the caller's path.
                    successRunnable.run("");
                }
            }
        }, errorListener);
    }

    /**
     * 部门下可用生产区域
     * @param workShop  部门编号
     * @param date  查询日期
     * @param shift  查询班次
     */
    public void machine_regions(final String workShop, final String date, final String shift) {
        // Reports random-fetch and region-request failures under /machine/regions, after the
        // DefaultErrorListener base handling.
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/machine/regions", volleyError);
            }
        };
        // Listeners receive before for /machine/regions at once. Everything after this runs
        // asynchronously.
        before("/machine/regions");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                if (TextUtils.isEmpty(random)) {
                    error("/machine/regions", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // Overrides the default v1 Accept value with v2. It must stay after initHeader
                    // because initHeader clears the shared map.
                    parmsHeader.put("Accept", "application/vnd.name.v2+json");
                    String url = Constants.BASE_URL + "/machine/regions";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // workShop and date are always sent. shift is added only when it is non-empty.
                    parms.put("workShop", workShop);
                    parms.put("date", date);
                    if (!TextUtils.isEmpty(shift)) {
                        parms.put("shift", shift);
                    }
                    // GET to /machine/regions. The unparsed response string goes to sucess.
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/machine/regions", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * 设备列表
     * @param workShop
     * @param regionCode
     * @param shift
     * @param date
     */
    public void machine_list(final String workShop, final String regionCode, final String shift, final String date) {
        // Error path for /machine/list. Token and list failures are both reported under this key.
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/machine/list", volleyError);
            }
        };
        // Marks /machine/list as started before the token request goes out.
        before("/machine/list");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                if (TextUtils.isEmpty(random)) {
                    error("/machine/list", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // v2 Accept override, applied after initHeader has rebuilt the headers.
                    parmsHeader.put("Accept", "application/vnd.name.v2+json");
                    String url = Constants.BASE_URL + "/machine/list";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // workShop, regionCode and date are always put. A null or empty shift leaves
                    // that key out, so the server gets no shift parameter at all.
                    parms.put("workShop", workShop);
                    parms.put("regionCode", regionCode);
                    if (!TextUtils.isEmpty(shift)) {
                        parms.put("shift", shift);
                    }
                    parms.put("date", date);
                    // GET with the built parameters. Success is reported as the raw string under
                    // /machine/list.
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/machine/list", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * 部门查询可选班次
     * @param workShopCode  部门编号
     * @param date  查询日期
     */
    public void machine_workShopShifts(final String workShopCode, final String date) {
        // Failures for the shift lookup are reported under /machine/workShopShifts, including a
        // failed random fetch.
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/machine/workShopShifts", volleyError);
            }
        };
        // before is reported for /machine/workShopShifts ahead of the asynchronous calls.
        before("/machine/workShopShifts");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                if (TextUtils.isEmpty(random)) {
                    error("/machine/workShopShifts", new ServerError("random获取失败"));
                } else {
                    // No Accept override follows, so this request goes out with the v1 value that
                    // initHeader sets.
                    initHeader(random);
                    String url = Constants.BASE_URL + "/machine/workShopShifts";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // The department code is sent under the key workShopCode, not workShop as in
                    // the machine methods above. Both it and date are put even when null or empty.
                    parms.put("workShopCode", workShopCode);
                    parms.put("date", date);
                    // GET. The raw response is reported under /machine/workShopShifts.
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/machine/workShopShifts", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Requests /user with GET, an empty parameter map and the default v1 Accept header. The
     * response string is reported under /user.
     */
    public void user() {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/user", volleyError);
            }
        };
        before("/user");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // When no random was obtained, /user is not requested and a ServerError is
                // reported instead.
                if (TextUtils.isEmpty(random)) {
                    error("/user", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/user";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/user", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Sends the signature through postString with the rebuilt headers, a POST unlike the GET
     * lookups above. The value is put as given, even if null or empty.
     */
    public void user_modifySignature(final String signature) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/user/modifySignature", volleyError);
            }
        };
        before("/user/modifySignature");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // An empty random ends the call with a ServerError under /user/modifySignature,
                // and nothing is posted.
                if (TextUtils.isEmpty(random)) {
                    error("/user/modifySignature", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/user/modifySignature";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("signature", signature);
                    // POST with the signature parameter. The raw response is passed to sucess
                    // under /user/modifySignature.
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/user/modifySignature", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * 通用文件上传
     */
    public void file_upload(final String type, final File file, final PublicPresenter.OnFileProgressListener onFileProgressListener) {
        // Besides the random fetch, this listener also receives upload failures, which onFailure
        // below forwards to it. Every failure therefore ends in error under /file/upload.
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/file/upload", volleyError);
            }
        };
        // Announces /file/upload before the token fetch. Progress callbacks come later and do not
        // go through before or sucess.
        before("/file/upload");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                if (TextUtils.isEmpty(random)) {
                    error("/file/upload", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/file/upload";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // type is optional. When null or empty, only the file part is sent.
                    if (!TextUtils.isEmpty(type)) {
                        parms.put("type", type);
                    }
                    // Multipart upload: the file goes under the part name file, with parmsHeader
                    // and the optional type. Progress, completion and failure arrive through the
                    // UpLoadHttpFileProgress callbacks below, not through a SuccessListener.
                    HelperManager.getDownNetWorkHelper().postFile(url, parmsHeader, parms, "file", file, new UpLoadHttpFileProgress() {
                        // Passes each progress update straight to the caller's listener. That
                        // listener must not be null, because it is called without a check.
                        public void onProgressUpdate(int fileIndex, long progress, long len) {
                            onFileProgressListener.onProgressUpdate(fileIndex, progress, len);
                        }

                        // Upload completion is reported like every other success: the raw response
                        // string under /file/upload.
                        public void onPostExecute(String s) {
                            sucess("/file/upload", s);
                        }

                        // Routes upload failures into errorListener, so they get the same
                        // DefaultErrorListener handling and error report as a failed random fetch.
                        public <T extends Exception> void onFailure(T volleyError) {
                            errorListener.ErrorResponse(volleyError);
                        }
                    });

                }
            }
        }, errorListener);
    }

    /**
     * Uploads a single file to /faceRecognition as the multipart part file, with no extra
     * parameters. Progress goes to the given listener, which must be non-null. The result or
     * failure is reported under /faceRecognition.
     */
    public void facerecognition(final File file, final PublicPresenter.OnFileProgressListener onFileProgressListener) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/faceRecognition", volleyError);
            }
        };
        before("/faceRecognition");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Without a random, nothing is uploaded and the failure is reported as a
                // ServerError under /faceRecognition.
                if (TextUtils.isEmpty(random)) {
                    error("/faceRecognition", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/faceRecognition";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // Same upload mechanism as file_upload, but with an empty parameter map and
                    // the /faceRecognition path.
                    HelperManager.getDownNetWorkHelper().postFile(url, parmsHeader, parms, "file", file, new UpLoadHttpFileProgress() {
                        public void onProgressUpdate(int fileIndex, long progress, long len) {
                            onFileProgressListener.onProgressUpdate(fileIndex, progress, len);
                        }

                        public void onPostExecute(String s) {
                            sucess("/faceRecognition", s);
                        }

                        // Upload failures go through errorListener and are reported under
                        // /faceRecognition.
                        public <T extends Exception> void onFailure(T volleyError) {
                            errorListener.ErrorResponse(volleyError);
                        }
                    });

                }
            }
        }, errorListener);
    }

    /**
     * Uploads a file to /faceRecognition/checkFace in the same multipart way as facerecognition.
     * Only the URL and the reporting key differ.
     */
    public void faceRecognition_checkFace(final File file, final PublicPresenter.OnFileProgressListener onFileProgressListener) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/faceRecognition/checkFace", volleyError);
            }
        };
        before("/faceRecognition/checkFace");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A missing random stops the check before any upload starts.
                if (TextUtils.isEmpty(random)) {
                    error("/faceRecognition/checkFace", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/faceRecognition/checkFace";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // Multipart POST with the file under part name file and no other parameters.
                    HelperManager.getDownNetWorkHelper().postFile(url, parmsHeader, parms, "file", file, new UpLoadHttpFileProgress() {
                        public void onProgressUpdate(int fileIndex, long progress, long len) {
                            onFileProgressListener.onProgressUpdate(fileIndex, progress, len);
                        }

                        public void onPostExecute(String s) {
                            sucess("/faceRecognition/checkFace", s);
                        }

                        // Forwards the upload failure into the shared error path for
                        // /faceRecognition/checkFace.
                        public <T extends Exception> void onFailure(T volleyError) {
                            errorListener.ErrorResponse(volleyError);
                        }
                    });

                }
            }
        }, errorListener);
    }

    /**
     * Posts imgUrl to /user/modifyIcon. Used after an image has been uploaded, if the caller
     * passes the URL returned by file_upload, though this class does not link the two calls.
     */
    public void user_modifyIcon(final String imgUrl) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/user/modifyIcon", volleyError);
            }
        };
        before("/user/modifyIcon");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A failed random fetch reports a ServerError under /user/modifyIcon and skips the
                // POST.
                if (TextUtils.isEmpty(random)) {
                    error("/user/modifyIcon", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/user/modifyIcon";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("imgUrl", imgUrl);
                    // POST with the single imgUrl parameter. The raw response goes to sucess.
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/user/modifyIcon", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts oldPwd, newPwd and confirmPwd to /user/modifyPwd as given. No local comparison of
     * newPwd with confirmPwd is done here, so any mismatch is left for the server to reject.
     */
    public void user_modifyPwd(final String oldPwd, final String newPwd, final String confirmPwd) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/user/modifyPwd", volleyError);
            }
        };
        before("/user/modifyPwd");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random means no POST. The error is reported under /user/modifyPwd.
                if (TextUtils.isEmpty(random)) {
                    error("/user/modifyPwd", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/user/modifyPwd";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("oldPwd", oldPwd);
                    parms.put("newPwd", newPwd);
                    parms.put("confirmPwd", confirmPwd);
                    // POST with the three password fields under the rebuilt headers. The response
                    // string is reported under /user/modifyPwd.
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/user/modifyPwd", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts one name and value pair to /user/modifyOtherInfo. Which profile field is changed is
     * decided by name, and both are put even when empty.
     */
    public void user_modifyOtherInfo(final String name, final String value) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/user/modifyOtherInfo", volleyError);
            }
        };
        before("/user/modifyOtherInfo");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Reports a ServerError under /user/modifyOtherInfo when the random is empty.
                if (TextUtils.isEmpty(random)) {
                    error("/user/modifyOtherInfo", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/user/modifyOtherInfo";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("name", name);
                    parms.put("value", value);
                    // POST of name and value. The raw result is passed to sucess.
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/user/modifyOtherInfo", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts year, month and type to the turnover service. The listener key is the path alone, so
     * it does not show which base URL was used.
     */
    public void getSortDataChart(final String year, final String month, final String type) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/turnoverDaysReport/getSortDataChart", volleyError);
            }
        };
        before("/turnoverDaysReport/getSortDataChart");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // An empty random ends the call with an error under
                // /turnoverDaysReport/getSortDataChart.
                if (TextUtils.isEmpty(random)) {
                    error("/turnoverDaysReport/getSortDataChart", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // Built on Constants.TURNOVER_URL instead of BASE_URL. The jxtoken header is
                    // still built the same way as for the main service.
                    String url = Constants.TURNOVER_URL + "/turnoverDaysReport/getSortDataChart";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("year", year);
                    parms.put("month", month);
                    parms.put("type", type);
                    // POST with the three parameters, sent even if null. The response is reported
                    // under /turnoverDaysReport/getSortDataChart.
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/turnoverDaysReport/getSortDataChart", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Same pattern as getSortDataChart but without type. It posts only year and month to the
     * turnover service.
     */
    public void turnoverDaysReport_getDataChart(final String year, final String month) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/turnoverDaysReport/getDataChart", volleyError);
            }
        };
        before("/turnoverDaysReport/getDataChart");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Without a random, /turnoverDaysReport/getDataChart is not requested and a
                // ServerError is reported.
                if (TextUtils.isEmpty(random)) {
                    error("/turnoverDaysReport/getDataChart", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // Also uses Constants.TURNOVER_URL, so it goes to the same host as
                    // getSortDataChart.
                    String url = Constants.TURNOVER_URL + "/turnoverDaysReport/getDataChart";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("year", year);
                    parms.put("month", month);
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/turnoverDaysReport/getDataChart", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs /abnormalReminder/detail for one id with the v2 Accept header.
     */
    public void abnormalReminder_detail(final String id) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/abnormalReminder/detail", volleyError);
            }
        };
        before("/abnormalReminder/detail");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: no detail request, and error is reported under
                // /abnormalReminder/detail.
                if (TextUtils.isEmpty(random)) {
                    error("/abnormalReminder/detail", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // v2 override after initHeader. The order matters because initHeader resets
                    // the map to v1.
                    parmsHeader.put("Accept", "application/vnd.name.v2+json");
                    String url = Constants.BASE_URL + "/abnormalReminder/detail";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("id", id);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/abnormalReminder/detail", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Sends a caller-built body string as the raw request body, with v2 Accept. The format of body
     * is entirely up to the caller, and nothing here validates it.
     */
    public void abnormalReminder_deal(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/abnormalReminder/deal", volleyError);
            }
        };
        before("/abnormalReminder/deal");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // When the random is empty, the body is never sent and a ServerError is reported
                // under /abnormalReminder/deal.
                if (TextUtils.isEmpty(random)) {
                    error("/abnormalReminder/deal", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // Sets Accept to v2 after initHeader. The body POST below carries this value.
                    parmsHeader.put("Accept", "application/vnd.name.v2+json");
                    String url = Constants.BASE_URL + "/abnormalReminder/deal";
                    Map<String, String> parms = new HashMap<String, String>();
                    // postRequestBody sends body as the whole payload rather than as key-value
                    // parameters. The local parameter map is not passed to it.
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/abnormalReminder/deal", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Paged reminder list. type and page are always sent; content, abnormalType, sortType and
     * relatedMe are sent only when non-empty; size falls back to 20.
     */
    public void abnormalreminder_reminder(final String type, final String content, final String page, final String size, final String abnormalType, final String sortType, final String relatedMe) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/abnormalReminder/reminder", volleyError);
            }
        };
        before("/abnormalReminder/reminder");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // An empty random means the list is not requested and error is reported under
                // /abnormalReminder/reminder.
                if (TextUtils.isEmpty(random)) {
                    error("/abnormalReminder/reminder", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // v2 Accept, reapplied after initHeader clears the shared headers.
                    parmsHeader.put("Accept", "application/vnd.name.v2+json");
                    String url = Constants.BASE_URL + "/abnormalReminder/reminder";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("type", type);
                    // Each of these four filters is skipped when null or empty, so an unset filter
                    // sends no key rather than an empty one.
                    if (!TextUtils.isEmpty(content)) {
                        parms.put("content", content);
                    }
                    if (!TextUtils.isEmpty(abnormalType)) {
                        parms.put("abnormalType", abnormalType);
                    }
                    if (!TextUtils.isEmpty(sortType)) {
                        parms.put("sortType", sortType);
                    }
                    if (!TextUtils.isEmpty(relatedMe)) {
                        parms.put("relatedMe", relatedMe);
                    }
                    // page is put as given, with no default, unlike size on the next line.
                    parms.put("page", page);
                    // A null or empty size becomes 20. For example, size "" is sent as 20 and size
                    // "50" as 50.
                    parms.put("size", TextUtils.isEmpty(size) ? "20" : size);
                    // POST with the filters and paging parameters. The raw response is reported
                    // under /abnormalReminder/reminder.
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/abnormalReminder/reminder", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Paged message list by type. Uses GET with the default v1 Accept value.
     */
    public void message_page(final String type, final String page, final String size) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/message/page", volleyError);
            }
        };
        before("/message/page");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A failed random fetch reports a ServerError under /message/page without
                // requesting the list.
                if (TextUtils.isEmpty(random)) {
                    error("/message/page", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/message/page";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("type", type);
                    parms.put("page", page);
                    // Same size fallback as the reminder list: null or empty size is sent as 20,
                    // and any other value passes through unchanged.
                    parms.put("size", TextUtils.isEmpty(size) ? "20" : size);
                    // GET with type, page and size. Success is reported under /message/page.
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/message/page", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Sends messageId to /message/read with a GET, not a POST. The raw response is reported under
     * that path.
     */
    public void message_read(final String messageId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/message/read", volleyError);
            }
        };
        before("/message/read");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: /message/read is not called and error is reported.
                if (TextUtils.isEmpty(random)) {
                    error("/message/read", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/message/read";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // messageId is put even when null or empty. No check happens here.
                    parms.put("messageId", messageId);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/message/read", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Paged comment list for an id and type. size defaults to 20 in the same way as message_page.
     */
    public void comment_get(final String id, final String type, final String page, final String size) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/comment/get", volleyError);
            }
        };
        before("/comment/get");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random means no comment request. The failure is reported under /comment/get.
                if (TextUtils.isEmpty(random)) {
                    error("/comment/get", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/comment/get";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("id", id);
                    parms.put("type", type);
                    parms.put("page", page);
                    // Null or empty size becomes 20, otherwise the caller's size is used. id, type
                    // and page are always put.
                    parms.put("size", TextUtils.isEmpty(size) ? "20" : size);
                    // GET. The unparsed response goes to sucess under /comment/get.
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/comment/get", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Adds a comment by sending a caller-built body string as the raw request body. The payload
     * format is defined by the caller.
     */
    public void comment_add(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/comment/add", volleyError);
            }
        };
        before("/comment/add");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // An empty random stops the call before the body is posted, and error is reported
                // under /comment/add.
                if (TextUtils.isEmpty(random)) {
                    error("/comment/add", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/comment/add";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // The body string is the whole payload. No key-value parameters are sent, and
                    // the default v1 Accept value applies.
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/comment/add", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Unread message count. Uses GET with the default headers and passes null instead of a
     * parameter map.
     */
    public void message_unreadQuantity() {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/message/unreadQuantity", volleyError);
            }
        };
        before("/message/unreadQuantity");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A ServerError is reported under /message/unreadQuantity when no random was
                // obtained.
                if (TextUtils.isEmpty(random)) {
                    error("/message/unreadQuantity", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/message/unreadQuantity";
                    // null is passed where the other GETs pass a map. How the helper treats that
                    // is decided inside DownNetWorkHelper.
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, null, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/message/unreadQuantity", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Searches users by name with paging. name is optional, while page and size are always sent as
     * given.
     */
    public void abnormalReminder_searchJxUser(final String name, final String page, final String size) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/abnormalReminder/searchJxUser", volleyError);
            }
        };
        before("/abnormalReminder/searchJxUser");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Without a random, no search is posted and error is reported under
                // /abnormalReminder/searchJxUser.
                if (TextUtils.isEmpty(random)) {
                    error("/abnormalReminder/searchJxUser", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/abnormalReminder/searchJxUser";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // An empty or null name leaves the key out, so the request carries paging
                    // only.
                    if (!TextUtils.isEmpty(name)) {
                        parms.put("name", name);
                    }
                    parms.put("page", page);
                    // size has no default here, unlike the reminder and message lists. A null or
                    // empty size is sent as given.
                    parms.put("size", size);
                    // POST with the search parameters. The response string is reported under
                    // /abnormalReminder/searchJxUser.
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/abnormalReminder/searchJxUser", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs the label page for one abnormalId with the default v1 Accept value.
     */
    public void abnormalReminder_getLabelPage(final String abnormalId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/abnormalReminder/getLabelPage", volleyError);
            }
        };
        before("/abnormalReminder/getLabelPage");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // An empty random ends the call with an error under
                // /abnormalReminder/getLabelPage.
                if (TextUtils.isEmpty(random)) {
                    error("/abnormalReminder/getLabelPage", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/abnormalReminder/getLabelPage";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // abnormalId is put even when empty.
                    parms.put("abnormalId", abnormalId);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/abnormalReminder/getLabelPage", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Sends labelId and abnormalId to /abnormalReminder/clickTimeLabel with a GET. The raw
     * response is reported under that path.
     */
    public void abnormalReminder_clickTimeLabel(final String labelId, final String abnormalId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/abnormalReminder/clickTimeLabel", volleyError);
            }
        };
        before("/abnormalReminder/clickTimeLabel");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random: the label click is not sent, and a ServerError is reported.
                if (TextUtils.isEmpty(random)) {
                    error("/abnormalReminder/clickTimeLabel", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/abnormalReminder/clickTimeLabel";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("labelId", labelId);
                    parms.put("abnormalId", abnormalId);
                    // GET, not POST, with both ids as parameters. Both are put even when null.
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/abnormalReminder/clickTimeLabel", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts labelId plus optional page, size and name. Here page and size are optional, unlike the
     * other paged calls.
     */
    public void abnormalReminder_dealAbnormalDetail(final String labelId, final String page, final String size, final String name) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/abnormalReminder/dealAbnormalDetail", volleyError);
            }
        };
        before("/abnormalReminder/dealAbnormalDetail");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A missing random reports a ServerError under
                // /abnormalReminder/dealAbnormalDetail and skips the POST.
                if (TextUtils.isEmpty(random)) {
                    error("/abnormalReminder/dealAbnormalDetail", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/abnormalReminder/dealAbnormalDetail";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("labelId", labelId);
                    // page, size and name are each left out when null or empty. No default size is
                    // applied, so only labelId is guaranteed to be sent.
                    if (!TextUtils.isEmpty(page)) {
                        parms.put("page", page);
                    }
                    if (!TextUtils.isEmpty(size)) {
                        parms.put("size", size);
                    }
                    if (!TextUtils.isEmpty(name)) {
                        parms.put("name", name);
                    }
                    // POST with the built parameters. Success is reported under
                    // /abnormalReminder/dealAbnormalDetail.
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/abnormalReminder/dealAbnormalDetail", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs /healthStatistics/registerDate with no parameters and the v1 Accept header.
     */
    public void healthStatistics_registerDate() {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/healthStatistics/registerDate", volleyError);
            }
        };
        before("/healthStatistics/registerDate");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: the request is skipped and error is reported under
                // /healthStatistics/registerDate.
                if (TextUtils.isEmpty(random)) {
                    error("/healthStatistics/registerDate", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/healthStatistics/registerDate";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/healthStatistics/registerDate", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs the registration configuration for a date with the v2 Accept header. date is put even
     * if empty.
     */
    public void healthStatistics_registerConfig(final String date) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/healthStatistics/registerConfig", volleyError);
            }
        };
        before("/healthStatistics/registerConfig");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // When the random fetch fails, the config is not requested and a ServerError is
                // reported.
                if (TextUtils.isEmpty(random)) {
                    error("/healthStatistics/registerConfig", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // v2 override placed after initHeader, which has just reset Accept to v1.
                    parmsHeader.put("Accept", "application/vnd.name.v2+json");
                    String url = Constants.BASE_URL + "/healthStatistics/registerConfig";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("date", date);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/healthStatistics/registerConfig", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs /healthStatistics/group for one date with default headers.
     */
    public void healthStatistics_group(final String date) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/healthStatistics/group", volleyError);
            }
        };
        before("/healthStatistics/group");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random: /healthStatistics/group is not requested.
                if (TextUtils.isEmpty(random)) {
                    error("/healthStatistics/group", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/healthStatistics/group";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("date", date);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/healthStatistics/group", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs department statistics. date, companyId and departmentId are all put unconditionally.
     */
    public void healthStatistics_department(final String date, final String companyId, final String departmentId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/healthStatistics/department", volleyError);
            }
        };
        before("/healthStatistics/department");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: nothing is sent and the error is reported under
                // /healthStatistics/department.
                if (TextUtils.isEmpty(random)) {
                    error("/healthStatistics/department", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/healthStatistics/department";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("date", date);
                    parms.put("companyId", companyId);
                    parms.put("departmentId", departmentId);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/healthStatistics/department", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Submits a caller-built body string to /healthStatistics/commit as the raw request body with
     * default v1 headers.
     */
    public void healthStatistics_commit(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/healthStatistics/commit", volleyError);
            }
        };
        before("/healthStatistics/commit");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A ServerError under /healthStatistics/commit replaces the submission when no
                // random was obtained.
                if (TextUtils.isEmpty(random)) {
                    error("/healthStatistics/commit", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/healthStatistics/commit";
                    Map<String, String> parms = new HashMap<String, String>();
                    // The body is posted as the whole payload. The caller is responsible for its
                    // format.
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/healthStatistics/commit", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Same as healthStatistics_commit but aimed at /healthStatistics/modify. The body string is
     * sent unchanged as the request payload.
     */
    public void healthStatistics_modify(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/healthStatistics/modify", volleyError);
            }
        };
        before("/healthStatistics/modify");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Without a random, the modification is not posted and an error is reported under
                // /healthStatistics/modify.
                if (TextUtils.isEmpty(random)) {
                    error("/healthStatistics/modify", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/healthStatistics/modify";
                    Map<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/healthStatistics/modify", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs /healthStatistics/dataYesterday with no parameters. Which day is returned is decided by
     * the server, not by anything sent here.
     */
    public void healthStatistics_dataYesterday() {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/healthStatistics/dataYesterday", volleyError);
            }
        };
        before("/healthStatistics/dataYesterday");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: the request is skipped and the error is reported under
                // /healthStatistics/dataYesterday.
                if (TextUtils.isEmpty(random)) {
                    error("/healthStatistics/dataYesterday", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/healthStatistics/dataYesterday";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/healthStatistics/dataYesterday", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs /workbench with no parameters, and is the only shown call that asks for Accept v4.
     */
    public void workbench() {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/workbench", volleyError);
            }
        };
        before("/workbench");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A failed random fetch reports a ServerError under /workbench.
                if (TextUtils.isEmpty(random)) {
                    error("/workbench", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // Raises Accept to v4, replacing the v1 value just set by initHeader. As with
                    // the v2 overrides, this line must follow initHeader.
                    parmsHeader.put("Accept", "application/vnd.name.v4+json");

                    String url = Constants.BASE_URL + "/workbench";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/workbench", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs /healthStatistics/export for a date, optionally narrowed to a department. The response
     * is reported as a raw string, like the other calls.
     */
    public void healthstatistics_export(final String date, final String departmentId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/healthStatistics/export", volleyError);
            }
        };
        before("/healthStatistics/export");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random: the export is not requested, and error is reported under
                // /healthStatistics/export.
                if (TextUtils.isEmpty(random)) {
                    error("/healthStatistics/export", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/healthStatistics/export";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("date", date);
                    // departmentId is optional. When null or empty the key is omitted, and only
                    // date is sent.
                    if (!TextUtils.isEmpty(departmentId)) {
                        parms.put("departmentId", departmentId);
                    }
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/healthStatistics/export", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs a user's record history with page, size and userId. All three are put as given, with no
     * size default.
     */
    public void healthStatistics_personalRecord(final String page, final String size, final String userId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/healthStatistics/personalRecord", volleyError);
            }
        };
        before("/healthStatistics/personalRecord");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: /healthStatistics/personalRecord is not called and a ServerError
                // is reported.
                if (TextUtils.isEmpty(random)) {
                    error("/healthStatistics/personalRecord", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/healthStatistics/personalRecord";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // page, size and userId are put even when null or empty. No fallback like the
                    // 20 used by the list calls is applied.
                    parms.put("page", page);
                    parms.put("size", size);
                    parms.put("userId", userId);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/healthStatistics/personalRecord", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs organization data. organizationId is optional, so calling without it sends no
     * parameters.
     */
    public void organization_data(final String organizationId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/organization/data", volleyError);
            }
        };
        before("/organization/data");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A missing random reports the failure under /organization/data.
                if (TextUtils.isEmpty(random)) {
                    error("/organization/data", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/organization/data";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // A null or empty organizationId leaves the key out entirely, so the request
                    // goes out with no parameters.
                    if (!TextUtils.isEmpty(organizationId)) {
                        parms.put("organizationId", organizationId);
                    }
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/organization/data", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs /organization/user/detail for one userId, which is put even when empty.
     */
    public void organization_user_detail(final String userId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/organization/user/detail", volleyError);
            }
        };
        before("/organization/user/detail");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: no detail request, and error is reported under
                // /organization/user/detail.
                if (TextUtils.isEmpty(random)) {
                    error("/organization/user/detail", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/organization/user/detail";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("userId", userId);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/organization/user/detail", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts an optional content search to /organization/search. Before reporting success, it
     * records the searched content through setParms.
     */
    public void organization_search(final String content) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/organization/search", volleyError);
            }
        };
        before("/organization/search");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Without a random, the search is not posted and a ServerError is reported.
                if (TextUtils.isEmpty(random)) {
                    error("/organization/search", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/organization/search";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // An empty or null content is not sent, so the server receives a search with
                    // no content key.
                    if (!TextUtils.isEmpty(content)) {
                        parms.put("content", content);
                    }
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // A new map holding content is handed to setParms before sucess.
                            // Whatever setParms stores is therefore in place by the time the
                            // result is reported. Content is put here even when it was left out of
                            // the request.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("content", content);
                            setParms(map);
                            sucess("/organization/search", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs /planEntry/getFactory with no parameters and the default v1 Accept value.
     */
    public void planEntry_getFactory() {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/planEntry/getFactory", volleyError);
            }
        };
        before("/planEntry/getFactory");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // An empty random reports a ServerError under /planEntry/getFactory.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/getFactory", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/getFactory";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/getFactory", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * The method name says getMaterial, but the request, before, error and sucess all use
     * /planEntry/getMainMaterial. Listeners must match on that key.
     */
    public void planEntry_getMaterial(final String factoryCode) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                // The error key is /planEntry/getMainMaterial, the same as the URL path, not the
                // method name.
                error("/planEntry/getMainMaterial", volleyError);
            }
        };
        before("/planEntry/getMainMaterial");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random: the material request is skipped and error is reported under
                // /planEntry/getMainMaterial.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/getMainMaterial", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/getMainMaterial";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("factoryCode", factoryCode);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/getMainMaterial", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs /planEntry/getMrpDominater for a factoryCode. The path spelling is used as the listener
     * key.
     */
    public void planEntry_getMrpDominater(final String factoryCode) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/planEntry/getMrpDominater", volleyError);
            }
        };
        before("/planEntry/getMrpDominater");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random stops the call with an error under /planEntry/getMrpDominater.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/getMrpDominater", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/getMrpDominater";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("factoryCode", factoryCode);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/getMrpDominater", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs all materials for a factory and a material code. The parameter is spelled materielCode
     * in the request, while getMold below uses materialCode.
     */
    public void planEntry_getAllMaterial(final String factoryCode, final String materielCode) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/planEntry/getAllMaterial", volleyError);
            }
        };
        before("/planEntry/getAllMaterial");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A failed random fetch reports a ServerError under /planEntry/getAllMaterial.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/getAllMaterial", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/getAllMaterial";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("factoryCode", factoryCode);
                    // Sent as materielCode. Renaming this key to match getMold would change what
                    // the server receives.
                    parms.put("materielCode", materielCode);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/getAllMaterial", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs the work centers for one factoryCode with default headers.
     */
    public void planEntry_getWorkCenter(final String factoryCode) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/planEntry/getWorkCenter", volleyError);
            }
        };
        before("/planEntry/getWorkCenter");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: /planEntry/getWorkCenter is not requested.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/getWorkCenter", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/getWorkCenter";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("factoryCode", factoryCode);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/getWorkCenter", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs molds for a factory and a material. Both codes are put even when null.
     */
    public void planEntry_getMold(final String factoryCode, final String materialCode) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/planEntry/getMold", volleyError);
            }
        };
        before("/planEntry/getMold");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random means a ServerError under /planEntry/getMold and no request.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/getMold", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/getMold";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("factoryCode", factoryCode);
                    // The key is materialCode, unlike the materielCode used by
                    // planEntry_getAllMaterial.
                    parms.put("materialCode", materialCode);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/getMold", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs production managers for one factoryCode with default headers.
     */
    public void planEntry_getProductionManager(final String factoryCode) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/planEntry/getProductionManager", volleyError);
            }
        };
        before("/planEntry/getProductionManager");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // The failure is reported under /planEntry/getProductionManager when the random is
                // empty.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/getProductionManager", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/getProductionManager";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("factoryCode", factoryCode);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/getProductionManager", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Queries orders by sending a caller-built body string as the raw request body, not as
     * parameters.
     */
    public void planEntry_getOrder(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/planEntry/getOrder", volleyError);
            }
        };
        before("/planEntry/getOrder");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // An empty random stops the call before the body is sent, and error is reported
                // under /planEntry/getOrder.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/getOrder", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/getOrder";
                    Map<String, String> parms = new HashMap<String, String>();
                    // POST of body as the whole payload with the default v1 headers.
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/getOrder", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs resources for a factory and work center. Both codes are always put.
     */
    public void planEntry_getResource(final String factoryCode, final String workCenterCode) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/planEntry/getResource", volleyError);
            }
        };
        before("/planEntry/getResource");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random: /planEntry/getResource is not requested.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/getResource", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/getResource";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("factoryCode", factoryCode);
                    parms.put("workCenterCode", workCenterCode);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/getResource", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts a caller-built body string to /planEntry/dealOrder as the raw request body.
     */
    public void planEntry_dealOrder(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/planEntry/dealOrder", volleyError);
            }
        };
        before("/planEntry/dealOrder");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: the body is not posted, and a ServerError is reported under
                // /planEntry/dealOrder.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/dealOrder", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/dealOrder";
                    Map<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/dealOrder", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts a caller-built body to /planEntry/queryMesOrder. Although this is a query, it goes
     * through postRequestBody like the write calls.
     */
    public void planEntry_queryMesOrder(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/planEntry/queryMesOrder", volleyError);
            }
        };
        before("/planEntry/queryMesOrder");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A missing random reports the error under /planEntry/queryMesOrder.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/queryMesOrder", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/queryMesOrder";
                    Map<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/queryMesOrder", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts a caller-built body to /planEntry/synMes as the raw payload.
     */
    public void planEntry_synMes(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/planEntry/synMes", volleyError);
            }
        };
        before("/planEntry/synMes");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random: nothing is posted and the error is reported under /planEntry/synMes.
                if (TextUtils.isEmpty(random)) {
                    error("/planEntry/synMes", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/planEntry/synMes";
                    Map<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/planEntry/synMes", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs the bottom menu with no parameters and the v2 Accept header.
     */
    public void bottomMenu() {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/bottomMenu", volleyError);
            }
        };
        before("/bottomMenu");

        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: /bottomMenu is not requested and a ServerError is reported.
                if (TextUtils.isEmpty(random)) {
                    error("/bottomMenu", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    // Applies v2 after initHeader. Removing initHeader or moving this above it
                    // would change which Accept value goes out.
                    parmsHeader.put("Accept", "application/vnd.name.v2+json");
                    String url = Constants.BASE_URL + "/bottomMenu";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/bottomMenu", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs /home/data with no parameters and the default v1 Accept value.
     */
    public void home_data() {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/home/data", volleyError);
            }
        };
        before("/home/data");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random: the home data request is skipped, and error is reported under
                // /home/data.
                if (TextUtils.isEmpty(random)) {
                    error("/home/data", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/home/data";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/home/data", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Saves a home ordering by posting a caller-built body string as the raw request body.
     */
    public void home_saveSort(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/home/saveSort", volleyError);
            }
        };
        before("/home/saveSort");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: the ordering is not saved and a ServerError is reported under
                // /home/saveSort.
                if (TextUtils.isEmpty(random)) {
                    error("/home/saveSort", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/home/saveSort";
                    Map<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/home/saveSort", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs role-scoped user data. organizationId and roleId are both optional, so calling with
     * neither sends an empty parameter map.
     */
    public void newRoleUserData(final String organizationId, final String roleId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/user/data", volleyError);
            }
        };
        before("/newRole/user/data");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A failed random fetch reports the error under /newRole/user/data.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/user/data", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/user/data";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // Each of the two ids is added only when non-empty, so either filter can be
                    // left out on its own.
                    if (!TextUtils.isEmpty(organizationId)) {
                        parms.put("organizationId", organizationId);
                    }
                    if (!TextUtils.isEmpty(roleId)) {
                        parms.put("roleId", roleId);
                    }
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/user/data", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts a role user search. content is always sent, roleId only when non-empty, and content is
     * stored through setParms before success is reported.
     */
    public void newRoleUserSearch(final String content, final String roleId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/user/search", volleyError);
            }
        };
        before("/newRole/user/search");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Without a random, no search is posted and error is reported under
                // /newRole/user/search.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/user/search", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/user/search";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // content is put unconditionally here, even if null or empty.
                    // organization_search, by contrast, omits an empty content.
                    parms.put("content", content);
                    if (!TextUtils.isEmpty(roleId)) {
                        parms.put("roleId", roleId);
                    }
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // Records the searched content through setParms just before sucess,
                            // the same way organization_search does, so it is set by the time the
                            // result is reported.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("content", content);
                            setParms(map);
                            sucess("/newRole/user/search", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs /newRole/user/detail for one userId, which is always put.
     */
    public void newRoleUserDetail(final String userId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/user/detail", volleyError);
            }
        };
        before("/newRole/user/detail");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: the detail is not requested.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/user/detail", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/user/detail";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("userId", userId);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/user/detail", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs role groups, optionally for one userId. With no userId, the request carries no
     * parameters.
     */
    public void getRoleGroup(final String userId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/getRoleGroup", volleyError);
            }
        };
        before("/newRole/getRoleGroup");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random: /newRole/getRoleGroup is not requested, and a ServerError is
                // reported.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/getRoleGroup", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/getRoleGroup";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // A null or empty userId leaves the key out entirely.
                    if (!TextUtils.isEmpty(userId)) {
                        parms.put("userId", userId);
                    }
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/getRoleGroup", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * The method is named user_save but posts to /newRole/user/save, and that path is the listener
     * key. The body string is the raw payload.
     */
    public void user_save(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/user/save", volleyError);
            }
        };
        before("/newRole/user/save");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: the save is not posted and error is reported under
                // /newRole/user/save.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/user/save", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/user/save";
                    Map<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/user/save", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts a caller-built body to /newRole/changeRoleGroup as the raw request body.
     */
    public void changeRoleGroup(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/changeRoleGroup", volleyError);
            }
        };
        before("/newRole/changeRoleGroup");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A missing random reports a ServerError under /newRole/changeRoleGroup.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/changeRoleGroup", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/changeRoleGroup";
                    Map<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/changeRoleGroup", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Sends groupId to /newRole/deleteRoleGroup with a GET. groupId is always put.
     */
    public void deleteRoleGroup(final String groupId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/deleteRoleGroup", volleyError);
            }
        };
        before("/newRole/deleteRoleGroup");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random: the delete request is not sent.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/deleteRoleGroup", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/deleteRoleGroup";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("groupId", groupId);
                    // GET, not POST, with groupId as a parameter. The raw response is reported
                    // under /newRole/deleteRoleGroup.
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/deleteRoleGroup", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs the roles of one groupId, which is put even when empty.
     */
    public void getRole(final String groupId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/getRole", volleyError);
            }
        };
        before("/newRole/getRole");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: /newRole/getRole is not requested, and a ServerError is reported.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/getRole", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/getRole";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("groupId", groupId);
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/getRole", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts a role search. content is always sent, groupId only when non-empty, and content is
     * recorded through setParms before sucess.
     */
    public void role_search(final String content, final String groupId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/role/search", volleyError);
            }
        };
        before("/newRole/role/search");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random means no search, with the error reported under /newRole/role/search.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/role/search", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/role/search";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // content is sent even when empty. Only groupId is optional.
                    parms.put("content", content);
                    if (!TextUtils.isEmpty(groupId)) {
                        parms.put("groupId", groupId);
                    }
                    HelperManager.getDownNetWorkHelper().postString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // setParms receives the searched content before sucess runs, matching
                            // the other two search methods.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("content", content);
                            setParms(map);
                            sucess("/newRole/role/search", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs role edit data. roleId is optional, so a call without it sends no parameters.
     */
    public void toEditRole(final String roleId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/toEditRole", volleyError);
            }
        };
        before("/newRole/toEditRole");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: the request is skipped and error is reported under
                // /newRole/toEditRole.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/toEditRole", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/toEditRole";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(roleId)) {
                        parms.put("roleId", roleId);
                    }
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/toEditRole", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts a caller-built body to /newRole/changeRole as the raw request body.
     */
    public void changeRole(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/changeRole", volleyError);
            }
        };
        before("/newRole/changeRole");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // A missing random reports a ServerError under /newRole/changeRole instead of
                // posting.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/changeRole", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/changeRole";
                    Map<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/changeRole", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Sends roleId to /newRole/deleteRole with a GET. roleId is optional, so an empty one sends no
     * parameters at all.
     */
    public void deleteRole(final String roleId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/deleteRole", volleyError);
            }
        };
        before("/newRole/deleteRole");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random: the delete is not requested.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/deleteRole", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/deleteRole";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    // A null or empty roleId is left out rather than sent empty.
                    if (!TextUtils.isEmpty(roleId)) {
                        parms.put("roleId", roleId);
                    }
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/deleteRole", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * GETs role details. roleId is sent only when non-empty.
     */
    public void roleDetail(final String roleId) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/roleDetail", volleyError);
            }
        };
        before("/newRole/roleDetail");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // Empty random: /newRole/roleDetail is not requested, and error is reported.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/roleDetail", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/roleDetail";
                    HashMap<String, String> parms = new HashMap<String, String>();
                    if (!TextUtils.isEmpty(roleId)) {
                        parms.put("roleId", roleId);
                    }
                    HelperManager.getDownNetWorkHelper().getString(url, parmsHeader, parms, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/roleDetail", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts a caller-built body to /newRole/user/add. The method name drops the newRole prefix
     * that the path and listener key carry.
     */
    public void user_add(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/user/add", volleyError);
            }
        };
        before("/newRole/user/add");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // When the random is empty, the body is not posted and a ServerError is reported
                // under /newRole/user/add.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/user/add", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/user/add";
                    Map<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/user/add", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Posts a caller-built body to /newRole/user/remove as the raw request body, with default v1
     * headers.
     */
    public void user_remove(final String body) {
        final DefaultErrorListener errorListener = new DefaultErrorListener() {
            @Override
            public <T extends Exception> void ErrorResponse(T volleyError) {
                super.ErrorResponse(volleyError);
                error("/newRole/user/remove", volleyError);
            }
        };
        before("/newRole/user/remove");
        token_random(new RandomRunnable() {
            @Override
            public void run(final String random) {
                // No random: nothing is posted and error is reported under /newRole/user/remove.
                if (TextUtils.isEmpty(random)) {
                    error("/newRole/user/remove", new ServerError("random获取失败"));
                } else {
                    initHeader(random);
                    String url = Constants.BASE_URL + "/newRole/user/remove";
                    Map<String, String> parms = new HashMap<String, String>();
                    HelperManager.getDownNetWorkHelper().postRequestBody(url, parmsHeader, body, new DownNetWorkHelper.SuccessListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            sucess("/newRole/user/remove", s);
                        }
                    }, errorListener);

                }
            }
        }, errorListener);
    }

    /**
     * Callback for upload progress, fed by file_upload, facerecognition and
     * faceRecognition_checkFace. It receives the file index and the progress and total values
     * exactly as the upload helper reports them.
     */
    public interface OnFileProgressListener {
        void onProgressUpdate(int pos, long progress, long total);
    }

    /**
     * Continuation for token_random. It is an abstract inner class rather than an interface, so
     * each anonymous instance holds a reference to this presenter. run receives the random value,
     * or an empty string or null when none was obtained.
     */
    public abstract class RandomRunnable {
        public abstract void run(String random);
    }
}
