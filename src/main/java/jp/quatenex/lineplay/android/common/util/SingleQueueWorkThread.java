/*
 * Runs queued Runnables on one background thread per string id, and all map access is guarded by
 * sLock. addWork appends to the id's queue, and runQueuedWorks starts a WorkRunner thread if none
 * is registered for that id. The runner polls and runs items until the queue is empty, then
 * unregisters the id. waitNextWorking detaches the current thread but keeps its queue, while
 * removeWorksAll interrupts the thread and drops the queue as well.
 */
package jp.quatenex.lineplay.android.common.util;

import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SingleQueueWorkThread {


	/**
	 * Worker loop for one id. It takes each item under sLock but runs it outside the lock, so
	 * other threads can add work while an item runs.
	 */
	private static class WorkRunner implements Runnable{
		private String mThreadId;
		/**
		 * Written and read only under sLock, so a stop requested by waitNextWorking is seen before
		 * the next item is taken; an item already running still finishes first.
		 */
		private boolean mStopFlag = false;

		public WorkRunner(String threadId) {
			mThreadId = threadId;
		}

		public void stopWorking(){
			synchronized (sLock) {
				mStopFlag = true;
			}
		}

		@Override
		public void run() {
			while (true) {
				Runnable r = null;
				synchronized (sLock) {
					// stop flagをチェック
					if(mStopFlag == true){
						break;
					}
					// interrupted() also clears the flag. removeWorksAll interrupts the registered
					// thread so that the loop ends here.
					if(Thread.interrupted() == true){
						break;
					}
					// リストを取得
					Queue<Runnable> queue = sWorkLists.get(mThreadId);
					if(queue == null){
						// Clears the thread and runner entries so the next runQueuedWorks can
						// start a new thread for this id.
						removeWorksAll(mThreadId);
						break;
					}
					// リストから取得
					r = queue.poll();
					if(r == null){
						// After waitNextWorking followed by a new runQueuedWorks, another thread
						// may own this id, and cleaning up then would wipe its queue, so only the
						// registered thread cleans up.
						if(sWorkThreads.get(mThreadId) == Thread.currentThread()){
							removeWorksAll(mThreadId);
						}
						break;
					}
				}
				r.run();
			}
		}

	}

	private static HashMap<String,Thread> sWorkThreads = new HashMap<String, Thread>();
	private static HashMap<String,WorkRunner> sWorkRunners = new HashMap<String, WorkRunner>();
	private static ConcurrentHashMap<String,ConcurrentLinkedQueue<Runnable>> sWorkLists = new ConcurrentHashMap<String, ConcurrentLinkedQueue<Runnable>>();

	private static Object sLock = new Object(); // with sWorkThreads,sWorkLists

	/*
	 * ワーカースレッドが終了しているものがあれば再開する
	 */
	public static void runQueuedWorks(String threadId){
		// Holding sLock across the lookup and the start means two callers never start two threads
		// for one id.
		synchronized (sLock) {
			Thread th = sWorkThreads.get(threadId);

			if(th == null){
				WorkRunner worker = new WorkRunner(threadId);
				sWorkRunners.put(threadId, worker);

				th = new Thread(worker ,threadId);
				th.setName(threadId);
				sWorkThreads.put(threadId,th);
				th.start();
			}
		}
	}

	/*
	 * ワーカースレッドが終了検知したことにして新しい指示を待つ
	 */
	public static void waitNextWorking(String threadId){
		synchronized (sLock) {
			// WorkRunnerのstopWorkingを読んで新しい指示を待つ。
			sWorkThreads.remove(threadId);
			// With no registered runner there is nothing to stop. Queued works are kept, so
			// the next runQueuedWorks starts a fresh thread on them.
			WorkRunner runner = sWorkRunners.remove(threadId);
			if(runner != null){
				runner.stopWorking();
			}
		}
	}

	/*
	 * ワークをキューに追加する(バックグラウンドで実行不要)
	 */
	public static void addWork(String threadId,Runnable r){
		synchronized (sLock) {
			ConcurrentLinkedQueue<Runnable> queue = sWorkLists.get(threadId);
			if(queue == null){
				queue = new ConcurrentLinkedQueue<Runnable>();
				sWorkLists.put(threadId, queue);
			}
			queue.add(r);
		}
	}

	/*
	 * ワークをキューに追加してワークスレッドを起動する
	 */
	public static void addWorkAndRun(String threadId,Runnable r){
		synchronized (sLock) {
			// sLock is reentrant, so the nested synchronized blocks in addWork and runQueuedWorks
			// do not deadlock, and adding and starting happen as one step.
			addWork(threadId, r);
			runQueuedWorks(threadId);
		}
	}

	/*
	 * 保持している処理をすべて無効化してワークスレッドを停止する
	 */
	public static void removeWorksAll(String threadId){
		synchronized (sLock) {
			Thread th = sWorkThreads.get(threadId);
			if(th != null){
				// The interrupt makes the worker's interrupted() check end its loop after its
				// current item.
				th.interrupt();
			}
			sWorkThreads.remove(threadId);
			sWorkRunners.remove(threadId);
			ConcurrentLinkedQueue<Runnable> queue = sWorkLists.get(threadId);
			if(queue != null){
				queue.clear();
			}
			// A worker that later finds no queue for this id removes the id again and exits.
			sWorkLists.remove(threadId);
		}
	}



}
