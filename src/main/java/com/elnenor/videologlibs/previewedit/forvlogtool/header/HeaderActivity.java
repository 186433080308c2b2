/*
 * Screen that lets the user pick a header video, a foreground video and a background file, then
 * returns to VLogPreviewEditActivity. onCreate reads the rhythm data and paragraph from the
 * intent, builds the listener, then builds the HeaderMainLayout that reports pick and close
 * requests. Each pick starts a system content chooser with its own request code. onActivityResult
 * turns the returned Uri into a file path, and onPathSelected routes it to the layout by that
 * code. Closing or backing out starts the editor with the same extras and finishes this screen.
 */
package com.elnenor.videologlibs.previewedit.forvlogtool.header;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.elnenor.videologlibs.R;
import com.elnenor.videologlibs.previewedit.VLogPreviewEditActivity;
import com.elnenor.videologlibs.previewedit.forvlogtool.header.view.HeaderMainLayout;
import com.elnenor.videologlibs.vlog.bean.ParagraphBean;
import com.elnenor.videotemplatelibs.template.bean.MusicRhythmData;

public class HeaderActivity extends AppCompatActivity {
    private HeaderMainLayout layout;
    private HeaderMainLayout.HeaderMainLayoutListener layoutListener;
    private MusicRhythmData rhythmData;
    private ParagraphBean paragraph;
    /**
     * The three request codes must differ: onActivityResult and onPathSelected tell the pick slots
     * apart only by them.
     */
    private int beforeRequestCode = 6666;
    private int headerRequestCode = 6667;
    private int backRequestCode = 6668;

