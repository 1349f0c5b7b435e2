// Stand-in for the unserved library my.function_library: starting the dialer and the browser.
package my.function_library.HelperClass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StartContentHelper {
    StartContentHelper() {
    }

    /** Opens the dialer with number filled in. */
    public void startPhone(String number, Context c) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
    }

    /** Opens url outside the app. */
    public void startUrl(String url, Activity a) {
        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
