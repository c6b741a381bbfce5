// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry). The
// stand-in client looks up no address, so these settings change nothing.
package com.baidu.location;

public class LocationClientOption {
    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setNeedNewVersionRgc(boolean needNewVersionRgc) {
    }
}