    private boolean isMediaDocument(Uri uri)
    {
        // Calls equals on the constant, so a null authority gives false instead of throwing.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * 是否是外部存储文件，即处理存储设备类型的文件
     *
     * @param uri {@link Uri}
     * @return 是否是外部存储文件
     */
    private boolean isExternalStorageDocument(Uri uri)
    {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * 是否是下载文件类型
     *
     * @param uri {@link Uri}
     * @return 是下载文件类型
     */
    private boolean isDownloadsDocument(Uri uri)
    {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * Used only below API 19. Returns the _data column of the first row, or null when the
     * query yields no row.
     */
    private String getDataPathFromUri(@NonNull Uri uri)
    {
        String path = null;
        String[] projection = new String[]
                {
                        MediaStore.Video.Media.DATA
                };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (null != cursor && cursor.moveToFirst())
        {
            int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
            path = cursor.getString(columnIndex);
            cursor.close();
        }
        return path;
    }

    /**
     * 处理针对Android 4.4及以上版本,处理特定类型的地址
     */
    private String resolveFilePath(Context context, Uri uri)
    {
        // A null Uri gives an empty string, while unresolved cases below give null; onPathSelected
        // passes either on unchanged.
        if (null == uri)
            return "";
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri))
        {
            if (isExternalStorageDocument(uri))
            { // ExternalStorageProvider
                // 外部存储设备提供
                String docId = DocumentsContract.getDocumentId(uri);
                // Document ids here have the form volume:relative path; for example
                // primary:DCIM/a.mp4 becomes the external storage directory plus /DCIM/a.mp4.
                // Volumes other than primary fall through to the final null.
                String[] split = docId.split(":");
                String type = split[0];
                if ("primary".equalsIgnoreCase(type))
                {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri))
            { // DownloadsProvider
                // 下载内容是从这个类处理
                String id = DocumentsContract.getDocumentId(uri);
                try
                {
                    // The document id must be numeric to append it; a non-numeric id throws
                    // NumberFormatException and yields null.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    return queryDataPath(context, contentUri, null, null);
                } catch (NumberFormatException e)
                {
                    return null;
                }
            } else if (isMediaDocument(uri))
            {   // MediaProvider
                // 使用':'分割
                String id = DocumentsContract.getDocumentId(uri);
                // The id is type:rowId; for example video:42 selects the video table and queries
                // the row with _id 42.
                String[] split = id.split(":");
                String type = split[0];
                Uri contentUri = null;
                if ("image".equals(type))
                {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type))
                {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type))
                {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                String selection = "_id=?";
                String[] selectionArgs = new String[]
                        {
                                split[1]
                        };
                return queryDataPath(context, contentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            // MediaStore (and general)
            return queryDataPath(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            // File
            return uri.getPath();
        }
        return null;
    }

    /**
     * 获取数据库表中的 _data列，返回Uri对应的文件路径
     *
     * @return 文件路径
     */
    private String queryDataPath(Context context, Uri uri, String selection, String[] selectionArgs)
    {
        Cursor cursor = null;
        try
        {
            // The Images DATA constant is the shared _data column name, so one query serves image,
            // video, audio and download tables.
            String column = MediaStore.Images.ImageColumns.DATA;
            String[] projection = new String[]
                    {
                            column
                    };
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (null != cursor && cursor.moveToFirst())
            {
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e)
        {
            // Any query failure is logged and turned into a null result.
            e.printStackTrace();
        } finally
        {
            // The finally block closes the cursor on every path, including the early return that
            // hands back a found path.
            if (null != cursor)
                cursor.close();
        }
        return null;
    }

    public void onPathSelected(String path, int requestCode)
    {
        // beforeRequestCode is the code onPickForeground uses, so a picked foreground lands in
        // setBeforePath.
        if (requestCode == headerRequestCode)
        {
            layout.setHeaderPath(path);
        } else if (requestCode == beforeRequestCode)
        {
            layout.setBeforePath(path);
        } else if (requestCode == backRequestCode){
            layout.setBackPath(path);
        }
    }

    private void initListener()
    {
        layoutListener = new HeaderMainLayout.HeaderMainLayoutListener()
        {
            @Override
            public void onPickForeground()
            {
                pickVideo(beforeRequestCode);
            }

            @Override
            public void onPickHeader()
            {
                pickVideo(headerRequestCode);
            }

            @Override
            public void onPickBackground() {
                pickAnyFile(backRequestCode);
            }

            @Override
            public void onClose()
            {
                openEditor();
            }
        };
    }

    private void pickVideo(int requestCode)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/mp4");
        startActivityForResult(intent, requestCode);
    }

    private void pickAnyFile(int requestCode)
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a cancelled chooser is skipped only because it returns no
        // data Intent.
        if (requestCode == beforeRequestCode
                || requestCode == headerRequestCode
                || requestCode == backRequestCode)
        {
            if (data == null)
            {
                return;
            }
            Uri uri = data.getData();
            String strUrl = "";
            // file Uris already carry the path; other schemes need a content-resolver lookup.
            if ("file".equalsIgnoreCase(uri.getScheme()))
            {
                strUrl = uri.getPath();
            } else
            {
                // From API 19 the document-aware resolver is used; below 19 the URI is
                // queried directly.
                if (Build.VERSION.SDK_INT >= 19)
                {
                    strUrl = resolveFilePath(this, uri);
                } else
                {
                    strUrl = getDataPathFromUri(uri);
                }
            }
            onPathSelected(strUrl, requestCode);
        }
    }

    private void initLayout()
    {
        layout = new HeaderMainLayout(this);
        layout.setHeaderMainLayoutListen(layoutListener);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        setContentView(layout, layoutParams);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        rhythmData = (MusicRhythmData) intent.getSerializableExtra("musicTemplate");
        paragraph = (ParagraphBean) intent.getSerializableExtra("music_aragraphBean");
        // initListener runs first because initLayout hands layoutListener to the layout; in the
        // reverse order the layout would receive null.
        initListener();
        initLayout();
        layout.setMusicRhythmData(rhythmData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The layout gets the first chance to handle back; only when onBack returns false does
            // the screen leave for the editor. true is returned either way, so the default back
            // handling never runs.
            if (!layout.onBack()) {
                openEditor();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openEditor()
    {
        Intent intent = new Intent(this, VLogPreviewEditActivity.class);
        // Uses the same extra keys that onCreate reads, so the editor receives the data this
        // screen was started with.
        intent.putExtra("musicTemplate", rhythmData);
        intent.putExtra("music_aragraphBean", paragraph);
        intent.putExtra("music_images", rhythmData.images);
        startActivity(intent);
        finish();
        // Called right after finish so these slide animations replace the default transition for
        // leaving this screen.
        overridePendingTransition(R.anim.translation_left_in, R.anim.translation_right_out);
    }
}
