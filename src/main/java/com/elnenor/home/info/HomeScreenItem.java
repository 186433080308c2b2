/*
 * Plain holder for one home-screen slot (position, image URL and link), filled by HomeConfig
 * parsing and by HomeScreenStore reading its text file.
 */
package com.elnenor.home.info;

public class HomeScreenItem
{
	public int position;
	public String imageUrl;
	public String href;


	public void setPosition(int position) 
	{
		this.position = position;
	}
	
	public int getPosition()
	{
		return position;
	}
	
	public String getImageUrl()
	{
		return imageUrl;
	}
	
	public String getHref()
	{
		return href;
	}
	
	public void setImageUrl( String imageUrl )
	{
		this.imageUrl = imageUrl;
	}
	
	public void setHref( String href )
	{
		this.href = href;
	}

	
}
