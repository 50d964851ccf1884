/*
 * Declares one callback, ImageViewAnim, taking no arguments and returning nothing.
 */
package com.pelmetro.dell.listener;

public interface iWelComeViewListener {
	void ImageViewAnim();
}
