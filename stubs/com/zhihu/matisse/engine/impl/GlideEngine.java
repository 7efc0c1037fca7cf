// Stand-in for Matisse's Glide image engine (not served here): the system's picker draws its own
// thumbnails, so there is nothing for it to do.
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
