/*
 * Decodes an audio file with MediaExtractor and MediaCodec into one in-memory buffer of
 * interleaved 16-bit samples, then derives the frame gains, bit rate and byte offsets from it.
 * load is the only way to obtain an instance: it runs readFile, which fills the fields that the
 * getters and writers read. Every save and write method builds an array of {startFrame,
 * frameCount} pairs and passes it to writeRanges. writeRanges picks the output format from the
 * source's track MIME type and file extension, and closes the stream it is given.
 */
package com.media.music.ui.editor;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Locale;

/**
 * A song decoded for the ringtone editor: its 16-bit PCM samples, cut into frames of
 * SAMPLES_PER_FRAME samples, with one gain (RMS) per frame for the waveform. A cut is a list of
 * frame ranges written one after the other: an MP3 source is cut by copying its own MP3 frames
 * (no re-encoding), a WAV source is written as WAV, and any other source is re-encoded to AAC in
 * an MPEG-4 container.
 */
public class SoundFile {

    /**
     * Called from inside load, on the caller's thread, once for each compressed sample fed to the
     * decoder.
     */
    public interface ProgressListener {
        /**
         * Gets the decoded fraction (0..1); answering false stops the decoding, and load returns
         * what was decoded so far.
         */
        boolean reportProgress(double fractionComplete);
    }

    /**
     * One editor frame spans 1024 samples of each channel, about 23 ms at 44100 Hz.
     */
    private static final int SAMPLES_PER_FRAME = 1024;
    private static final String AAC_MIME = "audio/mp4a-latm";
    /**
     * Every dequeue call waits at most 10 ms, so the codec loops poll rather than block.
     */
    private static final long TIMEOUT_US = 10000;

    private File inputFile;
    private String fileType;
    private String trackMime;
    private int trackIndex;
    private int fileSize;
    /**
     * Bytes before the audio data, which is the length of any ID3v2 tag; byte offsets and the bit
     * rate leave them out.
     */
    private long dataStart;
    private int avgBitrate;
    private int sampleRate;
    private int channels;
    private int numSamples;
    /**
     * Interleaved samples: the value for sample s on channel c is at index s * channels + c.
     */
    private ShortBuffer samples;
    private int numFrames;
    private int[] frameGains;

    /**
     * Instances only come from load, so the fields are set by readFile.
     */
    private SoundFile() {
    }

