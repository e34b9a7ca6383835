package com.ixtavio.common;

public class ImageLoaderStats {
}
