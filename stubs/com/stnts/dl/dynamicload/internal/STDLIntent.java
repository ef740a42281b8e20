// Stand-in for the activity intent of the maker's dynamic-load library (com.stnts.dl.dynamicload.internal.STDLIntent), which no registry serves.
package com.stnts.dl.dynamicload.internal;

import android.content.Intent;

/**
 * The library's activity intent. The code only takes one as a parameter and never makes one.
 */
public class STDLIntent extends Intent {
}
