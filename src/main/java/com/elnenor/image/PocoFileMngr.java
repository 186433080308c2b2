/*
 * Finds or installs the native detector's model file det_param.bin and returns its path to
 * PocoDetector.preReadandWriteXML. It first reuses a copy in the app-private directory, then one
 * under external storage, and only when neither exists copies the asset from the cascade folder to
 * whichever location has room. XML_ROOT records the directory chosen by the last lookup and is
 * returned by GetXMLRoot.
 */
package com.elnenor.image;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PocoFileMngr
{
    protected static final String XML_FOLDER = "faceRecognition";
    protected static final String RES_XML_FOLDER = "cascade";
    protected final static String XML_NAME1 = "det_param.bin";
    protected static String XML_ROOT = null;
    protected final static int VOLUME_LIMIT = 128;

    public static String[] writeFaceRecognitionXML(Context context)
    {
        String _InsidePath = context.getDir(XML_FOLDER, Context.MODE_PRIVATE).getAbsolutePath(); //内存根路径
        String _ExternalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "beautyCamera" + File.separator + "appdata" + File.separator + XML_FOLDER; //sdcard根路径

        String[] XmlArray = new String[1];

        // A null path from a failed copy turns into a null result instead of a one-element array
        // holding null.
        XmlArray[0] = GetXMLPath( context, _InsidePath, _ExternalPath, XML_NAME1 );
        if( XmlArray[0] == null )
            XmlArray = null;

        return XmlArray;
    }

    public static String GetXMLRoot()
    {
        return XML_ROOT;
    }

    protected static String GetXMLPath( Context context, String _InsidePath, String _ExternalPath, String fileName )
    {
        // 如果两个路径中已有模型文件，直接返回模型文件路径
        File rFile = new File( _InsidePath + File.separator + fileName );
        if( rFile.exists())
        {
            XML_ROOT = _InsidePath;
            return _InsidePath + File.separator + fileName;
        }

        rFile = new File( _ExternalPath + File.separator + fileName );
        if( rFile.exists() )
        {
            XML_ROOT = _ExternalPath;
            return _ExternalPath + File.separator + fileName;
        }

        // 如果都没有模型文件，把模型保存到存储空间大的路径下
        StatFs sf1 = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
        // Free space in MB is block size times available blocks, divided by 1,048,576; casting to
        // long before multiplying keeps the product from overflowing int.
        long extSize = (long) sf1.getBlockSize() * sf1.getAvailableBlocks()/(1024*1024);

        StatFs sf2 = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        long inSize = (long) sf2.getBlockSize() * sf2.getAvailableBlocks()/(1024*1024);

        // Internal storage is chosen when it has more than 128 MB free or more free space than
        // external storage; for example, 100 MB internal and 2,000 MB external chooses external.
        if( (inSize > VOLUME_LIMIT) || (inSize > extSize))
        {
            XML_ROOT = _InsidePath;
            return SaveXMLFile( context, _InsidePath, fileName );
        }
        else
        {
            XML_ROOT = _ExternalPath;
            return SaveXMLFile( context, _ExternalPath, fileName );
        }
    }

    protected static String SaveXMLFile( Context context, String saveFilePath, String fileName )
    {
        try
        {
            File fDir = new File(saveFilePath);
            if( !fDir.exists() )
            {
                fDir.mkdirs();
            }

            InputStream is = context.getResources().getAssets().open( RES_XML_FOLDER + File.separator + fileName );
            FileOutputStream fos = new FileOutputStream(new File(saveFilePath + File.separator + fileName));

            byte[] buffer = new byte[1024];
            int byteCount;
            // Copies the asset in 1 KB chunks; read returns -1 at the end of the stream, which
            // ends the loop.
            while((byteCount = is.read(buffer,0,1024))>0)
            {
                fos.write(buffer, 0, byteCount);
            }

            fos.close();
            is.close();


            return saveFilePath + File.separator + fileName;

        }
        catch( IOException e )
        {
            // On any I/O failure the partial file is deleted and null is returned, so a truncated
            // model is not picked up by the existence checks on a later run.
            e.printStackTrace();
            new File(saveFilePath + File.separator + fileName).delete();
            return null;
        }

    }

}
