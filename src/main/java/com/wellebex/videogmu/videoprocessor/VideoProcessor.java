/*
 * Re-encodes a video with the Transcoder library to an exact width and height, a frame rate and an
 * optional bitrate. Callers get a Processor from processor, set its fields through chained
 * setters, then call process. process blocks until transcoding ends and judges success by the
 * output file's size. Only progress reaches the listener.
 */
package com.wellebex.videogmu.videoprocessor;

import android.content.Context;

import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;
import com.wellebex.videogmu.videocompressor.VideoController;

import java.io.File;

/**
 * 把视频重新编码为给定的尺寸、帧率与码率，由 transcoder 完成
 */
public class VideoProcessor {

    /**
     * The context argument is not used; each call returns a new Processor with default settings.
     */
    public static Processor processor(Context context) {
        return new Processor();
    }

    /**
     * Holds one job's settings; every setter returns this so that calls can be chained.
     */
    public static class Processor {
        private String input;
        private String output;
        private int outWidth;
        private int outHeight;
        /**
         * Starts at the library's default frame rate; the int fields without an initializer start
         * at zero.
         */
        private int frameRate = DefaultVideoStrategy.DEFAULT_FRAME_RATE;
        /**
         * Zero or less leaves the bitrate to the library strategy, as process only applies values
         * above zero.
         */
        private int bitrate;
        private VideoController.CompressProgressListener listener;

        public Processor input(String input) {
            this.input = input;
            return this;
        }

        public Processor output(String output) {
            this.output = output;
            return this;
        }

        public Processor outWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        public Processor outHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        public Processor frameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Processor bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }

        public Processor compressListener(VideoController.CompressProgressListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * 在当前线程等待编码完成
         *
         * @return 是否生成了输出文件
         */
        public boolean process() throws Exception {
            // outWidth and outHeight go to exact unchanged.
            DefaultVideoStrategy.Builder strategy = DefaultVideoStrategy.exact(outWidth, outHeight).frameRate(frameRate);
            if (bitrate > 0) {
                strategy.bitRate(bitrate);
            }
            // transcode returns a Future and get blocks the calling thread until the job ends.
            Transcoder.into(output)
                    .addDataSource(input)
                    .setVideoTrackStrategy(strategy.build())
                    .setListener(new TranscoderListener() {
                        @Override
                        public void onTranscodeProgress(double progress) {
                            if (listener != null) {
                                // The library's progress is only cast to float and is not
                                // rescaled.
                                listener.onProgress((float) progress);
                            }
                        }

                        // The outcome is read from get and from the output file instead, so these
                        // callbacks are left empty.
                        @Override
                        public void onTranscodeCompleted(int successCode) {
                        }

                        @Override
                        public void onTranscodeCanceled() {
                        }

                        @Override
                        public void onTranscodeFailed(Throwable exception) {
                        }
                    })
                    .transcode()
                    .get();
            // get() throws when the transcoding failed
            return new File(output).length() > 0;
        }
    }
}
