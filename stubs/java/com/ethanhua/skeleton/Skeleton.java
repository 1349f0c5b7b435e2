// Stand-in for Skeleton by ethanhua (com.ethanhua.skeleton, not served by any registry): the
// entry point that binds a view to a skeleton screen builder.
package com.ethanhua.skeleton;

import android.view.View;

public class Skeleton {
    public static ViewSkeletonScreen.Builder bind(View view) {
        return new ViewSkeletonScreen.Builder(view);
    }
}
