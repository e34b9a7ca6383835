package com.ixtavio.common;

public interface Listener {
}
