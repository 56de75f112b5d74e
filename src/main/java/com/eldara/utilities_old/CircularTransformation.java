package com.eldara.utilities_old;

import com.eldara.infra.CircleTransform;

/**
 * Older name of the circle-crop Picasso transformation.
 */
public class CircularTransformation extends CircleTransform {
}
