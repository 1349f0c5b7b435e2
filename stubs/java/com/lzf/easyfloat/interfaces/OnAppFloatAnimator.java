// Stand-in for EasyFloat 1.3.x (com.lzf.easyfloat, not served by any registry): the enter animation of a float (the app
// passes null, meaning none).
package com.lzf.easyfloat.interfaces;

import android.animation.Animator;
import android.view.View;

public interface OnAppFloatAnimator {
    Animator enterAnim(View view);
}
