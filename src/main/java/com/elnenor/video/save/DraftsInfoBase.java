/*
 * Persists a draft object to one file with Java serialization. A subclass supplies the file path
 * and its own validation. writeDraftsInfo serializes the whole object when mIsDraftCanSave is set,
 * and readDraftsInfo deserializes a fresh instance from that file. clear resets the flag and
 * removes the file.
 */
package com.elnenor.video.save;

import com.elnenor.utils.FileUtils2;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class DraftsInfoBase
{
    /**
     * Gate for writeDraftsInfo. It is false by default, so nothing is written until a subclass
     * sets it.
     */
    protected boolean mIsDraftCanSave;

    abstract String getDraftsSavePath();

    public abstract boolean checkAndUpdateInfo();

    public void clear()
    {
        mIsDraftCanSave = false;
        deleteDraftsFile();
    }

    public void deleteDraftsFile()
    {
        FileUtils2.delete(getDraftsSavePath());
    }

    public final boolean isExistDraftsFile()
    {
        return FileUtils2.exists(getDraftsSavePath());
    }

    /**
     * Returns a newly deserialized instance, not this object. It returns null when the file is
     * absent or when reading or the cast fails.
     */
    public DraftsInfoBase readDraftsInfo()
    {
        DraftsInfoBase draftsInfoBase = null;

        String draftsPath = getDraftsSavePath();
        if (FileUtils2.exists(draftsPath))
        {
            try
            {
                FileInputStream fileInput = new FileInputStream(draftsPath);
                ObjectInputStream objectInput = new ObjectInputStream(fileInput);
                draftsInfoBase = (DraftsInfoBase) objectInput.readObject();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return draftsInfoBase;
    }

    public void writeDraftsInfo()
    {
        if (mIsDraftCanSave)
        {
            // The old file is removed before writing, so if the write then fails the earlier draft
            // is already gone.
            deleteDraftsFile();
            try
            {
                FileOutputStream outputStream = new FileOutputStream(getDraftsSavePath());
                ObjectOutputStream out = new ObjectOutputStream(outputStream);
                out.writeObject(this);
                // flushes the buffered object data to the file
                out.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
