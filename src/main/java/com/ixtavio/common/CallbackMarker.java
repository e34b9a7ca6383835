package com.ixtavio.common;

public interface CallbackMarker {

}
