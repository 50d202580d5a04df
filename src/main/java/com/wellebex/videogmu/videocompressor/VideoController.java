/*
 * Converts a source video into a smaller copy. Metadata is read with both the platform retriever
 * and an FFmpeg-based retriever, and the output width, height, frame rate and bitrate are derived
 * from it. Those values go to the VideoProcessor builder, whose process() result becomes the
 * return value. One overload takes a quality preset or the caller's values, while the other asks
 * CustomVideoManager about each reduction. VideoConvertRunnable runs the second overload through
 * the shared singleton on a background thread, showing a dialog meanwhile and reporting start,
 * success or failure to a callback.
 */
package com.wellebex.videogmu.videocompressor;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.videogmu.CustomVideoManager;
import com.wellebex.videogmu.util.DialogUtil;
import com.wellebex.videogmu.videoprocessor.VideoProcessor;

import java.io.IOException;

import wseemann.media.FFmpegMediaMetadataRetriever;

public class VideoController {

	/**
	 * Preset codes for the quality argument of the seven-argument convertVideo; any other value
	 * leaves the caller's scale, fps and bitrate in effect.
	 */
	static final int COMPRESS_QUALITY_HIGH = 1;
	static final int COMPRESS_QUALITY_MEDIUM = 2;
	static final int COMPRESS_QUALITY_LOW = 3;
	public String path;
	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully constructed object to
	 * other threads.
	 */
	private static volatile VideoController Instance = null;

	public VideoController() {

	}

	public static VideoController getInstance() {
		// One volatile read into a local lets the common path, where the instance already exists,
		// skip the lock.
		VideoController localInstance = Instance;
		if (localInstance == null) {
			synchronized (VideoController.class) {
				// Checked again under the class lock because another thread may have created the
				// instance after the first check.
				localInstance = Instance;
				if (localInstance == null) {
					Instance = localInstance = new VideoController();
				}
			}
		}
		return localInstance;
	}

