package util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes byte arrays as files in the application's internal files directory, addressed
 * by file name.
 */
public class InternalStorageHelper {
    
    Context context;
    
    public InternalStorageHelper(Context context) {
        this.context = context;
    }

    /**
     * Returns false on any open or write failure; an existing file with the same name is
     * overwritten.
     */
    public boolean writeImage(byte[] imageData, String fileName) {

        // boolean to tell if data was successfully written
        boolean saved = true;

        // declare the outputstream
        FileOutputStream fos = null;

        try {

            // get the outputstream of the particular file
            fos = context.openFileOutput(fileName, android.content.Context.MODE_PRIVATE);
            //write the file with the particular data.
            fos.write(imageData);


        } catch (FileNotFoundException e) {

            saved = false;
        } catch (IOException e) {

            saved = false;
        }
        finally{

            // A failure while closing is ignored and does not change the result.
            if (fos != null) {

                try {

                    //close the stream
                    fos.close();
                } catch (IOException e) {

                }
            }
        }

        return saved;
    }

    /**
     * Returns false when the file does not exist or cannot be deleted.
     */
    public boolean delete(String file){
        return context.deleteFile(file);
    }

    /**
     * Returns null when the file is missing or a read fails; the array is sized from the file
     * length at the time of the call.
     */
    public byte[] readImage(String file){

        byte[] bytes = null;

        FileInputStream fis = null;

        try{
            //get the inputstream for the particular file
            fis = context.openFileInput(file);
            //get the size of the file and initialize a byte array.
            bytes = new byte[(int)new File(context.getFilesDir(), file).length()];
            //read the file into the byte array.  
            fis.read(bytes);
        }
        catch (FileNotFoundException e) {
            //this file does not exist.
            Log.e("InternalStorageHelper", "file not found exception");
        } catch (IOException e) {
            bytes = null;
        }
        finally{
            if(fis != null){
                try {
                    fis.close();
                } catch (IOException e) {

                }
            }
        }

        return bytes;

    }

}
