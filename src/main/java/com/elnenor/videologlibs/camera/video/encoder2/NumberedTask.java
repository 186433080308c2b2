/*
 * A Runnable tagged with an id. Plain construction cycles ids 0 to 9; with an offset the id is 10
 * plus the offset, and a negative offset counts as 0.
 */
package com.elnenor.videologlibs.camera.video.encoder2;

public abstract class NumberedTask implements Runnable {

	//id生成
	static private int maxId = 10;
	static private int nextId=0;

	private int id;

	public NumberedTask(){
		if (nextId >= maxId){
			nextId = 0;
		}
		id = nextId;
		nextId++;
	}

	public NumberedTask(int offset){
		id = (offset < 0?0:offset)+maxId;
	}

	public int getId(){
		return id;
	}

}
