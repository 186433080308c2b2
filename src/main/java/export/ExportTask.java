/*
 * Renders frames from a FrameSource into an encoded video, then adjusts and merges audio into the
 * configured output when an audio path is set. run calls encodeInternal, which resolves the target
 * path, configures and starts an EncodeThread, hands its input surface to a FrameFeeder and pulls
 * frames through drainFrames. drainFrames keeps pulling until the source ends or cancel is called,
 * then calls finish, which waits on the encoder's stopAndWait before any post-processing. The
 * volatile flags are shared with cancel, which may be called from another thread, and they decide
 * the success value passed to onFinished.
 */
package export;

import android.text.TextUtils;

import com.elnenor.encode.EncodeThread;
import com.elnenor.encode.EncodeUtils;
import com.elnenor.encode.VideoEncoderCore;
import com.elnenor.media.AVUtils;
import com.elnenor.videotemplatelibs.template.utils.TemplateFileManager;
import com.elnenor.videotemplatelibs.utils.FileUtils2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ExportTask implements Runnable {
	private ExportSettings settings;//各种设置
	private FrameSource frameSource;//导出画框源
	private FrameFeeder feeder;//画框供给器
	private ExportListener listener;//导出状态监听器
	private EncodeThread encoder;//视频编码线程
	private String outputPath;//输出视频路径
	private volatile boolean running;//是否正在导出
	private volatile boolean stopRequested;//是否请求停止导出
	private volatile boolean cancelled;//是否取消导出
	private volatile boolean failed;//是否导出失败

	/**
	 * With null settings, failure is reported at once and the listener field stays unset, so a
	 * later run only marks the task failed without further callbacks.
	 */
	public ExportTask(ExportSettings settings, FrameSource source, ExportListener listener) {
		if (settings == null) {
			if (listener != null)
				listener.onFinished(false);
			return;
		}
		this.listener = listener;
		this.settings = settings;
		this.frameSource = source;
		this.feeder = new FrameFeeder(source);
	}

	/**
	 * Copies in 4096-byte chunks and returns false only when an exception is thrown; a missing
	 * source counts as success.
	 */
	private boolean copyFile(String src, String dest) {
		try {
			File file = new File(src);
			if (!file.exists())//源文件不存在时也视为成功
				return true;
			InputStream in = new FileInputStream(src);
			FileOutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Runs on the thread that calls run; the feeder's EGL context becomes current here, so the
	 * frame pulling in drainFrames stays on this thread.
	 */
	private void encodeInternal() throws Exception {
		if (settings == null) {
			failed = true;
			return;
		}
		if (TextUtils.isEmpty(settings.getAudioPath())) {//没有音频时直接输出到配置的输出路径
			outputPath = settings.getOutputPath();
		} else {
			// With a null argument, resolveOutputPath returns the template video directory plus
			// the current milliseconds and ".mp4".
			outputPath = resolveOutputPath(null);//有音频时先输出到临时路径，之后再与音频合成
		}
		//编码设定
		int width = EncodeUtils.alignTo16(settings.getWidth());
		int height = EncodeUtils.alignTo16(settings.getHeight());
		int frameRate = settings.getFrameRate() > 0 ? settings.getFrameRate() : 30;//设置中帧率无效，则取30帧率即1秒30图
		VideoEncoderCore.EncoderConfig config =
				new VideoEncoderCore.EncoderConfig(width,//视频长
						height,//视频宽
						frameRate,//导出帧率
						outputPath);//目标导出文件路径
		config.orientationHint = settings.getAudioDelay();
		//创建编码线程
		encoder = new EncodeThread(config);
		//开启编码线程
		new Thread(encoder).start();
		//把编码器的输入Surface交给画框供给器
		feeder.attachSurface(encoder.getInputSurface());
		//开始提供画框
		feeder.startFeed();
		// The source gets the same aligned width and height the encoder was configured with.
		feeder.setSize(width, height);
		drainFrames();//逐帧导出
		feeder.stopFeed();
	}

	/**
	 * The flags are volatile because cancel and the frame source's end state can change them
	 * between loop passes.
	 */
	private void drainFrames() {
		running = true;
		while (!stopRequested && !cancelled) {//没请求停止&&没取消则
			Frame frame = feeder.nextFrame();//每次都拿下一帧
			if (frame != null) {
				// The pts is multiplied by 1000 here and again in FrameFeeder.advanceTo, so a pts
				// of 40 reaches setPresentationTime as 40,000,000.
				feeder.advanceTo(frame.pts * 1000L);
				encoder.signalFrameReady();//将视频源纹理数据进行编码
				if (listener != null) {
					if (frame.duration > 0) {
						// For example, pts 1500 with duration 6000 gives 25 percent; a zero
						// duration skips the report.
						listener.onProgress((int) ((frame.pts / (float) frame.duration) * 100));//监听帧的进度
					}
				}
			}
			// Once set, stopRequested stays true; a null frame ends the loop, and an endOfStream
			// frame ends it after that frame has been submitted.
			if (!stopRequested)
				stopRequested = frame == null || frame.endOfStream;
		}
		// Stopping the encoder and releasing the feeder comes before the merge or copy reads the
		// temporary video.
		finish();

		if ((!failed && !cancelled)) {
			String audio = settings.getAudioPath();//原始音频配置路径
			if (!TextUtils.isEmpty(audio)) {
				String output = settings.getOutputPath();//原始视频配置输出路径
				String temp = outputPath;//临时视频输出路径（目录/时间.mp4）

				// This temporary audio file is written only when volume or trim processing runs.
				String audioTemp = FileUtils2.getTempDir() + System.currentTimeMillis() + ".aac";//临时目录路径 + 时间.aac文件

				//调整音量、裁剪音频
				if (settings.getAudioTrimStart() > 0 || settings.getVolume() != 1F) {
					float vol = settings.getVolume();
					if (vol > 0) {
						int trimStart = settings.getAudioTrimStart();
						// If avAudioVolume returns false, the original audio is kept; a volume of
						// 0 or below drops the audio entirely.
						audio = AVUtils.avAudioVolume(audio, vol, false, 0, trimStart > 0, trimStart, audioTemp) ? audioTemp : audio;
					} else {
						audio = null;//就剪掉声音
					}
				}
				// When the audio is dropped or its file is missing, the silent video is copied to
				// the configured output instead.
				if (!TextUtils.isEmpty(audio) && (new File(audio).exists())) {
					//将视频和声音进行融合
					if (AVUtils.avMerge(audio, temp,settings.isAudioEnabled(), output)) {
						// Temporary files are deleted only after a successful merge.
						FileUtils2.deleteFile(temp);//删掉中间文件
						FileUtils2.deleteFile(audioTemp);
					}
				} else if((!outputPath.equals(output) && (copyFile(temp, output)))){
					FileUtils2.deleteFile(temp);//删掉中间文件
				}
			} else if ((settings.getOutputPath() != null && !outputPath.equals(settings.getOutputPath()))) {
				if (copyFile(outputPath, settings.getOutputPath())) {
					FileUtils2.deleteFile(outputPath);//删掉中间文件
				}
			}
		}
		if (listener != null) {
			// The result depends only on the flags, not on whether the merge or copy succeeded.
			listener.onFinished(!failed && !cancelled);
		}
	}

	/**
	 * Reached twice on a normal run, from drainFrames and from run's finally; failed is never
	 * cleared once set. The failure callback fires here only when drainFrames never set running,
	 * as when encodeInternal throws early.
	 */
	private void finish() {
		stopRequested = true;
		if (encoder != null) {
			failed = failed || !encoder.stopAndWait();
		}
		if (feeder != null) {
			feeder.release();
		}
		if (!running && listener != null) {
			listener.onFinished(false);
		}
	}

	/**
	 * The source is cancelled before the flag is set; the loop sees the flag on its next pass.
	 */
	public void cancel() {
		if (frameSource != null) {
			frameSource.cancel();
		}
		cancelled = true;
	}

	@Override
	public void run() {
		try {
			encodeInternal();
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		} finally {
			finish();
		}
	}

	/**
	 * "/sdcard/out" becomes "/sdcard/out/<millis>.mp4", "/sdcard/a.mp4" is kept, and a last
	 * segment that starts with a dot is treated as a directory. A path without "/" or an empty one
	 * falls back to the default video directory.
	 */
	private String resolveOutputPath(String output) {
		//解析输出路径
		if (!TextUtils.isEmpty(output)) {
			int dot = output.lastIndexOf("/");
			if (dot != -1) {
				String str = null;
				int nameStart = dot + 1;
				if (nameStart < output.length()) {
					str = output.substring(nameStart);
				}
				if (TextUtils.isEmpty(str) || !str.contains(".") || str.startsWith(".")) {//不含文件名
					String time = System.currentTimeMillis() + ".mp4";
					if (!output.endsWith(File.separator))
						output += File.separator;
					output += time;
				}
			} else {
				output = null;
			}
		} else
			output = null;
		if (TextUtils.isEmpty(output))
			output = TemplateFileManager.getInstance().getVideoDir() + System.currentTimeMillis() + ".mp4";//默认文件名字：路径/时间.mp4
		if (output != null) {
			// The parent directory is created if missing so the encoder can write the file.
			String path = output.substring(0, output.lastIndexOf("/"));
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (!file.exists())
					file.mkdirs();
			}
		}
		return output;
	}

	/**
	 * Falls back to the path resolved during encoding only when settings are null.
	 */
	public String getOutputPath() {
		if (settings != null)
			return settings.getOutputPath();
		return outputPath;
	}
}
