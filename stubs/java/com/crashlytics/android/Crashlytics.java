// Stand-in for the Crashlytics crash-reporting kit (no registry serves it): a plain stand-in,
// handed to Fabric.with; it collects and sends nothing.
package com.crashlytics.android;

public class Crashlytics {
}
