/*
 * Holds one folder record as public String fields, each with a plain getter and setter. Nothing
 * validates, converts or defaults a value, so every field is null until it is set, and code can
 * write the fields directly without the setters.
 */
package cn.garmevio.cloudalbumlibs.model;

/**
 * One folder of the cloud album as the backend lists it; every value is kept as text.
 */
public class FolderInfo
{
	public String folderId;
	public String userId;
	public String name;
	public String summary;
	public String categoryId;
	/**
	 * This is text, not a number: Integer.parseInt on it throws NumberFormatException when it is
	 * null or not all digits, so readers must guard the parse.
	 */
	public String photoCount;
	public String coverImgUrl;
	public String parentId;
	/**
	 * size and orderIndex are text as well and need the same care before arithmetic or sorting; as
	 * strings, 10 sorts before 9.
	 */
	public String size;
	public String orderIndex;
	/**
	 * Kept as a string rather than a boolean, so any test on it is a text comparison.
	 */
	public String isPublic;
	public String status;
	public String projectName;
	public String projectGroup;
	/**
	 * Times are text in whatever form was supplied; nothing here parses or compares them.
	 */
	public String createdTime;
	public String updatedTime;

	public String getFolderId()
	{
		return folderId;
	}

	public void setFolderId(String folderId)
	{
		this.folderId = folderId;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getSummary()
	{
		return summary;
	}

	public void setSummary(String summary)
	{
		this.summary = summary;
	}

	public String getCategoryId()
	{
		return categoryId;
	}

	public void setCategoryId(String categoryId)
	{
		this.categoryId = categoryId;
	}

	public String getPhotoCount()
	{
		return photoCount;
	}

	public void setPhotoCount(String photoCount)
	{
		this.photoCount = photoCount;
	}

	public String getCoverImgUrl()
	{
		return coverImgUrl;
	}

	public void setCoverImgUrl(String coverImgUrl)
	{
		this.coverImgUrl = coverImgUrl;
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	public String getSize()
	{
		return size;
	}

	public void setSize(String size)
	{
		this.size = size;
	}

	public String getOrderIndex()
	{
		return orderIndex;
	}

	public void setOrderIndex(String orderIndex)
	{
		this.orderIndex = orderIndex;
	}

	public String getIsPublic()
	{
		return isPublic;
	}

	public void setIsPublic(String isPublic)
	{
		this.isPublic = isPublic;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getProjectName()
	{
		return projectName;
	}

	public void setProjectName(String projectName)
	{
		this.projectName = projectName;
	}

	public String getProjectGroup()
	{
		return projectGroup;
	}

	public void setProjectGroup(String projectGroup)
	{
		this.projectGroup = projectGroup;
	}

	public String getCreatedTime()
	{
		return createdTime;
	}

	public void setCreatedTime(String createdTime)
	{
		this.createdTime = createdTime;
	}

	public String getUpdatedTime()
	{
		return updatedTime;
	}

	public void setUpdatedTime(String updatedTime)
	{
		this.updatedTime = updatedTime;
	}
}
