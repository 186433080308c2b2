/*
 * Extracts the audio of a video between startTime and endTime, in milliseconds, into a PCM or AAC
 * file. run() opens the PCM output stream, lets MediaDecoder feed buffers to decoderListener,
 * which writes those inside the window, closes the stream after decode() returns, and encodes the
 * PCM to AAC when needed. The sampleRate and channelCount captured by onFormat are what
 * encodeToAac uses. Start, finish and error are reported through ProcessListener.
 */
package com.elnenor.video.reverse;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnenor.video.codec.AacEncoder;
import com.elnenor.video.media.MediaDecoder;
import com.elnenor.video.utils.FileUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 音频提取器
 */

public class AudioExtractor implements Runnable {
    /**
     * Run it on a worker thread. It decodes the audio of inputPath into a temporary PCM file, then
     * encodes that file to AAC; when outputPath ends in ".pcm" it decodes straight into outputPath
     * instead. Listener callbacks are always
     * posted to the main thread.
     */
    private final String inputPath;// 输入视频
    private final long startTime;// 解码起始时间
    private final long endTime;// 解码截止时间
    private final String outputPath;// 输出aac文件或pcm文件

    private MediaDecoder decoder;// 解码器
    private boolean needsEncode;// 是否需要编码（输出为pcm时不需要）
    private ProcessListener processListener;// 提取监听器
    private Handler handler;
    private String tempPcmPath;// 解码后的pcm临时文件位置
    private FileOutputStream outputStream;
    private String errorMessage;
    /**
     * Despite its name, true once writing has begun; it latches, so every later buffer is written
     * regardless of its time.
     */
    private boolean reachedEnd;
    private String decodedPath;
    private int sampleRate;
    private int channelCount;
    private long decodedDuration;
    private MediaDecoder.DecoderListener decoderListener = new MediaDecoder.DecoderListener() {
        @Override
        public void onFormat(String path, int sampleRate, int channelCount, long duration) {
            decodedPath = path;
            AudioExtractor.this.sampleRate = sampleRate;
            AudioExtractor.this.channelCount = channelCount;
            decodedDuration = duration;
        }

        @Override
        public boolean onPcmData(byte[] pcmData, long timeUs) {
            if (!reachedEnd) {
                // Writing starts at the first buffer where startTime - timeUs < 100, meaning less
                // than 100 ms before startTime or later. For example, with startTime 5000, a
                // buffer at 4950 ms is written.
                long offset = startTime - timeUs / 1000;
                if (offset < 100) {
                    reachedEnd = true;
                }
            }
            if (reachedEnd) {
                try {
                    // A failed write is printed and skipped; the next buffer is still handled.
                    outputStream.write(pcmData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Returns true once a written buffer reaches endTime, false otherwise; with
                // endTime 8000 a buffer at 8010 ms is written and then true is returned, so the
                // crossing buffer is included.
                if (timeUs / 1000 >= endTime) {
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * @param inputPath  输入视频
     * @param outputPath 输出的音频文件，后缀名为.pcm时不编码
     */
    public AudioExtractor(String inputPath, long startTime, long endTime, String outputPath) {
        this.inputPath = inputPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.outputPath = outputPath;

        // The suffix check is case-sensitive: "a.PCM" sets needsEncode to true.
        needsEncode = !outputPath.endsWith(".pcm");

        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        notifyStart();

        // 初始化解码器. 解码出pcm
        prepareDecoder();

        // errorMessage is only set when the PCM stream cannot be opened; in that case decoding is
        // skipped and notifyError deletes outputPath before reporting.
        if (!TextUtils.isEmpty(errorMessage)) {
            notifyError(errorMessage);
            return;
        }
        decoder.decode();

        // The stream is closed before encoding so the encoder reads a complete PCM file.
        FileUtils.close(outputStream);
        outputStream = null;

        if (needsEncode) {
            encodeToAac();
            // 最终aac文件
        }
        // 最终pcm文件
        notifyFinish();
    }

    public void setOnProcessListener(ProcessListener processListener) {
        this.processListener = processListener;
    }

    private void notifyStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // processListener is read on the main thread when the post runs, so a listener set
                // after run() starts still receives later callbacks.
                if (processListener != null)
                    processListener.onStart();
            }
        });
    }

    // 初始化解码器
    // 预定义pcm文件输出流
    private void prepareDecoder() {
        // In PCM mode the decoder writes directly into outputPath, so no temporary file is created
        // or deleted.
        tempPcmPath = needsEncode ? FileUtils.getTempFilePath(".pcm") : outputPath;
        try {
            outputStream = new FileOutputStream(tempPcmPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
        }
        decoder = new MediaDecoder(inputPath);
        decoder.setOnDecoderListener(decoderListener);
    }

    private void notifyFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (processListener != null)
                    processListener.onFinish();
            }
        });
    }

    /**
     * 将pcm编码为aac
     * sampleRate和channelCount可能为0，须使用默认值
     */
    private void encodeToAac() {
        // Zero here means no usable value arrived through onFormat; 44100 Hz mono is used instead.
        if (sampleRate == 0) sampleRate = 44100;
        if (channelCount == 0) channelCount = 1;
        AacEncoder.EncoderConfig encoderConfig = new AacEncoder.EncoderConfig(tempPcmPath, outputPath);
        encoderConfig.sampleRate = sampleRate;
        encoderConfig.channelCount = channelCount;
        try {
            AacEncoder encoder = new AacEncoder(encoderConfig);
            encoder.encode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 移除pcm文件
        FileUtils.delete(tempPcmPath);
    }

    private void notifyError(final String message) {
        // Deletes outputPath before reporting; in PCM mode this is the file the stream was meant
        // to write.
        FileUtils.delete(outputPath);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (processListener != null)
                    processListener.onError(message);
            }
        });
    }
}
