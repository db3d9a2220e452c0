package com.dratato.photoeditor.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ReadFromJson {
    public static String asString (Context context, String folder, String file)  {
        File myFile;

        // getExternalFilesDir(null) returns null when shared storage is unavailable, and the
        // getAbsolutePath call then throws.
        if (folder.equals("")){
            myFile = new File(context.getExternalFilesDir(null).getAbsolutePath(), file + ".json" );
        }else{
            myFile = new File(context.getExternalFilesDir(null).getAbsolutePath() +"/" + folder, file + ".json" );

        }



        String result = "";
        try
        {
            FileReader inputStream = new FileReader(myFile);
            BufferedReader bufferedReader = new BufferedReader(inputStream);
            StringBuilder sb = new StringBuilder();
            String line = bufferedReader.readLine();
            while (line != null)
            {
                sb.append(line).append("\n");
                line = bufferedReader.readLine();
            }
            bufferedReader.close();
            result = sb.toString();

            return result;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }


        return result;
    }
}
