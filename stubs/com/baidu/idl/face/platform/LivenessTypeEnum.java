/* Stand-in for the Baidu face SDK (licensed vision SDK, not rebuilt): liveness actions. */
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadRight
}
