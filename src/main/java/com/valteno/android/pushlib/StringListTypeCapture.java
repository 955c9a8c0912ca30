/*
 * Gson type token that captures the generic type ArrayList of String.
 */
package com.valteno.android.pushlib;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

final class StringListTypeCapture extends TypeToken<ArrayList<String>> {}
