/*
 * Callback base for request events, carrying the parameter map that BasePresenter sets before
 * success or error.
 */
package com.drarilin.factory.presenter;

import java.util.Map;

public abstract class IBaseListener {
    /**
     * Null until a presenter sets it.
     */
    private Map<String, String> parms;

    public void setParms(Map<String, String> parms) {
        this.parms = parms;
    }

    public Map<String, String> getParms() {
        return parms;
    }

    public abstract void before(String url);

    public abstract void error(String url, Exception e);

    public abstract void sucess(String url, String result);

}
