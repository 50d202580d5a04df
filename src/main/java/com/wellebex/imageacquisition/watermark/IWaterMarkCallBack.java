package com.wellebex.imageacquisition.watermark;

/**
 * 水印图片的生成结果
 */
public interface IWaterMarkCallBack {
    /**
     * Called on the main thread. WaterMarkManager always passes "10004".
     */
    void fail(String errorcode, String msg);

    /**
     * @param path 新图片的 LightResource 路径
     */
    void success(String path);
}
