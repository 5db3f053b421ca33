// Replacement of the EasyFloat library (com.lzf.easyfloat, 1.3.x API) written for this project: where a float is shown.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    /** The float lives on one activity and goes away with it. */
    CURRENT_ACTIVITY
}
