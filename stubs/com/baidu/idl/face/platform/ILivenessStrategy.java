/* Stand-in for the Baidu face SDK (licensed vision SDK, not rebuilt): liveness module fed with camera frames. */
package com.baidu.idl.face.platform;

public interface ILivenessStrategy {
    void livenessStrategy(byte[] nv21Frame, int width, int height);

    void reset();
}
