// Stand-in for SmartRefreshLayout 1.x (not served by any registry): the RefreshLayout interface,
// which the app only uses as the parameter type of its listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
