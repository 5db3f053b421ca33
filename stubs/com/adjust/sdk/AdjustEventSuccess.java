// Stand-in for the Adjust v4 SDK's AdjustEventSuccess: the type the success listener takes; never made, as nothing is sent.
package com.adjust.sdk;

public class AdjustEventSuccess {
}
