/* Stand-in for the Baidu face SDK (licensed vision SDK, not rebuilt): detection statuses. */
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeTimeout
}
