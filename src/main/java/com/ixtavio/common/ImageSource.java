package com.ixtavio.common;

/**
 * Where an image is read from (network, file, assets).
 */
public interface ImageSource {
}
