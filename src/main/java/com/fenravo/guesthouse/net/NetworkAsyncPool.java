/*
 * Groups network tasks so they can be started together, cancelled together, and polled for
 * activity. Tasks are added, then runPool executes each in list order. An AsyncTask can execute
 * only once, so running the same pool a second time makes execute throw IllegalStateException.
 */
package com.fenravo.guesthouse.net;

import android.os.AsyncTask;

import java.util.ArrayList;

public class NetworkAsyncPool {

	private ArrayList<NetworkAsyncTask> mTasks;

	public NetworkAsyncPool(){
		mTasks = new ArrayList<NetworkAsyncTask>();
	}
	
	public void addPool(NetworkAsyncTask task){
		mTasks.add(task);
	}
	
	public void removePool(NetworkAsyncTask task){

		// Only pending or running tasks are cancelled, with interruption; finished tasks are
		// simply dropped from the list.
		if(task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING){
			task.cancel(true);
		}
		
		mTasks.remove(task);
	}
	
	public void runPool(){
		for(NetworkAsyncTask task : mTasks){
			if(task != null){
				task.execute();
			}
		}
	}
	
	public void clear(){
		for(NetworkAsyncTask task : mTasks){
			if(task.getStatus() == AsyncTask.Status.RUNNING || task.getStatus() == AsyncTask.Status.PENDING){
				task.cancel(true);
			}
		}
		mTasks.clear();
	}
	
	public boolean isAliveInTask(){
		boolean isloading = false;
		
		for(NetworkAsyncTask task : mTasks){
			// mIsRunning is set by each task's own lifecycle callbacks. A task that has not
			// reached onPreExecute therefore counts as not alive.
			if(task.mIsRunning){
				isloading = true;
				break;
			}
		}
		
		return isloading;
	}
	
}
