/*
 * Saves a string to an app-private file and reads it back, both through the Context's internal
 * storage. saveFile returns true on success and false on an IO error, while loadFile returns the
 * file's first line or null, so callers can treat null as no saved value.
 */
package com.blogspot.galsalia.flashlight;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SaveValue {

    //-----------------------------------------------------------------------------------------------
    //Save file into device
    public static boolean saveFile(Context context,String fileName,String val)
    {
        try {
                // MODE_PRIVATE replaces any existing file of the same name, so each save keeps
                // only the latest value.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));
                outputStreamWriter.write(val);
                outputStreamWriter.close();
                Log.i("saveFile","File saved successfully");
                return true;
        }
        catch (IOException e) {
            Log.e("saveFile", e.getMessage());
            return false;
        }
    }
    //-----------------------------------------------------------------------------------------------
    //-----------------------------------------------------------------------------------------------
    //Read saved file from device
    public static String loadFile(Context context,String fileName)
    {
        try {
            InputStream inputStream =context.openFileInput(fileName);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            // Only the first line is read, so a value containing a line break comes back cut at
            // it, and an empty file gives null.
            String receiveString = bufferedReader.readLine();

            bufferedReader.close();

            Log.i("loadFile","File read successfully");
            return receiveString;
        }
        catch (FileNotFoundException e) {
            // A file that was never saved lands here, so on a first run loadFile returns null
            // instead of throwing.
            Log.e("loadFile", e.getMessage());
            return null;

        } catch (IOException e) {
            Log.e("loadFile", e.getMessage());
            return null;

        }
    }
    //-----------------------------------------------------------------------------------------------
}
