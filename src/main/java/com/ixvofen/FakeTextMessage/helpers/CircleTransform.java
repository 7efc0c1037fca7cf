package com.ixvofen.FakeTextMessage.helpers;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;

/**
 * Glide transformation that crops an image to a circle.
 */
public class CircleTransform extends CircleCrop {
}
