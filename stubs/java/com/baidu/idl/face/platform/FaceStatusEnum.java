// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform, not served by any
// registry). The SDK drives a camera device; this stand-in is a device stand-in with no check of
// its own. The outcome of a liveness session.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout
}
