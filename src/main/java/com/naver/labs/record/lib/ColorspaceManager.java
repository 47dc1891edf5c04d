/*
 * Finds the first encoder on the device that accepts the given mime type, compared without case,
 * and returns the first color format it lists among four YUV 4:2:0 layouts. It returns -1 if none
 * of those layouts is listed, and throws a RuntimeException when no such encoder exists.
 */
package com.naver.labs.record.lib;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.util.Log;

public class ColorspaceManager
{
    public static int selectColorFormat(final String mimeType)
    {
        int mediaCodecCount = MediaCodecList.getCodecCount();
        // Reset to null for each skipped codec, so after the loop it is non-null only when a match
        // broke out early.
        MediaCodecInfo mediaCodecInfo = null;

        // look for a codec matching the specified mime type
        for (int i = 0; i < mediaCodecCount; i++)
        {
            mediaCodecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!mediaCodecInfo.isEncoder())
            {
                mediaCodecInfo = null;
                continue;
            }

            final String[] types = mediaCodecInfo.getSupportedTypes();

            boolean found = false;
            for (final String type : types)
            {
                if (type.equalsIgnoreCase(mimeType))
                {
                    Log.i("selectCodec", "SelectCodec : " + mediaCodecInfo.getName());
                    found = true;
                    break;
                }
            }
            if (found)
            {
                break;
            }
            mediaCodecInfo = null;
        }
        if (mediaCodecInfo == null)
        {
            throw new RuntimeException("Unable to find an appropriate codec for " + mimeType);
        }
        final MediaCodecInfo.CodecCapabilities cap = mediaCodecInfo.getCapabilitiesForType(mimeType);

        // Formats are checked in the codec's own order, so the earliest accepted layout wins over
        // later ones.
        for (int i = 0; i < cap.colorFormats.length; i++)
        {
            final int format = cap.colorFormats[i];
            boolean result = false;
            switch (format)
            {
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
                case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar:
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }

            if (result == true)
            {
                Log.d("ColorFomar", "Find a good color format for " + mediaCodecInfo.getName() + " / " + mimeType);
                return format;
            }
        }
        // -1 tells the caller the codec offers none of the four layouts.
        return -1;
    }

}
