// Stand-in for Fabric, the crash reporter's host, which no registry here serves: a kit that
// Fabric.with() starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
