// Stand-in for Crashlytics, the crash reporter kit, which no registry here serves.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
