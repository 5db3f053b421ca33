// Stand-in for the Adjust v4 SDK's LogLevel: the level the code sets.
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
