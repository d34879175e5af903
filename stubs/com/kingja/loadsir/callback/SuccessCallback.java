// Stand-in for LoadSir 1.3.8 (com.kingja.loadsir), not served by any registry: only the members this app calls.
package com.kingja.loadsir.callback;

/** The state in which the registered content itself is shown. Used as a class token. */
public class SuccessCallback extends Callback {
    @Override
    protected int onCreateView() {
        return 0;
    }
}
