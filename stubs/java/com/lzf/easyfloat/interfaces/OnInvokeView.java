// Stand-in for EasyFloat 1.3.x (com.lzf.easyfloat, not served by any registry): called once with the float's view when
// its layout has been inflated.
package com.lzf.easyfloat.interfaces;

import android.view.View;

public interface OnInvokeView {
    void invoke(View view);
}
