// Replacement of the EasyFloat library (com.lzf.easyfloat, 1.3.x API) written for this project: where a dragged float settles.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    /** The float stays where it is dropped. */
    DEFAULT
}
