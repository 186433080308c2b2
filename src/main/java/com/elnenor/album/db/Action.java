package com.elnenor.album.db;

/**
 * A pending change to the user's album photos, kept in the Action table until it is done.
 */
public class Action
{
	public enum ActionType
	{
		UPLOAD,
		DELETE
	}

	private int id;
	private ActionType type;
	private String photoUris;
	private String photoIds;
	private String userId;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public ActionType getType()
	{
		return type;
	}

	public void setType(ActionType type)
	{
		this.type = type;
	}

	public String getPhotoUris()
	{
		return photoUris;
	}

	public void setPhotoUris(String photoUris)
	{
		this.photoUris = photoUris;
	}

	public String getPhotoIds()
	{
		return photoIds;
	}

	public void setPhotoIds(String photoIds)
	{
		this.photoIds = photoIds;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}
}
