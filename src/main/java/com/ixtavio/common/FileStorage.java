package com.ixtavio.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface FileStorage {
    File resolveFile(String key);

    boolean saveStream(String key, InputStream inputStream, CallbackMarker marker)
            throws IOException;
}
