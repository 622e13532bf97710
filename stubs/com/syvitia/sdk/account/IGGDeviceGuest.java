// Stand-in for the maker's SDK device guest (com.syvitia.sdk, not served by any registry).
package com.syvitia.sdk.account;

public class IGGDeviceGuest {
}
