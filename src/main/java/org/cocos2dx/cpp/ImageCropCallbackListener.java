/*
 * Single-method callback interface that hands an image-crop result path to whatever implements it.
 */
package org.cocos2dx.cpp;

public interface ImageCropCallbackListener {
    void onImageCropCallback(String path);
}
