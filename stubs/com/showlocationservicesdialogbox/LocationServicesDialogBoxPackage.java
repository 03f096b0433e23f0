/*
 * Stand-in for the third-party React Native package com.showlocationservicesdialogbox.LocationServicesDialogBoxPackage: see reactstubs.PlainReactPackage.
 */
package com.showlocationservicesdialogbox;

import reactstubs.PlainReactPackage;

public class LocationServicesDialogBoxPackage extends PlainReactPackage {
}