    /**
     * Decodes the file. Returns null when its extension is not one the editor takes or when it
     * holds no audio track; throws when it can't be read or decoded.
     */
    public static SoundFile load(String path, ProgressListener listener) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            // A missing file throws, while an unsupported extension returns null.
            throw new FileNotFoundException(path);
        }
        if (!RingtoneSupport.isRingtoneEditable(path)) {
            return null;
        }
        SoundFile soundFile = new SoundFile();
        try {
            if (!soundFile.readFile(file, listener)) {
                // false means no audio track was found.
                return null;
            }
        } catch (RuntimeException e) {
            // Codec failures come as runtime exceptions, often without a message.
            throw new IOException("Cannot decode " + path + ": " + e, e);
        }
        return soundFile;
    }

    public String getFormat() {
        return fileType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    /** Average bit rate of the source, in kbps. */
    public int getBitrate() {
        return avgBitrate;
    }

    public int getChannels() {
        return channels;
    }

    public int getNumSamples() {
        return numSamples;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    /**
     * Where the frame's audio lies in the source file, in bytes, estimated in proportion to its
     * place in the song after any ID3v2 tag (exact for constant-bit-rate MP3). -1 when nothing
     * was decoded.
     */
    public int frameToByteOffset(int frame) {
        if (numFrames <= 0) {
            return -1;
        }
        if (frame <= 0) {
            return (int) dataStart;
        }
        if (frame >= numFrames) {
            return fileSize;
        }
        // Linear in frame: dataStart 1000, fileSize 101000 and 400 frames put frame 100 at 1000 +
        // 100000 * 100 / 400 = 26000. The long cast keeps the product from overflowing int.
        return (int) (dataStart + (fileSize - dataStart) * (long) frame / numFrames);
    }

    public void saveSegment(File outFile, int startFrame, int numFrames) throws IOException {
        // One range: numFrames frames starting at startFrame.
        saveRanges(outFile, new int[][]{{startFrame, numFrames}});
    }

    /** Frames [start1, start1 + count1) and then [start2, start2 + count2): a middle cut. */
    public void saveCombinedHead(File outFile, int start1, int count1, int start2, int count2) throws IOException {
        // The ranges are written in argument order, so the second follows the first directly.
        saveRanges(outFile, new int[][]{{start1, count1}, {start2, count2}});
    }

    /** Frames [start1, start1 + count1) and then [start2, start2 + count2): a duplicate. */
    public void saveCombinedTail(File outFile, int start1, int count1, int start2, int count2) throws IOException {
        // The same two ranges in the same order as saveCombinedHead.
        saveRanges(outFile, new int[][]{{start1, count1}, {start2, count2}});
    }

    /** Writes the frames to the stream and closes it. */
    public void writeSegment(OutputStream os, int startFrame, int numFrames) throws IOException {
        // The stream is closed afterwards, even when writing fails.
        writeRanges(os, new int[][]{{startFrame, numFrames}});
    }

    public void writeCombinedHead(OutputStream os, int start1, int count1, int start2, int count2) throws IOException {
        writeRanges(os, new int[][]{{start1, count1}, {start2, count2}});
    }

    public void writeCombinedTail(OutputStream os, int start1, int count1, int start2, int count2) throws IOException {
        writeRanges(os, new int[][]{{start1, count1}, {start2, count2}});
    }

    // ======= decoding =======

    private boolean readFile(File file, ProgressListener listener) throws IOException {
        inputFile = file;
        fileSize = (int) file.length();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The extension in upper case, such as "song.Mp3" giving "MP3", or the whole name when
        // there is no dot; writeRanges compares it with "WAV".
        fileType = (dot >= 0 ? name.substring(dot + 1) : name).toUpperCase(Locale.US);
        dataStart = id3v2Size(file);

        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(file.getPath());
            MediaFormat format = null;
            trackIndex = -1;
            // The first track with an audio MIME type is chosen, and any other tracks are skipped.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    format = trackFormat;
                    trackMime = mime;
                    trackIndex = i;
                    break;
                }
            }
            if (format == null) {
                return false;
            }
            // These come from the container, and an output-format change reported by the decoder
            // can replace them.
            channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            extractor.selectTrack(trackIndex);

            // Room for the whole song when its duration is known; grown on demand otherwise.
            long expected = durationUs > 0 ? (durationUs * sampleRate / 1000000L + sampleRate) * channels * 2L : 1 << 20;
            // The extra sampleRate adds one second of slack. For 180 s of 44100 Hz stereo:
            // (7938000 + 44100) * 2 * 2 = 31928400 bytes. The cap keeps the size within a Java
            // array's limit.
            ByteBuffer decoded = ByteBuffer.allocate((int) Math.min(expected, Integer.MAX_VALUE - 8));

            codec = MediaCodec.createDecoderByType(trackMime);
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            boolean outputDone = false;
            long bytesRead = 0;
            // Each pass feeds at most one input buffer and drains at most one output buffer, until
            // the decoder returns the end-of-stream flag.
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer in = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(in, 0);
                        // A negative size means the track is exhausted, so an empty buffer
                        // carrying the end-of-stream flag is queued.
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long sampleTime = extractor.getSampleTime();
                            codec.queueInputBuffer(inIndex, 0, size, sampleTime, 0);
                            extractor.advance();
                            bytesRead += size;
                            if (listener != null) {
                                // Progress is measured by time when the duration is known, and by
                                // bytes read out of the file size otherwise.
                                double fraction = durationUs > 0 ? (double) sampleTime / durationUs
                                        : (double) bytesRead / Math.max(1, fileSize);
                                if (!listener.reportProgress(Math.min(1.0, fraction))) {
                                    // Leaving the loop here skips draining the decoder: the output
                                    // already collected is kept, and load returns that shorter
                                    // song.
                                    break;
                                }
                            }
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    if (info.size > 0) {
                        ByteBuffer out = codec.getOutputBuffer(outIndex);
                        // Only the valid region of the codec's buffer is copied.
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        if (decoded.remaining() < info.size) {
                            decoded = grow(decoded, info.size);
                        }
                        decoded.put(out);
                    }
                    // The buffer must be handed back before the codec can use it again.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                }
            }
            // After flip, the limit is the number of decoded bytes, so the short view covers only
            // real samples.
            decoded.flip();
            decoded.order(ByteOrder.LITTLE_ENDIAN);
            samples = decoded.asShortBuffer();
            // Samples per channel: 882000 stereo shorts give 441000.
            numSamples = samples.limit() / Math.max(1, channels);
        } finally {
            if (codec != null) {
                try {
                    // stop can throw if the codec is in an error state; catching it lets release
                    // still run.
                    codec.stop();
                } catch (Exception ignored) {
                }
                codec.release();
            }
            extractor.release();
        }

        long durationMs = sampleRate > 0 ? numSamples * 1000L / sampleRate : 0;
        // Bits per millisecond equal kilobits per second: 4,000,000 bytes over 250,000 ms gives
        // 32,000,000 / 250,000 = 128 kbps.
        avgBitrate = durationMs > 0 ? (int) ((fileSize - dataStart) * 8L / durationMs) : 0;
        computeFrameGains();
        return true;
    }

    private static ByteBuffer grow(ByteBuffer buffer, int needed) {
        // Doubles the capacity, or grows to the current fill plus the request plus 1 MiB if that
        // is larger: 1 MiB full and 4096 needed gives 2 MiB + 4096.
        long size = Math.max((long) buffer.capacity() * 2, (long) buffer.position() + needed + (1 << 20));
        ByteBuffer bigger = ByteBuffer.allocate((int) Math.min(size, Integer.MAX_VALUE - 8));
        // flip limits the copy to the bytes already written; the new buffer is left positioned
        // right after them so decoding can continue.
        buffer.flip();
        bigger.put(buffer);
        return bigger;
    }

    /** Root mean square of each frame's samples, over all channels. */
    private void computeFrameGains() {
        // Rounds up, so 2500 samples give 3 frames, the last holding 452 samples.
        numFrames = (numSamples + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
        frameGains = new int[numFrames];
        int total = numSamples * channels;
        int perFrame = SAMPLES_PER_FRAME * channels;
        for (int frame = 0; frame < numFrames; frame++) {
            // Indexes into the interleaved buffer, so a stereo frame covers 2048 shorts.
            int from = frame * perFrame;
            int to = Math.min(total, from + perFrame);
            double sum = 0;
            for (int i = from; i < to; i++) {
                double value = samples.get(i);
                sum += value * value;
            }
            // Samples that are all ±1000 give a gain of 1000.
            frameGains[frame] = to > from ? (int) Math.sqrt(sum / (to - from)) : 0;
        }
    }

    /** Length of an ID3v2 tag at the start of the file, 0 without one. */
    private static long id3v2Size(File file) {
        byte[] header = new byte[10];
        try (InputStream in = new FileInputStream(file)) {
            // A short read or a start other than "ID3" means there is no tag.
            if (in.read(header) != 10 || header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        // Each of the four size bytes contributes its low 7 bits (an ID3v2 syncsafe integer):
        // bytes 0, 0, 2, 1 give 2 * 128 + 1 = 257, and 267 with the 10-byte header.
        long size = ((header[6] & 0x7f) << 21) | ((header[7] & 0x7f) << 14) | ((header[8] & 0x7f) << 7) | (header[9] & 0x7f);
        // The footer flag adds another 10 bytes after the tag.
        boolean footer = (header[5] & 0x10) != 0;
        return 10 + size + (footer ? 10 : 0);
    }

    // ======= writing =======

    private void saveRanges(File outFile, int[][] ranges) throws IOException {
        // writeRanges closes this stream.
        writeRanges(new FileOutputStream(outFile), ranges);
    }

    /** Writes the frame ranges one after the other in the output format of the source, then closes the stream. */
    private void writeRanges(OutputStream os, int[][] ranges) throws IOException {
        try {
            // The MIME check comes first, so an MPEG audio track is copied frame by frame whatever
            // the extension says.
            if ("audio/mpeg".equals(trackMime)) {
                writeMp3Frames(os, ranges);
            } else if ("WAV".equals(fileType)) {
                writeWav(os, ranges);
            } else {
                writeAac(os, ranges);
            }
            os.flush();
        } catch (RuntimeException e) {
            throw new IOException("Cannot write the cut: " + e, e);
        } finally {
            os.close();
        }
    }

    /** The [from, to) sample range (per channel) of a frame range, clipped to the song. */
    private int[] sampleRange(int[] range) {
        // Frame numbers become samples clipped to [0, numSamples]: range {10, 5} with 12000
        // samples gives {10240, 12000}, and a negative count gives an empty span.
        int from = Math.max(0, Math.min(numSamples, range[0] * SAMPLES_PER_FRAME));
        int to = Math.max(from, Math.min(numSamples, (range[0] + Math.max(0, range[1])) * SAMPLES_PER_FRAME));
        return new int[]{from, to};
    }

    private long samplesToUs(long sample) {
        // 44100 samples at 44100 Hz give 1,000,000 us.
        return sample * 1000000L / sampleRate;
    }

    /** Copies the source's own MP3 frames whose start lies in each range: a valid MP3 stream. */
    private void writeMp3Frames(OutputStream os, int[][] ranges) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(inputFile.getPath());
            extractor.selectTrack(trackIndex);
            ByteBuffer buffer = ByteBuffer.allocate(64 * 1024);
            byte[] bytes = new byte[buffer.capacity()];
            for (int[] range : ranges) {
                int[] span = sampleRange(range);
                if (span[1] <= span[0]) {
                    continue;
                }
                long startUs = samplesToUs(span[0]);
                long endUs = samplesToUs(span[1]);
                // Seeking to the sync point at or before the start; packets that begin before
                // startUs are skipped by the time check below.
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while (true) {
                    buffer.clear();
                    int size = extractor.readSampleData(buffer, 0);
                    if (size < 0) {
                        break;
                    }
                    long time = extractor.getSampleTime();
                    // Only packets whose start time lies in [startUs, endUs) are copied.
                    if (time >= endUs) {
                        break;
                    }
                    if (time >= startUs) {
                        buffer.position(0);
                        buffer.get(bytes, 0, size);
                        os.write(bytes, 0, size);
                    }
                    extractor.advance();
                }
            }
        } finally {
            extractor.release();
        }
    }

    /** 16-bit PCM WAV of the ranges. */
    private void writeWav(OutputStream os, int[][] ranges) throws IOException {
        // The header needs the total size before any data, so the spans are summed in a first
        // pass.
        long totalSamples = 0;
        for (int[] range : ranges) {
            int[] span = sampleRange(range);
            totalSamples += span[1] - span[0];
        }
        int dataLength = (int) (totalSamples * channels * 2);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte PCM header: the RIFF size excludes its first 8 bytes, format 1 is PCM, and for
        // 44100 Hz stereo the byte rate is 176400 and the block align is 4.
        header.put(new byte[]{'R', 'I', 'F', 'F'}).putInt(36 + dataLength)
                .put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put(new byte[]{'d', 'a', 't', 'a'}).putInt(dataLength);
        os.write(header.array());

        ByteBuffer chunk = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
        for (int[] range : ranges) {
            int[] span = sampleRange(range);
            int position = span[0] * channels;
            int end = span[1] * channels;
            while (position < end) {
                // count is in shorts; a 64 KiB chunk holds 32768 of them.
                int count = Math.min(end - position, chunk.capacity() / 2);
                chunk.clear();
                // A duplicate carries its own position and limit, so the shared samples buffer is
                // left untouched.
                ShortBuffer source = samples.duplicate();
                source.position(position);
                source.limit(position + count);
                chunk.asShortBuffer().put(source);
                os.write(chunk.array(), 0, count * 2);
                position += count;
            }
        }
    }

    /** Re-encodes the ranges to AAC in an MPEG-4 container (through a temporary file). */
    private void writeAac(OutputStream os, int[][] ranges) throws IOException {
        // MediaMuxer writes to a file path, so the cut is built in a temporary file and copied to
        // the stream afterwards.
        File temp = File.createTempFile("cut", ".m4a");
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(AAC_MIME, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // 64 kbps per channel, so stereo is encoded at 128000 bit/s.
            format.setInteger(MediaFormat.KEY_BIT_RATE, 64000 * channels);
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);
            encoder = MediaCodec.createEncoderByType(AAC_MIME);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();
            muxer = new MediaMuxer(temp.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int muxerTrack = -1;

            int rangeIndex = 0;
            // With no ranges the span is empty, and the first input buffer carries only
            // end-of-stream.
            int[] span = ranges.length > 0 ? sampleRange(ranges[0]) : new int[]{0, 0};
            int position = span[0];
            long written = 0;
            boolean inputDone = false;
            boolean outputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        // Skips ranges that are finished or empty, but never moves past the last
                        // one; there the count drops to zero and input ends.
                        while (position >= span[1] && rangeIndex < ranges.length - 1) {
                            rangeIndex++;
                            span = sampleRange(ranges[rangeIndex]);
                            position = span[0];
                        }
                        ByteBuffer in = encoder.getInputBuffer(inIndex);
                        in.clear();
                        // Counts samples per channel that fit in the buffer: 16384 bytes for
                        // stereo give 4096.
                        int count = Math.min(span[1] - position, in.capacity() / (2 * channels));
                        if (count <= 0) {
                            encoder.queueInputBuffer(inIndex, 0, 0, samplesToUs(written), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            ShortBuffer source = samples.duplicate();
                            source.position(position * channels);
                            source.limit((position + count) * channels);
                            in.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(source);
                            // Timestamps come from the running total written, so the second range
                            // continues without a gap: 44100 samples at 44100 Hz stamp the next
                            // buffer at 1,000,000 us.
                            encoder.queueInputBuffer(inIndex, 0, count * channels * 2, samplesToUs(written), 0);
                            position += count;
                            written += count;
                        }
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer can only get its track once the encoder reports its output format,
                    // and it must be started before any sample is written.
                    muxerTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (outIndex >= 0) {
                    ByteBuffer out = encoder.getOutputBuffer(outIndex);
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    // Codec-config buffers are skipped because that data is already in the format
                    // passed to addTrack.
                    if (!config && info.size > 0 && muxerStarted) {
                        out.position(info.offset);
                        out.limit(info.offset + info.size);
                        muxer.writeSampleData(muxerTrack, out, info);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
            // Set to null so the finally block does not release the muxer a second time.
            muxer = null;
            // The stream receives the file only after the muxer has finished it.
            copy(temp, os);
        } finally {
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (Exception ignored) {
                }
                encoder.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception ignored) {
                }
            }
            // The temporary file is removed on success and on failure.
            temp.delete();
        }
    }

    /**
     * Leaves os open; writeRanges closes it.
     */
    private static void copy(File file, OutputStream os) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                os.write(buffer, 0, read);
            }
        }
    }
}
