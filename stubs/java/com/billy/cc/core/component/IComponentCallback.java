// Stand-in for the CC component library's IComponentCallback (not served by any registry).
package com.billy.cc.core.component;

public interface IComponentCallback {
    void onResult(CC cc, CCResult result);
}
