// Stand-in for the Weex engine (org.apache.weex), which no registry serves in a form that runs here: a registration failure.
package org.apache.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
