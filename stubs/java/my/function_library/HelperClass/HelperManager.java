// Stand-in for the unserved library my.function_library: entry point to the helper singletons.
package my.function_library.HelperClass;

import android.content.Context;

public class HelperManager {
    private static Context sContext;

    private static final AnimationsHelper ANIMATIONS = new AnimationsHelper();
    private static final AppConfigHelper APP_CONFIG = new AppConfigHelper();
    private static final BigDecimalHelper BIG_DECIMAL = new BigDecimalHelper();
    private static final ContextHelper CONTEXT = new ContextHelper();
    private static final DateHelper DATE = new DateHelper();
    private static final DensityUtil DENSITY = new DensityUtil();
    private static final DialogHelper DIALOG = new DialogHelper();
    private static final DownNetWorkHelper DOWN_NETWORK = new DownNetWorkHelper();
    private static final EntityHelper ENTITY = new EntityHelper();
    private static final FileHelper FILE = new FileHelper();
    private static final FormatHelper FORMAT = new FormatHelper();
    private static final GlideHelper GLIDE = new GlideHelper();
    private static final InputMethodHelper INPUT_METHOD = new InputMethodHelper();
    private static final JsonHelper JSON = new JsonHelper();
    private static final MD5Helper MD5 = new MD5Helper();
    private static final StartContentHelper START_CONTENT = new StartContentHelper();
    private static final ToastHelper TOAST = new ToastHelper();

    /** Called once by the Application; helpers that need a Context use its application context. */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getContext() {
        return sContext;
    }

    public static AnimationsHelper getAnimationsHelper() { return ANIMATIONS; }
    public static AppConfigHelper getAppConfigHelper() { return APP_CONFIG; }
    public static BigDecimalHelper getBigDecimalHelper() { return BIG_DECIMAL; }
    public static ContextHelper getContextHelper() { return CONTEXT; }
    public static DateHelper getDateHelper() { return DATE; }
    public static DensityUtil getDensityUtil() { return DENSITY; }
    public static DialogHelper getDialogHelper() { return DIALOG; }
    public static DownNetWorkHelper getDownNetWorkHelper() { return DOWN_NETWORK; }
    public static EntityHelper getEntityHelper() { return ENTITY; }
    public static FileHelper getFileHelper() { return FILE; }
    public static FormatHelper getFormatHelper() { return FORMAT; }
    public static GlideHelper getGlideHelper() { return GLIDE; }
    public static InputMethodHelper getInputMethodHelper() { return INPUT_METHOD; }
    public static JsonHelper getJsonHelper() { return JSON; }
    public static MD5Helper getMD5Helper() { return MD5; }
    public static StartContentHelper getStartContentHelper() { return START_CONTENT; }
    public static ToastHelper getToastHelper() { return TOAST; }
}
