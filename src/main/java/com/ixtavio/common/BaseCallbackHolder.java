package com.ixtavio.common;

public abstract class BaseCallbackHolder {
}