	/**
	 * 视频压缩
	 *
	 * @param sourcePath
	 * @param destinationPath
	 * @param quality
	 * @param fps
	 * @param bitrate
	 * @param scale
	 * @param listener
	 * @return
	 */
	public Boolean convertVideo(final String sourcePath, String destinationPath, int quality, int fps, int bitrate, float scale, CompressProgressListener listener) {
		FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
		MediaMetadataRetriever platformRetriever = new MediaMetadataRetriever();
		platformRetriever.setDataSource(sourcePath);
		retriever.setDataSource(sourcePath);
		boolean isNeedBitRate = false;
		String widthValue = platformRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String heightValue = platformRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		String rotationValue = platformRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
		String bitrateValue = platformRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
		// Missing or empty width, height, rotation or bitrate releases both retrievers and returns
		// false without encoding.
		if (isAnyFieldNull(widthValue,
				heightValue,
				rotationValue,
				bitrateValue)) {
			retriever.release();
			try {
				platformRetriever.release();
			} catch (IOException e) {
				LogUtils.e("VideoController", "convertVideo: ", e);
			}
			return false;
		} else {
			// Parsing sits outside the try below, so a non-numeric value reaches the caller as
			// NumberFormatException.
			int originalWidth = Integer.valueOf(widthValue);
			int originalHeight = Integer.valueOf(heightValue);
			int rotationVale = Integer.valueOf(rotationValue);
			int originalBitrate = Integer.valueOf(bitrateValue);

			// Defaults to 30 when the FFmpeg retriever reports no frame rate; a reported 29.97
			// rounds to 30.
			int originalFps = 30;
			String frameRateValue = retriever.extractMetadata("framerate");
			if (frameRateValue != null)
				originalFps = (int) Math.round(Double.valueOf(frameRateValue));

			try {
				platformRetriever.release();
			} catch (IOException e) {
				LogUtils.e("VideoController", "convertVideo: ", e);
			}
			retriever.release();
			// Each preset fixes the scale, restores the source frame rate and switches on bitrate
			// scaling.
			switch (quality) {
				case COMPRESS_QUALITY_HIGH:
					scale = 0.8f;
					isNeedBitRate = true;
					fps = originalFps;
					break;

				case COMPRESS_QUALITY_MEDIUM:
					scale = 0.5f;
					isNeedBitRate = true;
					fps = originalFps;
					break;

				case COMPRESS_QUALITY_LOW:
					scale = 0.3f;
					isNeedBitRate = true;
					fps = originalFps;
					break;
			}
			// A requested rate is kept only within 1..originalFps; with a 30 fps source, 24 stays,
			// while 0 or 60 becomes 30.
			if (fps >= 1 && fps <= originalFps)
				fps = fps;
			else
				fps = originalFps;
			// The cast truncates: 1920x1080 at scale 0.5 gives 960x540.
			int newHeight = (int) (originalHeight * scale);
			int newWidth = (int) (originalWidth * scale);
			// For rotation 90 or 270 the scaled sides are swapped, so 1920x1080 rotated 90 at 0.5
			// becomes 540 wide and 960 high.
			if (rotationVale == 90 || rotationVale == 270) {
				newHeight = newWidth;
				newWidth = (int) (originalHeight * scale);
			}
			// If the shorter side falls below 160 or the longer below 240, both are scaled up
			// together, keeping the aspect ratio, until neither is below its floor.
			if (Math.min(newWidth, newHeight) < 160 || Math.max(newWidth, newHeight) < 240) {
				// For example, 120x100 gives up = max(160/100, 240/120) = 2.0, so the output
				// becomes 240x200.
				float up = Math.max(160f / Math.min(newWidth, newHeight), 240f / Math.max(newWidth, newHeight));
				newWidth = (int) (newWidth * up);
				newHeight = (int) (newHeight * up);
			}
			// Presets scale the source bitrate by the same factor, so 8,000,000 at 0.5 gives
			// 4,000,000; otherwise the caller's bitrate passes through unchanged.
			if (isNeedBitRate)
				bitrate = (int) (originalBitrate * scale);
			try {
				// Any exception from building or running the processor is turned into false
				// instead of being thrown.
				return VideoProcessor.processor(HybridCore.getInstance().getContext()).input(sourcePath).output(destinationPath).outWidth(newWidth).outHeight(newHeight).frameRate(fps).bitrate(bitrate).compressListener(listener).process();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	/**
	 * 视频压缩：
	 * 压缩标准：先判断当前手机能否他硬件方式压缩，如果可以，判断当前视频符合哪个档次的压缩，
	 * 依次为： 先降分辨率，再降帧率，最后会比特率。
	 *
	 * @param sourcePath
	 * @param destinationPath
	 * @param listener
	 * @return
	 */
	public boolean convertVideo(final String sourcePath, String destinationPath, CompressProgressListener listener) {
		FFmpegMediaMetadataRetriever retriever = new FFmpegMediaMetadataRetriever();
		MediaMetadataRetriever platformRetriever = new MediaMetadataRetriever();
		retriever.setDataSource(sourcePath);
		platformRetriever.setDataSource(sourcePath);
		// Here width and height come from the FFmpeg retriever and rotation is never read, so the
		// stored dimensions are used as they are.
		String widthValue = retriever.extractMetadata("video_width");
		String heightValue = retriever.extractMetadata("video_height");
		String bitrateValue = platformRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
		if (isAnyFieldNull(widthValue,
				heightValue,
				bitrateValue
		)) {
			retriever.release();
			try {
				platformRetriever.release();
			} catch (IOException e) {
				LogUtils.e("VideoController", "convertVideo: ", e);
			}
			return false;
		} else {
			int originalWidth = Integer.valueOf(widthValue);
			int originalHeight = Integer.valueOf(heightValue);

			int originalFps = 30;
			String frameRateValue = retriever.extractMetadata("framerate");
			if (frameRateValue != null)
				originalFps = (int) Math.round(Double.valueOf(frameRateValue));
			// Like the dimensions, this is parsed outside the try, so a non-numeric bitrate throws
			// out of the method.
			int originalBitrate = Integer.parseInt(bitrateValue);
			retriever.release();
			try {
				platformRetriever.release();
			} catch (IOException e) {
				LogUtils.e("VideoController", "convertVideo: ", e);
			}
			int bitrate = originalBitrate;

			int newWidth = originalWidth;
			int newHeight = originalHeight;
			int newFps = originalFps;

			//判断是否进行分辨率压缩
			if (CustomVideoManager.getInstance().needCompressedByHW(originalHeight, originalWidth)) {
				if (originalHeight > originalWidth) {
					newWidth = 720;
					newHeight = (int) (originalHeight * (newWidth / (originalWidth * 1.0f)));
				} else if (originalWidth > originalHeight) {
					newHeight = 720;
					newWidth = (int) (originalWidth * (newHeight / (originalHeight * 1.0f)));
				}
			}

			// 判断是否进行帧率压缩
			if (CustomVideoManager.getInstance().needCompressedByFps(originalFps)) {
				// Capped at 30 when CustomVideoManager judges the source rate too high.
				newFps = 30;
			}
			// 判断是否进行比特率压缩
			if (CustomVideoManager.getInstance().needCompressedByBits()) {//需要根据比特率压缩
				// Targets 0.1 bit per pixel per frame: 720x1280 at 30 fps gives about 2,764,800
				// bits per second.
				bitrate = (int) (newWidth * newHeight * newFps * 0.1f);
			}
			try {
				return VideoProcessor.processor(HybridCore.getInstance().getContext()).
						input(sourcePath).output(destinationPath).
						outWidth(newWidth).outHeight(newHeight).
						frameRate(newFps).bitrate(bitrate).
						compressListener(listener).process();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when building or running the processor threw.
		return false;
	}

	/**
	 * TextUtils.isEmpty treats an empty string as missing, the same as null.
	 */
	private boolean isAnyFieldNull(String... fields) {
		for (String s : fields) {
			if (TextUtils.isEmpty(s))
				return true;
		}
		return false;
	}


	public static class VideoConvertRunnable implements Runnable {
		private String videoPath;
		private String destPath;
		private CompressProgressListener listener;
		private VideoCompress.CompressListener callBack;


		/**
		 * Private, so instances are created only inside runConversion.
		 */
		private VideoConvertRunnable(String videoPath, String destPath, VideoCompress.CompressListener callBack, CompressProgressListener listener) {
			this.videoPath = videoPath;
			this.destPath = destPath;
			this.listener = listener;
			this.callBack = callBack;
		}

		/**
		 * An outer thread starts a named worker and joins it, so this call returns at once; an
		 * exception in the outer thread, such as an interrupted join, is only logged.
		 */
		public static void runConversion(final String videoPath, final String destPath, final VideoCompress.CompressListener callBack, final CompressProgressListener listener) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						VideoConvertRunnable wrapper = new VideoConvertRunnable(videoPath, destPath, callBack, listener);
						Thread th = new Thread(wrapper, "VideoConvertRunnable");
						th.start();
						th.join();
					} catch (Exception e) {
						Log.e("tmessages", e.getMessage());
					}
				}
			}).start();
		}

		@Override
		public void run() {
			if (callBack != null) {
				callBack.onStart();
			}
			DialogUtil.getInstance().showDialog(HybridCore.getInstance().getPageManager().getCurrentActivity());
			boolean success = VideoController.getInstance().convertVideo(videoPath, destPath, listener);
			DialogUtil.getInstance().dismissDialog();
			if (callBack != null) {
				if (success)
					callBack.onSuccess();
				else
					callBack.onFail();
			}
		}
	}

	/**
	 * 进度接口
	 */
	public interface CompressProgressListener {
		/**
		 * Handed through unchanged to VideoProcessor.compressListener by both convertVideo
		 * overloads.
		 */
		public void onProgress(float percent);
	}
}
