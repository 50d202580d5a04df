// Stand-in for the Weex engine (org.apache.weex), which no registry serves in a form that runs here: the image adapter type that InitConfig.Builder takes.
package org.apache.weex.adapter;

public interface IWXImgLoaderAdapter {
}
