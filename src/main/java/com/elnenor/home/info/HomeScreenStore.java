/*
 * Persists home-screen items to homescreen.txt in the homescreen folder, one comma-separated line
 * per item: position, image URL and an optional link. save overwrites the whole file with the
 * given list. load rebuilds the list in file order, so items come back with the same position,
 * image and link as long as no field contains a comma.
 */
package com.elnenor.home.info;

import android.text.TextUtils;

import com.elnenor.album.customview.MediaAlbumLoader;
import com.elnenor.utils.StoragePaths;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeScreenStore
{

	/**
	 * Returns null without storage permission, when the file does not exist, or when reading
	 * fails; an existing empty file gives an empty list.
	 */
	public static List<HomeScreenItem> load() {
		if (!MediaAlbumLoader.isStoragePermitted()) {
			return null;
		}
		String filePath = StoragePaths.getHomescreenFolder() + File.separator + "homescreen.txt";
		File filePathFile = new File( filePath );
		if( !filePathFile.exists() ){
			return null;
		}
		
		FileReader fileReader = null;
		BufferedReader bufferReader = null;
		List<HomeScreenItem> result = null;
		try
		{
            fileReader = new FileReader( filePathFile );
            bufferReader = new BufferedReader( fileReader );
            String readString;
            String strs[];
            HomeScreenItem item;
            result = new ArrayList<>();
            while(true)
            {
            	readString = bufferReader.readLine();
            	if( readString == null )
            	{
                	break;
            	}
            	
            	if( !TextUtils.isEmpty( readString ) )
            	{
	            	// Lines with fewer than two fields are skipped, and a link is kept only when
	            	// there are exactly three fields: "4,a.jpg,b,c" gives position 4 and image
	            	// a.jpg with no link. A non-numeric first field makes parseInt throw
	            	// NumberFormatException, which the IOException catch does not handle.
	            	strs = readString.split(",");
	            	if( strs != null && strs.length >= 2 )
	            	{
	            		item = new HomeScreenItem();
	            		int position = Integer.parseInt( strs[0] );
	            		item.setPosition( position );
	            		item.setImageUrl( strs[1] );
	            		if( strs.length == 3 )
	            		{
	            			item.setHref( strs[2] );
	            		}
						result.add( item );
	            	}
            	}
            }
            		
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			// 读取失败时不返回部分结果
			result = null;
		}
		finally
		{
			if( bufferReader != null )
			{
				try
				{
					bufferReader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * A null or empty list returns before touching the file, so the previous contents stay;
	 * otherwise FileWriter truncates the file and rewrites it.
	 */
	public static void save( List<HomeScreenItem> list )
	{
		if( list == null )
		{
			return;
		}
		
		if( list.size() <= 0 )
		{
			return;
		}
		
		String filePath = StoragePaths.getHomescreenFolder() + File.separator + "homescreen.txt";;
		File filePathFile = new File( filePath );
		
		if( !filePathFile.exists() )
		{
			try 
			{
				filePathFile.createNewFile();
			} 
			catch (IOException e)
			{
				e.printStackTrace();
				return;
			}
		}
		
        BufferedWriter bw = null;
        HomeScreenItem item;
        int len = list.size();
        try
        {
            bw = new BufferedWriter(new FileWriter( filePathFile));
            for( int i = 0; i < len; i++ )
	        {
            	item = list.get(i);
            	if( item != null )
            	{
            		bw.write( item.getPosition() + "," + item.getImageUrl() );
                    // Null or empty links are not written, so such items load back with a null
                    // href.
                    if( !TextUtils.isEmpty( item.getHref() ) )
                    {
                    	bw.write( "," + item.getHref() );
                    }
                    bw.newLine();
            	}
	        }
			bw.flush();
			
		}
		catch( IOException ex )
		{
		}
		finally
		{
			if( bw != null)
			{
				try
				{
					bw.close();
				}
				catch ( IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
}
