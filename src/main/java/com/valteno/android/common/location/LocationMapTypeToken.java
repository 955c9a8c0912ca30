package com.valteno.android.common.location;

import java.util.HashMap;

import com.google.gson.reflect.TypeToken;

/**
 * Carries the HashMap<String, Object> type to Gson.toJsonTree in toRemote.
 */
final class LocationMapTypeToken extends TypeToken<HashMap<String, Object>> {
}
