package com.valteno.android.common.location;

import java.util.HashMap;

import unnamed.TypeCapture;

/**
 * Carries the HashMap<String, Object> type to GsonEngine.toJsonTree in toRemote.
 */
final class LocationMapTypeToken extends TypeCapture<HashMap<String, Object>> {
}
