// Stand-in for Matisse's com.zhihu.matisse.engine.impl.GlideEngine: the thumbnail loader choice (the system picker draws its own).
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
