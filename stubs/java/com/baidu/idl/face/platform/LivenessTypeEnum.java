// Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform, not served by any
// registry). The SDK drives a camera device; this stand-in is a device stand-in with no check of
// its own. The liveness actions the user can be asked for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight
}
