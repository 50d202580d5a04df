// Stand-in for the Weex engine (org.apache.weex), which no registry serves in a form that runs here: a JS function handed to native code; whoever plays the page receives what it is invoked with.
package org.apache.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
