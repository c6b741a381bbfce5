// Stand-in for the CC component library's IComponent (not served by any registry).
package com.billy.cc.core.component;

public interface IComponent {
    String getName();

    /** Returns true when the result is sent later through CC.sendCCResult. */
    boolean onCall(CC cc);
}
