// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform, not served by any
// registry). The SDK drives a camera device; this stand-in is a device stand-in with no check of
// its own. The SDK singleton holding the FaceConfig.
package com.baidu.idl.face.platform;

public class FaceSDKManager {
    private static FaceSDKManager instance;
    private FaceConfig faceConfig = new FaceConfig();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig config) {
        faceConfig = config;
    }
}
