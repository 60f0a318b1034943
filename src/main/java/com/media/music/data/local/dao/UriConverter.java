/*
 * Turns a Uri into its string form for storage and parses a stored string back into a Uri; each
 * Object overload casts its argument and delegates to the typed overload.
 */
package com.media.music.data.local.dao;

import android.net.Uri;

public class UriConverter {
    public Object convertToDatabaseValue(Object entityProperty) {
        return convertToDatabaseValue((Uri) entityProperty);
    }

    public Uri convertToEntityProperty(String databaseValue) {
        return Uri.parse(databaseValue);
    }

    public Object convertToEntityProperty(Object databaseValue) {
        return convertToEntityProperty((String) databaseValue);
    }

    public String convertToDatabaseValue(Uri entityProperty) {
        return entityProperty.toString();
    }
}
