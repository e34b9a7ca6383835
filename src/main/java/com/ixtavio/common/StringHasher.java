package com.ixtavio.common;

public class StringHasher implements StringConverter {

    @Override
    public String convert(String string) {
        return String.valueOf(string.hashCode());
    }

}
