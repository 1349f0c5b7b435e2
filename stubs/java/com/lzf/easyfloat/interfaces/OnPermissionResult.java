// Stand-in for EasyFloat 1.3.x (com.lzf.easyfloat, not served by any registry): the result of the overlay permission request.
package com.lzf.easyfloat.interfaces;

public interface OnPermissionResult {
    void permissionResult(boolean isOpen);
}
