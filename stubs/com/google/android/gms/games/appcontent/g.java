/*
 * Stand-in for a Play services helper class, which is not served: the two static helpers that
 * the app calls, writing a text file and reading a URL's query parameters.
 */
package com.google.android.gms.games.appcontent;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.util.HashMap;

public class g {

    /** Writes the text to the file at the path, in UTF-8. */
    public static void writeText(String text, String path) throws IOException {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8")) {
            writer.write(text);
        }
    }

    /** The URL's query parameters, name to value. */
    public static HashMap queryParams(String url) throws UnsupportedEncodingException {
        HashMap params = new HashMap();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        int end = url.indexOf('#', start);
        String query = end < 0 ? url.substring(start + 1) : url.substring(start + 1, end);
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
