/*
 * Writes an input stream, a string or a byte array to a file and returns the file's absolute path.
 * Each overload checks its input before opening the file, so null input throws an IOException
 * without creating or truncating the file. For the string and array forms, empty input is rejected
 * the same way. The output stream is flushed and closed in a finally block in all three.
 */
package com.ixrilix.android.ads.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DiskWriter {
	
    public static String writeToDisk(InputStream stream, File outFile) throws IOException {

        int bytesRead = 0;
    	
    	   FileOutputStream outputStream  = null;
    	   
        // Copies in 1024-byte chunks: 2500 bytes are written as 1024, 1024 and 452, and the loop
        // ends when read returns 0 or -1.
        final byte[] buffer = new byte[1024];

        if ( stream != null) {

            outputStream = new FileOutputStream(outFile);

            try {
                // write out the data from the inputStream to the local file
                while ((bytesRead = stream.read(buffer)) > 0) {

                    outputStream.write(buffer, 0, bytesRead);
                }
            } finally {
                // Both streams are closed here, also after a failed read or write, so callers
                // cannot read from the input stream afterwards.
                stream.close();
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            }
            return outFile.getAbsolutePath();

        } else {
            throw new IOException("NULL input stream in writeToDisk");
        }
       
    }

    public static String writeToDisk(String content, File outFile) throws IOException {

        if(content != null && content.length()>0){


            FileOutputStream outputStream  = new FileOutputStream(outFile);

            try {
                // getBytes encodes with the platform default charset.
                outputStream.write(content.getBytes());
            } finally {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            }
            return outFile.getAbsolutePath();

        } else {
            throw new IOException("NULL input stream in writeToDisk");
        }

    }

    public static String writeToDisk(byte[] content, File outFile) throws IOException {
        
    	
    	// A zero-length array is rejected like null, with the same IOException.
    	if(content != null && content.length>0){
                    
            FileOutputStream outputStream  = new FileOutputStream(outFile);

            try {
                outputStream.write(content);
            } finally {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
            }
            
            return outFile.getAbsolutePath();

        } else {
            throw new IOException("NULL input stream in writeToDisk");
        }
    }
    
}
