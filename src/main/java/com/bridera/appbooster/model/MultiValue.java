package com.bridera.appbooster.model;

import java.io.Serializable;

/**
 * A translated resource of an imported language: a string, a string array or an integer array.
 * The language map is stored with Java serialization.
 */
public class MultiValue implements Serializable {
    private static final long serialVersionUID = 1L;

    public String value;
    public String[] stringValues;
    public Integer[] integerValues;
}
