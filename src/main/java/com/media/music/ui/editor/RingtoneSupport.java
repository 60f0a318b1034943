package com.media.music.ui.editor;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Which audio files the ringtone cutter (RingtoneEditActivity) can open, judged by file extension.
 */
public class RingtoneSupport {
    private static final List<String> EDITABLE_EXTENSIONS =
            Arrays.asList("mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg");

    public static boolean isRingtoneEditable(String path) {
        if (path == null) return false;
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot == path.length() - 1) return false;
        return EDITABLE_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
    }
}
