package com.telverio.scanlibrary;

import android.media.ExifInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers that copy a fixed set of EXIF tags between image files through Android's
 * ExifInterface.
 */
public class ExifInterfaceUtils {

    public ExifInterfaceUtils()
    {
        
    }
    
    /**
     * Just copies an exif attribute from one ExifInterface to another if present else skip it.
     */
    public static void copyExifAttribute(ExifInterface from, ExifInterface to, String tagName) {
        String tagValue = from.getAttribute(tagName);
        if(tagValue == null) //tagValue will be null if attribute is not present in the original image
            return;
        // Tags missing from the source are skipped, so the target keeps any value it already had
        // for them.
        to.setAttribute(tagName, tagValue);
    }

    /**
     * Helper method to call copy all tags passed in the String array.
     */
    public static void copyExifAttributes(
        ExifInterface from, ExifInterface to, String... tagNames) {
        // An empty tag list copies nothing.
        for(String tagName : tagNames) {
            copyExifAttribute(from, to, tagName);
        }
    }

    /**
     * Helper method to call copy all tags passed in the List.
     */
    public static void copyExifAttributes(
        ExifInterface from, ExifInterface to, List<String> tagNames) {
        for(String tagName : tagNames) {
            copyExifAttribute(from, to, tagName);
        }
    }

    /**
     * Removes the given tag from the file's exif attributes.
     */
    public static void removeTag(String filePath, String excludeExifTag) {
        if (Utils.isStringEmpty(excludeExifTag))
            return;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            exif.setAttribute(excludeExifTag, null);
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies the listed exif attributes from one file to another, skipping the excluded tag.
     */
    public static void copyExifInterface(String fromFile, String toFile, String excludeExifTag)
    {
        ExifInterface oldexif = null;
        // If either file cannot be opened, the stack trace is printed and the method returns
        // without writing anything.
        try {
            oldexif = new ExifInterface(fromFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        ExifInterface newexif = null;
        try {
            newexif = new ExifInterface(toFile);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        //tags copied to the target file
        String exifTags[] = {
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_APERTURE,
            ExifInterface.TAG_ISO,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_PROCESSING_METHOD,
            ExifInterface.TAG_ORIENTATION,
        };

        // Wrapped in an ArrayList because the fixed-size list from Arrays.asList throws
        // UnsupportedOperationException on remove.
        List<String> tagsToCopy = new ArrayList<String>(Arrays.asList(exifTags));

        // remove drops only the first matching entry. Each tag appears once, and a tag not in the
        // list leaves it unchanged.
        if (!Utils.isStringEmpty(excludeExifTag))
            tagsToCopy.remove(excludeExifTag);

        //copies all the tags mentioned in the tagsToCopy list from oldexif to newexif
        copyExifAttributes(oldexif, newexif, tagsToCopy);

        try {
            // Only toFile is written. A save failure is printed and swallowed, so callers cannot
            // tell whether the copy took effect.
            newexif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
