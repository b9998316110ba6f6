// Stand-in for Fabric's kit base class (Fabric/Crashlytics SDK, not served here).
package io.fabric.sdk.android;

/** A feature handed to {@link Fabric#with}; this stand-in's kits do nothing on their own. */
public abstract class Kit {
}
