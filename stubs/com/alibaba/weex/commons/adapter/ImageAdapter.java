// Stand-in for the Weex playground's image adapter (com.alibaba.weex.commons), which no registry serves.
package com.alibaba.weex.commons.adapter;

import org.apache.weex.adapter.IWXImgLoaderAdapter;

public class ImageAdapter implements IWXImgLoaderAdapter {
}
