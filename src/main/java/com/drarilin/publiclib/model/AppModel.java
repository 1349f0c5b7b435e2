package com.drarilin.publiclib.model;

/**
 * One app the signed-in user may open, as sent by the login reply and stored under "select_app".
 */
public class AppModel {
    /** App type; "30" is the factory app. */
    public String type;
    /** Display name. */
    public String name;
    /** Base URL of the app's gateway, e.g. http://tms.factory.example:8080/factory-gateway. */
    public String url;

    public AppModel() {
    }
}
