/*
 * Carries one reload flag, set through the constructor.
 */
package com.galdaro.xband.event;

public class ShareInfoEvent {
    public boolean reload=false;

    public ShareInfoEvent(boolean reload) {
        this.reload = reload;
    }
}
