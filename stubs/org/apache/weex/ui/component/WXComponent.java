// Stand-in for the Weex engine (org.apache.weex), which no registry serves in a form that runs here: the base of native components.
package org.apache.weex.ui.component;

public abstract class WXComponent {
}
