// Stand-in for a Fabric kit (Fabric SDK, not served): the type of what Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
